/*
 * Runs the account area: it hosts a profile fragment and a "more" fragment, loads account data
 * from the cloud, and handles photo and name edits, password change, account deletion,
 * subscription purchases, support contacts and bottom-navigation jumps. Every button in both
 * fragments goes to the one click listener here, which starts another activity, shows a dialog or
 * calls CloudController. CloudController answers through cloudControllerResult, where each command
 * type updates the shared account JSON, the support-contact fields or the profile fragment, or
 * starts the next request. Most exits call setResult(999) with a GOTO code in the intent and then
 * finish, so the caller acts on that code. A new photo goes from camera or gallery through EXIF
 * rotation, resizing and saving to a file, and is uploaded before the name change.
 */
package comb.blackvuec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.ctrl.AppFlavor;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.VideoFilesMoveController;
import comb.fragment.UserProfileMore;
import comb.fragment.UserProfileProfile;
import comb.gui.CustomDialog;
import comb.gui.CustomEditText;
import comb.gui.PurchaseCongratulationDialog;
import comb.gui.VideosTransferCompleteDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects CloudController and CloudPasswordController to be usable through their static getters,
 * because onCreate fetches both and sends a request at once. The explore and event-map jumps also
 * rely on static fields of CloudListCameraActivity being set.
 */
public class UserProfileActivity extends AppCompatActivity implements CloudController.CloudControllerListener
{
    // Cloud management
    private CloudController mCloudCtr = null;
    /**
     * Holds the subscription type, fleet flag, one-plan flag, user type, web token and saved
     * password. The click handlers read it, and the profile and password-change results write to
     * it.
     */
    private CloudPasswordController mCloudPasswordCtr = null;

    // 관리정보
    final int FRAGMENT_MODE_PROFILE = 0;
    /**
     * These are the values of mCurMode and of replaceFragment's argument; only these two values
     * produce a fragment there.
     */
    final int FRAGMENT_MODE_MORE = 1;

    /**
     * Created in onCreate with no looper argument, so it posts to the main thread. It delays or
     * posts UI work, and onResume's network listener can clear every pending post on it at once.
     */
    private Handler mHandler = null;
    /**
     * A string copy of the merged account JSON, refreshed after the profile chain, a name change
     * and the refresh that follows a password change.
     */
    private String mAccountInfoStr = "";
    /**
     * The merged account data. It is either the whole integrated-profile response, or the union of
     * the account, usage, subscription and profile responses built by addJSONObject, where a later
     * key replaces an earlier one with the same name.
     */
    private JSONObject mAccountInfoJsonObject = null;
    /**
     * The CSInfo object, passed to each new fragment in replaceFragment, so a fragment built
     * before any result arrives receives null.
     */
    private JSONObject mCSInfoJsonObject = null;
    /**
     * Set only after a new photo has been processed. When it is non-null,
     * setUserProfilePhotoAndUserName uploads it before renaming; nothing in this class sets it
     * back to null, so later saves upload the same file again.
     */
    private File mFileUserProfile = null;
    private Bitmap mProfileResizedBmp = null;
    /**
     * The names are kept between the photo upload and the rename request that follows it. They are
     * written into the cached Profile object once the rename succeeds.
     */
    private String mChangeFirstName = "";
    private String mChangeLastName = "";

    // 관리화면
    BottomNavigationView mBottomNavigationView = null;
    /**
     * The same name is used for the gallery copy in the cache directory and as the upload name
     * passed to setUserProfilePhoto.
     */
    final String USER_PROFILE_PHOTO = "profile_photo.png";

    /**
     * All six launchers are registered in onCreate through initActivityResultLauncher. The
     * activity result API requires registration before the activity is started.
     */
    private ActivityResultLauncher<Intent> mtakePictureResultLauncher = null;
    private ActivityResultLauncher<Intent> mUploadFromGalleryResultLauncher = null;
    private ActivityResultLauncher<Intent> mGotoDownloadVideosResultLauncher = null;
    private ActivityResultLauncher<Intent> mAppSettingResultLauncher = null;
    private ActivityResultLauncher<Intent> mPasswordResetResultLauncher = null;
    private ActivityResultLauncher<Intent> mInappBillingResultLauncher = null;

    /**
     * The mode of the fragment shown last. The purchase callbacks reload the profile only while
     * this equals FRAGMENT_MODE_PROFILE.
     */
    private int mCurMode = 0;
    private Fragment mCurFragment = null;
    /**
     * Each replaceFragment call replaces this with a new instance, so cloud results always go to
     * the profile fragment created most recently.
     */
    private UserProfileProfile mUserProfileProfileFragment = null;
    private UserProfileMore mUserProfileMoreFragment = null;

