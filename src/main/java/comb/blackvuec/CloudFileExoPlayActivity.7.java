package comb.blackvuec;

import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RadioButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.Player;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;
import comb.gui.ListFileRow;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity plays one cloud file from a list and switches between camera directions. It drives
 * its request chains from CloudController results, and UI work is posted through mHandler.
 */
public class CloudFileExoPlayActivity extends AppCompatActivity implements
        View.OnTouchListener, View.OnClickListener, SurfaceHolder.Callback, Player.Listener, CloudController.CloudControllerListener {

    private Handler mHandler;

    private String mVideoPathStr;

    private String mFileName;
    private CloudController mCloudCtr;

    // View Visible
    private int mMultiFilesSupport;
    private boolean mIsCprtGpsRecord;
    private boolean mMapsAvailable;

    /**
     * The camera direction is 0 front, 1 rear, 2 interior or 3 option.
     */
    private int mSelectedFileDirection;
    /**
     * This is the direction before a switch, restored when a switch request fails.
     */
    private int mSelectedFileDirection_befor;

    /**
     * This substring of mVideoPathStr is replaced by fileChange_after when the token arrives.
     */
    private String fileChange_before;
    private String fileChange_after;
    private String mVodToken;
    private int mSubSize;

    private String mGPSDataRecOption;

    private ListFileRow mListFileRow_Front;
    private ListFileRow mListFileRow_Rear;
    private ListFileRow mListFileRow_Interior;
    private ListFileRow mListFileRow_Option;

    private ArrayList<ListFileRow> mFileListArray;
    private int mSelectPos;
    private String mSerialNum;

    /**
     * These positions go back to the caller through the result intent when the activity closes.
     */
    private ArrayList<Integer> playedPositionArray;

    // Cloud3 Native Support
    private boolean mSupportCloudNative3;

    RadioButton mRadioBtnDirectionFront;
    RadioButton mRadioBtnDirectionRear;
    RadioButton mRadioBtnDirectionInterior;
    RadioButton mRadioBtnDirectionOption;

    private boolean mIsShowCustomDialog;

    /**
     * When true, the direction buttons and controls are refreshed for the new selection once its
     * URL arrives.
     */
    boolean isNextFilePlaying= false;
    String mTempVideoPathStr;

    /**
     * Notification from CloudController for received various result data
     * @param requestType kind of request the result belongs to
     * @param statusCode status code of the request
     * @param result result body of the request
     */
    @Override
    public void cloudControllerResult(int requestType, int statusCode, String result) {

        // Received download url from server
        if (requestType == CloudController.CLOUD_RESULT_PRESIGNED_URL) {
            // An empty result means no file could be resolved, so loading stops and a toast is
            // shown.
            if (!result.isEmpty()) {
                mVideoPathStr = result;
                // When moving to the next file, multi-file support and the direction buttons are
                // refreshed for the new selection before playback.
                if (isNextFilePlaying){
                    mMultiFilesSupport =checkMultifileSupport(mFileListArray.get(mSelectPos).getFileName(), mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            visibleDirectionRadioButton();
                            showPlayControls(View.VISIBLE);

                            int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
                            startActionBarAndPlayControlHideTimer(orientation, false);
                        }
                    });
                }
                // Playback is handed the URL whether or not a next file is being played.
                receivedFilePlayPresignedUrl(result);

            } else {
                PTA_Application.showLoading(this, false);
                PTA_Application.showCustomToast(this, getString(R.string.have_not_file));
            }
        }

        // Map services
        else if (requestType == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS) {
            JSONObject jsonObject = null;
            String resultcode = "";

            // A parse failure leaves resultcode empty, so the non-OK branch hides loading.
            try {
                jsonObject = new JSONObject(result);
                resultcode = jsonObject.getString("resultcode");
                jsonObject.getString("message");
            }
            catch (JSONException e) {
            }

            if (resultcode.compareTo("BC_ERR_OK") == 0) {
                String gpsResult = "";
                int mainVideoSize = 0;
                int subVideoSize = 0;

                // The old tmp.gps is deleted first so the previous file's track never remains if
                // the decode or write below fails. The same file is written again whenever GPS
                // data arrives.
                String AppData = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
                File tmpFile = new File(AppData + "tmp.gps");
                tmpFile.delete();

                try {
                    gpsResult = jsonObject.has("gps") ? jsonObject.getString("gps") : "";
                    // Flag 0 is Base64.DEFAULT. A missing "gps" decodes to zero bytes, which
                    // leaves maps unavailable.
                    byte[] gpsFile = Base64.decode(gpsResult.getBytes(), 0);
                    String gpsString = new String(gpsFile);
                    tmpFile = new File(AppData + "tmp.gps");
                    FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
                    fileOutputStream.write(gpsFile, 0, gpsFile.length);
                    fileOutputStream.close();

                    if (gpsFile.length > 0)
                        mMapsAvailable = true;
                    else
                        mMapsAvailable = false;

                    mGPSDataRecOption = jsonObject.has("gpsoption") ? jsonObject.getString("gpsoption") : "";
                    // Only the exact value "on" counts as a recorded GPS option.
                    mIsCprtGpsRecord = mGPSDataRecOption.equals("on");
                    mainVideoSize = jsonObject.has("mainsize") ? jsonObject.getInt("mainsize") : 0;
                    subVideoSize = jsonObject.has("subsize") ? jsonObject.getInt("subsize") : 0;

                    // A missing size key falls back to 0.
                    mFileListArray.get(mSelectPos).setFileSize(mainVideoSize, subVideoSize);
                }
                catch (Exception mapDataE) {
                }

                // The token request goes out even after a GPS parse failure. The chain runs GPS
                // metadata, then VOD token, then the play URL.
                mCloudCtr.getVODToken(mSerialNum, mTempVideoPathStr);
            } else {
                PTA_Application.showLoading(this, false);
            }
        }

        // Received download url for extraction
        else if (requestType == CloudController.CLOUD_RESULT_PRESIGNED_URL_FOR_EXTRACTION) {
            String resultcode = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                resultcode = jsonObject.getString("resultcode");
                jsonObject.getString("message");
            }
            catch (JSONException e) {
            }

            // Only this code is treated as an error. Every other outcome, including a body that is
            // not JSON, is taken as the URL itself.
            if (resultcode.compareTo("BC_ERR_LIMITS_EXCEEDED") == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFileLimitErrorMsg(1);
                    }
                });
            }
            else {
                mVideoPathStr = result;
                if (isNextFilePlaying){
                    mMultiFilesSupport =checkMultifileSupport(mFileListArray.get(mSelectPos).getFileName(), mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            visibleDirectionRadioButton();
                            showPlayControls(View.VISIBLE);

                            int orientation = PTA_Application.getAppContext().getResources().getConfiguration().orientation;
                            startActionBarAndPlayControlHideTimer(orientation, false);
                        }
                    });
                }
                receivedFilePlayPresignedUrl(result);
                initMapData();
            }
        }

        // Reponse file play url for device file cloud
        else if (requestType == CloudController.CLOUD_RESULT_DEVICE_FILE_PLAY) {
            // A cancelled download ends the chain here, and no token is requested.
            if (statusCode == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD_CANCEL) {
                return;
            }

            mCloudCtr.getVODToken(mSerialNum, mTempVideoPathStr);
        }

        else if (requestType == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String retCode = jsonObject.getString("resultcode");

                if (retCode.compareTo("BC_ERR_OK") == 0) {
                    // The token may sit under "response" or at the top level, and both shapes are
                    // accepted.
                    JSONObject object = jsonObject.has("response") ? jsonObject.getJSONObject("response") : jsonObject;
                    mVodToken = object.getString("vod_token").trim();

                    // Cloud Native Support 3
                    if(!mSupportCloudNative3)
                    {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mFileName = fileChange_after;
                                // The old file name is swapped for the new one, then the token in
                                // the URL is replaced, before the player switches camera.
                                mVideoPathStr = mVideoPathStr.replace(fileChange_before, fileChange_after);
                                mVideoPathStr = changeVodToken(mVideoPathStr, mVodToken);

                                mMultiFilesSupport =checkMultifileSupport(mVideoPathStr, mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                                changeCameraFrontOrRear(mVideoPathStr);
                            }
                        });
                    }

                    else
                    {
                        // This must be set before getSDFilePlayUrl, which reads mFileName.
                        mFileName = fileChange_after;

                        mSubSize = 0;
                        // Direction codes are 0 front, 1 rear, 2 interior and 3 option. Any other
                        // value, or a missing row, sends a sub size of 0.
                        if (mSelectedFileDirection == 0) {
                            if (mListFileRow_Front != null)
                                mSubSize = mListFileRow_Front.getSubSize();
                        } else if (mSelectedFileDirection == 1) {
                            if (mListFileRow_Rear != null)
                                mSubSize = mListFileRow_Rear.getSubSize();
                        } else if (mSelectedFileDirection == 2) {
                            if (mListFileRow_Interior != null)
                                mSubSize = mListFileRow_Interior.getSubSize();
                        } else if (mSelectedFileDirection == 3) {
                            if (mListFileRow_Option != null)
                                mSubSize = mListFileRow_Option.getSubSize();
                        }

                        // Get file play url for device file cloud
                        mCloudCtr.getSDFilePlayUrl(mSerialNum, mFileName, mVodToken, mSubSize);
                    }
                } else {
                    // A rejected token rolls the radio buttons and the selected direction back to
                    // their state before the switch.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                            if (mSelectedFileDirection_befor == 0) {
                                mRadioBtnDirectionFront.setChecked(true);
                            } else if (mSelectedFileDirection_befor == 1) {
                                mRadioBtnDirectionRear.setChecked(true);
                            } else if (mSelectedFileDirection_befor == 2) {
                                mRadioBtnDirectionInterior.setChecked(true);
                            } else if (mSelectedFileDirection_befor == 3) {
                                mRadioBtnDirectionOption.setChecked(true);
                            }

                            mSelectedFileDirection = mSelectedFileDirection_befor;
                        }
                    });
                }

                // This runs for both OK and non-OK codes, but is skipped when the body fails to
                // parse.
                showMapView();
            }

            catch (JSONException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                        if (mSelectedFileDirection_befor == 0) {
                            mRadioBtnDirectionFront.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 1) {
                            mRadioBtnDirectionRear.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 2) {
                            mRadioBtnDirectionInterior.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 3) {
                            mRadioBtnDirectionOption.setChecked(true);
                        }

                        mSelectedFileDirection = mSelectedFileDirection_befor;
                    }
                });
            }
        }

        // Reponse file play url for device file cloud
        else if (requestType == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_PLAY_URL) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String resultcode = jsonObject.getString("resultcode");

                if (resultcode.compareTo("BC_ERR_OK") == 0) {
                    String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                    if (status.compareTo("free") == 0) {
                        String fileSize = jsonObject.getString("filesize");
                        String streamURL = jsonObject.getString("streamURL");
                        // This builds the stream address with its size, e.g. stream "s" and
                        // filesize "1024" become "s?filesize=1024".
                        final String streamUrl = streamURL + "?filesize=" + fileSize;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initMapData();
                                mVideoPathStr = streamUrl;

                                // The bounds check keeps an empty or shrunk list from throwing
                                // while a row is indexed.
                                if (mFileListArray.size() > 0 && mSelectPos < mFileListArray.size())
                                {
                                    mMultiFilesSupport =checkMultifileSupport(mFileListArray.get(mSelectPos).getFileName(), mSelectPos, mFileListArray.get(mSelectPos).getFileType());
                                }

                                visibleDirectionRadioButton();
                                changeCameraFrontOrRear(mVideoPathStr);
                            }
                        });
                    } else if (status.compareTo("busy") == 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(true);
                            }
                        });

                        // Request cancel file play and download
                        mCloudCtr.cancelFilePlayAndDownload(mSerialNum);
                    }
                } else {
                    // A non-OK code goes to the same "cannot play" dialog as a parse failure. A
                    // status other than "free" or "busy" does nothing.
                    throw new Exception();
                }
            } catch (Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                        final String msg = getString(R.string.can_not_fileplay);
                        View.OnClickListener closeListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("played_position_array", playedPositionArray);
                                // Result 3000 returns the played positions to the caller, and only
                                // after the dialog is closed.
                                setResult(3000, intent);
                                finish();
                            }
                        };

                        CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, 0, "", msg, closeListener);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }

            // Response cancel file play and download
        } else if (requestType == CloudController.CLOUD_RESULT_CANCEL_FILE_PLAY_AND_DOWNLOAD) {
            // Get file play url for device file cloud
            mCloudCtr.getSDFilePlayUrl(mSerialNum, mFileName, mVodToken, mSubSize);

            // Reponse file play url for device file delivery
        } else if (requestType == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
            // On failure the direction change is undone, as it is for a rejected token.
            if (statusCode != 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PTA_Application.showLoading(CloudFileExoPlayActivity.this, false);

                        if (mSelectedFileDirection_befor == 0) {
                            mRadioBtnDirectionFront.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 1) {
                            mRadioBtnDirectionRear.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 2) {
                            mRadioBtnDirectionInterior.setChecked(true);
                        } else if (mSelectedFileDirection_befor == 3) {
                            mRadioBtnDirectionOption.setChecked(true);
                        }

                        mSelectedFileDirection = mSelectedFileDirection_befor;
                    }
                });
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject object = jsonObject.getJSONObject("fileInfo");
                String fileName = object.getString("fileName").trim();
                final String fileURL = object.getString("url").trim();

                // This always holds inside this branch.
                if (requestType == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Auto-upload files play with the play controls hidden.
                            showPlayControls(View.GONE);
                            visibleDirectionRadioButton();

                            mVideoPathStr = fileURL;
                            changeCameraFrontOrRear(mVideoPathStr);
                        }
                    });
                }

            } catch (JSONException e) {
            }

            // Request to file disaply
        } else if (requestType == CloudController.CLOUD_RESULT_CHECK_FILE_EXIST_IN_DEVICE) {
            // On 200 the URL already held in mVideoPathStr is played. Otherwise a dialog that
            // cannot be cancelled ends the activity.
            if (statusCode == 200) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeCameraFrontOrRear(mVideoPathStr);
                    }
                });
            } else {

                View.OnClickListener closeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("played_position_array", playedPositionArray);
                        setResult(3000, intent);
                        finish();

                        mIsShowCustomDialog = false;
                    }
                };

                String msg = getString(R.string.player_playerror_message);
                CustomDialog dialog = new CustomDialog(this, 0, "", msg, closeListener);
                dialog.setCancelable(false);
                dialog.show();
                // This marks that the blocking dialog is on screen. The close listener clears it
                // again.
                mIsShowCustomDialog = true;
            }
        }

        else if (requestType == CloudController.CLOUD_RESULT_SHARE_TO_EVENT_MAP || requestType == CloudController.CLOUD_RESULT_CHECK_SHARABLE_TO_EVENT_MAP) {
            // Loading is hidden before any status check, so every branch below starts with it off.
            PTA_Application.showLoading(this, false);

            if(statusCode == HttpURLConnection.HTTP_CONFLICT) // 409 : Already exists
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String title    = getString(R.string.s_already_added_to_event_map);
                        String message = getString(R.string.s_this_video_is_already_added_to_event_map);
                        String subMsg   = getString(R.string.s_if_you_would_like_to_check_status_and_manage_shared_video);
                        CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, R.drawable.img_caution, title, message, true, false );
                        dialog.setMessageBold(true);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.setSubMessage(subMsg);
                        dialog.show();
                    }
                });
            }
            else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) // 404 : Can not shared.
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String title    = getString(R.string.s_this_video_cannot_be_shared);
                        String message = getString(R.string.s_this_is_a_video_cannot_be_shared);
                        CustomDialog dialog = new CustomDialog(CloudFileExoPlayActivity.this, R.drawable.img_caution, title, message, true, false );
                        dialog.setMessageBold(true);
                        dialog.setShowSmallIcon(true);
                        dialog.setCancelable(true);
                        dialog.setShowCloseBtn(true);
                        dialog.show();
                    }
                });
            }
            else
            {
                // Any status other than 409 or 404, including success, closes the player with
                // result 999 and a GOTO extra of 921.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("GOTO", 921);
                        setResult(999, intent);
                        finish();
                    }
                });
            }

        }
    }


}
