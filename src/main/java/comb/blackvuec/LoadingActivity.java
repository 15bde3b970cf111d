/*
 * Shows a splash screen with the company name and app version, then hands over to MainActivity.
 * initialize posts a delayed empty message to a LoadingHandler, whose handleMessage calls
 * LoadinghandleMessage to start MainActivity and finish this screen. The back key is swallowed
 * meanwhile.
 */
package comb.blackvuec;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Set to 0 in initialize and again in LoadinghandleMessage.
     */
    private int timeCount = 0;      //for counting

    /**
     * Holds the activity only weakly, so the pending delayed message does not keep a destroyed
     * activity alive; if the activity is gone, the message is dropped.
     */
    public static class LoadingHandler extends Handler {
        private final WeakReference<LoadingActivity> mActivity;

        public LoadingHandler(LoadingActivity activity) {
            mActivity = new WeakReference<LoadingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = mActivity.get();
            if (activity != null) {
                activity.LoadinghandleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("app start", "======== start 1");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_loading);

        TextView view = (TextView) findViewById(R.id.text_loading_company_name);

        // Shown if the package lookup fails.
        String verName = "1.00";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        view.setText(getString(R.string.company_name) + " v" + verName);

        findViewById(R.id.view_loading_bg).setVisibility(View.VISIBLE);

        initialize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Consuming back keeps the splash from being left before it hands over.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread. With timeCount at 0, as initialize leaves it, the loop exits on its
     * first check and MainActivity starts as soon as the message arrives.
     */
    public void LoadinghandleMessage(Message msg) {
        while (true) {
            if (timeCount == 0) break;

            timeCount++;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        timeCount = 0;

        //start application
        startActivity(new Intent(LoadingActivity.this, MainActivity.class));

        finish();
    }

    private void initialize() {
        Handler handler = new LoadingHandler(LoadingActivity.this);

        timeCount = 0;
        // The 1000 ms delay sets how long the splash stays before handing over.
        handler.sendEmptyMessageDelayed(0, 1000);
    }
}