    /**
     * One listener serves the buttons of both fragments. Each branch tests the clicked view's id
     * and then opens another screen, shows a popup or finishes with a GOTO code; an unmatched id
     * does nothing.
     */
    View.OnClickListener mBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            if (id == R.id.view_profile_profile_select)
            {
                // replaceFragment creates a new fragment, so account data set on the old one is
                // not carried over. A fragment transaction commit runs asynchronously, and the 200
                // ms post gives the new fragment time to exist before setAccountInfo is called on
                // it.
                replaceFragment(FRAGMENT_MODE_PROFILE);

                // 내정보 데이터는 넘길 때 약간의 딜레이를 두기 위해 핸들러를 이용함
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mUserProfileProfileFragment.setAccountInfo(mAccountInfoJsonObject);
                    }
                }, 200);
            }
            else if (id == R.id.view_profile_download_videos)
            {
                // The move controller reports an int. 100 shows the completion dialog, 0 opens the
                // video list at once, -100 shows the failed-transfer texts, and any other value
                // shows the canceled-transfer texts. Every path ends in gotoDownloadedVideos.
                VideoFilesMoveController.VideoFilesMoveResultListener listener = new VideoFilesMoveController.VideoFilesMoveResultListener()
                {
                    @Override
                    public void VideoFilesMoveResult(int result)
                    {
                        // A result of 100 waits for the user: the list opens only from the
                        // completion dialog's button.
                        if(result == 100)
                        {
                            View.OnClickListener btnClickListener = new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    gotoDownloadedVideos();
                                }
                            };

                            // The dialog receives the button listener and the literal 1 as they
                            // stand.
                            VideosTransferCompleteDialog dialog = new VideosTransferCompleteDialog(UserProfileActivity.this, btnClickListener
                                    , 1);
                            dialog.show();
                        }
                        else if(result == 0)
                        {
                            gotoDownloadedVideos();
                        }
                        else
                        {
                            View.OnClickListener okListener = new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    gotoDownloadedVideos();
                                }
                            };

                            // The canceled-transfer texts are the default and are replaced only
                            // when the result is -100.
                            String title = getString(R.string.s_file_transfer_canceled);
                            String message = getString(R.string.s_at_the_users_request_the_file_backup_h);
                            if(result == -100)
                            {
                                title = getString(R.string.s_file_transfer_failed);
                                message = getString(R.string.s_failed_to_save_video_to_device_please_);
                            }
                            // The dialog is made non-cancelable, so the OK listener, which opens
                            // the video list, is the way forward.
                            CustomDialog dialog = new CustomDialog(UserProfileActivity.this, 0, title, message, okListener, false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                };

                // checkDownloadedFile starts the check, and the listener above receives its
                // outcome.
                VideoFilesMoveController videoFilesMoveCtr = VideoFilesMoveController.getVideoFileMoveController(UserProfileActivity.this, listener);
                videoFilesMoveCtr.checkDownloadedFile();
            }
            else if (id == R.id.view_profile_password_change)
            {
                showPopup_passwordChange();
            }
            else if (id == R.id.view_profile_delete_account)
            {
                showPopup_accountDelete();
            }
            else if (id == R.id.view_profile_plan_upgrade_bg)
            {
                // The type is read before the token check, so the billing page receives the value
                // as it was at the tap.
                final int subscribingType = mCloudPasswordCtr.getSubscribingType();
                CloudController.TokenUpdatedListener listener = new CloudController.TokenUpdatedListener()
                {
                    @Override
                    public void TokenUpdated()
                    {
                        // Fleet users go straight to the billing page even when the one-plan flag
                        // is also set. Other one-plan users see the plan info popup instead, and
                        // everyone else gets the same billing intent as fleet users.
                        if(mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0)
                        {
                            Intent subscribeWebPageIntent = new Intent(UserProfileActivity.this, InAppBillingWebActivity.class);
                            // The extras carry the fleet flag, the type read at the tap and the
                            // first-purchase flag. The billing result comes back in
                            // mInappBillingResultLauncher.
                            subscribeWebPageIntent.putExtra("isFleetUser", (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0));
                            subscribeWebPageIntent.putExtra("curSubscrivingType", subscribingType);
                            subscribeWebPageIntent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                            mInappBillingResultLauncher.launch(subscribeWebPageIntent);

                            return;
                        }

                        if(mCloudPasswordCtr.getIsOnePlan())
                        {
                            showPopup_learnMoreOnePlanInfo();
                            return;
                        }

                        Intent subscribeWebPageIntent = new Intent(UserProfileActivity.this, InAppBillingWebActivity.class);
                        subscribeWebPageIntent.putExtra("isFleetUser", (mCloudPasswordCtr.getIsFleetUserTypeInfo().compareTo("true") == 0));
                        subscribeWebPageIntent.putExtra("curSubscrivingType", subscribingType);
                        subscribeWebPageIntent.putExtra("firstPurchase", mCloudPasswordCtr.getSubscribingFirstTime());
                        mInappBillingResultLauncher.launch(subscribeWebPageIntent);
                    }
                };

                // The routing above runs in the listener's TokenUpdated callback, not here.
                mCloudCtr.checkTokenException(UserProfileActivity.this, listener);
            }
            else if (id == R.id.view_profile_download_logout)
            {
                Intent intent = new Intent();
                // Finishing with result 999 and GOTO 3 hands the logout to the calling screen; no
                // session data is cleared in this class.
                intent.putExtra("GOTO", 3);
                setResult(999, intent);
                finish();
            }
            else if(id == R.id.view_profile_more_support_chat)
            {
                // Support chat and contact-us both open InfoActivity with a mode string and a URL.
                // The chat URL may already have been replaced by the server's "chat" value.
                Intent intent = new Intent(UserProfileActivity.this, InfoActivity.class);
                intent.putExtra("mode", "PROFILE_MORE_SUPPORT_CHAT");
                intent.putExtra("url", mSupportChatUrl);
                startActivity(intent);
            }
            else if(id == R.id.view_profile_more_contactus)
            {
                Intent intent = new Intent(UserProfileActivity.this, InfoActivity.class);
                intent.putExtra("mode", "PROFILE_MORE_CONTACT_US");
                intent.putExtra("url", mContactUSUrl);
                startActivity(intent);
            }
            else if(id == R.id.view_profile_more_call)
            {
                // Only the country code AU dials mCallNumber directly. Every other code, including
                // the default US, opens the regional call popup, which offers both numbers.
                if(mCountryCode.equals("AU"))
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mCallNumber));
                    startActivity(intent);
                }
                else
                {
                    showPopup_callCenter();
                }
            }
            else if(id == R.id.text_profile_more_cs_email)
            {
                // The intent carries only the recipient and the text/plain type. startActivity
                // throws ActivityNotFoundException if no installed app handles ACTION_SEND.
                Intent intent = new Intent(Intent.ACTION_SEND);
                String recipient = mCSMail;
                String[] to = {recipient};
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                startActivity(intent);
            }
            else if(id == R.id.view_profile_more_app_manual)
            {
                // Help articles and terms open InfoActivity by mode alone, with no URL.
                Intent intent = new Intent(UserProfileActivity.this, InfoActivity.class);
                intent.putExtra("mode", "help_articles");
                startActivity(intent);
            }
            else if(id == R.id.view_profile_more_faq)
            {
                // Opens the forum address in an external viewer. cloudControllerResult does not
                // change mForumUrl, so it keeps its initial value.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mForumUrl));
                startActivity(intent);
            }
            else if(id == R.id.view_profile_more_blackvue_shop)
            {
                // The shop address can be replaced by the server's "shop" value before this tap.
                Intent intent = new Intent(UserProfileActivity.this, InfoActivity.class);
                intent.putExtra("mode", "PROFILE_MORE_BLACKVUE_SHOP");
                intent.putExtra("url", mBlackVueShopUrl);
                startActivity(intent);
            }
            else if(id == R.id.view_profile_more_notices)
            {
                // The notices URL is built by hand. The email is encoded but keeps '@' as a
                // literal character, both tokens are fully encoded, and lang and dark are appended
                // without encoding. Request code 0 sends the result to onActivityResult.
                String url = CloudController.NOTICES_NOTIFICATIONS_URL + "?";
                url += "email=" + Uri.encode(mCloudCtr.getUserEmail(), "@");
                url += "&user_token=" + Uri.encode(mCloudCtr.getUserToken());
                url += "&lang=" + PTA_Application.getLanguageCode();
                url += "&jwt_token=" + Uri.encode(mCloudPasswordCtr.getJSONWebToken());
                url += "&dark=" + PTA_Application.isDarkMode;

                // The link_target_type extra tells InfoActivity that the page is a notice.
                Intent intent = new Intent(UserProfileActivity.this, InfoActivity.class);
                intent.putExtra("mode", "notices");
                intent.putExtra("url", url);
                intent.putExtra("link_target_type", "notice");
                startActivityForResult(intent, 0);
            }
            else if(id == R.id.view_profile_more_app_settings)
            {
                // App 설정화면 이동
                Intent intent = new Intent(UserProfileActivity.this, ConfigurationAppSettingAct.class);
                // Passes the app's private files directory, built from the package name, and mode
                // 2 to the settings screen. Its result is handled by mAppSettingResultLauncher.
                intent.putExtra("path", "/data/data/" + getPackageName() + "/files/");
                intent.putExtra("mode", 2);
                mAppSettingResultLauncher.launch(intent);
            }
            else if(id == R.id.view_profile_more_safety_notice)
            {
                // Shows the reading dialog built in showDriverWarningMessage.
                showDriverWarningMessage();
            }
            else if(id == R.id.view_profile_more_terms_policies)
            {
                Intent intent = new Intent(UserProfileActivity.this, InfoActivity.class);
                intent.putExtra("mode", "terms_and_conditions");
                startActivity(intent);
            }
            else if(id == R.id.view_profile_manage_blackvue_sim)
            {
                // SIM management opens at its list view with an empty card id.
                Intent intent = new Intent(UserProfileActivity.this, BlackVueSIMSettingActivity.class);
                intent.putExtra("start_mode", "sim_list");
                intent.putExtra("sim_card_id", "");
                // Uses request code 0, like the notices page, so its 999 results also reach
                // onActivityResult.
                startActivityForResult(intent, 0);
            }
        }
    };

    /* More Options Screen */
    private String mSupportChatUrl = "https://www.chatbase.co/YOUR_CHATBOT_ID/help";
    /**
     * These contact fields start with built-in defaults. The integrated-profile and CS-info
     * results overwrite chat, call, email and shop when the server sends those keys, and only the
     * integrated-profile result updates the European number and the country code. No code in this
     * class assigns mContactUSUrl, mFAQUrl or mForumUrl.
     */
    private String mContactUSUrl = "https://forum.vendor.example/hc/en-us/requests/new";
    private String mCallNumber = "+1 (800) 555-0100";
    private String mCallNumber_europe = "+44 (800) 555-0199";
    private String mCSMail = "cs@vendor.example";
    private String mBlackVueShopUrl = "https://shop.vendor.example/product-category/dashcams/", mCountryCode = "US";
    private String mFAQUrl = "https://helpcenter.vendor.example/hc/en-us", mForumUrl = "https://forum.vendor.example/hc/en-us";

    /* Password change Popup */
    Dialog mPopup_passwordChange = null;
    /**
     * The three inputs are bound again each time showPopup_passwordChange builds a new popup.
     */
    private CustomEditText editOldPassword = null;
    private CustomEditText editNewPassword = null;
    private CustomEditText editReNewPassword = null;
    private View mPasswordChangeButton = null;
    /**
     * Kept from the change tap until the success result, which saves it in both controllers.
     */
    public String mChangeNewPassword = "";
    /**
     * The new-password TextWatcher recomputes this on every edit, and opening the popup resets it.
     * The change button refuses to go on while it is false.
     */
    private boolean mPWPatternCheckOk = false;

    /* Popup for account delete */
    Dialog mPopup_accountDelete = null;
    int mCameraAddHelpStep = 0;

    /* Delete account check your Email Check your Email Popup */
    Dialog mPopup_delete_account_check_your_email = null;

    /* Learn More One Plan Popup */
    Dialog mPopup_leanrMoreOnePlanInfo = null;

    /* Camera Limitation Description Popup */
    Dialog mPopup_onePlanInfoMsg = null;

    /* 3GB Included SIM Data Plan Popup */
    Dialog mPopup_3GBSimDataPlanMsg = null;

    /* Cloud Registration Popup */
    Dialog mPopup_cloudRegistrationMsg = null;

    /* Call Center Info Popup */
    Dialog mPopup_callCenter = null;

    /**
     * The order of steps matters here. Launchers are registered before anything can launch them.
     * Controllers are fetched before replaceFragment passes them to the profile fragment. The
     * fragment exists before the integrated-profile request, whose result writes into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        mHandler = new Handler();

        initActivityResultLauncher();

        // The getter receives this activity, which implements CloudControllerListener; the request
        // below answers through cloudControllerResult.
        mCloudCtr = CloudController.getCloudController(UserProfileActivity.this);
        mCloudPasswordCtr = CloudPasswordController.getCloudPasswordController(null);

        // Profile 화면 생성
        replaceFragment(FRAGMENT_MODE_PROFILE);

        // The loading indicator shown here is hidden when the CLOUD_RESULT_GET_PROFILE_INTEG_INFO
        // result arrives.
        PTA_Application.showLoading(UserProfileActivity.this, true, getResources().getString(R.string.please_wait));
        mCloudCtr.getUserIntegProfileInfo();

        // GNB UI 생성
        initUserProfileGNB();
    }

    /**
     * Fetches the controller again with this activity and replaces the application-wide network
     * listener, so the screen resumed most recently is the one that reacts to network changes.
     */
    @Override
    public void onResume()
    {
        mCloudCtr = CloudController.getCloudController(UserProfileActivity.this);

        // 인터넷이 끊겼는지 체크함 - 끊겼을 경우 Offline mode로 전환
        PTA_Application.mNetworkChangedListener = new PTA_Application.NetworkChangedListener()
        {
            @Override
            public void NetworkChanged()
            {
                // Losing the connection while online schedules a finish with GOTO 933 after 1000
                // ms. Setting mOfflineMode stops repeated change events from scheduling it twice.
                if(!PTA_Application.NETWORK_CONNECTION_CHECKED)
                {
                    if (!PTA_Application.mOfflineMode)
                    {
                        PTA_Application.mOfflineMode = true;

                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // UI를 끄고 Camera 선택 화면으로 강제로 넘김
                                Intent intent = new Intent();
                                // The finish uses the same 999 result channel as the other exits,
                                // with code 933.
                                intent.putExtra("GOTO", 933);
                                setResult(999, intent);
                                finish();
                            }
                        }, 1000);
                    }
                }
                else
                {
                    // Regaining the connection removes every pending post on mHandler, not just
                    // the scheduled finish. This also drops a pending 200 ms fragment update.
                    mHandler.removeCallbacksAndMessages(null);
                    PTA_Application.mOfflineMode = false;
                }
            }
        };

        super.onResume();
    }

    /**
     * Back leaves through gotoCameraList. The method returns false for every key, back included,
     * and does not call the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            gotoCameraList();
        }

        return false;
    }

    /**
     * Every finish, including those after setResult(999), runs without a transition animation.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /* GNB 생성 및 Event 등록 */
    private void initUserProfileGNB()
    {
        // The profile item is selected before the listener is attached, so this first selection
        // does not trigger navigation.
        mBottomNavigationView = findViewById(R.id.bottomnavigation_profile_gnb);
        mBottomNavigationView.setSelectedItemId(R.id.camera_list_gnb_profile);
        mBottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item)
            {
                // Each tap first checks the connection asynchronously. The branch on the tapped
                // item runs in the callback, using the item captured from the tap.
                PTA_Application.InternetCheckListener listener = new PTA_Application.InternetCheckListener()
                {
                    @Override
                    public void InternetChecked()
                    {
                        // If the check fails for a logged-in user, the screen finishes with GOTO
                        // 0, whatever item was tapped.
                        if(!PTA_Application.NETWORK_CONNECTION_CHECKED && mCloudPasswordCtr.isLogin())
                        {
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // 카메라 선택 화면으로 이동
                                    Intent intent = new Intent();
                                    intent.putExtra("GOTO", 0);
                                    setResult(999, intent); // For OFFLINE mode
                                    finish();
                                }
                            });

                            return;
                        }

                        int itemID = item.getItemId();

                        if (itemID == R.id.camera_list_gnb_explore)
                        {
                            // Explore is launched through the static context and launcher of
                            // CloudListCameraActivity. Then this screen finishes with RESULT_OK,
                            // so the new screen opens from that activity.
                            Intent intent = new Intent(CloudListCameraActivity.mContext, ExploreActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            CloudListCameraActivity.mExploreResultLauncher.launch(intent);
                            UserProfileActivity.this.setResult(RESULT_OK);
                            UserProfileActivity.this.finish();
                        }
                        else if (itemID == R.id.camera_list_gnb_camera)
                        {
                            gotoCameraList();
                        }
                        else if (itemID == R.id.camera_list_gnb_storage)
                        {
                            // Storage waits for the token check, then hides loading and finishes
                            // with GOTO 33 through gotoCloudStorage. The profile item has no
                            // branch, so tapping it does nothing.
                            CloudController.TokenUpdatedListener listener = new CloudController.TokenUpdatedListener()
                            {
                                @Override
                                public void TokenUpdated()
                                {
                                    PTA_Application.showLoading(UserProfileActivity.this, false);
                                    gotoCloudStorage();
                                }
                            };

                            mCloudCtr.checkTokenException(UserProfileActivity.this, listener);
                        }
                    }
                };

                PTA_Application.checkInternet(UserProfileActivity.this, listener);
                return true;
            }
        });
    }

    /* GNB:CAMERA 화면이동 */
    private void gotoCameraList()
    {
        // Finishes with RESULT_OK and no result data, unlike the exits that use 999 with a GOTO
        // code.
        Intent intent = new Intent(this, CloudListCameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.setResult(RESULT_OK);
        finish();
    }

    /* GNB:EVENT MAP 화면 이동 */
    private void gotoEventMap()
    {
        // Uses the same pattern as the explore tab: it launches through CloudListCameraActivity's
        // static launcher, then finishes this screen with RESULT_OK.
        Intent intent = new Intent(CloudListCameraActivity.mContext, EventMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        CloudListCameraActivity.mEventMapResultLauncher.launch(intent);
        UserProfileActivity.this.setResult(RESULT_OK);
        UserProfileActivity.this.finish();
    }

    /* GNB:Cloud Storage 화면이동 */
    private void gotoCloudStorage()
    {
        // Result 999 with GOTO 33 leaves opening the storage screen to the caller.
        Intent intent = new Intent();
        intent.putExtra("GOTO", 33);
        setResult(999, intent);
        finish();
    }

    /**
     * Receives only activities started with startActivityForResult, that is the notices page and
     * SIM settings, both under request code 0. It passes GOTO 0 or 11 from their 999 result on to
     * this activity's own caller and drops every other code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A 999 result must carry data, because getIntExtra is called on it without a null check.
        if(resultCode == 999)
        {
            // A missing GOTO extra reads as 0, so it is passed on as GOTO 0.
            int gotoCode = data.getIntExtra("GOTO", 0);

            if(gotoCode == 0)
            {
                Intent intent = new Intent();
                intent.putExtra("GOTO", 0);
                setResult(999, intent);
                finish();
            }
            else if(gotoCode == 11)
            {
                Intent intent = new Intent();
                intent.putExtra("GOTO", 11);
                setResult(999, intent);
                finish();
            }
        }
    }

    // 액티비티 Launcher 초기화
    private void initActivityResultLauncher()
    {
        // [MAIN] ActivityResultCallback for Receiving the Completed[Take Picture] Activity ---------------------------------------------------------
        mtakePictureResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // The camera writes its image into the file made by createImageFile. The result
                // intent is therefore ignored, and currentPhotoPath is read instead.
                if (result.getResultCode() == Activity.RESULT_OK)
                {
                    try
                    {
                        File thumbnailFile = new File(currentPhotoPath);
                        Bitmap takeBmp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(thumbnailFile));
                        if(takeBmp != null)
                        {
                            // Bitmap decoding does not apply EXIF orientation, so the orientation
                            // is read from the file and the bitmap is rotated upright before
                            // resizing.
                            ExifInterface exif = new ExifInterface(currentPhotoPath);

                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            int exifDegree = exifOrientationToDegrees(orientation);

                            Matrix matrix = new Matrix();
                            matrix.postRotate(exifDegree);
                            // With the rotation matrix, createBitmap swaps width and height for 90
                            // and 270 degrees. For example, 4000x3000 with ORIENTATION_ROTATE_90
                            // becomes 3000x4000.
                            Bitmap rotatedBitMap = Bitmap.createBitmap(takeBmp, 0, 0, takeBmp.getWidth(), takeBmp.getHeight(), matrix, true);

                            // The resize runs after the rotation, so resizeBitmap measures the
                            // upright image.
                            mProfileResizedBmp = resizeBitmap(rotatedBitMap);
                            mFileUserProfile = saveBitmap(mProfileResizedBmp, currentPhotoPath);
                            mUserProfileProfileFragment.setPopupProfileImage(mFileUserProfile);
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });
        // [MAIN] ------------------------------------------------------------------------------------------- ActivityResultCallback finish

        // [MAIN] ActivityResultCallback for Receiving the Completed[Upload From Gallery] Activity ------------------------------------------
        mUploadFromGalleryResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // A canceled picker returns no data, so nothing changes.
                Intent resultIntent = result.getData();
                if(resultIntent != null)
                {
                    try
                    {
                        // The picked content is copied to a cache file first, because
                        // ExifInterface and BitmapFactory.decodeFile below need a file path. Each
                        // pick overwrites the same file named USER_PROFILE_PHOTO.
                        InputStream in = getContentResolver().openInputStream(resultIntent.getData());
                        File dirFile = getCacheDir();
                        File tempFile = new File(dirFile, USER_PROFILE_PHOTO);

                        FileOutputStream out = new FileOutputStream(tempFile);

                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        byte[] buf = new byte[1024]; // 임시 버퍼 크기 설정
                        int len;

                        while ((len = in.read(buf)) != -1)
                        {
                            out.write(buf, 0, len);
                        }

                        out.close();
                        in.close();

                        String oldImgPath = tempFile.getPath();
                        Bitmap originBmp = BitmapFactory.decodeFile(oldImgPath);
                        // A picture the decoder cannot read gives no bitmap: nothing changes, as on a failed copy.
                        if(originBmp == null) return;

                        // Follows the same rotate, resize and save steps as the camera path,
                        // writing the PNG back over the cache copy.
                        ExifInterface exif = new ExifInterface(oldImgPath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int exifDegree = exifOrientationToDegrees(orientation);

                        Matrix matrix = new Matrix();
                        matrix.postRotate(exifDegree);
                        Bitmap rotatedBitMap = Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, true);

                        // After this, mFileUserProfile points at the cache file, and the next
                        // profile save uploads it.
                        mProfileResizedBmp = resizeBitmap(rotatedBitMap);
                        mFileUserProfile = saveBitmap(mProfileResizedBmp, oldImgPath);
                        mUserProfileProfileFragment.setPopupProfileImage(mFileUserProfile);
                    }
                    catch (IOException e) {}
                }
            }
        });
        // [MAIN] ------------------------------------------------------- ActivityResultCallback finish

        // [MAIN] ActivityResultCallback for Receiving the Completed[Download Video] Activity -------------------------------------------------
        mGotoDownloadVideosResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {

            }
        });
        // [MAIN] ------------------------------------------------------- ActivityResultCallback finish

        // [MAIN] ActivityResultCallback for Receiving the Completed [APP Setting] Activity ------------------------------------------------
        mAppSettingResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // Only GOTO 16 from the settings screen is passed on: this screen finishes with
                // 999 and the same code. Any other result leaves it open.
                if(result.getData() != null)
                {
                    int goTo = result.getData().getIntExtra("GOTO", 0);
                    if(goTo == 16)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", goTo);
                        setResult(999, intent);

                        finish();
                    }
                }
            }
        });
        // [MAIN] ------------------------------------------------------- ActivityResultCallback finish

        // [MAIN] ActivityResultCallback for Receiving the Completed [Password Reset] Activity ----------------------------------------------
        mPasswordResetResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // Result code 10000 from the login screen closes the password popup; other results
                // keep it open.
                if(result.getResultCode() == 10000)
                {
                    mPopup_passwordChange.dismiss();
                }
            }
        });
        // [MAIN] ------------------------------------------------------- ActivityResultCallback finish

        // [MAIN] ActivityResultCallback for Receiving the Completed [In App Billing] Activity ----------------------------------------------
        mInappBillingResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // A missing intent or missing extras leave the SKU empty, so the activated popup
                // later returns without showing.
                int retVal = result.getResultCode();
                Intent data = result.getData();
                String PurchasedPlanSKU = "";
                if(data != null && data.getExtras() != null)
                {
                    PurchasedPlanSKU = data.getExtras().getString("PURCHASE_PLAN_SKU", "");
                }

                // Both 1000001 and 1000000 mark the camera status as changed for the camera list.
                // Only 1000001 refreshes permissions and shows a purchase dialog. In either case
                // the profile is reloaded only while the profile fragment is shown.
                if(retVal == 1000001
                    || retVal == 1000000)
                {
                    CloudListCameraActivity.mCameraStatusChange = true; // 구독결제를 진행하면 로컬 카클라우드 정보를 변경함

                    if(retVal == 1000001)
                    {
                        // The permission refresh runs at once, before the dialog is shown.
                        mCloudCtr.getUserPermissionInfoAuto();

                        // The flavor tested by AppFlavor.isFleeta() gets the in-activity popup
                        // built from the SKU; other flavors get PurchaseCongratulationDialog. Both
                        // reload the profile when dismissed.
                        if(AppFlavor.isFleeta())
                        {
                            showPopup_SubscriptionActivated(PurchasedPlanSKU);
                        }
                        else
                        {
                            Dialog dialog = new PurchaseCongratulationDialog(UserProfileActivity.this, PurchasedPlanSKU);
                            dialog.show();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface)
                                {
                                    // 팝업이 닫히면 Profile만 업데이트 함
                                    if(mCurMode == FRAGMENT_MODE_PROFILE)
                                    {
                                        PTA_Application.showLoading(UserProfileActivity.this, true, getResources().getString(R.string.please_wait));
                                        mCloudCtr.getUserIntegProfileInfo();
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        // 구독재결제의 경우에는 아무런 화면도 보여줄 필요가 없음, Profile만 Update 하면 됨
                        if(mCurMode == FRAGMENT_MODE_PROFILE)
                        {
                            PTA_Application.showLoading(UserProfileActivity.this, true, getResources().getString(R.string.please_wait));
                            mCloudCtr.getUserIntegProfileInfo();
                        }
                    }
                }

                // Remote Upgrade 를 요청 후 받은 결과를 처리함, Profile 정보를 Update 해야 함
                if(data != null && data.getExtras() != null)
                {
                    // The default of 15 keeps a missing GOTO from matching. Code 934 reloads both
                    // profile and permissions regardless of the result code above, so a 1000001
                    // result with GOTO 934 asks for permissions twice.
                    int GotoCode = data.getIntExtra("GOTO", 15);
                    if(GotoCode == 934)
                    {
                        PTA_Application.showLoading(UserProfileActivity.this, true, getResources().getString(R.string.please_wait));
                        mCloudCtr.getUserIntegProfileInfo();
                        mCloudCtr.getUserPermissionInfoAuto();
                    }
                }
            }
        });
        // [MAIN] ------------------------------------------------------- ActivityResultCallback finish
    }

    // 구독등록후 결과를 보여줌
    private void showPopup_SubscriptionActivated(String PurchasedPlanSKU)
    {
        // Builds a full-screen dialog that cannot be canceled, so the OK button is its only exit.
        // Its dismiss listener reloads the profile when the profile fragment is current.
        FrameLayout v = findViewById(R.id.popup_subscription_activated_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_subscription_activated, v);

        Dialog popup_subscription_activated;
        popup_subscription_activated = new Dialog(UserProfileActivity.this);
        popup_subscription_activated.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the popup layout draw its own shape.
        popup_subscription_activated.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup_subscription_activated.setContentView(popupView);
        popup_subscription_activated.setCancelable(false);
        // MATCH_PARENT in both directions makes the popup cover the whole screen.
        popup_subscription_activated.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popup_subscription_activated.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                // 팝업이 닫히면 Profile만 업데이트 함
                if(mCurMode == FRAGMENT_MODE_PROFILE)
                {
                    PTA_Application.showLoading(UserProfileActivity.this, true, getResources().getString(R.string.please_wait));
                    mCloudCtr.getUserIntegProfileInfo();
                }
            }
        });

        View btn_subscription_activated_ok = popupView.findViewById(R.id.btn_subscription_activated_ok);
        btn_subscription_activated_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popup_subscription_activated.dismiss();
            }
        });

        TextView text_subscription_activated_plan = popupView.findViewById(R.id.text_subscription_activated_plan);
        TextView text_subscription_activated_camera_count = popupView.findViewById(R.id.text_subscription_activated_camera_count);

        // The SKU is a plan prefix followed by the camera count. For android_standard3 the plan
        // text is the standard one, and the remainder "3" gives the "up to n" text with 3.
        // android_starter1 gives the singular text. Any other SKU returns before show, so no popup
        // appears and no reload happens.
        String SubscrivingTypeStr = PurchasedPlanSKU;
        if(SubscrivingTypeStr.contains("android_starter"))
        {
            text_subscription_activated_plan.setText(R.string.s_starter_plan__monthly);
            SubscrivingTypeStr = SubscrivingTypeStr.replace("android_starter", "");
        }
        else if(SubscrivingTypeStr.contains("android_standard"))
        {
            text_subscription_activated_plan.setText(R.string.s_standard_plan__monthly);
            SubscrivingTypeStr = SubscrivingTypeStr.replace("android_standard", "");
        }
        else
        {
            return;
        }

        // The remainder must be digits only, because Integer.valueOf throws on anything else and
        // nothing here catches it.
        int CameraCount = Integer.valueOf(SubscrivingTypeStr);
        if(CameraCount == 1)
        {
            text_subscription_activated_camera_count.setText(getString(R.string.s_includes_up_to_1_cloud_camera));
        }
        else
        {
            text_subscription_activated_camera_count.setText(String.format(Locale.US, getString(R.string.s_includes_up_to_n_cloud_cameras), CameraCount));
        }

        popup_subscription_activated.show();
    }

    /* Show Loading Indicator */
    public void showLoading(String message)
    {
        // Both helpers call PTA_Application.showLoading, the same call used directly elsewhere in
        // this class. The fragments can use them to show and hide the indicator.
        PTA_Application.showLoading(UserProfileActivity.this, true, message);
    }

    /* Hide Loading Indicator */
    public void hideLoading()
    {
        PTA_Application.showLoading(UserProfileActivity.this, false);
    }

    /* Profile (Profile, More Options, Terms and Policies ) Screen Fragment Procedure */
    public void replaceFragment(int FragmentMode)
    {
        // Each call builds a new fragment, sets the shared click listener and the current CS info
        // on it, and records it in mCurMode and mCurFragment. It then replaces the container's
        // content with it. The commit is asynchronous, so the new fragment's views are not ready
        // when this method returns.
        FragmentManager fm = getFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragmentTemp = null;

        // 프래그먼트 생성
        if(FragmentMode == FRAGMENT_MODE_PROFILE)
        {
            // newInstance receives the activity and both controllers.
            mUserProfileProfileFragment = UserProfileProfile.newInstance(UserProfileActivity.this, mCloudCtr, mCloudPasswordCtr);
            mUserProfileProfileFragment.setButtonClickListener(mBtnClickListener);
            mUserProfileProfileFragment.setCSInfo(mCSInfoJsonObject);
            fragmentTemp = mUserProfileProfileFragment;
        }
        else if(FragmentMode == FRAGMENT_MODE_MORE)
        {
            mUserProfileMoreFragment = UserProfileMore.newInstance(UserProfileActivity.this);
            mUserProfileMoreFragment.setButtonClickListener(mBtnClickListener);
            mUserProfileMoreFragment.setCSInfo(mCSInfoJsonObject);

            fragmentTemp = mUserProfileMoreFragment;
        }

        // The mode is updated before the commit, so the purchase callbacks see the new mode at
        // once.
        mCurMode = FragmentMode;
        mCurFragment = fragmentTemp;

        transaction.replace(R.id.profile_fragment_place_container, fragmentTemp);
        // Every switch is pushed onto the back stack.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Android 버전에 따라서 Local Media Gallery 화면으로 이동 - 14, 13, 12L or below
    private void gotoDownloadedVideos()
    {
        // Android 13 이상에서는 Media 권한을 Check 하지 않음
        int targetSDKVersion = Build.VERSION.SDK_INT;
        // From TIRAMISU up, the video list opens without any permission check.
        if(targetSDKVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE || targetSDKVersion >= Build.VERSION_CODES.TIRAMISU)
        {
            Intent downloadVideosIntent = new Intent(UserProfileActivity.this, LocalFileListActivity.class);
            mGotoDownloadVideosResultLauncher.launch(downloadVideosIntent);
        }
        else // Android 12L 이하에서는 권한 체크를 하고 있음
        {
            // Below TIRAMISU, both storage permissions must be granted. If either is missing, they
            // are requested under code 1200, and onRequestPermissionsResult opens the list when
            // the first result is granted.
            if(       (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            )
            {
                if(targetSDKVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                {
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_MEDIA_VIDEO}, 1200);
                    return;
                }

                if(targetSDKVersion >= Build.VERSION_CODES.TIRAMISU)
                {
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_MEDIA_VIDEO}, 1200);
                    return;
                }

                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
                return;
            }

            Intent downloadVideosIntent = new Intent(UserProfileActivity.this, LocalFileListActivity.class);
            mGotoDownloadVideosResultLauncher.launch(downloadVideosIntent);
        }
    }

    /**
     * Copies each key of json into mAccountInfoJsonObject, creating the object first when it is
     * null. Existing keys are overwritten, so for a key present in both the account and profile
     * responses, the profile value wins. A JSONException stops the copy partway and keeps the keys
     * already copied.
     */
    private void addJSONObject(JSONObject json)
    {
        if(mAccountInfoJsonObject == null)
        {
            mAccountInfoJsonObject = new JSONObject();
        }

        try
        {
            Iterator<String> keys = json.keys();
            while(keys.hasNext())
            {
                String key = keys.next();
                Object value = json.get(key);
                mAccountInfoJsonObject.put(key, value);
            }
        }
        catch (JSONException e) { }
    }

    /* Change name User name */
    public void setUserName(String FirstName, String LastName)
    {
        // Sends the rename directly; its result arrives as CLOUD_RESULT_SET_CHANGE_USER_NAME.
        mCloudCtr.cloudUserNameChange(FirstName, LastName);
    }

    /* Change Account Profile Photo and name */
    public void setUserProfilePhotoAndUserName(String FirstName, String LastName)
    {
        // The names are stored because the rename request may be sent only later, from the
        // photo-upload result.
        mChangeFirstName = FirstName;
        mChangeLastName = LastName;

        showLoading(getResources().getString(R.string.please_wait));

        // With a new photo, the request order is upload, then rename; without one, it is the
        // rename alone. The loading indicator stays up until the rename result either way.
        if(mFileUserProfile != null) // 프로파일사진이 바뀌었을 경우에만 사진정보 Update
        {
            mCloudCtr.setUserProfilePhoto(USER_PROFILE_PHOTO, mFileUserProfile);
        }
        else // 사용자 프로파일사진이 바뀌지 않았을 경우 프로파일사진 변경 요청을 하지 않음
        {
            mCloudCtr.cloudUserNameChange(mChangeFirstName, mChangeLastName);
        }
    }

    /* implements CloudController.CloudControllerListener */
    @Override
    public void cloudControllerResult(int nCmdType, int nStep, String jsonResult)
    {
        // Dispatches on nCmdType. There are two load paths. CLOUD_RESULT_GET_PROFILE_INTEG_INFO
        // fills everything from one response. CLOUD_RESULT_GET_USER_ACCOUNT_INFO starts a chain of
        // usage, subscription, user-profile and CS-info requests, each sent from the previous
        // result and merged by addJSONObject. That chain hides the loading indicator at the
        // CS-info step or when it stops early.
        JSONObject resultJson = null;

        String resultCode = "";
        String resultMessage = "";

        try
        {
            // If the body is not JSON or has no resultcode, resultCode stays empty and every
            // BC_ERR_OK comparison below fails. A missing message only empties resultMessage.
            resultJson = new JSONObject(jsonResult);
            resultCode = resultJson.getString("resultcode");
            resultMessage = resultJson.getString("message");
        }
        catch (JSONException e)
        {
            resultMessage = "";
        }

        // This is the result of getUserIntegProfileInfo, requested from onCreate and the purchase
        // callbacks. The indicator those callers showed is hidden whatever the result code.
        if (nCmdType == CloudController.CLOUD_RESULT_GET_PROFILE_INTEG_INFO)
        {
            // UserProfile 정보 가져오기
            hideLoading();
            try
            {
                if (resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");

                    // The whole response replaces the merged object and drops anything added
                    // before.
                    mAccountInfoJsonObject = response;
                    // A response without CSInfo throws here and skips the rest of this branch,
                    // including the fragment update.
                    mCSInfoJsonObject = mAccountInfoJsonObject.getJSONObject("CSInfo");
                    // 고객서비스 정보 최신상태 Set
                    mSupportChatUrl = mCSInfoJsonObject.has("chat") ? mCSInfoJsonObject.getString("chat")  : mSupportChatUrl;
                    mCallNumber = mCSInfoJsonObject.has("call") ? mCSInfoJsonObject.getString("call") : mCallNumber;
                    // Spaces are removed so the number fits a tel: URI; for example "1 2 3"
                    // becomes "123".
                    mCallNumber = mCallNumber.replace(" ", "");
                    mCallNumber_europe = mCSInfoJsonObject.has("calleu") ? mCSInfoJsonObject.getString("calleu") : mCallNumber_europe;
                    mCallNumber_europe = mCallNumber_europe.replace(" ", "");
                    mCSMail = mCSInfoJsonObject.has("email") ? mCSInfoJsonObject.getString("email") : mCSMail;
                    mBlackVueShopUrl = mCSInfoJsonObject.has("shop") ? mCSInfoJsonObject.getString("shop") : mBlackVueShopUrl;
                    // Only this result sets calleu and countryCode; the CS-info branch below
                    // leaves them unchanged.
                    mCountryCode = mCSInfoJsonObject.has("countryCode") ? mCSInfoJsonObject.getString("countryCode") : mCountryCode;

                    // The fragment gets the CS info before the account info.
                    mUserProfileProfileFragment.setCSInfo(mCSInfoJsonObject);

                    // Account Info 데이터를 Profile 화면에 적용
                    mUserProfileProfileFragment.setAccountInfo(mAccountInfoJsonObject);

                    // Subscription 결과 표시와 Cloud Feature 를 위한 정보 업데이트
                    int servicePlanID = mAccountInfoJsonObject.getInt("servicePlanID");
                    // The plan ID, payment method and registered flag are stored in the password
                    // controller, where the plan-upgrade handler reads the subscribing type.
                    // optBoolean gives false when registered is absent, while a missing
                    // servicePlanID or paymentMethod throws and skips the update.
                    String paymentMethod = mAccountInfoJsonObject.getString("paymentMethod");
                    boolean registered = mAccountInfoJsonObject.optBoolean("registered");
                    CloudPasswordController subscribeCtr = CloudPasswordController.getCloudPasswordController(null);
                    subscribeCtr.setSubscribingType(servicePlanID, paymentMethod, registered);

                }
            }
            catch (JSONException e) {}
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_GET_USER_ACCOUNT_INFO)
        {
            // User 계정 정보 요청
            try
            {
                if(resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");

                    // Clearing first makes addJSONObject start a new object, so this chain
                    // rebuilds the account data instead of merging into old values.
                    if (mAccountInfoJsonObject != null)
                    {
                        mAccountInfoJsonObject = null;
                    }

                    // 계정 정보 저장
                    addJSONObject(response);

                    // 사용량 요청
                    mCloudCtr.getUserUsageInfo();
                }
                else
                {
                    // A failed account request ends the chain here with an error dialog.
                    hideLoading();

                    // 서버에서 옳지 않는 결과가 나오면 메시지 팝업 보여줌
                    showCloudResultMsg(nCmdType, resultCode, resultMessage);
                }
            }
            catch (JSONException e)
            {
                hideLoading();
            }
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_GET_USER_USAGE_INFO)
        {
            // 사용량 결과 설정
            try
            {
                // A failed usage response still goes on to the subscription request; only a JSON
                // error stops the chain.
                if (resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");
                    addJSONObject(response);
                }

                // 구독정보 요청
                mCloudCtr.getSubscriptionInfo(CloudController.CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO);
            }
            catch (JSONException e)
            {
                hideLoading();
            }
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO)
        {
            // 구독정보 결과 설정
            try
            {
                // Here a non-OK result ends the chain and hides the loading indicator.
                if (resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");
                    addJSONObject(response);

                    // Profile 정보 요청
                    mCloudCtr.getUserProfile(CloudController.CLOUD_RESULT_GET_USER_PROFILE);
                }
                else
                {
                    hideLoading();
                }
            }
            catch (JSONException e)
            {
                hideLoading();
            }
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_GET_USER_PROFILE)
        {
            // Profile 결과 설정
            try
            {
                // Even when this step fails, the merged data so far is shown and CS info is still
                // requested.
                if (resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");
                    addJSONObject(response);
                }

                // Profile 설정
                mAccountInfoStr = mAccountInfoJsonObject.toString();
                // The CS-info request sent next hides the loading indicator when its result
                // arrives.
                mUserProfileProfileFragment.setAccountInfo(mAccountInfoJsonObject);

                // CS 정보 요청
                mCloudCtr.getCSInfo();
            }
            catch (JSONException e)
            {
                hideLoading();
            }

            // Subscription 결과 표시와 Cloud Feature 를 위한 정보 업데이트
            try
            {
                // Runs after this chain step even when the profile result failed, using whatever
                // the merged object holds. A missing servicePlanID or paymentMethod skips the
                // update, and firstTime defaults to false.
                int servicePlanID = mAccountInfoJsonObject.getInt("servicePlanID");
                String paymentMethod = mAccountInfoJsonObject.getString("paymentMethod");
                boolean registered = mAccountInfoJsonObject.optBoolean("registered");
                CloudPasswordController subscribeCtr = CloudPasswordController.getCloudPasswordController(null);
                subscribeCtr.setSubscribingType(servicePlanID, paymentMethod, registered);

                // 처음으로 구독결제가 되었는지를 표시함
                boolean firstTime = mAccountInfoJsonObject.has("firstTime") ? mAccountInfoJsonObject.getBoolean("firstTime") : false;
                subscribeCtr.setSubscribingFirstTime(firstTime);
            }
            catch (JSONException e) {}
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_SET_USER_PROFILE_PHOTO)
        {
            // UserProfile 사진 바꾸기 설정
            try
            {
                // On success, the new profilePath is written into the cached Profile object and
                // the fragment, and then the rename is sent. The loading indicator stays up until
                // the rename result.
                if(resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");

                    JSONObject profileInfo = mAccountInfoJsonObject.getJSONObject("Profile");
                    profileInfo.put("profilePath", response.getString("profilePath"));

                    // The fragment receives both the server path and the local file, so it can
                    // show the new picture without downloading it.
                    mUserProfileProfileFragment.setProfilePhotoUrl(response.getString("profilePath"));
                    mUserProfileProfileFragment.setProfileImage(mFileUserProfile);

                    // 사용자 이름 설정
                    mCloudCtr.cloudUserNameChange(mChangeFirstName, mChangeLastName);
                }
                else
                {
                    hideLoading();

                    // 서버에서 옳지 않는 결과가 나오면 메시지 팝업 보여줌
                    showCloudResultMsg(nCmdType, resultCode, resultMessage);
                }
            }
            catch (JSONException e)
            {
                hideLoading();
            }
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_SET_CHANGE_USER_NAME)
        {
            // 사용자 이름 변경
            hideLoading();

            // On success, the cached Profile names are updated before the fragment. The toast is
            // posted to the main thread through mHandler.
            if(resultCode.compareTo("BC_ERR_OK") == 0)
            {
                try
                {
                    mAccountInfoJsonObject.getJSONObject("Profile").put("firstName", mChangeFirstName);
                    mAccountInfoJsonObject.getJSONObject("Profile").put("lastName", mChangeLastName);

                    mAccountInfoStr = mAccountInfoJsonObject.toString();
                } catch (JSONException e) {}

                // The fragment gets the names from the stored fields, not from a reload.
                mUserProfileProfileFragment.setUserName(mChangeFirstName, mChangeLastName);
                mUserProfileProfileFragment.setProfileEditOk();

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PTA_Application.showCustomToast(UserProfileActivity.this, getString(R.string.s_your_profile_has_been_saved));
                    }
                });
            }
            else
            {
                // 서버에서 옳지 않는 결과가 나오면 메시지 팝업 보여줌
                showCloudResultMsg(nCmdType, resultCode, resultMessage);
            }
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_GET_CS_INFO)
        {
            // 고객서비스 정보 결과 설정
            hideLoading();

            // This is the last step of the account chain; the indicator is hidden first, whatever
            // the result.
            if(resultCode.compareTo("BC_ERR_OK") == 0)
            {
                try
                {
                    JSONObject response = resultJson.getJSONObject("response");
                    mCSInfoJsonObject = response;

                    // 고객서비스 정보 최신상태 Set
                    mSupportChatUrl = mCSInfoJsonObject.has("chat") ? mCSInfoJsonObject.getString("chat") : mSupportChatUrl;
                    mCallNumber = mCSInfoJsonObject.has("call") ? mCSInfoJsonObject.getString("call") : mCallNumber;
                    mCallNumber = mCallNumber.replace(" ", "");
                    mCSMail = mCSInfoJsonObject.has("email") ? mCSInfoJsonObject.getString("email") : mCSMail;
                    mBlackVueShopUrl = mCSInfoJsonObject.has("shop") ? mCSInfoJsonObject.getString("shop") : mBlackVueShopUrl;
                } catch (JSONException e) {}
            }
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_USER_PW_CHANGE)
        {
            // Cloud 사용자 계정 비밀번호 설정
            hideLoading();

            if(resultCode.compareTo("BC_ERR_OK") == 0)
            {
                // The new password is saved in both controllers before the message dialog. The
                // dialog's OK button then requests the profile again under
                // CLOUD_RESULT_GET_USER_PROFILE_AFTER_CHANGE_PASSWORD.
                mCloudPasswordCtr.set_cloud_password(mChangeNewPassword);
                mCloudCtr.setUserInfo(mCloudCtr.getUserEmail(), mChangeNewPassword, mCloudCtr.getUserToken());
            }

            // 결과 메시지 팝업 보여줌
            showCloudResultMsg(nCmdType, resultCode, resultMessage);
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_GET_USER_PROFILE_AFTER_CHANGE_PASSWORD)
        {
            // 비밀번호 변경에 성공한 후 Account Info 정보를 갱신함
            hideLoading();

            try
            {
                // That refresh ends by closing the password popup on the main thread; a JSON error
                // leaves the popup open.
                if(resultCode.compareTo("BC_ERR_OK") == 0)
                {
                    JSONObject response = resultJson.getJSONObject("response");
                    addJSONObject(response);
                }

                mAccountInfoStr = mAccountInfoJsonObject.toString();

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mPopup_passwordChange.dismiss();
                    }
                });
            }
            catch (JSONException e) {}
        }
        else if (nCmdType == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY)
        {
            // 저장된 서버에 조회된 결과 처리
            PTA_Application.showLoading(UserProfileActivity.this, false);

            // BC_ERR_DUPLICATED finishes with GOTO 11, and any other failure finishes with GOTO 9.
            // A BC_ERR_OK result leaves the screen as it is.
            if ((resultCode.compareTo("BC_ERR_DUPLICATED") == 0))
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 11);
                        setResult(999, intent);

                        finish();
                    }
                });

                return;
            }

            if (resultCode.compareTo("BC_ERR_OK") != 0)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 9);
                        setResult(999, intent);

                        finish();
                    }
                });

                return;
            }
        }
        else if(nCmdType == CloudController.CLOUD_RESULT_REMOVE_ACCOUNT)
        {
            PTA_Application.showLoading(UserProfileActivity.this, false);

            if(resultCode.compareTo("BC_ERR_OK") == 0) // 정상적으로 계정 삭제 요청에 성공한 경우 처리
            {
                // The popups are switched inside a post to mHandler, that is on the main thread. A
                // failure leaves the delete popup open under the error dialog.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mPopup_accountDelete.dismiss();
                        showPopup_delete_account_check_your_email();
                    }
                });
            }
            else // 계정 삭제 오류 처리
            {
                showCloudResultMsg(CloudController.CLOUD_RESULT_REMOVE_ACCOUNT, resultCode, resultMessage);
            }
        }
    }

    /* ------------------------------------------------------------- */
    /* Gallery, Camera To Profile photo function */
    /* ------------------------------------------------------------- */
    /* Check Camera Permission for Take Picture to Profile Photo */
    public void checkCameraPermission()
    {
        // Check Camera Permission
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1100);
    }

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE and the target file could
     * be created. Otherwise nothing happens, and no message is shown.
     */
    private void takePictureFromCamera()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no camera app is available, and the method then does
        // nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null)
        {
            // Create the File where the photo should go
            File photoFile = null;
            try
            {
                photoFile = createImageFile();
            }
            catch (IOException ex)
            {

            }

            // Continue only if the File was successfully created
            if (photoFile != null)
            {
                // The camera writes into the file through a FileProvider URI. Its authority, the
                // package name plus ".fileprovider", must match a provider declared by the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                mtakePictureResultLauncher.launch(takePictureIntent);
            }
        }
    }

    // Upload from gallery
    public void selectUploadFromGallery()
    {
        // Requests any image type through ACTION_GET_CONTENT; the picked URI arrives in
        // mUploadFromGalleryResultLauncher.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mUploadFromGalleryResultLauncher.launch(intent);
    }

    // 사진 파일 생성
    String currentPhotoPath;
    /**
     * Creates a uniquely named .jpg in the app's external pictures directory; createTempFile
     * inserts a random part between prefix and suffix. The path is kept for the camera callback.
     * An IOException propagates to takePictureFromCamera, which then skips the launch.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String imageFileName = "profile_photo_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the path for use when the picture result arrives
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Handles three request codes: 1100 from checkCameraPermission, 1200 from
     * gotoDownloadedVideos, and 1000, which places a call with ACTION_CALL to mCallNumber. Only
     * the first grant result is checked, so for the two-permission storage request, read storage
     * alone decides. An empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCallNumber)));
            }
        }

        if (requestCode == 1100)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                takePictureFromCamera();
            }
            else
            {
                // A denied camera permission shows the prompt that leads to the app's settings
                // page.
                showCameraPermissionForProfile();
            }
        }

        if (requestCode == 1200)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // A granted storage permission opens the video list right away, as
                // gotoDownloadedVideos does when permission is already held.
                Intent downloadVideosIntent = new Intent(UserProfileActivity.this, LocalFileListActivity.class);
                mGotoDownloadVideosResultLauncher.launch(downloadVideosIntent);
            }
            else
            {
                showGotoPermissionSetting(getString(R.string.photo_library_access_disabled));
            }
        }
    }

    /* Show camera permission popup for Take photo from camera to profile photo */
    public void showCameraPermissionForProfile()
    {
        showGotoPermissionSetting(getString(R.string.camera_access_disabled));
    }

    /**
     * The OK button opens this app's details page in system settings. It starts from the
     * application context, which requires FLAG_ACTIVITY_NEW_TASK. NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep that page out of the back stack and the recents list. Cancel runs
     * an empty listener.
     */
    private void showGotoPermissionSetting(String message)
    {
        View.OnClickListener okListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view) // GO OPTION
            {
                Intent intent = new Intent();
                // The package: URI selects this app's own details page.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PTA_Application.getAppContext().startActivity(intent);
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view) // CANCEL OPTION
            {

            }
        };

        // The buttons read as the settings-setup text and "No".
        CustomDialog dialog = new CustomDialog(this, 0, message, "", okListener, cancelListener);
        dialog.setButtonText(getString(R.string.goto_location_service_setup), getString(R.string.str_no));
        dialog.show();
    }

    /**
     * Scales the bitmap so its shorter side becomes 150 px and keeps the aspect ratio. For
     * 4000x3000 the landscape branch gives ratio 3000/100 = 30, height 150/30 = 5, then ratio
     * 5/100 = 0.05, so the output is 200x150. A 100x100 input becomes 150x150, so small pictures
     * are enlarged. Sizes are truncated to int, and filtering is off.
     */
    private Bitmap resizeBitmap(Bitmap inputBitmap)
    {
        float intput_width = inputBitmap.getWidth();
        float intput_height = inputBitmap.getHeight();

        float desired_width = 150;
        float desired_height = 0.0f;
        float resize_ratio = 0.0f;

        if(intput_width > intput_height)
        {
            resize_ratio = (intput_height / 100.0f);
            desired_height = desired_width / resize_ratio;
            resize_ratio = desired_height / 100.0f;
        }
        else
        {
            resize_ratio = (intput_width / 100.0f);
            desired_height = desired_width / resize_ratio;
            resize_ratio = desired_height / 100.0f;
        }

        return Bitmap.createScaledBitmap(inputBitmap, (int) (intput_width * resize_ratio), (int) (intput_height * resize_ratio), false);
    }

    /**
     * Writes the bitmap as PNG to path and replaces the file's contents; PNG is lossless, so
     * quality 100 has no effect. The camera's .jpg file therefore ends up holding PNG data.
     * Returns the file on success and null on any exception; callers pass that value to the
     * fragment unchanged.
     */
    private File saveBitmap(Bitmap rotatedBitmap, String path)
    {
        File returnFile = null;
        File pFile = new File(path);

        try
        {
            // createNewFile does nothing when the file exists, and FileOutputStream then truncates
            // it.
            pFile.createNewFile();
            FileOutputStream out = new FileOutputStream(pFile);
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            returnFile = pFile;
        }
        catch (Exception ex)
        {
            returnFile = null;
        }

        return returnFile;
    }

    /* Error message manage */
    private void showCloudResultMsg(int nCmdType, final String resultCode, String resultMessage)
    {
        // Without a connection, a generic network dialog is shown and the command and code are
        // ignored.
        if(!PTA_Application.isConnectedInternet())
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    String title = "";
                    String message = getString(R.string.not_in_network);
                    CustomDialog dialog = new CustomDialog(UserProfileActivity.this, R.drawable.dinfo, title, message, true, false);
                    dialog.show();
                }
            });

            return;
        }

        // The message is chosen in two passes. First it comes from the result code: success texts
        // for four command types, error texts for known codes. If it is still empty, a per-command
        // failure text is used. For a password change with BC_ERR_AUTHENTICATION, the first pass
        // picks account_delete_pwd_invalid. A name change failing with an unknown code gets
        // failed_to_change_name.
        String message = "";

        if(resultCode.compareTo("BC_ERR_OK") == 0)
        {
            if(nCmdType == CloudController.CLOUD_RESULT_USER_PW_CHANGE)
            {
                message = getString(R.string.user_password_change_success);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_ALARM_REGISTER)
            {
                message = getString(R.string.gcm_reg_success_msg);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_ALARM_DEREGISTER)
            {
                message = getString(R.string.gcm_dereg_success_msg);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS)
            {
                message = getString(R.string.set_push_noti_settings_success);
            }
        }
        else // Error Message 정의
        {
            // BC_ERR_AUTHENTICATION maps to the invalid-parameter text for every command except a
            // password change.
            if (resultCode.compareTo("BC_ERR_AUTHENTICATION") == 0)
            {
                if(nCmdType == CloudController.CLOUD_RESULT_USER_PW_CHANGE)
                {
                    message = getString(R.string.account_delete_pwd_invalid);
                }
                else
                {
                    message = getString(R.string.error_invalid_parameter);
                }
            }
            else if((resultCode.compareTo("BC_ERR_INVALID_PARAMETER") == 0) || (resultCode.compareTo("BC_ERR_SIGNATURE") == 0) || (resultCode.compareTo("BC_ERR_INVALID_DATA") == 0))
            {
                message = getString(R.string.error_invalid_parameter);
            }
            else if(resultCode.compareTo("BC_ERR_INVALID_DATA") == 0)
            {
                message = getString(R.string.error_invalid_parameter);
            }
            else if((resultCode.compareTo("BC_ERR_SERVER") == 0) || (resultCode.compareTo("BC_ERR_INTERNAL_ERROR") == 0))
            {
                message = getString(R.string.error_server_error);
            }
            else if(resultCode.compareTo("BC_ERR_INVALID_EMAIL_FORM") == 0)
            {
                message = getString(R.string.please_enter_an_email);
            }
            else if(resultCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0)
            {
                message = getString(R.string.not_have_permission);
            }
        }

        // An empty message also covers BC_ERR_OK for commands without a success text, so a
        // successful account removal arriving here would show the failure text.
        if(message.isEmpty())
        {
            if (nCmdType == CloudController.CLOUD_RESULT_USER_PW_CHANGE)
            {
                message = getString(R.string.user_password_change_fail);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_REMOVE_ACCOUNT)
            {
                message = getString(R.string.account_delete_failed);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_ALARM_REGISTER)
            {
                message = getString(R.string.gcm_reg_fail_msg);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_ALARM_DEREGISTER)
            {
                message = getString(R.string.gcm_dereg_fail_msg);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_GET_PUSH_NOTI_SETTINGS)
            {
                message = getString(R.string.get_push_noti_settings_fail);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS)
            {
                message = getString(R.string.set_push_noti_settings_fail);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_SET_PUSH_NOTI_SETTINGS)
            {
                message = getString(R.string.set_push_noti_settings_fail);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_SET_CHANGE_USER_NAME)
            {
                message = getString(R.string.failed_to_change_name);
            }
            else if(nCmdType == CloudController.CLOUD_RESULT_SET_USER_PROFILE_PHOTO)
            {
                message = getString(R.string.error_server_error);
            }
            else
            {
                // A command type with no text in either pass returns here, and no dialog is shown.
                return;
            }
        }

        // The dialog is built on the main thread. Its OK listener starts the post-change profile
        // refresh only for a successful password change, and that refresh is what closes the
        // password popup.
        final String msg = message;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                View.OnClickListener okListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(resultCode.compareTo("BC_ERR_OK") == 0)
                        {
                            if(nCmdType == CloudController.CLOUD_RESULT_USER_PW_CHANGE)
                            {
                                showLoading(getResources().getString(R.string.please_wait));
                                mCloudCtr.getUserProfile(CloudController.CLOUD_RESULT_GET_USER_PROFILE_AFTER_CHANGE_PASSWORD);
                            }
                        }
                    }
                };

                CustomDialog dialog = new CustomDialog(UserProfileActivity.this, 0, "", msg, okListener, false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /* More Options Popup Screen Procedure */
    /* Password change Popup Screen */
    private void showPopup_passwordChange()
    {
        // Builds a new, cancelable, full-screen dialog each time and binds the edit fields again.
        // The change button validates locally before calling cloudPasswordChange, whose result
        // returns as CLOUD_RESULT_USER_PW_CHANGE.
        LinearLayout v = findViewById(R.id.view_profile_pw_change_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = li.inflate(R.layout.popup_cloud_password_change, v);

        // Reset so that a new popup cannot submit until the new-password field has been checked.
        mPWPatternCheckOk = false;

        editOldPassword = popupView.findViewById(R.id.edit_profile_pw_change_old);
        editOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        editNewPassword = popupView.findViewById(R.id.edit_profile_pw_change_new);
        editNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // New Password Pattern Check
        editNewPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // 아래 규칙을 지켜야 합니다.
                // - 글자수가 8 이상이어야 합니다
                // - 영문 대소문자, 숫자, 허용된 특수문자만 사용할 수 있습니다.
                // - 영문과 숫자, 혹은 영문과 특수문자, 혹은 숫자와 특수문자 중에서 하나 이상이 포함되어야 합니다.
                String newPW = editNewPassword.getText();
                // newPWCheck0 needs 8 or more characters and three lookaheads: a letter or digit,
                // a letter or special character, and a digit or special character. Together they
                // require at least two of the three kinds. newPWCheck1 limits the whole string to
                // letters, digits and the listed specials. abcdefg1 passes, abcdefgh fails the
                // third lookahead, 12345678 fails the second, and "abc 1234!" fails newPWCheck1
                // because of the space.
                String newPWCheck0 = "^(?=.*[a-zA-Z0-9])(?=.*[a-zA-Z!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~`])(?=.*[0-9!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~`]).{8,}$";
                String newPWCheck1 = "^[a-zA-Z0-9!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~`]+$";
                boolean pattern0 = Pattern.matches(newPWCheck0, newPW);
                boolean pattern1 = Pattern.matches(newPWCheck1, newPW);

                mPWPatternCheckOk = false;
                // Both patterns must match a non-empty value. The flag is recomputed on every
                // edit, so deleting one character can turn it off again.
                if(!((newPW == null) || (newPW.isEmpty())) && pattern1)
                {
                    if (pattern0)
                    {
                        mPWPatternCheckOk = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // Sets the help-text color the field uses while focused.
        editNewPassword.setColorHelpTextFocused(getResources().getColor(R.color.blue1));

        editReNewPassword = popupView.findViewById(R.id.edit_profile_pw_change_re_new);
        editReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // IME_ACTION_DONE on the last field closes the keyboard instead of moving focus.
        editReNewPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Button [X]
        View pwChangeClose = popupView.findViewById(R.id.btn_profile_pw_change_close);
        pwChangeClose.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_passwordChange.dismiss();
            }
        });

        mPasswordChangeButton = popupView.findViewById(R.id.btn_profile_pw_change);
        mPasswordChangeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View buttonView)
            {
                String Newstr = "";
                String oldPWStr = editOldPassword.getText().toString();
                String newPWStr = editNewPassword.getText().toString();
                String reNewPWStr = editReNewPassword.getText().toString();

                // All three empty checks run so every bad field is marked at once. The
                // old-password and match checks run only when all three pass.
                boolean bInputCheckError = false;

                // Empty Check
                if (oldPWStr.isEmpty())
                {
                    Newstr = getString(R.string.old_password_error_msg);
                    editOldPassword.setErrorMode(true, Newstr);
                    bInputCheckError = true;
                }

                if (newPWStr.isEmpty() || (mPWPatternCheckOk == false))
                {
                    Newstr = getString(R.string.s_use_8_or_more_characters_with_a_mix_of_either_letters_numb);
                    editNewPassword.setErrorMode(true, Newstr);
                    bInputCheckError = true;
                }

                if (reNewPWStr.isEmpty())
                {
                    Newstr = getString(R.string.re_new_password_error_msg);
                    editReNewPassword.setErrorMode(true, Newstr);
                    bInputCheckError = true;
                }

                if (bInputCheckError == false)
                {
                    // Password Check
                    String currentPassword = mCloudCtr.getUserPassword();

                    // The old password is compared with the one CloudController has stored, before
                    // any request is sent.
                    if (oldPWStr.compareTo(currentPassword) != 0)
                    {
                        editOldPassword.setErrorMode(true, getString(R.string.s_incorrect_password));
                        bInputCheckError = true;
                    }

                    // A mismatch between the new and repeated password marks only the repeat
                    // field.
                    if (!newPWStr.isEmpty() && !reNewPWStr.isEmpty() && (newPWStr.compareTo(reNewPWStr) != 0))
                    {
                        editReNewPassword.setErrorMode(true, getString(R.string.not_match_new_password));
                        bInputCheckError = true;
                    }
                }

                if(bInputCheckError == true)
                {
                    return;
                }

                showLoading(getResources().getString(R.string.please_wait));
                // Stored for the success result, which saves it in both controllers.
                mChangeNewPassword = newPWStr;
                mCloudCtr.cloudPasswordChange(oldPWStr, newPWStr);
            }
        });

        // Button [PASSWORD RESET]
        TextView pwResetButton = (TextView) popupView.findViewById(R.id.text_profile_pw_reset);
        pwResetButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Password needs to be reset.
                // Do you wish to reset your password?
                Intent intent = new Intent(UserProfileActivity.this, LoginActivity.class);
                // Opens the login screen with GOTO 12. A 10000 result from it closes this popup
                // through mPasswordResetResultLauncher.
                intent.putExtra("GOTO", 12);
                mPasswordResetResultLauncher.launch(intent);
            }
        });

        // Popup Dialog Create
        mPopup_passwordChange = new Dialog(UserProfileActivity.this);
        mPopup_passwordChange.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_passwordChange.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_passwordChange.setContentView(popupView);
        // Unlike the delete popup, this one is cancelable, so back or an outside tap can close it.
        mPopup_passwordChange.setCancelable(true);
        mPopup_passwordChange.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPopup_passwordChange.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
            }
        });
        mPopup_passwordChange.show();
    }

    /* Popup for account delete */
    private void showPopup_accountDelete()
    {
        // Builds a popup that cannot be canceled, so only the X button or a successful delete
        // result closes it. The delete button shows loading and calls accountDelete, whose result
        // returns as CLOUD_RESULT_REMOVE_ACCOUNT.
        LinearLayout v = findViewById(R.id.view_profile_cloud_account_delete_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = li.inflate(R.layout.popup_cloud_account_delete, v);

        // Button [X]
        View accountDeleteClose = popupView.findViewById(R.id.btn_profile_cloud_account_delete_close);
        accountDeleteClose.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_accountDelete.dismiss();
            }
        });

        // 계정삭제 하기
        View accountDelete = popupView.findViewById(R.id.btn_profile_account_delete);
        accountDelete.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PTA_Application.showLoading(UserProfileActivity.this, true, getResources().getString(R.string.please_wait));
                // The loading indicator is hidden when the removal result arrives.
                mCloudCtr.accountDelete();
            }
        });

        TextView warning = popupView.findViewById(R.id.text_account_delete_warning);
        warning.setLinkTextColor(getColor(R.color.blue1));
        // The transform filter returns an empty string, so every match links to the scheme string
        // alone, whatever text matched.
        Linkify.TransformFilter weblinkTransformFilter = new Linkify.TransformFilter()
        {
            @Override
            public String transformUrl(Matcher match, String url)
            {
                return "";
            }
        };
        Pattern weblinkPattern = Pattern.compile("vendorcloud.example");
        String weblinkScheme = "http://www.vendorcloud.example";
        Linkify.addLinks(warning, weblinkPattern, weblinkScheme, null, weblinkTransformFilter);

        TextView text_account_delete_warning_sim = popupView.findViewById(R.id.text_account_delete_warning_sim);
        text_account_delete_warning_sim.setLinkTextColor(getColor(R.color.blue1));

        // SubMaster and User types never see the SIM warning. Every other user type gets its text
        // linked in the same way to the SIM setting address from CloudController.
        if((mCloudPasswordCtr.getUserType().compareTo("SubMaster") == 0) || (mCloudPasswordCtr.getUserType().compareTo("User") == 0))
        {
            text_account_delete_warning_sim.setVisibility(View.GONE);
        }
        else
        {
            Linkify.TransformFilter simWeblinkTransformFilter = new Linkify.TransformFilter()
            {
                @Override
                public String transformUrl(Matcher match, String url)
                {
                    return "";
                }
            };
            Pattern simWeblinkPattern = Pattern.compile("sim.vendorcloud.example");
            String simWeblinkScheme = CloudController.BLACKVUE_SIM_SETTING;
            Linkify.addLinks(text_account_delete_warning_sim, simWeblinkPattern, simWeblinkScheme, null, simWeblinkTransformFilter);

        }

        // Popup Dialog Create
        mPopup_accountDelete = new Dialog(UserProfileActivity.this);
        mPopup_accountDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_accountDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_accountDelete.setContentView(popupView);
        // Cancelable is false, so back does not close the popup while a delete may be pending.
        mPopup_accountDelete.setCancelable(false);
        mPopup_accountDelete.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPopup_accountDelete.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
        mPopup_accountDelete.show();
    }

    /* Delete account check your Email Check your Email Popup */
    private void showPopup_delete_account_check_your_email()
    {
        // Shown after a successful delete request. It is cancelable, and its X button dismisses
        // it; the dismiss listener is attached after show and does nothing.
        LinearLayout v = findViewById(R.id.popup_delete_account_check_email_noti);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_delete_account_check_email_noti, v);

        // [X] Button
        Button checkEmailNotiClose = popupView.findViewById(R.id.btn_delete_account_check_email_noti_close);
        checkEmailNotiClose.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_delete_account_check_your_email.dismiss();
            }
        });

        // Popup Dialog Create
        mPopup_delete_account_check_your_email = new Dialog(UserProfileActivity.this);
        mPopup_delete_account_check_your_email.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_delete_account_check_your_email.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_delete_account_check_your_email.setContentView(popupView);
        mPopup_delete_account_check_your_email.setCancelable(true);
        mPopup_delete_account_check_your_email.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Shown before the dismiss listener below is set.
        mPopup_delete_account_check_your_email.show();
        mPopup_delete_account_check_your_email.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
    }

    /* Show Driver Warning Message */
    public void showDriverWarningMessage()
    {
        // A plain title-and-message dialog, opened from the safety notice row.
        String title = getResources().getString(R.string.readme);
        String message = getResources().getString(R.string.warning_while_driving_text);

        CustomDialog dialog = new CustomDialog(UserProfileActivity.this, 0, title, message, true, false);
        dialog.show();
    }

    /* Learn More One Plan Popup */
    private void showPopup_learnMoreOnePlanInfo()
    {
        // Shown from the plan-upgrade button for one-plan users who are not fleet users. Its two
        // help rows open the camera-limit and data-plan popups on top of it.
        LinearLayout v = findViewById(R.id.popup_learn_more_one_plan_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_learn_more_one_plan, v);

        // [X] Button
        View btn_learn_more_one_plan_back = popupView.findViewById(R.id.btn_learn_more_one_plan_back);
        btn_learn_more_one_plan_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_leanrMoreOnePlanInfo.dismiss();
            }
        });

        // Camera Limitation Popup 띄우기
        View view_learn_more_one_plan_help_camera = popupView.findViewById(R.id.view_learn_more_one_plan_help_camera);
        view_learn_more_one_plan_help_camera.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showOnePlanInfoMsgPopup();
            }
        });

        // 3GB Included SIM Data Plan Popup 띄우기
        View view_learn_more_one_plan_help_3gb = popupView.findViewById(R.id.view_learn_more_one_plan_help_3gb);
        view_learn_more_one_plan_help_3gb.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                show3GBSimDataPlanMsgPopup();
            }
        });

        // 구독기간과 카메라 수 표시
        try
        {
            // Reads SubscribeInfo from the merged account JSON. If it is missing, a date fails to
            // parse or anything else throws, the texts keep their layout values and the popup
            // still opens.
            JSONObject subscribeInfoJsonObject = mAccountInfoJsonObject.getJSONObject("SubscribeInfo");

            String startOfMonthDTStr = subscribeInfoJsonObject.getString("startOfMonthDT");
            String endOfMonthDTStr = subscribeInfoJsonObject.getString("endOfMonthDT");

            // Server times are parsed as UTC and shown in the device's time zone, so a start at
            // UTC midnight shows as the previous day in zones west of UTC.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date FromDateUTC = utcFormat.parse(startOfMonthDTStr);
            Date toDateUTC = utcFormat.parse(endOfMonthDTStr);

            // No locale argument is given, so month names follow the device's default locale.
            DateFormat localFormat = new SimpleDateFormat("MMMM dd, yyyy");
            localFormat.setTimeZone(TimeZone.getDefault());

            String FromLocalDate = localFormat.format(FromDateUTC);
            String ToLocalDate = localFormat.format(toDateUTC);

            TextView text_learn_more_one_plan_start_end_date = popupView.findViewById(R.id.text_learn_more_one_plan_start_end_date);
            text_learn_more_one_plan_start_end_date.setText(FromLocalDate + " ~ " + ToLocalDate);

            // Shown as count over limit: deviceCnt 2 and cameraLimit 5 give "2/5 " followed by the
            // available-on-your-plan text.
            String cameraLimit = subscribeInfoJsonObject.getString("cameraLimit");
            String deviceCnt = subscribeInfoJsonObject.getString("deviceCnt");
            TextView text_learn_more_one_plan_camera_count = popupView.findViewById(R.id.text_learn_more_one_plan_camera_count);
            text_learn_more_one_plan_camera_count.setText(deviceCnt + "/" + cameraLimit + " " + getString(R.string.s_available_on_your_plan));

        } catch (Exception e) {}

        // Popup Dialog Create
        mPopup_leanrMoreOnePlanInfo = new Dialog(UserProfileActivity.this);
        mPopup_leanrMoreOnePlanInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_leanrMoreOnePlanInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_leanrMoreOnePlanInfo.setContentView(popupView);
        mPopup_leanrMoreOnePlanInfo.setCancelable(true);
        mPopup_leanrMoreOnePlanInfo.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPopup_leanrMoreOnePlanInfo.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
        mPopup_leanrMoreOnePlanInfo.show();
    }

    /* Camera Limitation Description Popup */
    private void showOnePlanInfoMsgPopup()
    {
        // The camera-limit help popup is cancelable, as high as its content rather than full
        // screen, and closed by OK.
        FrameLayout v = findViewById(R.id.view_one_plan_activation_help_camera_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_one_plan_info, v);

        // [OK] Button
        View btn_one_plan_info_popup_ok = popupView.findViewById(R.id.btn_one_plan_info_popup_ok);
        btn_one_plan_info_popup_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_onePlanInfoMsg.dismiss();
            }
        });

        // Popup Dialog Create
        mPopup_onePlanInfoMsg = new Dialog(UserProfileActivity.this);
        mPopup_onePlanInfoMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_onePlanInfoMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_onePlanInfoMsg.setContentView(popupView);
        mPopup_onePlanInfoMsg.setCancelable(true);
        // WRAP_CONTENT sizes the height to the layout instead of covering the screen.
        mPopup_onePlanInfoMsg.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopup_onePlanInfoMsg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
        mPopup_onePlanInfoMsg.show();
    }

    /* 3GB Included SIM Data Plan Popup */
    private void show3GBSimDataPlanMsgPopup()
    {
        // The data-plan help popup is built like the camera-limit popup and closed by its OK
        // button.
        FrameLayout v = findViewById(R.id.view_one_plan_activation_help_3gb_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_one_plan_3gb_sim_data, v);

        // [OK] Button
        View btn_one_plan_3gb_sim_data_plan_popup_ok = popupView.findViewById(R.id.btn_one_plan_3gb_sim_data_plan_popup_ok);
        btn_one_plan_3gb_sim_data_plan_popup_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_3GBSimDataPlanMsg.dismiss();
            }
        });

        // Popup Dialog Create
        mPopup_3GBSimDataPlanMsg = new Dialog(UserProfileActivity.this);
        mPopup_3GBSimDataPlanMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_3GBSimDataPlanMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_3GBSimDataPlanMsg.setContentView(popupView);
        mPopup_3GBSimDataPlanMsg.setCancelable(true);
        mPopup_3GBSimDataPlanMsg.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopup_3GBSimDataPlanMsg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
        mPopup_3GBSimDataPlanMsg.show();
    }

    /* New Cloud Registration Popup Popup */
    private void showCloudRegistrationMsgPopup()
    {
        // The cloud-registration help popup is built the same way and closed by its OK button.
        FrameLayout v = findViewById(R.id.view_one_plan_cloud_registration_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_one_plan_cloud_registration, v);

        // [OK] Button
        View btn_one_plan_cloud_registration_ok = popupView.findViewById(R.id.btn_one_plan_cloud_registration_ok);
        btn_one_plan_cloud_registration_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_cloudRegistrationMsg.dismiss();
            }
        });

        // Popup Dialog Create
        mPopup_cloudRegistrationMsg = new Dialog(UserProfileActivity.this);
        mPopup_cloudRegistrationMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_cloudRegistrationMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_cloudRegistrationMsg.setContentView(popupView);
        mPopup_cloudRegistrationMsg.setCancelable(true);
        mPopup_cloudRegistrationMsg.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopup_cloudRegistrationMsg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
        mPopup_cloudRegistrationMsg.show();
    }

    /* Call Center Info Popup */
    private void showPopup_callCenter()
    {
        // The regional call chooser, opened for every country code except AU. Each row closes the
        // popup and dials mCallNumber or mCallNumber_europe.
        FrameLayout v = findViewById(R.id.view_call_center_info_bg);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = li.inflate(R.layout.popup_call_center_info, v);

        // Button [Close]
        View btn_call_center_info_cancel = popupView.findViewById(R.id.btn_call_center_info_cancel);
        btn_call_center_info_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_callCenter.dismiss();
            }
        });

        // View View [United State & Canada]
        View view_call_center_info_unitedstate = popupView.findViewById(R.id.view_call_center_info_united_state_canada);
        view_call_center_info_unitedstate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_callCenter.dismiss();

                try
                {
                    // ACTION_DIAL only fills in the dialer and needs no call permission; the try
                    // catches the case where no dialer app is available.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCallNumber));
                    startActivity(intent);
                }
                catch (Exception e) {}
            }
        });

        // View View [Europe]
        View view_call_center_info_europe = popupView.findViewById(R.id.view_call_center_info_europe);
        view_call_center_info_europe.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopup_callCenter.dismiss();

                try
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mCallNumber_europe));
                    startActivity(intent);
                }
                catch (Exception e) {}
            }
        });

        // Popup Dialog Create
        mPopup_callCenter = new Dialog(UserProfileActivity.this);
        mPopup_callCenter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_callCenter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup_callCenter.setContentView(popupView);
        mPopup_callCenter.setCancelable(true);
        mPopup_callCenter.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopup_callCenter.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {

            }
        });
        mPopup_callCenter.show();
    }

    /**
     * Maps only the three plain rotations. Normal, undefined and the flipped or transposed EXIF
     * values all give 0, so mirrored images are not corrected.
     */
    public int exifOrientationToDegrees(int exifOrientation)
    {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }
        return 0;
    }
}
