/*
 * Lets the user start live streaming of a camera to Facebook or YouTube, and shows which service
 * is already streaming. Camera details arrive as intent extras and are passed on to the chosen
 * live screen. The YouTube path first runs a Google OAuth request through AppAuth, which later
 * opens YoutubeLiveActivity through a PendingIntent. The static mStreamUrl, mSnsType and mGotoMain
 * hold streaming state. onCreate and onActivityResult (code 600) write them, and showLiveIcon
 * reads them on each onStart to set the icons or to close the screen. Drawer menu picks are saved
 * and carried out once the menu reports 301. Leaving for another main screen returns code 999 with
 * a "GOTO" number, while back returns 600.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TitleBar;

import java.util.ArrayList;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

public class BroadcastActivity extends Activity implements CloudController.SNSControllerListener, DrawerHomeMenu.DrawerHomeMenuTouchListener {
    private CloudController mCloudCtr = null;

    private String mSerialNum = "";
    private String mCameraServer = "";
    private String mCameraServerPort = "";
    private String mCameraName = "";
    private String mGoto = "";
    private String mDeviceList = "";
    private boolean mLiveStart = false;
    /**
     * Set to false when opened with GOTO "LIVE_INFO". After that, showLiveIcon finishes this
     * screen instead of showing it.
     */
    private boolean mShowThisActivity = true;

    /**
     * These are static, so they outlive this activity and are shared by all its instances.
     * showLiveIcon resets mGotoMain to false once it has acted on it.
     */
    public static String mStreamUrl = "";
    public static String mSnsType = "";
    public static boolean mGotoMain = false;

    private View mViewFacebookLive;
    private View mViewYoutubeLive;

    private ImageView mIsFacebookStreamingImg;
    private ImageView mIsYoutubeStreamingImg;

    /**
     * The value 2 blocks both live screens and shows a message instead. It is 0 when the
     * "ACTIVATION" extra is missing.
     */
    private int mIsCameraActivation;

    private ActionBar mActionBar;
    private TitleBar mTitleBar;
    private DrawerLayout dlDrawer;
    private DrawerHomeMenu mHomeMenu;

    /**
     * -1 means no destination is waiting for the drawer to close.
     */
    private int mToActivity = -1;

    AuthorizationService mAuthorizationService = null;

    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar_broadcast);
        mActionBar.setHomeAction(new HomeAction());
        mActionBar.setTitle(getString(R.string.broadcast));
    }

    private void initTitleBarAndHomeMenu() {
        dlDrawer = (DrawerLayout) findViewById(R.id.dl_main_drawer_broadcast);
        mHomeMenu = (DrawerHomeMenu) findViewById(R.id.drawermenu_broadcast);

        mHomeMenu.setTouchListener(this);
        mHomeMenu.setActivity(this);
        dlDrawer.setDrawerListener(mHomeMenu.new RightMenuListener());

        mTitleBar = (TitleBar) findViewById(R.id.titlebar_broadcast);
        mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_blue));

        View btnHomeMenu = mTitleBar.findViewById(R.id.btn_homemenu);
        btnHomeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dlDrawer.isDrawerOpen(Gravity.LEFT)) {
                    dlDrawer.closeDrawer(Gravity.LEFT);
                } else {
                    dlDrawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        mTitleBar.setTitle(getResources().getString(R.string.blackvue), getResources().getString(R.string.cloud));
    }

    public void drawerHomeMenuTouch(int menu) {
        // Every code except 301 only saves a destination and then closes the drawer. For example,
        // menu 2 sets mToActivity to 2. When 301 arrives later, moveActivity(2) returns GOTO 6
        // with code 999. Unknown codes close the drawer and leave any saved pick as it is.
        switch(menu) {
            case 1:
            case 2:
                mToActivity = menu;
                break;
            case 3:
                mToActivity = menu;
                break;
            case 8:
                mToActivity = menu;
                break;
            case 100:
                mToActivity = menu;
                break;
            case 200:
            case 201:
                mToActivity = menu;
                break;
            case 210:
                mToActivity = menu;
                break;
            case 211:
                mToActivity = menu;
                break;
            case 301:
                // drawer has finished closing: go to the remembered destination
                if(mToActivity != -1) {
                    moveActivity(mToActivity);
                    // Resetting to -1 means a second 301 does nothing. The return also skips
                    // closeDrawer, since the drawer is already shut.
                    mToActivity = -1;
                }
                return;
            default:
                break;
        }

        dlDrawer.closeDrawer(Gravity.LEFT);
    }

    private void moveActivity(int menu) {
        // Posting to a Handler made on this thread runs setResult and finish on a later turn of
        // the message loop, after the drawer callback returns.
        Handler handler = new Handler();

        // 100→GOTO 0, 1→5, 2→6, 200→2 and 201→3 all leave with code 999. Cases 3 and 210 open a
        // screen on top instead, so their results come back through onActivityResult.
        switch(menu) {
            case 100:
                handler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 0);
                        BroadcastActivity.this.setResult(999, intent);
                        BroadcastActivity.this.finish();
                    }
                });
                break;
            case 1:
                handler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 5);
                        BroadcastActivity.this.setResult(999, intent);
                        BroadcastActivity.this.finish();
                    }
                });
                break;
            case 2:
                handler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 6);
                        BroadcastActivity.this.setResult(999, intent);
                        BroadcastActivity.this.finish();
                    }
                });
                break;
            case 3:
                Intent intent = new Intent(this, ConfigurationAppSettingAct.class);
                // The path is "/data/data/" + package name + "/files/", which is the app's private
                // files folder.
                intent.putExtra("path", "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/" );
                intent.putExtra("mode",2);
                startActivityForResult(intent, 0);
                break;
            case 210:
                Intent intent2 = new Intent(this, AccountSettingActivity.class);
                startActivityForResult(intent2, 0);
                break;
            case 200:
                handler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 2);
                        BroadcastActivity.this.setResult(999, intent);
                        BroadcastActivity.this.finish();
                    }
                });
                break;
            case 201:
                handler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 3);
                        BroadcastActivity.this.setResult(999, intent);
                        BroadcastActivity.this.finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_broadcast);

        Intent i = getIntent();

        // A missing string extra reads as null. For example, a null GOTO is caught below, and a
        // null STREAM_URL overwrites the static value.
        if(i.getExtras() != null) {
            mSerialNum = i.getExtras().getString("SERIAL_NUM");
            mCameraServer = i.getExtras().getString("LB_SERVER");
            mCameraServerPort = i.getExtras().getString("LB_PORT");
            mCameraName = i.getExtras().getString("CAMERA_NAME");
            mStreamUrl = i.getExtras().getString("STREAM_URL");
            mSnsType = i.getExtras().getString("SNS_TYPE");
            mGoto = i.getExtras().getString("GOTO");

            mIsCameraActivation = i.getExtras().getInt("ACTIVATION");
            mDeviceList = i.getExtras().getString("DEVICE_LIST");
        }

        mCloudCtr = CloudController.getCloudController(null);

        PTA_Application.setStatusBarColor(this, findViewById(R.id.statusBarBackground_broadcast), getResources().getColor(R.color.statusbar_blue));

        initActionBar();
        initTitleBarAndHomeMenu();

        mViewFacebookLive = findViewById(R.id.layout_broadcast_facebook);
        mViewFacebookLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Facebook needs three checks in turn: the Facebook app can be launched, the
                // YouTube streaming icon is not showing, and activation is not 2. Only then is
                // FacebookLiveActivity started directly, with no OAuth step here.
                PackageManager pm = BroadcastActivity.this.getPackageManager();
                Intent app_intent = pm.getLaunchIntentForPackage("com.facebook.katana");
                if( null == app_intent ) {
                    CustomDialog myDialog = new CustomDialog(BroadcastActivity.this, R.drawable.dinfo, "", BroadcastActivity.this.getString(R.string.facebook_app_required), true, false);
                    myDialog.show();
                } else if(mIsYoutubeStreamingImg.isShown()) {
                    CustomDialog myDialog = new CustomDialog(BroadcastActivity.this, R.drawable.dinfo, "", BroadcastActivity.this.getString(R.string.multiple_destination_warning), true, false);
                    myDialog.show();
                } else if(mIsCameraActivation == 2) {
                    CustomDialog myDialog = new CustomDialog(BroadcastActivity.this, R.drawable.dinfo, "", BroadcastActivity.this.getString(R.string.can_not_camera_setting_msg), true, false);
                    myDialog.show();
                } else {
                    Intent intent = new Intent(BroadcastActivity.this, FacebookLiveActivity.class);
                    intent.putExtra("SERIAL_NUM", mSerialNum);
                    intent.putExtra("LB_SERVER", mCameraServer);
                    intent.putExtra("LB_PORT", mCameraServerPort);
                    intent.putExtra("CAMERA_NAME", mCameraName);
                    intent.putExtra("STREAM_URL", mStreamUrl);
                    intent.putExtra("SNS_TYPE", mSnsType);
                    intent.putExtra("DEVICE_LIST", mDeviceList);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // The Facebook listener reads mIsYoutubeStreamingImg at click time, not at setup time.
        // That is why it can be assigned further down.
        mIsFacebookStreamingImg = (ImageView)findViewById(R.id.img_is_facebook_streaming);

        mViewYoutubeLive = findViewById(R.id.layout_broadcast_youtube);
        mViewYoutubeLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // YouTube skips the installed-app check and goes through authorizateionRequest
                // instead of starting its screen directly.
                if(mIsFacebookStreamingImg.isShown()) {
                    CustomDialog myDialog = new CustomDialog(BroadcastActivity.this, R.drawable.dinfo, "", BroadcastActivity.this.getString(R.string.multiple_destination_warning), true, false);
                    myDialog.show();
                } else if(mIsCameraActivation == 2) {
                    CustomDialog myDialog = new CustomDialog(BroadcastActivity.this, R.drawable.dinfo, "", BroadcastActivity.this.getString(R.string.can_not_camera_setting_msg), true, false);
                    myDialog.show();
                } else {
                    Intent intent = new Intent(BroadcastActivity.this, YoutubeLiveActivity.class);
                    intent.putExtra("DO_AUTHORIZATION", true);
                    intent.putExtra("SERIAL_NUM", mSerialNum);
                    intent.putExtra("LB_SERVER", mCameraServer);
                    intent.putExtra("LB_PORT", mCameraServerPort);
                    intent.putExtra("CAMERA_NAME", mCameraName);
                    intent.putExtra("STREAM_URL", mStreamUrl);
                    intent.putExtra("SNS_TYPE", mSnsType);
                    intent.putExtra("DEVICE_LIST", mDeviceList);
                    authorizateionRequest(intent);
                }
            }
        });

        mIsYoutubeStreamingImg = (ImageView)findViewById(R.id.img_is_youtube_streaming);

        // GOTO "LIVE_INFO" jumps straight to the live screen for mSnsType and sets
        // mShowThisActivity to false. From then on, showLiveIcon finishes this screen with code
        // 600 instead of showing it.
        if(mGoto != null && mGoto.compareTo("LIVE_INFO") == 0) {
            Intent liveIntent = null;

            if(mSnsType.compareTo("facebook") == 0) {
                liveIntent = new Intent(BroadcastActivity.this, FacebookLiveActivity.class);
            } else if(mSnsType.compareTo("youtube") == 0) {
                liveIntent = new Intent(BroadcastActivity.this, YoutubeLiveActivity.class);
            }

            mShowThisActivity = false;
            // For YouTube, authorizateionRequest changes DO_AUTHORIZATION to false. Facebook
            // receives it as true.
            liveIntent.putExtra("DO_AUTHORIZATION", true);
            liveIntent.putExtra("SERIAL_NUM", mSerialNum);
            liveIntent.putExtra("LB_SERVER", mCameraServer);
            liveIntent.putExtra("LB_PORT", mCameraServerPort);
            liveIntent.putExtra("CAMERA_NAME", mCameraName);
            liveIntent.putExtra("STREAM_URL", mStreamUrl);
            liveIntent.putExtra("SNS_TYPE", mSnsType);
            liveIntent.putExtra("DEVICE_LIST", mDeviceList);

            if(mSnsType.compareTo("facebook") == 0) {
                startActivityForResult(liveIntent, 0);
            } else if(mSnsType.compareTo("youtube") == 0) {
                authorizateionRequest(liveIntent);
            }
        }
    }

    private void showLiveIcon() {
        // This runs on every onStart. Both the hidden mode and the go-to-main flag close the
        // screen with code 600 and no data.
        if(mGotoMain == true || mShowThisActivity == false) {
            mGotoMain = false;
            BroadcastActivity.this.setResult(600, null);
            finish();
        } else if(!mStreamUrl.isEmpty()) {
            if(mSnsType.compareTo("facebook") == 0) {
                mIsFacebookStreamingImg.setVisibility(View.VISIBLE);
                mIsYoutubeStreamingImg.setVisibility(View.GONE);
            } else if(mSnsType.compareTo("youtube") == 0) {
                mIsFacebookStreamingImg.setVisibility(View.GONE);
                mIsYoutubeStreamingImg.setVisibility(View.VISIBLE);
            } else {
                mIsFacebookStreamingImg.setVisibility(View.GONE);
                mIsYoutubeStreamingImg.setVisibility(View.GONE);
            }
        } else {
            mIsFacebookStreamingImg.setVisibility(View.GONE);
            mIsYoutubeStreamingImg.setVisibility(View.GONE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only GOTO 10 is passed up to this screen's caller. Other GOTO values under 999 are
        // ignored.
        if(resultCode == 999) {
            int goTo = data.getIntExtra("GOTO", 0);

            switch(goTo) {
                case 10:
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 10);
                    setResult(999, intent);
                    finish();
                    break;
            }
        } else if(resultCode == 600) {
            // The live screen's 600 result copies its stream state into the static fields that
            // showLiveIcon reads. A YouTube result also releases the authorization service.
            mStreamUrl = data.getExtras().getString("SNS_STREAM_URL");
            mSnsType = data.getExtras().getString("TYPE");
            mGotoMain = data.getExtras().getBoolean("GOTO_MAIN");

            if(mSnsType.compareTo("youtube") == 0) {
                if(mAuthorizationService != null) mAuthorizationService.dispose();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showLiveIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // dispose releases the resources the AppAuth service holds. It is also called before a new
        // service is made, so at most one is kept.
        if(mAuthorizationService != null) mAuthorizationService.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    public void back() {
        if(mAuthorizationService != null) mAuthorizationService.dispose();

        // Back always reports 600 with null data, the same code showLiveIcon uses when it closes
        // the screen.
        BroadcastActivity.this.setResult(600, null);
        finish();
    }

    @Override
    public void SNSControllerResult(int request_type, int result, String data) {
        // results are not handled in this screen
    }

    /**
     * Builds a Google OAuth authorization-code request with YouTube read and manage scopes and the
     * app's custom redirect URI. The given intent for YoutubeLiveActivity is wrapped in a
     * PendingIntent, which AppAuth fires when the authorization completes. Any earlier service is
     * disposed before the new one is made.
     */
    private void authorizateionRequest(Intent intent) {
        // @formatter:off
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse("https://accounts.google.com/o/oauth2/v2/auth") /* auth endpoint */,
                Uri.parse("https://www.googleapis.com/oauth2/v4/token") /* token endpoint */
        );
        // @formatter:on

        if(mAuthorizationService != null) mAuthorizationService.dispose();
        mAuthorizationService = new AuthorizationService(this);

        Uri redirectUri = Uri.parse("comb.blackvuec:/oauth2redirect");

        // @formatter:off
        AuthorizationRequest.Builder authRequestBuilder =
                new AuthorizationRequest.Builder(
                        serviceConfiguration,
                        "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com",
                        "code" /* responseType */,
                        redirectUri);

        ArrayList<String> scopes = new ArrayList<>();

        scopes.add("https://www.googleapis.com/auth/youtube");
        scopes.add("https://www.googleapis.com/auth/youtube.readonly");

        authRequestBuilder.setScopes(scopes);
        // @formatter:on

        AuthorizationRequest authRequest = authRequestBuilder.build();

        // The false flag and the custom action let the started screen see that it is receiving an
        // authorization response rather than starting a new one.
        intent.putExtra("DO_AUTHORIZATION", false);
        intent.setAction("comb.blackvuec.HANDLE_AUTHORIZATION_RESPONSE");

        // authRequest.hashCode() is used as the request code, which keeps this PendingIntent apart
        // from other ones for the same screen. Flags 0 means no extra behaviour.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                authRequest.hashCode(),
                intent,
                0);

        mAuthorizationService.performAuthorizationRequest(authRequest, pendingIntent);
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
