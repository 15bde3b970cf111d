package comb.blackvuec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gcm.GCMRegistrar;
import com.google.zxing.client.android.CaptureActivity;

import comb.android.etc.INIFile;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;
import comb.ctrl.MyCameraListManager;
import comb.ctrl.SharedCameraListManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraEmailNotificationsRecipientsSetting;
import comb.fragment.CameraInfoDisplay;
import comb.fragment.CameraMap;
import comb.fragment.CameraPushEmailNotificationsSetting;
import comb.fragment.CameraShareSetting;
import comb.fragment.EmailNotificationSetting;
import comb.fragment.EventAutoUploadSetting;
import comb.fragment.GPSTrackingWebView;
import comb.fragment.LiveEventUploadSetting;
import comb.gui.CustomDialog;
import comb.gui.CustomProgressDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the cloud camera list screen. It hosts the camera, bookmark and shared lists, the file
 * lists and the map and settings fragments, and every CloudController callback arrives here.
 */
public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener, CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {
    private ArrayList<ListCameraRow> mDeviceListArray;
    private ListCameraAdapter mCameraAdapter;
    private ArrayList<ListFileRow> mCameraFileList;
    private ArrayList<ListFileRow> mCloudFileList;
    private ListFileAdapter mFileAdapter;

    private PinnedSectionListView lvListCamera;
    private Handler mHandler;

    private int mCurMode;
    private int mCurListMode;

    private ArrayList<ListFileRow> mMultiSelectFileArray;
    private String mPlayFileName;
    private String mDownloadFileFullName;
    private int mActionFileIndex;

    private int mCameraFileCount;
    public static Context mContext;
    private CameraMap cameraMapFragment;
    private int mSaveLoginIdPassword;
    private String mUserEmail;
    private String mUserPassword;
    private String mUserToken;

    private CloudPasswordController mCloudPasswordCtr;
    private CloudController mCloudCtr;
    private FCMController mGCMController;
    private String mGCMID;

    private int mLastTouchPos;
    /**
     * Results that call mDeviceListArray.get(mLastTouchCamera) expect this index to still point at
     * the camera the request was made for.
     */
    private int mLastTouchCamera;

    private ImageView mNewInvitation;

    private EventAutoUploadSetting eventAutoUploadSetFragment;
    private CameraInfoDisplay cameraInfoDisplayFragment;
    private ListCameraRow mLastTouchCameraRow;
    private CameraShareSetting cameraShareSetFragment;
    private LiveEventUploadSetting liveEventUploadSetFragment;

    private CameraPushEmailNotificationsSetting mPushEmailNotificationSettingFragment;
    private CameraEmailNotificationsRecipientsSetting mEmailNotificationsRecipientsSetting;

    private boolean isSimplicitySetting;
    /**
     * This selects the follow-up when a VOD token arrives: 1000, 1001, 1003 or 1010.
     */
    private int mVodTokenMode;
    private String mAccountInfoStr;
    private CustomProgressDialog download_progress_dialog;
    private String mVodToken;
    private boolean mDeviceRebooting;
    /**
     * This is cancelled and nulled when a token or file URL request fails.
     */
    Timer fileDownloadCheckTimer;
    private boolean mExperienceMode;
    private boolean mIsFromMain;

    private MyCameraListManager mMyCameraListManager;

    private BookmarkCameraListManager mBookmarkCameraListManager;
    private ListBookmarkCameraAdapter mListBookmarkCameraAdapter;

    private SharedCameraListManager mSharedCameraListManager;
    private ListSharedCameraAdapter mListSharedCameraAdapter;

    private ArrayList<ListFileRow> mLiveEventUploadFileList;
    private ArrayList<ListFileRow> mLiveEventUploadQueueList;
    Dialog mReqCameraSharePopup;
    ListReqCameraShareAdapter mReqCameraShareAdapter;
    private boolean mCameraShareStatusChange;
    private GPSTrackingWebView mGPSTrackingWebView;

    private String mEAUFileName;
    private String mEAUFileUrl;
    Dialog mPopup_allowEventFileForAccount;
    private String mPushAlarmFileName;

    private int mCameraRegResultCode;
    private String mLiteServiceUsage;
    private String mLiteServiceResetDate;

    private JSONObject mJSonObjectGroupAndDeviceList;
    private JSONObject mJSonObjectDeviceListInGroup;
    private JSONObject mJsonObjectNotificationSettingInfo;

    private String mEmailNotificationSettingInfoStr;
    private EmailNotificationSetting mEmailNotiSetting;
    private String mEmailNotificationRecipientsInfoStr;
    private boolean mShowSmartPlanUpgradeMsg;
    private String mFWLastUpdatedTime;
    private int mEventAutoUploadFile_skip;

    /**
     * Holds a camera's server connection details. modelName and communicationIdentifier start as
     * "" rather than null, and the six-argument constructor leaves communicationIdentifier "".
     */
    public static class ServerInfo {
        public String modelName = "";
        public String communicationIdentifier = "";
        public String serialNum;
        public String active;
        public String devName;
        public String serverName;
        public String httpPort;
        public String rtmpPort;

        public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort) {
            this.serialNum = serialNum;
            this.active = active;
            this.devName = devName;
            this.serverName = serverName;
            this.httpPort = httpPort;
            this.rtmpPort = rtmpPort;
        }

        public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort, String communicationIdentifier) {
            this.serialNum = serialNum;
            this.active = active;
            this.devName = devName;
            this.serverName = serverName;
            this.httpPort = httpPort;
            this.rtmpPort = rtmpPort;
            this.communicationIdentifier = communicationIdentifier;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }

    /**
     * This is the single entry point for every CloudController result: selectMode names the
     * request and httpStatus its outcome. The network, 503 and permission checks run before any
     * mode-specific code, so no branch below sees those statuses. Screen changes are posted
     * through mHandler.
     */
    @Override
    public void cloudControllerResult(final int selectMode, final int httpStatus, final String cloudResponseMessage) {
        // No network connection
        if (httpStatus == 20000) {
            destroyCustomProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new CustomDialog(CloudListCameraActivity.this, 0, "", getString(R.string.not_in_network), true, false).show();
                }
            });
            return;
        }

        // A 503 ends this activity with result 999 and GOTO 503 for the caller, and nothing else
        // here runs.
        if (httpStatus == 503) {
            Intent intent = new Intent();
            intent.putExtra("GOTO", 503);
            setResult(999, intent);
            finish();
            return;
        }

        // This is checked before parsing because the status needs no body. The loading indicator
        // is hidden first.
        if (httpStatus == CloudController.CLOUD_RESULT_INVALID_PERMISSIONS) {
            PTA_Application.showLoading(this, false);
            invalidPermissions(selectMode);
            return;
        }

        JSONObject cloudResponseJson = null;
        String cloudResultCode = "";
        String cloudResultCodeMessage = "";

        // Any parse failure leaves cloudResultCode empty, so it can equal BC_ERR_OK only when the
        // body parsed, and branches gated on that code can read cloudResponseJson. If only
        // "message" is missing, the code is kept and the message becomes empty.
        try {
            cloudResponseJson = new JSONObject(cloudResponseMessage);
            cloudResultCode = cloudResponseJson.getString("resultcode");
            cloudResultCodeMessage = cloudResponseJson.getString("message");
        } catch (JSONException e) {
            cloudResultCodeMessage = "";
        }

        // Either permission code in the body is handled like the permission status, whatever the
        // request was.
        if (cloudResultCode.compareTo("BC_ERR_INVALID_PERMISSIONS") == 0 || cloudResultCode.compareTo("BC_ERR_PERMISSION") == 0) {
            invalidPermissions(selectMode);
            return;
        }

        // On success the scanner is closed first and fragment 91 opens 500 ms later. On failure
        // the error is shown in the scanner when registration came from there, and here otherwise.
        if (selectMode == CloudController.CLOUD_RESULT_DEVICE_REGISTER) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Registration was started from the QR code scanner
                        if (mCameraRegResultCode == 20000) {
                            ((CaptureActivity) CaptureActivity.mContext).activityFinish();
                        }
                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(91);
                    }
                }, 500);
            } else {
                if (mCameraRegResultCode == 20000) {
                    ((CaptureActivity) CaptureActivity.mContext).showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, false);
                } else {
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_LIST) {
            // mIsFromMain is cleared on every device list result, success or not. The login retry
            // branch reads it to choose GOTO 11 or 10.
            mIsFromMain = false;
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parsingJsonDeviceList(cloudResponseMessage);
                    }
                });
                // The SNS streaming list is requested at once while the device list parse is still
                // queued. The progress view stays up until that second result arrives in the next
                // branch.
                mCloudCtr.getSNSLiveStreamingCamera();
            } else {
                destroyCustomProgress();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.get_camera_list_fail));
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_SNS_LIVE_STREAMING_CAMERA) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        parsingJsonSNSStreamingDeviceList(cloudResponseMessage);
                        mMyCameraListManager.setSNSCameraString(cloudResponseMessage);
                    }
                });
            } else {
                // When the SNS request fails, the device list parsed earlier is still redrawn.
                if (mCameraAdapter != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCameraAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_DELETE) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.getGroupAndDeviceList();
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_FILE_LIST) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 1 is passed to both the parse and the add. A null result replaces
                        // mCameraFileList but adds no rows and leaves mCameraFileCount unchanged,
                        // while the camera progress row is still hidden.
                        mCameraFileList = parsingJsonFileList(cloudResponseMessage, 1);
                        if (mCameraFileList != null) {
                            addFileList(mCameraFileList, 1);
                            mCameraFileCount = mCameraFileList.size();
                            if (mCameraFileCount == 0) {
                                showToastMessage(getString(R.string.no_file_in_camera));
                            }
                        }
                        mFileAdapter.showProgressCamera(View.GONE);
                        mFileAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
	                @Override
					public void run() {
		                mFileAdapter.showProgressCamera(View.GONE);
		                showToastMessage(getString(R.string.get_file_list_fail_camera));
	                }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            } else {
                // Failure leaves multi-select, closes the download progress and stops the download
                // thread.
                setMultiFileSelectMode(false);
                destroyFileDownloadProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopHttpFileDownloadThread();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD) {
            destroyCustomProgress();
            // Either HTTP 200 or BC_ERR_OK counts as success, so a 200 with a non-JSON body still
            // continues.
            if (httpStatus == 200 || cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (download_progress_dialog != null) {
                            download_progress_dialog.dismiss();
                            download_progress_dialog = null;
                        }
                        stopHttpFileDownloadThread();
                    }
                });
                // The partial file is deleted 1 s after the stop is posted, so deletion runs after
                // stopHttpFileDownloadThread. mDownloadFileFullName is read when this runnable
                // runs, not when it is posted.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mDownloadFileFullName);
                        mCloudCtr.deleteDownloadCancelFile(file);
                    }
                }, 1000);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            destroyCustomProgress();
            // Any status other than the cancel code starts playback, using mPlayFileName and
            // mVodToken as they are when this runs.
            if (httpStatus == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.message_cancel));
                    }
                });
            } else {
                startFilePlay(mPlayFileName, mVodToken);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY) {
            destroyCustomProgress();
            // Three response shapes are accepted. JSON whose response holds presignedURL plays
            // that URL. A 200 or 206 body with no resultcode is taken as the URL itself. Anything
            // else is an error, reported by resultcode when there is one and by HTTP status
            // otherwise.
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    JSONObject jObj = new JSONObject(cloudResponseMessage);
                    JSONObject details = jObj.getJSONObject("response");
                    String presignedUrl = details.getString("presignedURL");

                    startCloudFilePlay(presignedUrl);
                } catch (JSONException e) {
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } else if ((httpStatus == 200 || httpStatus == 206) && cloudResponseMessage.isEmpty() == false && cloudResultCode.isEmpty() == true) {
                startCloudFilePlay(cloudResponseMessage);
            } else {
                if (!cloudResultCode.isEmpty())
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                else
                    showCloudResultMessage(selectMode, httpStatus);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_FILE_DELETE) {
            // Both outcomes continue through fileDeleteFromCloud; a failure first sets
            // mActionFileIndex to -1.
            if (httpStatus == 200) {
                fileDeleteFromCloud();
            } else {
                mActionFileIndex = -1;
                fileDeleteFromCloud();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_FILE_UPLOAD_TO_CLOUD) {
            if (httpStatus == 200) {
                fileUploadToCloud();
            } else {
                destroyCustomProgress();
                showReqFileUploadAlertMsg(httpStatus);
                // A 409 also sends the user back to the camera list after the alert.
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ALARM_REGISTER) {
            // The result message is shown for success and failure alike. Experience mode moves on
            // to the cloud screen even when registration failed.
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // On success the OS language and the FCM info for the current cloud id are saved.
                PTA_Application.WriteOSLanguageConfig(PTA_Application.getOSLanguage());
                mGCMController.setFCMInfo(mCloudPasswordCtr.get_cloud_id(), mGCMID);
            }
            if (mExperienceMode) {
                gotoCloud();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ALARM_DEREGISTER) {
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0)
                PTA_Application.WriteOSLanguageConfig(PTA_Application.getOSLanguage());
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_PW_CHANGE) {
            destroyCustomProgress();
            showUserPasswordChangeErrorMsg(httpStatus);
        } else if (selectMode == CloudController.CLOUD_RESULT_PRESIGNED_URL) {
            destroyCustomProgress();
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_GPS_FILE_DOWNLOAD_FOR_PLAY) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastMessage(getString(R.string.gps_file_download_fail_msg));
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_CAMERA_NAME_CHANGE) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createCustomProgress("", getResources().getString(R.string.please_wait));
                        mCloudCtr.getGroupAndDeviceList();
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_LOGIN) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mUserToken = mCloudCtr.getUserToken();
                // A successful login with an empty token wipes the stored cloud info and stops
                // here, so push setup and setLoginID are skipped.
                if (mUserToken.isEmpty() == false) {
                    mCloudPasswordCtr.setCloudUserInfo(mUserEmail, mUserPassword, mUserToken, mSaveLoginIdPassword);
                } else {
                    mCloudPasswordCtr.cleanCloudInfo();
                    destroyCustomProgress();
                    return;
                }
                // Registered accounts re-register push only when the OS language changed, and that
                // result returns through ALARM_REGISTER. Unregistered accounts get the agreement
                // prompt instead.
                boolean isRegistered = checkPushAlarmRegistered(mUserEmail);
                if (isRegistered == true) {
                    if (PTA_Application.IsOSLanguageChanged() == true) {
                        String rid = GCMRegistrar.getRegistrationId(this);
                        mCloudCtr.alarmRegister(rid);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                gotoCloud();
                            }
                        });
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPushAlarmAgreeMessage();
                        }
                    });
                    setPushNotificationSetCheck(true);
                }
                // This runs for every non-empty token, whichever push path was taken.
                mGCMController.setLoginID(mUserEmail);
            } else if (cloudResultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                // Only the first id in "logged in list" is offered for forced login. An empty ids
                // array throws at index 0 and no prompt is shown.
                JSONObject result;
                try {
                    result = new JSONObject(cloudResponseMessage);
                    JSONObject details = result.getJSONObject("response");
                    JSONObject loginList = details.getJSONObject("logged in list");
                    JSONArray idlist = loginList.getJSONArray("ids");
                    if (idlist != null) {
                        final String loginId = idlist.getJSONObject(0).getString("id");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showForcedLoginMessage(loginId);
                            }
                        });
                    }
                } catch (JSONException e) {
                }
                destroyCustomProgress();
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_LOGIN_LOGOUTID) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_USER_LOGIN_RETRY) {
            destroyCustomProgress();
            // BC_ERR_DUPLICATED closes with GOTO 11 when mIsFromMain and 10 otherwise. Any other
            // non-OK code closes with GOTO 9, and BC_ERR_OK keeps this screen open. All closes use
            // result 999.
            if (cloudResultCode.compareTo("BC_ERR_DUPLICATED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        if (mIsFromMain == true) {
                            intent.putExtra("GOTO", 11);
                        } else {
                            intent.putExtra("GOTO", 10);
                        }
                        setResult(999, intent);
                        finish();
                    }
                });
            } else if (cloudResultCode.compareTo("BC_ERR_OK") != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 9);
                        setResult(999, intent);
                        finish();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SERVER_CHECK) {
            // The activity ends with result 200 and GOTO 0 whatever httpStatus is.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("GOTO", 0);
                    setResult(200, intent);
                    finish();
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_INFO) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                JSONObject sendObject = null;
                ServerInfo data = null;
                try {
                    // If the response or its fields cannot be read, nothing is shown; the progress
                    // is already gone.
                    sendObject = cloudResponseJson.getJSONObject("response");
                    data = parsingJsonServerInfoData(sendObject.toString());
                    final ServerInfo send_data = data;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            otherCameraMarkerTouch(send_data);
                        }
                    });

                } catch (JSONException e) {
                }

            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.live_fail) + "\n" + getString(R.string.please_try_again);
                        PTA_Application.showCustomToast(CloudListCameraActivity.this, message);
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_RANGE_GPS_DATA) {
            // Only the fail and server check statuses are handled, and any other status for this
            // request is ignored. The fail dialog backs out when dismissed.
            if (httpStatus == CloudController.CLOUD_RESULT_FAIL) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.range_gps_data_fail) + "\n" + getString(R.string.please_try_again);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        };
                        new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, listener).show();
                    }
                });
            } else if (httpStatus == CloudController.CLOUD_RESULT_SERVER_CHECK) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.server_check);
                        new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", message, true, false).show();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_CONFIG ||
                selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_VERSION) {
            // Setting info arrives as two chained requests. The config response is written to
            // net_config.ini and triggers the version.bin request, and only the version response
            // closes the progress and opens a screen. Both steps read the camera at
            // mLastTouchCamera, so that index must not move while the chain runs.
            if (httpStatus == 200) {
                if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_CONFIG) {
                    writeFile("net_config.ini", cloudResponseMessage);
                    ListCameraRow data = mDeviceListArray.get(mLastTouchCamera);
                    mCloudCtr.getCameraSettingInfo(data.getSerialNumber(), data.getServerName(), data.getHttpPort(), "version.bin");
                } else if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_SETTING_INFO_VERSION) {
                    writeFile("net_version.bin", cloudResponseMessage);
                    destroyCustomProgress();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSimplicitySetting == true) {
                                replaceFragment(17);
                            } else {
                                cameraSettingForCloud();
                            }
                            // The flag is cleared after each use, so the next fetch opens
                            // cameraSettingForCloud unless the flag is set again.
                            isSimplicitySetting = false;
                        }
                    });
                }
            } else {
                // The flag is also cleared on failure, so a later fetch does not open fragment 17
                // by mistake.
                isSimplicitySetting = false;
                destroyCustomProgress();
                if (httpStatus == 421) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.camera_busy));
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.get_camera_setting_info_fail));
                        }
                    });
                }
                // A 409 shows the failure toast and then also returns to the camera list. The same
                // 409 rule applies to uploads and to the file existence check.
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_CLOUD_FIRMWARE_SETTING) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    // setting_version is converted to local time, or set to "" when absent. Both
                    // INI files are written as UTF-8 before the settings screen opens.
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    if (jObj.has("setting_version")) {
                        mFWLastUpdatedTime = jObj.getString("setting_version");
                        mFWLastUpdatedTime = PTA_Application.changeLocalTime(mFWLastUpdatedTime);
                    } else {
                        mFWLastUpdatedTime = "";
                    }
                    INIFile cameraVersionInfoFile = convertJsonToVersionBinFile(jObj);
                    cameraVersionInfoFile.setSaveUTF8(true);
                    cameraVersionInfoFile.save();
                    INIFile cameraConfigINIFile = convertJsonToConfigINIFile(jObj);
                    cameraConfigINIFile.setSaveUTF8(true);
                    cameraConfigINIFile.save();
                } catch (JSONException e) {
                    // A JSON error shows the message and returns without opening settings.
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                    return;
                } catch (Exception ee) {
                    String test = ee.toString();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cameraSettingForCloud();
                    }
                });
            }
            else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_VERSION_SETTING_INFO) {
            if (httpStatus == 200) {
                setCameraSettingInfo_test();
            } else {
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_CLOUD_FIRMWARE_SETTING ||
                selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO) {
            // The save message is shown before the status check, for success and failure alike.
            if (selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO) {
                showCameraSettingErrorMsg(httpStatus);
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
            }
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                });

                // The camera is read at mLastTouchCamera, which must still be the one whose
                // settings were saved.
                ListCameraRow currentCamera = mDeviceListArray.get(mLastTouchCamera);
                // Cameras without second renewal support need a reboot to apply the settings
                if (!PTA_Application.isSupportSecondRenewal(currentCamera.getModel(), currentCamera.getFWVersion())) {
                    // mDeviceRebooting is cleared by the notice below or by a successful
                    // DEVICE_REBOOT result.
                    mDeviceRebooting = true;
                    mCloudCtr.deviceReboot(currentCamera.getServerName(), currentCamera.getHttpPort(), currentCamera.getSerialNumber());

                    // The reboot notice appears after 5 s (5000 ms). Its OK reloads the group list
                    // only in list mode 100 or 102 of mode 0.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            destroyCustomProgress();

                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCurMode == 0) {
                                        if ((mCurListMode == 100)
                                                || (mCurListMode == 102)) {
                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                            mCloudCtr.getGroupAndDeviceList();
                                        }
                                    }
                                    mDeviceRebooting = false;
                                }
                            };
                            new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo, "", getString(R.string.device_reboot_msg), listener).show();
                        }
                    }, 5000);
                } else {
                    destroyCustomProgress();
                }
            } else {
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SETTING_INFO_SIMPLECONF) {
            // The simple config save always backs out, whatever the status.
            destroyCustomProgress();
            showCameraSettingErrorMsg(httpStatus);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    back();
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            // mVodTokenMode picks the follow-up for the new token: 1000 checks the file at
            // mLastTouchPos, 1001 copies, 1003 stores the token on the selected file at
            // mActionFileIndex and continues the download, and 1010 checks the push alarm file.
            // Any other mode only keeps the token in mVodToken.
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    mVodToken = jObj.getString("vod_token").trim();
                    final String vodToken = mVodToken;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVodTokenMode == 1000) {
                                checkFileExistInDevice(mLastTouchPos, vodToken);
                            } else if (mVodTokenMode == 1001) {
                                destroyCustomProgress();
                                fileCopyToInternal(vodToken);
                            } else if (mVodTokenMode == 1003) {
                                mMultiSelectFileArray.get(mActionFileIndex).setVodToken(vodToken);
                                fileDownloadToInternalMemory();
                            } else if (mVodTokenMode == 1010) {
                                String filePath = mCloudCtr.getCameraFilePath(mPushAlarmFileName, vodToken);
                                mCloudCtr.checkFileExistInDevice(filePath);
                            }
                        }
                    });
                } else {
                    // A failed token request unwinds the whole file operation: both progress
                    // views, fragment 0, multi-select, the selection and the download check timer.
                    destroyCustomProgress();
                    destroyFileDownloadProgress();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(0);
                            setMultiFileSelectMode(false);
                            setAllFileSelect(false);
                            lvListCamera.invalidateViews();
                            if (fileDownloadCheckTimer != null) {
                                fileDownloadCheckTimer.cancel();
                                fileDownloadCheckTimer = null;
                            }
                        }
                    });
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } catch (JSONException e) {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_ACCOUNT_INFO) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                // The raw body is kept for fragment 21, which opens only on 200; other statuses
                // change nothing on screen.
                mAccountInfoStr = cloudResponseMessage;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(21);
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DEVICE_REBOOT) {
            // Reboot success is judged only by the substring "success" anywhere in the raw body,
            // not by resultcode. On failure every pending callback on mHandler is dropped,
            // including delayed runnables queued earlier, such as the 5 s reboot notice from the
            // settings branch.
            if (!cloudResponseMessage.contains("success")) {
                mHandler.removeCallbacksAndMessages(null);
                destroyCustomProgress();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudListCameraActivity.this, false);
                        PTA_Application.showCustomToast(CloudListCameraActivity.this, getString(R.string.s_failed_to_reboot_camera));
                    }
                });
            } else {
                // Give the camera time to come back before refreshing
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 15 s later (1000 * 15 = 15000 ms). In mode 0, list modes 100
                        // and 102 reload the group list and 101 and 103 return to the camera list;
                        // any other mode only clears mDeviceRebooting and shows the toast.
                        PTA_Application.showLoading(CloudListCameraActivity.this, false);
                        if (mCurMode == 0) {
                            if ((mCurListMode == 100)
                                    || (mCurListMode == 102)) {
                                createCustomProgress("", getResources().getString(R.string.please_wait));
                                mCloudCtr.getGroupAndDeviceList();
                            } else if ((mCurListMode == 101)
                                    || (mCurListMode == 103)) {
                                gotoCameraList();
                            }
                        }
                        mDeviceRebooting = false;
                        PTA_Application.showCustomToast(CloudListCameraActivity.this, getString(R.string.device_reboot_msg));
                    }
                }, 1000 * 15);
            }

        } else if (selectMode == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            destroyCustomProgress();
            // On 200 the touched file plays with the token saved by the VOD token branch.
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        touchFilePlay(mLastTouchPos, mVodToken);
                    }
                });
            } else {
                showFileNotExistErrorMsg(httpStatus);
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE ||
                selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE)
        {
            destroyCustomProgress();
            // The agreement is stored as "on" or "off". Mode 1 hides the map's agreement button,
            // and mode 15 updates the share settings and the touched camera row. In any other mode
            // only the stored value changes.
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
                if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                    mCloudPasswordCtr.setGPSShareAgree("on");
                } else if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE) {
                    mCloudPasswordCtr.setGPSShareAgree("off");
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurMode == 1) {
                            if (cameraMapFragment != null)
                                cameraMapFragment.showGPSAgreementBtn(false);
                        } else if (mCurMode == 15) {
                            if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_AGREE) {
                                if (cameraShareSetFragment != null)
                                    cameraShareSetFragment.setGPSShareAllowed(true);
                                mDeviceListArray.get(mLastTouchCamera).setUseGpsAllowInfo(true);
                            } else if (selectMode == CloudController.CLOUD_RESULT_SET_GPS_USE_NOT_AGREE) {
                                if (cameraShareSetFragment != null) {
                                    cameraShareSetFragment.setGPSShareAllowed(false);
                                    cameraShareSetFragment.successChangeCameraShareInfo();
                                }
                                mDeviceListArray.get(mLastTouchCamera).setUseGpsAllowInfo(false);
                            }
                        }
                    }
                });
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GPS_USE_AGREE_AND_SHARE_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                JSONObject sendObject = null;
                try {
                    sendObject = cloudResponseJson.getJSONObject("response");
                    // Each share_* value becomes true only for exactly "on". getString throws on a
                    // missing key, so fields read before that key stay updated, later ones keep
                    // their old values, and fragment 15 does not open.
                    String agreeGPS = sendObject.getString("agree_gps");
                    mCloudPasswordCtr.setGPSShareAgree(agreeGPS);
                    ListCameraRow cameraRow = mDeviceListArray.get(mLastTouchCamera);
                    String shareStatus = sendObject.getString("share_video");
                    cameraRow.setShareInfo_video((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_audio");
                    cameraRow.setShareInfo_Audio((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_dev_name");
                    cameraRow.setShareInfo_Dev_Name((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_gps");
                    cameraRow.setShareInfo_Gps((shareStatus.compareTo("on") == 0));
                    shareStatus = sendObject.getString("share_leu_bigdata");
                    cameraRow.setShareInfo_EventFileToEventMap((shareStatus.compareTo("on") == 0));

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(15);
                        }
                    });
                } catch (JSONException e) {

                }
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_CAMERA_SHARE_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
                cameraShareSetFragment.successChangeCameraShareInfo();
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CHECK_CAMERA_REG)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CloudListCameraActivity.this, CameraConnectionActivity.class);
                        intent.putExtra("mode", 101);
                        startActivityForResult(intent, 0);
                    }
                });
            } else {
                showCheckCameraRegErrorMsg(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_CAMERA_REG_COUNT) {
            setRegCameraCountDisplay(cloudResponseMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_BOOKMARK_LIST) {
            destroyCustomProgress();
            try {
                JSONObject jObj = cloudResponseJson;
                String resultCode = jObj.getString("resultcode");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject details = jObj.getJSONObject("response");
                    String cameraListstr = details.toString();
                    mBookmarkCameraListManager.setBookmarkList(cameraListstr);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListBookmarkCameraAdapter.setBookmarkCameraList(mBookmarkCameraListManager.getBookmarkList());
                            mListBookmarkCameraAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ADD_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // A failed add turns the map's bookmark switch back off. The bookmark list is reloaded
            // after every outcome, including an unreadable body.
            try {
                JSONObject jObj = cloudResponseJson;
                String resultCode = jObj.getString("resultcode");
                String resultMessage = jObj.getString("message");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.bookmark_added));
                        }
                    });
                } else {
                    // Revert the bookmark switch on the map
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cameraMapFragment.setLastTouchCameraBookmark(false);
                        }
                    });
                    showAddBookmarkCameraErrorMsg(resultCode, resultMessage);
                }
            } catch (JSONException e) {
                showAddBookmarkCameraErrorMsg("", "");
            }
            mCloudCtr.getBookmarkCameraList();
        } else if (selectMode == CloudController.CLOUD_RESULT_REMOVE_BOOKMARK_CAMERA) {
            destroyCustomProgress();
            // A failed removal turns the map's bookmark switch back on. The list is reloaded after
            // every outcome.
            try {
                JSONObject jObj = cloudResponseJson;
                String resultCode = jObj.getString("resultcode");
                String resultMessage = jObj.getString("message");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.bookmark_removed));
                        }
                    });
                } else {
                    // Revert the bookmark switch on the map
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cameraMapFragment.setLastTouchCameraBookmark(true);
                        }
                    });
                    showRemoveBookmarkCameraErrorMsg(resultCode);
                }
            } catch (JSONException e) {
                showRemoveBookmarkCameraErrorMsg("");
            }
            mCloudCtr.getBookmarkCameraList();
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_SHARED_CAMERA_LIST) {
            destroyCustomProgress();
            try {
                JSONObject jObj = cloudResponseJson;
                String resultCode = jObj.getString("resultcode");
                String resultMessage = jObj.getString("message");
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject details = jObj.getJSONObject("response");
                    String cameraListstr = details.toString();
                    mSharedCameraListManager.setSharedCameraList(cameraListstr);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The new invitation badge is visible exactly when at least one camera
                            // is pending.
                            if (mSharedCameraListManager.getPendigCameraCnt() > 0) {
                                mNewInvitation.setVisibility(View.VISIBLE);
                            } else {
                                mNewInvitation.setVisibility(View.GONE);
                            }
                            mListSharedCameraAdapter.setSharedCameraList(mSharedCameraListManager.getSharedCameraList());
                            mListSharedCameraAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_SHARED_CAMERA_LIST_CHANGE) {
            destroyCustomProgress();
            try {
                JSONObject jObj = cloudResponseJson;
                String resultCode = jObj.getString("resultcode");
                String resultMessage = jObj.getString("message");
                // A missing response object throws before any message is shown. The list is
                // refreshed only on BC_ERR_OK.
                String data = jObj.getJSONObject("response").toString();

                showReqShareCameraChangeMsg(resultCode, data);

                // Refresh the shared camera list on success
                if (resultCode.compareTo("BC_ERR_OK") == 0) {
                    mCloudCtr.getSharedCameraList();
                }
            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_SHARED_EMAIL_LIST) {
            destroyCustomProgress();
            try {
                if (httpStatus == 200) {
                    if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                        JSONObject details = cloudResponseJson.getJSONObject("response");
                        final String emailListstr = details.toString();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mReqCameraShareAdapter.clear();
                                mReqCameraShareAdapter = null;
                                if (setReqShareEmailList(emailListstr)) {
                                    resetShareReqEmailList();
                                }
                            }
                        });
                    }
                }

            } catch (JSONException e) {
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_SHARED_EMAIL_LIST_CHANGE) {
            try {
                // The touched camera's email list is reloaded on every success, and
                // mCameraShareStatusChange is set even when checkCameraShareResult rejects the
                // data. The progress view is closed here only when parsing fails.
                if (httpStatus == 200 && cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject details = cloudResponseJson.getJSONObject("response");
                    final String data = details.toString();

                    ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
                    mCloudCtr.getSharedEmailList(camera.getSerialNumber());
                    if (checkCameraShareResult(data))
                    {
                        // Clear the entered e-mail after a successful share request
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The field is cleared only while the popup is still showing.
                                if (mReqCameraSharePopup != null && mReqCameraSharePopup.isShowing()) {
                                    EditText reqEmail = (EditText) mReqCameraSharePopup.findViewById(R.id.edit_req_camera_share_email);
                                    if (reqEmail != null) {
                                        reqEmail.setText("");
                                    }
                                }
                            }
                        });
                    }
                    mCameraShareStatusChange = true;
                }

            } catch (JSONException e) {
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION) {
            destroyCustomProgress();
            // Any code other than BC_ERR_LIMITS_EXCEEDED treats the raw body as the play URL.
            if (cloudResultCode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg();
                    }
                });
            } else {
                startCloudFilePlay(cloudResponseMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GPS_TRACK_DATA) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                try {
                    JSONObject extendObject = new JSONObject(cloudResponseMessage);
                    JSONArray extendData = extendObject.getJSONArray("exist_dates");
                    // An empty exist_dates array shows the no data dialog and stops before the
                    // date picker.
                    if (extendData.length() <= 0) {
                        final String message = getString(R.string.no_data_available);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                alert_ok_dialog(message);
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    final String message = getString(R.string.no_data_available);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            alert_ok_dialog(message);
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGPSTrackingWebView != null) {
                            mGPSTrackingWebView.showSelectDateAndTimePopup_test();
                            mGPSTrackingWebView.setExistDates(cloudResponseMessage);
                            mGPSTrackingWebView.setEndDates();
                        }
                    }
                });
            } else {
                final String message = getString(R.string.failed_to_retrieve_data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        alert_ok_dialog(message);
                    }
                });
            }
        } else if ((selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) ||
                (selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD)) {
            if (httpStatus == 200) {
                try {
                    JSONObject jObj = new JSONObject(cloudResponseMessage);
                    JSONObject fileInfo = jObj.getJSONObject("fileInfo");
                    // Name and URL are trimmed. For play, mEAUFileName and mEAUFileUrl must stay
                    // unchanged until the GPS download result arrives, because that result plays
                    // them.
                    final String fileName = fileInfo.getString("fileName").trim();
                    final String fileURL = fileInfo.getString("url").trim();

                    if (selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (fileName.contains("_PL.") == true) {
                                    // PL file
                                    startEventAutoUploadFilePlay(fileName, fileURL);
                                } else {
                                    // Fetch the GPS data first, then play
                                    mEAUFileName = fileName;
                                    mEAUFileUrl = fileURL;
                                    // The GPS data goes to files/tmp.gps under the app's data
                                    // directory, and any earlier file there is deleted first.
                                    // Names containing EL.mp4 pass 1, all others 0.
                                    String dataFilePath = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
                                    File GPSTempFile = new File(dataFilePath + "tmp.gps");
                                    GPSTempFile.delete();
                                    boolean isEventFile = (mEAUFileName.contains("EL.mp4") == true) ? true : false;

                                    mCloudCtr.getGPSDataFromEAUFile(fileURL, dataFilePath + "tmp.gps", (isEventFile ? 1 : 0));
                                }
                            }
                        });
                    } else if (selectMode == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
                        // For download, the URL is stored on the selected file at mActionFileIndex
                        // and the download continues.
                        mMultiSelectFileArray.get(mActionFileIndex).setFileUrl(fileURL);
                        fileDownloadToInternalMemory();
                    }
                } catch (JSONException e) {
                    destroyCustomProgress();
                    destroyFileDownloadProgress();
                    // An unreadable body is reported with status 10000.
                    showCloudResultMessage(selectMode, 10000);
                    return;
                }
            } else {
                destroyCustomProgress();
                // Failure resets the file view: the timer is cancelled, progress closed, fragment
                // 0 shown and the selection cleared.
                if (fileDownloadCheckTimer != null) {
                    fileDownloadCheckTimer.cancel();
                    fileDownloadCheckTimer = null;
                }
                destroyFileDownloadProgress();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        replaceFragment(0);
                        setAllFileSelect(false);
                        lvListCamera.invalidateViews();
                    }
                });
                showCloudResultMessage(selectMode, httpStatus);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_EVENT_AUTO_UPLOAD_INFO) {
            destroyCustomProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventAutoUploadSetFragment.setEventAutoUploadSettings(cloudResponseMessage);
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_EVENT_AUTO_UPLOAD_INFO) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_LIVE_EVENT_UPLOAD_SETTING) {
            destroyCustomProgress();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    liveEventUploadSetFragment.setLiveEventUploadSettingUI(cloudResponseMessage);
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_SETTING) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_LIVE_AUTO_UPLOAD_DEVICE_SETTING) {
            if (httpStatus == 200) {
                try {
                    JSONObject jObj = new JSONObject(cloudResponseMessage);
                    JSONObject globalConf = jObj.getJSONObject("globalConf");
                    boolean globalActive = globalConf.getBoolean("active");

                    JSONArray devConf = jObj.getJSONArray("devConf");
                    for (int i = 0; i < devConf.length(); i++) {
                        JSONObject dev = devConf.getJSONObject(i);
                        String psn = dev.getString("psn").trim();
                        String normalEvent = dev.getString("normalEvent").trim();
                        String normalManual = dev.getString("normalManual").trim();
                        String parkingImpact = dev.getString("parkingImpact").trim();
                        String parkingMotion = dev.getString("parkingMotion").trim();
                        String camDir = "";
                        if (dev.has("camDir") == true) {
                            camDir = dev.getString("camDir").trim();
                        }
                    }
                } catch (JSONException e) {
                    // A body that cannot be read is reported with status 1000.
                    showCloudResultMessage(selectMode, 1000);
                }
            } else {
                showCloudResultMessage(selectMode, httpStatus);
            }
            destroyCustomProgress();
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_LIVE_AUTO_UPLOAD_DEVICE_SETTING) {
            if (httpStatus == 200) {
                destroyCustomProgress();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getString(R.string.settings_saved_successfully);
                        new CustomDialog(CloudListCameraActivity.this, 0, "", message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                back();
                            }
                        }).show();
                    }
                });
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, httpStatus);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DOWNLOAD) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileDownloadToInternalMemory();
                    }
                });
            } else {
                showFileDownloadErrorMsg(httpStatus);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroyFileDownloadProgress();
                        stopHttpFileDownloadThread();
                    }
                });

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(mDownloadFileFullName);
                        mCloudCtr.deleteDownloadCancelFile(file);
                    }
                }, 1000);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_GPS_DATA_DOWNLOAD) {
            // Playback starts once the GPS download reports back, whatever its status, using the
            // name and URL saved before the download.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startEventAutoUploadFilePlay(mEAUFileName, mEAUFileUrl);
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_LIVE_AUTO_UPLOAD_FILE_DELETE) {
            if (httpStatus == 200) {
                fileDeleteFromCloud();
            } else {
                mActionFileIndex = -1;
                fileDeleteFromCloud();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_CLOUD_MULTI_FILE_DELETE) {
            destroyCustomProgress();
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO ||
                selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // Queued files merge into the list for their mode: auto into
                // mLiveEventUploadFileList and manual into mCloudFileList. When that list is still
                // null, the queue list becomes it.
                mLiveEventUploadQueueList = parsingJsonUploadQueuedFileList(cloudResponseMessage, selectMode);
                if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
                    if (mLiveEventUploadQueueList != null) {
                        if (mLiveEventUploadFileList != null) {
                            addLiveAutoUploadQueueList(mLiveEventUploadFileList, mLiveEventUploadQueueList);
                        } else {
                            mLiveEventUploadFileList = mLiveEventUploadQueueList;
                        }
                    }
                } else if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                    if (mLiveEventUploadQueueList != null) {
                        if (mCloudFileList != null) {
                            addLiveAutoUploadQueueList(mCloudFileList, mLiveEventUploadQueueList);
                        } else {
                            mCloudFileList = mLiveEventUploadQueueList;
                        }
                    }
                }
            }
            // This redraw runs even when the result code is not OK, showing the lists already
            // held. Type 3 rows are replaced only while mEventAutoUploadFile_skip is 0, and type 2
            // rows are replaced whenever the list exists. Thumbnails load after the rows.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO) {
                        if ((mLiveEventUploadFileList != null) && (mEventAutoUploadFile_skip == 0)) {
                            deleteFileWithFileType(3);
                            addFileList(mLiveEventUploadFileList, 3);
                        }
                    } else if (selectMode == CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL) {
                        if (mCloudFileList != null) {
                            deleteFileWithFileType(2);
                            addFileList(mCloudFileList, 2);
                        }
                    }
                    destroyCustomProgress();
                    getThumbnailImages();
                }
            });
        } else if (selectMode == CloudController.CLOUD_RESULT_REMOVE_UPLOAD_QUEUE_LIST) {
            destroyCustomProgress();
            refreshFileList(2);
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_BCS_FILE_UPLOAD_TO_CLOUD) {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                fileUploadToCloud();
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                if (httpStatus == 409) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            gotoCameraList();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_BCS_GET_DEVICE_LIST ||
                selectMode == CloudController.CLOUD_RESULT_BCS_GET_DEVICE_LIST_RETRY) {
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    // A device list in this format sits under response, and the first attempt and
                    // the retry share this path.
                    JSONObject details = (cloudResponseJson.getJSONObject("response"));
                    parsingJsonDeviceList(details.toString());
                    if (mCameraAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraAdapter.notifyDataSetChanged();
                                destroyCustomProgress();
                            }
                        });
                    }
                } else {
                    showGetDeviceListFailMessage();
                    destroyCustomProgress();
                }
            } catch (JSONException e) {
                showGetDeviceListFailMessage();
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_DRIVER_INFO ||
                selectMode == CloudController.CLOUD_RESULT_SET_DRIVER_INFO) {
            destroyCustomProgress();
            if (cameraInfoDisplayFragment != null)
                cameraInfoDisplayFragment.driverInfoResult(selectMode, cloudResponseMessage);
        } else if (selectMode == CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO) {
            destroyCustomProgress();
            String resetDateString = "";
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jsonObject = cloudResponseJson.getJSONObject("response");
                    String jsonData = mLastTouchCameraRow.getSerialNumber();
                    int usage = jsonObject.getInt("usage");
                    int limit = jsonObject.getInt("limit");
                    String resetDate = jsonObject.getString("resetDate");

                    // resetDate is in UTC seconds
                    Long utcSecond = 0L;
                    try {
                        utcSecond = Long.parseLong(resetDate);
                    } catch (Exception e) {

                    }

                    TimeZone tz = Calendar.getInstance().getTimeZone();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    df.setTimeZone(tz);
                    if (utcSecond != 0L) {
                        resetDateString = df.format(new Date(utcSecond * 1000));
                    } else {
                        resetDateString = "";
                    }

                    final int usageCount = usage;
                    final int limitCount = limit;
                    final String temp = resetDateString;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Live view limit reached
                            if (usageCount == limitCount) {
                                String resetDate = getString(R.string.reset_date) + " : " + temp;
                                CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this,
                                        0,
                                        "",
                                        getString(R.string.reached_your_live_view_limit),
                                        true,
                                        false);
                                dialog.setNoteText(resetDate);
                                dialog.show();
                            } else {
                                startCloudLiteServiceLive(usageCount, limitCount);
                            }
                        }
                    });
                } else {
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } catch (JSONException e) {
                showCloudResultMessage(selectMode, "", cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO_NEXT_CAMERA_INFO) {
            destroyCustomProgress();
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    JSONObject jsonObject = cloudResponseJson.getJSONObject("response");
                    int usage = jsonObject.getInt("usage");
                    int limit = jsonObject.getInt("limit");
                    String resetDate = jsonObject.getString("resetDate");

                    Long utcSecond = 0L;
                    String resetDateString = "";
                    try {
                        utcSecond = Long.parseLong(resetDate);
                    } catch (Exception e) {

                    }

                    TimeZone tz = Calendar.getInstance().getTimeZone();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    df.setTimeZone(tz);
                    if (utcSecond != 0L) {
                        resetDateString = df.format(new Date(utcSecond * 1000));
                    } else {
                        resetDateString = "";
                    }

                    mLiteServiceResetDate = resetDateString;
                    // For example, usage 3 and limit 10 give "(3/10)". Fragment 100 opens in every
                    // outcome, with both strings empty on failure.
                    mLiteServiceUsage = "(" + usage + "/" + limit + ")";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(100);
                        }
                    });
                } else {
                    mLiteServiceResetDate = "";
                    mLiteServiceUsage = "";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(100);
                        }
                    });
                }
            } catch (JSONException e) {
                mLiteServiceResetDate = "";
                mLiteServiceUsage = "";
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(100);
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_MOVE_ACTIVITY) {
            destroyCustomProgress();
            if (httpStatus == 200) {
                if (cloudResponseMessage.compareTo("goto_cancel") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            destroyCustomProgress();
                        }
                    });
                }
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GROUP_AND_DEVICE_LIST) {
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    // The account's own camera list is built first, then the grouped list. The
                    // smart plan upgrade popup shows at most once, because the flag is cleared
                    // after any result.
                    mJSonObjectGroupAndDeviceList = cloudResponseJson.getJSONObject("response");

                    initMyCameraList(mJSonObjectGroupAndDeviceList);

                    initGroupAndCameraList(null, true);

                    if (mCameraAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraAdapter.notifyDataSetChanged();
                                destroyCustomProgress();
                            }
                        });
                    }
                    if (mShowSmartPlanUpgradeMsg) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPopup_SmartPlanUpgradeMsg();
                            }
                        });
                    }
                } else {
                    showGetDeviceListFailMessage();
                    destroyCustomProgress();
                }
            } catch (JSONException e) {
                showGetDeviceListFailMessage();
                destroyCustomProgress();
            }
            mShowSmartPlanUpgradeMsg = false;
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_GROUP_DETAIL) {
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    // Camera rows come from response.DeviceData, and that object is also kept in
                    // mJSonObjectDeviceListInGroup.
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    JSONObject details = jObj.getJSONObject("DeviceData");
                    parsingJsonDeviceList(details, "");
                    mJSonObjectDeviceListInGroup = details;

                    if (mCameraAdapter != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                lvListCamera.invalidateViews();
                                destroyCustomProgress();
                            }
                        });
                    }
                } else {
                    showGetDeviceListFailMessage();
                    destroyCustomProgress();
                }
            } catch (JSONException e) {
                showGetDeviceListFailMessage();
                destroyCustomProgress();
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING ||
                selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_EMAIL_SETTING)
        {
            destroyCustomProgress();
            try {
                if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                    mJsonObjectNotificationSettingInfo = cloudResponseJson.getJSONObject("response");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Push settings, or any result while mCurMode is 13, open fragment 93;
                            // otherwise email settings open 94.
                            if (selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_PUSH_SETTING ||
                                    mCurMode == 13) {
                                replaceFragment(93);
                            } else if (selectMode == CloudController.CLOUD_RESULT_GET_NOTIFICATONS_EMAIL_SETTING) {
                                replaceFragment(94);
                            }
                        }
                    });
                } else {
                    destroyCustomProgress();
                    showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                }
            } catch (JSONException e) {
                // Data format error
                destroyCustomProgress();
                showCloudResultMessage(selectMode, "", cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_NOTIFICATONS_SETTING)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mPushEmailNotificationSettingFragment.setApplyModifiedSettingInfo();
            } else {
                // On failure the screen backs out before the error is shown.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        back();
                    }
                });
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_EMAIL_NOTIFICATION_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                try {
                    JSONObject jObj = cloudResponseJson.getJSONObject("response");
                    mEmailNotificationRecipientsInfoStr = jObj.toString();
                    // Update the recipients screen if it is showing, otherwise open it
                    if ((mEmailNotificationsRecipientsSetting != null) && mEmailNotificationsRecipientsSetting.isVisible()) {
                        mEmailNotificationsRecipientsSetting.setEmailNotificationRecipientsInfo(mEmailNotificationRecipientsInfoStr);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(96);
                            }
                        });
                    }

                } catch (JSONException e) {
                }
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO)
        {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // The progress view stays up here; it is closed by the GET_EMAIL_NOTIFICATION_INFO
                // result that the reload brings.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        back();
                    }
                });

                ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
                mCloudCtr.getEmailNotificationInfo(camera.getSerialNumber());

                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_REMOVE_EMAIL_NOTIFICATION_INFO)
        {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // Reload the e-mail list after deleting
                ListCameraRow camera = mDeviceListArray.get(mLastTouchCamera);
                // As with adding, the progress view stays up until the reloaded list arrives.
                mCloudCtr.getEmailNotificationInfo(camera.getSerialNumber());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage(getString(R.string.email_deleted));
                    }
                });
            } else {
                destroyCustomProgress();
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_SET_EMAIL_NOTIFICATION_INFO)
        {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") != 0) {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
                mEmailNotificationsRecipientsSetting.setEmailNotiError(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_DELETE_LIVE_EVENT_UPLOAD_FILE ||
                selectMode == CloudController.CLOUD_RESULT_SET_LIVE_EVENT_UPLOAD_FILE_MOVE_TO_CLOUD) {
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                // Success reloads the type 3 rows, and the message is shown for both outcomes.
                refreshFileList(3);
            } else {
                destroyCustomProgress();
            }
            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        } else if (selectMode == CloudController.CLOUD_RESULT_GET_EMAIL_NOTIFICATION_INFO_OLD) {
            destroyCustomProgress();
            if (cloudResultCode.compareTo("BC_ERR_OK") == 0) {
                mEmailNotificationSettingInfoStr = cloudResponseMessage;
                if ((mEmailNotiSetting != null) && mEmailNotiSetting.isVisible()) {
                    mEmailNotiSetting.setEmailNotificationInfo(mEmailNotificationSettingInfoStr);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(98);
                        }
                    });
                }
            } else {
                showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage);
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ADD_EMAIL_NOTIFICATION_INFO_OLD ||
                selectMode == CloudController.CLOUD_RESULT_REMOVE_EMAIL_NOTIFICATION_INFO_OLD ||
                selectMode == CloudController.CLOUD_RESULT_SET_EMAIL_NOTIFICATION_INFO_OLD) {
            // All three old-format changes only reload the email notification info.
            mCloudCtr.getEmailNotificationInfo();
        } else if (selectMode == CloudController.CLOUD_RESULT_SHARE_TO_EVENT_MAP) {
            // Check Response Status
            if (httpStatus == 409) {
                // A 409 means already added and a 404 means the video cannot be shared; every
                // other status takes the success dialog.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String titleMessage = getString(R.string.s_already_added_to_event_map);
                        String message = getString(R.string.s_this_videos_is_already_added_to_event_map);
                        String message2 = getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video);
                        CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.img_caution, titleMessage, message, true, false);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.setQuestionMessage(message2);
                        dialog.show();
                    }
                });

            } else if (httpStatus == 404) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String titleMessage = getString(R.string.s_this_video_cannot_be_shared);
                        String message = getString(R.string.s_this_is_a_video_cannot_be_shared);

                        CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.img_caution, titleMessage, message, true, false);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.show();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String titleMessage = getString(R.string.s_added_to_event_map);
                        String message = getString(R.string.s_successfully_added_videos_to_share_to_event_map);
                        String message2 = getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video);

                        CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, R.drawable.img_check, titleMessage, message, true, false);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.setNoteText(message2);
                        dialog.show();
                    }
                });
            }
        } else if (selectMode == CloudController.CLOUD_RESULT_ALLOW_SHARE_EVENT_FILE_FOR_ACCOUNT) {

            PTA_Application.showLoading(this, false);

            // The allow-share popup is dismissed when it exists, but the field keeps its
            // reference.
            if (mPopup_allowEventFileForAccount != null) {
                mPopup_allowEventFileForAccount.dismiss();
            }

            showCloudResultMessage(selectMode, cloudResultCode, cloudResultCodeMessage, true);
        }
    }
}
