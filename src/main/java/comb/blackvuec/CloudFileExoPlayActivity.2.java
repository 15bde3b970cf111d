package comb.blackvuec;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import com.mapbox.maps.MapboxMap;
import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import java.util.ArrayList;

/**
 * Plays a cloud video with switching between camera directions, a rear camera toggle, full screen
 * rotation and a map whose style can be changed.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {

    private View mActionBarBg, mAactionbarSpace;
    private ActionBar mActionBar;

    private ToggleButton mRearCameraBtn;
    private Button mVideoFullDisplay;
    private String mFileName;

    private LinearLayout mBufferingLayout;

    /**
     * Back action that returns the played positions to the caller through back().
     */
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
            super.setTouchInterval(false);
        }
        @Override
        public void performAction(View view) {
            back();
        }
    }

    private class menuAction extends ActionBar.AbstractAction {
        public menuAction() {
            super(R.drawable.btn_listcamera_menu_on, R.drawable.btn_listcamera_menu_on);
        }
        @Override
        public void performAction(View view) {
            // The menu is ignored while the buffering layout is visible, as are the other buttons
            // here.
            if(mBufferingLayout.isShown()) {
                return;
            }
            if(mIsGpsTrackingFilePlay) {
                // A GPS tracking file always uses menu type 3 instead of the row's file type.
                filePopupMenuShowAndSetPosition(mFileName, view, 3);
            } else {
                filePopupMenuShowAndSetPosition(mFileName, view, mListFileRow.getFileType());
            }
        }
    }
    private void initActionBar() {
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setHomeAction(new HomeAction());

        mActionBarBg = (View) findViewById(R.id.actionbar_bg_cloudfileplay);
        mAactionbarSpace = (View) findViewById(R.id.cloud_fileplay_actionbar_space);

        // Push alarm and GPS tracking playback keep the default actions and get no menu.
        if(mFilePlayByPushAlarm == true || mFilePlayByGPSTracking == true) {

        } else {
            mActionBar.removeAllActions();
            mMenuAction = new menuAction();
            mActionBar.addAction(mMenuAction);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private menuAction mMenuAction;
    /**
     * Both the home action and the system back key go through here, so the caller always gets
     * result 3000 with the played positions.
     */
    private void back() {
        Intent backIntent = new Intent();
        backIntent.putExtra("played_position_array", playedPositionArray);
        setResult(3000, backIntent);

        finish();
    }

    private void initControlButtons() {
        mRadioGroupDirection = (RadioGroup) findViewById(R.id.radiogroup_cloud_file_direction);
        mRadioGroupDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showLoading(true);
                // The first check change is only recorded and skipped, but showLoading(true) above
                // it has already run.
                if(isCreatedCheck == false) {
                    isCreatedCheck = true;
                    return;
                }
                // Any direction change after the first one marks maps as available again.
                mMapsAvailable = true;
                if(checkedId == R.id.radio_cloud_file_direction_front) {
                    changeCameraDirectionFront();
                } else if(checkedId == R.id.radio_cloud_file_direction_rear) {
                    changeCameraDirectionRear();
                } else if(checkedId == R.id.radio_cloud_file_direction_interior) {
                    changeCameraDirectionInterior();
                } else if(checkedId == R.id.radio_cloud_file_direction_option) {
                    changeCameraDirectionOption();
                }
                PTA_Application.log("e", "CloudExoPlayer", "=======================================   mShinftingComplate start");
            }

        });
        mRadioBtnDirectionFront = (RadioButton) findViewById(R.id.radio_cloud_file_direction_front);
        mRadioBtnDirectionRear = (RadioButton) findViewById(R.id.radio_cloud_file_direction_rear);
        mRadioBtnDirectionInterior = (RadioButton) findViewById(R.id.radio_cloud_file_direction_interior);
        mRadioBtnDirectionOption = (RadioButton) findViewById(R.id.radio_cloud_file_direction_option);

        mRearCameraBtn = (ToggleButton) findViewById(R.id.btn_cloud_fileplay_rearcamera);
        mRearCameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mBufferingLayout.isShown()) {
                    // A ToggleButton flips its own state before onClick, so flipping it back
                    // leaves it unchanged while buffering.
                    mRearCameraBtn.setChecked(!mRearCameraBtn.isChecked());
                    return;
                }
                if(mIsGpsTrackingFilePlay == false) {
                    getRearCameraFileUrl(mFileName, changeFileNameByDirection(mFileName, 1));
                } else {
                    getRearCameraFileUrlForGpsTracking(mFileName, changeFileNameByDirection(mFileName, 1));
                }
            }
        });

        mVideoFullDisplay = (Button) findViewById(R.id.btn_cloud_video_full_display);
        mVideoFullDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBufferingLayout.isShown()) {
                    return;
                }
                // The current orientation is read from the application context, and the opposite
                // one is requested. The 1 and 2 passed on match the Configuration orientation
                // constants.
                if(PTA_Application.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    changeOrientation(2); //Configuration.ORIENTATION_LANDSCAPE
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    changeOrientation(1); //Configuration.ORIENTATION_PORTRAIT
                }
                // A value of 1 means system auto-rotate is on. In that case the lock to the new
                // orientation is released after 3 s so the sensor can rotate again. Otherwise the
                // requested orientation stays fixed.
                int currentOrientationMode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

                // 화면자동전환이 되어있으면
                if (currentOrientationMode == 1) {

                    // 3초후 센서 기반 회전 모드로 전환한다.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }, 3000);

                }

                // Resizing waits 100 ms so that it runs after the orientation request above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceSize();
                    }
                }, 100);
            }
        });

        mMapImageTypeBtn = (Button) findViewById(R.id.btn_cloud_fileplay_maptype);
        mMapImageTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBufferingLayout.isShown()) {
                    return;
                }
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.activity_cloud_fileplay);
                // The foreground is made fully opaque before the map type popup is shown.
                mLinearLayout.getForeground().setAlpha(0xFF);

                mMapTypePopup.showAtLocation(findViewById(R.id.activity_cloud_fileplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // The starting icon follows the orientation at setup: enter-full-screen in portrait, exit
        // otherwise.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_white);
        } else {
            mVideoFullDisplay.setBackgroundResource(R.drawable.fullscreen_exit_white);
        }
    }



    RadioGroup mRadioGroupDirection;
    RadioButton mRadioBtnDirectionFront;
    RadioButton mRadioBtnDirectionRear;
    RadioButton mRadioBtnDirectionInterior;
    RadioButton mRadioBtnDirectionOption;
    boolean isCreatedCheck;
    private int mSelectedFileDirection;
    private int mSelectedFileDirection_befor;
    private int mPlayFileDirection;
    private int mMultiFilesSupport;
    private int mHaveOtherDirectionFile;
    private int mHaveOtherDirectionFileCount;

    private boolean mMapsAvailable;
    PopupWindow mMapTypePopup;

    private int mMapType;
    private Button mMapImageTypeBtn;

    private String mFrontFileUrl;
    private String mRearFileUrl;
    private String mInteriorFileUrl;
    private String mOptionFileUrl;
    private String mVideoPathStr;
    private boolean mFilePlayByPushAlarm;
    private boolean mFilePlayByGPSTracking;
    private MapboxMap mMap;

    boolean mIsGpsTrackingFilePlay;
    private ArrayList<Integer> playedPositionArray;
    private void initFileDirectionInfo() {
        visibleDirectionRadioButton();
        // mPlayFileDirection is a bit mask, not an index. The first set bit wins in the order
        // front, rear, interior, option. If no low bit is set, nothing is checked and no URL is
        // stored.
        if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 0)) {
            mRadioBtnDirectionFront.setChecked(true);
            mSelectedFileDirection = 0;
            mSelectedFileDirection_befor = 0;
            mFrontFileUrl = mVideoPathStr;

        } else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 1)) {
            mRadioBtnDirectionRear.setChecked(true);
            mSelectedFileDirection = 1;
            mSelectedFileDirection_befor = 1;
            mRearFileUrl = mVideoPathStr;
        } else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 2)) {
            mRadioBtnDirectionInterior.setChecked(true);
            mSelectedFileDirection = 2;
            mSelectedFileDirection_befor = 2;
            mInteriorFileUrl = mVideoPathStr;
        } else if(PTA_Application.integerToBitDigitValue(mPlayFileDirection, 3)) {
            mRadioBtnDirectionOption.setChecked(true);
            mSelectedFileDirection = 3;
            mSelectedFileDirection_befor = 3;
            mOptionFileUrl = mVideoPathStr;
        }
    }

    // upper 16 bits: direction of the playing file, lower 16 bits: directions that have a file
    private void visibleDirectionRadioButton() {
        mRadioBtnDirectionFront.setVisibility(View.VISIBLE);
        mRadioBtnDirectionRear.setVisibility(View.VISIBLE);
        mRadioBtnDirectionInterior.setVisibility(View.VISIBLE);
        mRadioBtnDirectionOption.setVisibility(View.VISIBLE);

        // Example: 0x00010003 gives a playing direction mask of 1 (front) and an available mask of
        // 3 (front and rear), so two direction buttons stay visible.
        mPlayFileDirection = mMultiFilesSupport >> 16;
        mHaveOtherDirectionFile = mMultiFilesSupport & 0xFFFF;
        mHaveOtherDirectionFileCount = 0;

        // All 16 bits are scanned, but only bits 0 to 3 have buttons. A set bit above 3 still adds
        // to the count without showing any button.
        for(int i=0; i<16; i++) {
            if(PTA_Application.integerToBitDigitValue(mHaveOtherDirectionFile, i) == false) {
                if(i == 0) {
                    mRadioBtnDirectionFront.setVisibility(View.GONE);
                } else if(i == 1) {
                    mRadioBtnDirectionRear.setVisibility(View.GONE);
                } else if(i == 2) {
                    mRadioBtnDirectionInterior.setVisibility(View.GONE);
                } else if(i == 3) {
                    mRadioBtnDirectionOption.setVisibility(View.GONE);
                }
            } else {
                mHaveOtherDirectionFileCount++;
            }
        }
        // With zero or one direction there is nothing to switch to, so the whole group is hidden.
        // Two directions get the two-channel background, and three or more keep the layout
        // default.
        switch(mHaveOtherDirectionFileCount) {
            case 0:
            case 1:
                mRadioGroupDirection.setVisibility(View.GONE);
                break;
            case 2:
                mRadioGroupDirection.setBackgroundResource(R.drawable.img_file_direction_2ch_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between normal and satellite. Any stored value other than normal switches to normal.
     * The button shows the type the next press will switch to.
     */
    private void changeMapImageType() {
        int imageType = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        if(PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
            imageType = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_normal);
        } else {
            mMapImageTypeBtn.setBackgroundResource(R.drawable.btn_map_image_type_satellite);
        }
        PTA_Application.setMapImageType(imageType);
        setMapImageType(imageType);
    }

    /**
     * Only Mapbox maps are restyled, and nothing happens until mMap exists. Dark mode changes only
     * the normal style, not the satellite one.
     */
    private void setMapImageType(int imageType) {
        if(mMapType == PTA_Application.MAP_TYPE_MAPBOX) {
            if(mMap != null) {
                if(imageType == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
                    if(PTA_Application.isDarkMode) {
                        mMap.loadStyleUri("mapbox://styles/example-user/example-dark-style");
                    } else {
                        mMap.loadStyleUri("mapbox://styles/mapbox/streets-v12");
                    }
                } else {
                    mMap.loadStyleUri("mapbox://styles/mapbox/satellite-v9");
                }
            }
        }
    }

}
