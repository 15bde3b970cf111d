package comb.blackvuec;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.CloudUserPermissionController;
import comb.gui.ListFileRow;
import java.util.ArrayList;

/**
 * Plays a dashcam file through ExoPlayer on a SurfaceView and handles camera switching, the map
 * type popup and the file action menu.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity implements
        View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {

    private SurfaceView mMediaPlaySurface;

    private CloudController mCloudCtr;
    private CloudPasswordController mCloudPasswordCtr;
    private LinearLayout mBufferingLayout;
    private boolean mIsBufferingSymbolVisible;
    private View mActionBarBg;
    private View mFilePlayControlView;
    private Handler mHandler;
    private ExoPlayer mVideoView;
    private String mVideoPathStr;
    private String mFileLocation;
    private String mFWVersionName;
    private String mFWModelName;
    private String mFrontFileUrl;
    private String mRearFileUrl;
    private String mInteriorFileUrl;
    private String mOptionFileUrl;
    private String fileChange_before;
    private String fileChange_after;
    private int mSelectedFileDirection;
    private boolean mFilePlayByPushAlarm;
    private boolean mFilePlayByGPSTracking;

    String mUserType;
    boolean mIsGpsTrackingFilePlay;

    private ArrayList<ListFileRow> mFileListArray;
    private int mSelectPos;
    private int mSelectFileListType;
    String mPlayInteriorRid;
    String mPlayFrontRid;
    String mPlayOptionRid;
    String mPlayRearRid;
    String mPlayOrgFrontFileName;
    String mPlaySubFrontFileName;
    String mPlayOrgRearFileName;
    String mPlaySubRearFileName;
    String mPlayOrgInteriorFileName;
    String mPlaySubInteriorFileName;
    String mPlayOrgOptionFileName;
    String mPlaySubOptionFileName;
    int mPlayFrontType;
    int mPlayRearType;
    int mPlayInteriorType;
    int mPlayOptionType;

    private Handler mActionBarHidehandler;

    private View mAactionbarSpace;

    boolean isRequestPermission;

    /**
     * Swaps the value of the vod_token query parameter and keeps every other parameter. The
     * parameter is found only when it follows an '&'; if it is absent, the result is "" rather
     * than orgUrl. Example: "a?x=1&vod_token=old&y=2" with "new" gives "a?x=1&vod_token=new&y=2".
     */
    private String changeVodToken(String orgUrl, String vodToken) {
        String ret = "";
        int findIndex = orgUrl.indexOf("&vod_token=");
        if (findIndex != -1) {
            // The search starts one past findIndex so that the '&' opening vod_token itself is not
            // matched as its end.
            int andIndex = orgUrl.indexOf("&", findIndex + 1);//vod_token 끝을 가리키는 index조회
            if (andIndex == -1) {
                // The token was the last parameter, so nothing follows the new value.
                ret = orgUrl.substring(0, findIndex) + "&vod_token=" + vodToken;
            } else {
                ret = orgUrl.substring(0, findIndex) + "&vod_token=" + vodToken + orgUrl.substring(andIndex);
            }
        }
        return ret;
    }

    /**
     * Runs the camera switch on mHandler's thread rather than on the thread that delivered the
     * URL.
     */
    private void receivedFilePlayPresignedUrl(final String filePlayUrl) {
        mHandler.post(new Runnable() {
            public void run() {
                changeCameraFrontOrRear(filePlayUrl);
            }
        });
    }

    // Direction: 0 front, 1 rear, 2 interior, 3 option. Type: 0 original upload, 1 sub upload, 2 not uploaded.
    private int getRearCameraFileUrlForGpsTracking(String fileName, String fExt) {
        int type = 0;
        if (mSelectedFileDirection == 0) {
            type = mPlayFrontType;
        } else if (mSelectedFileDirection == 1) {
            type = mPlayRearType;
        } else if (mSelectedFileDirection == 2) {
            type = mPlayInteriorType;
        } else if (mSelectedFileDirection == 3) {
            type = mPlayOptionType;
        } else {
            type = 2;
        }

        if (type == 0) {
            mVideoView.setPlayWhenReady(false);
            // The buffering symbol is skipped while the app-wide loading dialog is showing, so two
            // indicators are never shown at once.
            if (PTA_Application.mCustomLoadingDialog == null || !PTA_Application.mCustomLoadingDialog.isShowing()) {
                mBufferingLayout.setVisibility(View.VISIBLE);
                mIsBufferingSymbolVisible = true;
            }
            // Asks the parent to recompute the SurfaceView's transparent region so that the
            // overlay just made visible is drawn over the video surface.
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);
            if (mSelectedFileDirection == 0) {
                mCloudCtr.getPresignedUrl(mPlayOrgFrontFileName);
                // fileChange_before and fileChange_after record which file is being replaced by
                // which, for every direction and type.
                fileChange_before = fileName;
                fileChange_after = mPlayOrgFrontFileName;
            } else if (mSelectedFileDirection == 1) {
                mCloudCtr.getPresignedUrl(mPlayOrgRearFileName);
                fileChange_before = fileName;
                fileChange_after = mPlayOrgRearFileName;
            } else if (mSelectedFileDirection == 2) {
                mCloudCtr.getPresignedUrl(mPlayOrgInteriorFileName);
                fileChange_before = fileName;
                fileChange_after = mPlayOrgInteriorFileName;
            } else if (mSelectedFileDirection == 3) {
                mCloudCtr.getPresignedUrl(mPlayOrgOptionFileName);
                fileChange_before = fileName;
                fileChange_after = mPlayOrgOptionFileName;
            }

        } else if (type == 1) {
            mVideoView.setPlayWhenReady(false);
            if (PTA_Application.mCustomLoadingDialog == null || !PTA_Application.mCustomLoadingDialog.isShowing()) {
                mBufferingLayout.setVisibility(View.VISIBLE);
                mIsBufferingSymbolVisible = true;
            }
            mBufferingLayout.getParent().requestTransparentRegion(mMediaPlaySurface);

            if (mSelectedFileDirection == 0) {
                mCloudCtr.getPresignedUrl(mPlaySubFrontFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubFrontFileName;
            } else if (mSelectedFileDirection == 1) {
                mCloudCtr.getPresignedUrl(mPlaySubRearFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubRearFileName;
            } else if (mSelectedFileDirection == 2) {
                mCloudCtr.getPresignedUrl(mPlaySubInteriorFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubInteriorFileName;
            } else if (mSelectedFileDirection == 3) {
                mCloudCtr.getPresignedUrl(mPlaySubOptionFileName);
                fileChange_before = fileName;
                fileChange_after = mPlaySubOptionFileName;
            }
        } else if (type == 2) {
            if (mSelectedFileDirection == 0) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubFrontFileName;
                // The cached URL must be non-null here; an empty string means it has not been
                // fetched yet.
                if (mFrontFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayFrontRid);
                } else {
                    mVideoPathStr = mFrontFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            } else if (mSelectedFileDirection == 1) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubRearFileName;
                if (mRearFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayRearRid);
                } else {
                    mVideoPathStr = mRearFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            } else if (mSelectedFileDirection == 2) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubInteriorFileName;
                if (mInteriorFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayInteriorRid);
                } else {
                    mVideoPathStr = mInteriorFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            } else if (mSelectedFileDirection == 3) {
                fileChange_before = fileName;
                fileChange_after = mPlaySubOptionFileName;
                if (mOptionFileUrl.isEmpty()) {
                    mCloudCtr.getAutoUploadFileURL(String.valueOf(CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY), mPlayOptionRid);
                } else {
                    mVideoPathStr = mOptionFileUrl;
                    changeCameraFrontOrRear(mVideoPathStr);
                }
            }
        }

        return type;
    }

    /**
     * Pending hide tasks are always cancelled first, so at most one timer is active. With setAuto
     * true the call only cancels. With from 1, only the play controls hide after 3000 ms; any
     * other value also hides the action bar and its spacer.
     */
    private void startActionBarAndPlayControlHideTimer(int from, boolean setAuto) {
        mActionBarHidehandler.removeCallbacksAndMessages(null);
        if (setAuto) {
            return;
        }
        if (from == 1) {
            mActionBarHidehandler.postDelayed(new Runnable() {
                public void run() {
                    // Checked at run time because the controls may already have been hidden by the
                    // user in the 3 seconds.
                    if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                        showPlayControls(View.GONE);
                    }
                }
            }, 3000);
        } else {
            mActionBarHidehandler.postDelayed(new Runnable() {
                public void run() {
                    if (mActionBarBg.getVisibility() == View.VISIBLE) {
                        mActionBarBg.setVisibility(View.GONE);
                        mAactionbarSpace.setVisibility(View.GONE);
                    }
                    if (mFilePlayControlView.getVisibility() == View.VISIBLE) {
                        showPlayControls(View.GONE);
                    }
                }
            }, 3000);
        }
    }

    PopupWindow mMapTypePopup;

    /**
     * 지도 형식 팝업 초기화
     */
    private void initMapTypePopup() {
        ((LinearLayout) findViewById(R.id.activity_cloud_fileplay)).getForeground().setAlpha(0);
        LinearLayout layout = findViewById(R.id.popup_map_type_menu);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_map_type_menu, layout);
        mMapTypePopup = new PopupWindow(this);
        mMapTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMapTypePopup.setContentView(popupView);
        mMapTypePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMapTypePopup.setFocusable(true);
        mMapTypePopup.setOutsideTouchable(false);
        mMapTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((LinearLayout) findViewById(R.id.activity_cloud_fileplay)).getForeground().setAlpha(0);
            }
        });
        RadioGroup mapTypeRadioGroup = popupView.findViewById(R.id.radiogroup_map_type_select);
        mapTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeMpaType(checkedId);
            }
        });

        // The listener is already attached, so this first check calls changeMpaType. That stores
        // and applies the current type again and calls dismiss on the popup before it is shown.
        if (PTA_Application.getMapImageType() == PTA_Application.MAP_IMAGE_TYPE_NORMAL) {
            mapTypeRadioGroup.check(R.id.radio_map_type_map);
        } else {
            mapTypeRadioGroup.check(R.id.radio_map_type_satellite);
        }

        RadioButton mapTypeRadioMap = popupView.findViewById(R.id.radio_map_type_map);
        RadioButton mapTypeRadioSatellite = popupView.findViewById(R.id.radio_map_type_satellite);
        // The radio buttons take the direction opposite to the app's, which places the button on
        // the far side of its label.
        if (!PTA_Application.isRTLDirectionality()) {
            mapTypeRadioMap.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mapTypeRadioSatellite.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mapTypeRadioMap.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mapTypeRadioSatellite.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * 지도 형식 변경
     *
     * @param checkedId 선택한 지도 형식
     */
    private void changeMpaType(int checkedId) {
        // An unrecognised id falls back to the normal map.
        int type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        if (checkedId == R.id.radio_map_type_map) {
            type = PTA_Application.MAP_IMAGE_TYPE_NORMAL;
        } else if (checkedId == R.id.radio_map_type_satellite) {
            type = PTA_Application.MAP_IMAGE_TYPE_SATELLITE;
        }
        PTA_Application.setMapImageType(type);
        setMapImageType(type);
        mMapTypePopup.dismiss();
    }

    BottomSheetDialog mFileListMenuPopup;
    View.OnClickListener mClickListener;

    /**
     * Built once and reused. Later calls do nothing, so the delete label and the enabled states
     * set here reflect the selection at the first build. Nothing is built while mFileListArray is
     * null or mSelectPos is past its end.
     */
    public void makeFileListPopupMenu() {
        if (mFileListMenuPopup == null) {

            if (mFileListArray == null || mFileListArray.size() <= mSelectPos)
                return;
            LinearLayout layout = (LinearLayout) findViewById(R.id.menu_cloud_filelist);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater.inflate(R.layout.popup_cloud_filelist_menu, layout);
            mFileListMenuPopup = new BottomSheetDialog(CloudFileExoPlayActivity.this, R.style.BottomSheetDialog);
            mFileListMenuPopup.setContentView(popupView);

            // File type 1 gets the "delete video" label instead of the layout default.
            if (mFileListArray.get(mSelectPos).getFileType() == 1) {
                TextView tv = (TextView) popupView.findViewById(R.id.text_cloud_filelistmenu_delete);
                tv.setText(getString(R.string.s_delete_video));
            }

            View vi = popupView.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
            vi.setOnClickListener(mClickListener);
            // Delete and move-to-cloud are always disabled while a GPS tracking file is playing.
            if (mIsGpsTrackingFilePlay) {
                vi.setEnabled(false);
            } else {
                vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));
            }

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);
            vi.setOnClickListener(mClickListener);
            vi.setEnabled(checkDownloadPermission(mSelectFileListType));

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
            vi.setOnClickListener(mClickListener);
            vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg);
            vi.setOnClickListener(mClickListener);
            if (mIsGpsTrackingFilePlay) {
                vi.setEnabled(false);
            } else {
                vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));
            }

            vi = popupView.findViewById(R.id.text_cloud_filelistmenu_share_to_event_map_bg);
            vi.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_SHARE_TO_EVENTMAP));
            vi.setOnClickListener(mClickListener);
        }
    }

    /**
     * 파일 리스트 팝업 메뉴 표시
     */
    private void filePopupMenuShowAndSetPosition(String time, View pressedView, int from) {
        if (mFileListMenuPopup == null)
            makeFileListPopupMenu();

        // The dialog is reused, so visibility is reset on every show before the per-caller rules
        // below apply.
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setVisibility(View.VISIBLE);
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.VISIBLE);
        mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.GONE);

        // from 1 shows delete only when the firmware model and version support deleting from SD.
        // from 2 hides copy-to-cloud. from 3 swaps copy-to-cloud for move-to-cloud.
        if (from == 1) {
            if (PTA_Application.checkSupportDeleteVideoFromSD(mFWModelName, mFWVersionName)) {
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setOnClickListener(mClickListener);
            } else {
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.GONE);
                mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg_line).setVisibility(View.GONE);
            }
        } else if (from == 2) {
            mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
        } else if (from == 3) {
            mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
            mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.VISIBLE);
        }

        String converTime = PTA_Application.changeToTitleFormatStr(time);
        TextView itemTitle = (TextView) mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_time);
        itemTitle.setText(converTime);

        // These enabled states override the ones set when the menu was built. A "User" account
        // always gets the action disabled. The comparison is exact and case-sensitive, and
        // mUserType must be non-null.
        if (mFileLocation.equalsIgnoreCase("FILE_CLOUD") || mFileLocation.equalsIgnoreCase("FILE_EVENT_AUTO_UPLOAD")) {
            if (!mIsGpsTrackingFilePlay) {
                View v = mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_delete_bg);
                if (mUserType.compareTo("User") == 0) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_FILE_DELETE));
                }
            }
        } else if (mFileLocation.equalsIgnoreCase("FILE_CAMERA")) {
            if (!mFilePlayByPushAlarm && !mFilePlayByGPSTracking) {
                View v = mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg);
                if (mUserType.compareTo("User") == 0) {
                    v.setEnabled(false);
                } else {
                    v.setEnabled(CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_UPLOAD_TO_CLOUD));
                }
            }
        }

        // Copy to internal is only re-evaluated for plays not started by push alarm or GPS
        // tracking. Otherwise the state from the build is kept.
        if (!mFilePlayByPushAlarm && !mFilePlayByGPSTracking) {
            View v = mFileListMenuPopup.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg);
            if (mUserType.compareTo("User") == 0) {
                v.setEnabled(false);
            } else {
                v.setEnabled(true);
            }
        }

        mFileListMenuPopup.show();
    }

    /**
     * A "User" account can never download. Other accounts need a download permission value other
     * than -1, plus the play permission that matches the source: device for fileType 1, cloud
     * otherwise.
     */
    private boolean checkDownloadPermission(int fileType) {
        boolean _result = false;

        String type = mCloudPasswordCtr.getUserType();
        if (type.compareTo("User") == 0) {
            return _result;
        }

        int value = CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_FILE_DOWNLOAD);
        boolean furtherPermission = (value != -1) ? true : false;

        boolean isFromDevice = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DEVICE_FILE_PLAY);
        boolean isFromCloud = CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_CLOUD_FILE_PLAY);

        //  1. 장비보기 경우
        //      downloadPermission && 영상재생권한

        //  2. 클라우드보기 경우
        //      downloadPermission && 영상재생권한

        if (fileType == 1) {
            _result = furtherPermission && isFromDevice;
        } else {
            _result = furtherPermission && isFromCloud;
        }
        return _result;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2000 is the storage request made before a download.
        switch (requestCode) {
            case 2000:
                boolean permissionGranted = true;
                for (int results : grantResults) {
                    // Any negative result, such as PERMISSION_DENIED, stops the download and
                    // points to the settings screen. An empty grantResults array leaves
                    // permissionGranted true.
                    if (results < 0) {
                        permissionGranted = false;
                        showGotoPermissionSetting();
                        break;
                    }
                }
                if (permissionGranted) {
                    fileDownload();
                }
                break;
        }
        // Cleared for every request code, so a new request can start.
        isRequestPermission = false;
    }


}
