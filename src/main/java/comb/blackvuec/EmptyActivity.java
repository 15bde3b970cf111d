/*
 * Handles VIEW intents: when the data URI's post_id query parameter equals "1" it starts a
 * plain-text ACTION_SEND addressed to the support address, and in every VIEW case it then finishes
 * at once; other launches just show the empty layout.
 */
package comb.blackvuec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {

            Uri uri = intent.getData();
            String post_id = uri.getQueryParameter("post_id");
            if (post_id != null && post_id.compareTo("1") == 0) {
                String[] TO = {"support@company.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                startActivity(emailIntent);
            }
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result closes the activity.
        finish();
    }
}
