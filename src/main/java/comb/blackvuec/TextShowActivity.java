/*
 * Shows text passed in the "show_text" extra, with an OK button. The screen orientation follows
 * the application's setting. OK, the back key and the action-bar home button all close the screen
 * with the same left slide animation.
 */
package comb.blackvuec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import comb.gui.ActionBar;
import comb.gui.TitleBar;

public class TextShowActivity extends Activity implements View.OnClickListener {
    private Button mOkButton;
    private TextView mShowText;

    private ActionBar mActionBar;
    private TitleBar mTitleBar;
    private PTA_Application mGlobApplication;

    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar_textshow);
        mActionBar.setTitle(getResources().getString(R.string.fw_show_modification));
        mActionBar.setHomeAction(new HomeAction());
    }

    private void initTitleBarAndHomeMenu() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_textshow);
        mTitleBar.showMenuButton(false);
        mTitleBar.setTitle(getResources().getString(R.string.firmware_download));
    }

    public void back() {
        finish();
        // Calling overridePendingTransition right after finish applies these animations to the
        // closing transition.
        overridePendingTransition(R.anim.leftin, R.anim.leftout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast works only when the app's Application class is PTA_Application.
        mGlobApplication = (PTA_Application) getApplicationContext();

        // 2 = portrait, 1 = landscape, anything else follows the sensor
        int autoRotation = mGlobApplication.isAutoRotation();
        if (autoRotation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (autoRotation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The orientation is requested before the layout is set.
        setContentView(R.layout.activity_textshow);

        mOkButton = (Button) findViewById(R.id.ok_button);
        mShowText = (TextView) findViewById(R.id.text_show_box);

        mOkButton.setClickable(true);
        mOkButton.setOnClickListener(this);

        Intent i = getIntent();
        // The launching intent must carry extras. A missing "show_text" is shown as empty text.
        Bundle bundle = i.getExtras();
        String show_text = bundle.getString("show_text");
        if (show_text == null)
            mShowText.setText("");
        else
            mShowText.setText(show_text);

        // Both bars are looked up by id, so these calls must come after setContentView.
        initActionBar();
        initTitleBarAndHomeMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Only the OK button is handled. It closes the screen the same way back() does.
        if (id == R.id.ok_button) {
            finish();
            overridePendingTransition(R.anim.leftin, R.anim.leftout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        // Every key returns false, so the event counts as not consumed even after back() has run.
        return false;
    }

    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }

        @Override
        public void performAction(View view) {
            // The action-bar home button acts the same as the back key.
            back();
        }
    }
}
