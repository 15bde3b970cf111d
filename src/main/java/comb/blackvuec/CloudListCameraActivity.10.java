package comb.blackvuec;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.StorageWarningMessageDisplayManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
	CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
	CloudController.LiveRangeGPSDataListener,CloudController.FileListListener,
	DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
	CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
	CloudController.SNSControllerListener, CloudController.CloudFOTAListener,
	CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

	private ActionBar mActionBar;

	private CloudController mCloudCtr;
	private CloudPasswordController		mCloudPasswordCtr;

	private Handler mHandler;

	private int mCurMode;

	private boolean mIsResume;
	private int mCameraFileCount;
	private String mRegCameraCountStr;

	private ArrayList<ListFileRow> mFileListArray;
	private ListFileAdapter mFileAdapter;

	private ListCameraRow mLastTouchCameraRow;
	private ArrayList<String> mCameraSerialListArray;

	private ArrayList<ListFileRow> mCameraFileList;
	private ArrayList<ListFileRow> mCloudFileList;
	private ArrayList<ListFileRow> mLiveEventUploadFileList;

	private TextView mRegCameraCount;
	private View mCameraEmptyMessageBg;
	private ListView mReqEmailListView;
	private int mDisplayCamerCount;
	private int nDisplayGroupCount;

	private int mCurListMode;

	private ThumbnailDownloadController mThumbnailController;
	private String mCloudStorageUsage;
	private String mCloudStorageLimit;
	private TextView mTextCloudStorageUsage;
	private ProgressBar mProgressCloudStorageUsage;
	private int     mEventAutoUploadFile_skip;
	private boolean mEventAutoUploadFileListLoading;

	ArrayList<ShareCameraRow> mReqShareEmailList;
	ListReqCameraShareAdapter mReqCameraShareAdapter;
	private ArrayList<ListFileRow> mLiveAutoUploadFileList_Add;

	/**************************************** Error Message ********************************************/
	private void showGetDeviceListFailMessage()
	{
		// This is posted to mHandler so it can be called from any thread. The dialog cannot be
		// cancelled, so its button, which calls back(), is the only way out.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				View.OnClickListener deviceListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				};
				CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this, 0, "",
					getString(R.string.get_camera_list_fail), deviceListener, false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private boolean checkCameraShareResult(String result)
	{
		boolean ret = true;
		try {
			JSONObject root = new JSONObject(result);
			JSONObject fw_modify = root.getJSONObject("shared fw_modify");
			JSONObject infos = fw_modify.getJSONObject("infos");
			int available_signup_count = infos.getInt("avail_sc");
			boolean is_excess_signup_count = infos.getBoolean("is_excess_sc");

			// Both conditions are needed for the limit dialog. In that case the method returns
			// true after posting the dialog, without checking added_emails.
			if (is_excess_signup_count && (available_signup_count == 0)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showCustomDialog(getString(R.string.shared_user_limit_reached));
					}
				});
				return true;
			}
			JSONArray data = infos.getJSONArray("added_emails");
			// Entries with an empty shared_email are skipped, and the first unregistered entry
			// stops the loop. An empty array, or one with only skipped entries, leaves ret true.
			for (int i = 0; i < data.length(); ++i) {
				JSONObject obj = data.getJSONObject(i);
				String shared_email = obj.getString("shared_email");
				if (shared_email == null || shared_email.isEmpty())
					continue;

				ret = obj.getBoolean("is_registered");
				if (!ret)
					break;
			}

			if (!ret) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showCustomDialog(getString(R.string.not_registration_email));
					}
				});
				return false;
			}

		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	private void resetShareReqEmailList()
	{
		// A new adapter is built on each reset, so the view shows the current mReqShareEmailList
		// even if that reference was replaced.
		mReqCameraShareAdapter = new ListReqCameraShareAdapter(CloudListCameraActivity.this, mReqShareEmailList);
		mReqEmailListView.setAdapter(mReqCameraShareAdapter);
	}


	private void setRegCameraCountDisplay(int cur_cnt, int max_cnt){
		// For example, 2 and 5 give "2/5".
		mRegCameraCountStr = cur_cnt + "/" + max_cnt;

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// The subtitle is set only in mode 0 with list mode 100.
				if (mCurMode == 0 && mCurListMode == 100)
					mActionBar.setSubTitle(mRegCameraCountStr);

				// The empty message shows only in mode 0 with list mode 100, when no cameras and
				// no groups are displayed.
				if (mDisplayCamerCount + nDisplayGroupCount == 0 &&
					mCurMode == 0 && mCurListMode == 100) {
					mCameraEmptyMessageBg.setVisibility(View.VISIBLE);
				} else {
                    mCameraEmptyMessageBg.setVisibility(View.GONE);
                }
			}
		});
	}

	private void setRegCameraCountDisplay(String xmlString){
		try {
			JSONObject root = new JSONObject(xmlString);
			// For example, " (2/5)". On a parse failure the previous string is kept and still
			// shown.
			mRegCameraCountStr = " ("+root.getString("cur_cnt").trim()+"/"+root.getString("max_cnt").trim()+")";
		} catch (JSONException e) {
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mRegCameraCount != null) {
					mRegCameraCount.setText(mRegCameraCountStr);
				}
			}
		});
	}

	/**************************************** CloudController Listener Function ********************************************/

	@Override
	public void fileListResult(int operation, int ret, final String deviceListstr) {
		if (operation == CloudController.CLOUD_RESULT_DEVICE_FILE_LIST) {
			if (ret == 200) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						initThumbnailController();

						// A null parse result leaves the list unchanged, but the camera progress
						// still hides and the progress dialog closes.
						mCameraFileList = parsingJsonFileList(deviceListstr, 1);
						if (mCameraFileList != null){
							// Entries of type 1 are removed first, so a repeated result replaces
							// the camera files instead of adding to them.
							deleteFileWithFileType(1);
							addFileList(mCameraFileList, 1);

							mCameraFileCount = mCameraFileList.size();
							if (mCameraFileCount == 0 && mIsResume) {
								showToastMessage(getString(R.string.no_file_in_camera));
							}
						}
						mFileAdapter.showProgressCamera(View.GONE);
						mFileAdapter.notifyDataSetChanged();

						destroyCustomProgress();
					}
				});
			} else {
				// This call runs on the caller's thread, not through mHandler.
				destroyCustomProgress();
				// A 409 shows the disconnected dialog and goes back to the camera list, while
				// other errors only show a toast when the activity is resumed.
				if (ret == 409){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mFileAdapter.showProgressCamera(View.GONE);
							String strMessage = getString(R.string.blackvue_cloud_disconnected);
							CustomDialog customDialog = new CustomDialog(CloudListCameraActivity.this,
								R.drawable.dinfo,"", strMessage, true, false);
							customDialog.show();

							gotoCameraList();
						}
					});
				}else {
					if(mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressCamera(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_camera));
							}
						});
					}
				}
			}
		} else if (operation == CloudController.CLOUD_RESULT_CLOUD_FILE_LIST) {
			JSONObject root;
			try {
				root = new JSONObject(deviceListstr);
				String id = root.getString("resultcode");
				String desc = root.getString("message");

				if (id.compareTo("BC_ERR_OK") == 0) {
					final String cloudFileListstr = root.getJSONObject("response").toString();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							initThumbnailController();
							// The old list object is cleared before the reference is replaced, so
							// anything still holding it sees it empty.
							if (mCloudFileList != null){
								mCloudFileList.clear();
							}
							mCloudFileList = parsingJsonCloudFileList(cloudFileListstr, 2);

                            // mLastTouchCameraRow must be set before a cloud list result arrives,
                            // or this line throws on the handler thread.
                            ListCameraRow row = mLastTouchCameraRow;
                            String fwStr = row.getFWVersion();
                            int addr_v = PTA_Application.isSupportEventAutoUploadModel(row.getModel(), fwStr);
                            // On a supported model outside modes 30 and 31, the cloud list is not
                            // added and the progress is not closed here. The upload-queue request
                            // is sent instead.
                            if (addr_v != -1 && mCurMode != 31 && mCurMode != 30) {
                                mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_MANUAL);
                            } else {
								if ( mCloudFileList != null ) {
									deleteFileWithFileType(2);
									addFileList(mCloudFileList, 2);
								}
								destroyCustomProgress();
								mFileAdapter.notifyDataSetChanged();
								getThumbnailImages();
                            }
							// mCloudStorageLimit must not be null here. An empty limit is skipped
							// because Float.valueOf would throw on it.
							if(mTextCloudStorageUsage != null && !mCloudStorageLimit.isEmpty()){
								displayCloudStorageUsage();
							}
						}
					});
				} else {
					if (mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressCloud(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_cloud));
							}
						});
					}
					destroyCustomProgress();
				}

			} catch (JSONException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mFileAdapter.showProgressCloud(View.GONE);
						showToastMessage(getString(R.string.get_file_list_fail_cloud));
					}
				});
				destroyCustomProgress();
			}
		} else if (operation == CloudController.CLOUD_RESULT_FILE_LIST_RECEIVE_END) {
			// This branch runs on the caller's thread, not through mHandler.
			initThumbnailController();
			getThumbnailImages();
		} else if (operation == CloudController.CLOUD_RESULT_GET_LIVE_EVENT_UPLOAD_FILE_LIST) {
			JSONObject root;
			try {
				root = new JSONObject(deviceListstr);
				String id = root.getString("resultcode");
				String desc = root.getString("message");

				if (id.compareTo("BC_ERR_OK") == 0) {
					String add_file_list_str = root.getJSONObject("response").toString();
					mLiveEventUploadFileList = parsingJsonLiveEventUploadFileList(add_file_list_str, 3);

					ListCameraRow row = mLastTouchCameraRow;
					String fwVersion =row.getFWVersion();
					int sVer = PTA_Application.isSupportEventAutoUploadModel(row.getModel() , fwVersion);

					// An auto-upload level of 3 or more, outside mode 30, sends the auto
					// upload-queue request instead of adding the event list here.
					if(sVer >= 3 && mCurMode != 30){
						mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO);
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mLiveEventUploadFileList != null){
									deleteFileWithFileType(3);
									addFileList(mLiveEventUploadFileList, 3);
								}
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
								getThumbnailImages();
							}
						});
						destroyCustomProgress();
					}

					// The storage usage text is refreshed whichever branch ran above.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mTextCloudStorageUsage != null && !mCloudStorageLimit.isEmpty()){
								displayCloudStorageUsage();
							}
						}
					});
				} else {
					destroyCustomProgress();
					if (mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_cloud));
							}
						});
					}
				}
			} catch (JSONException e) {
				destroyCustomProgress();
				if (mIsResume) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mFileAdapter.showProgressEventAutoUpload(View.GONE);
							showToastMessage(getString(R.string.get_file_list_fail_cloud));
						}
					});
				}
			}
		} else if (operation == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_LIST_SKIP) {
			boolean isStartCloudCtr = false;
			JSONObject root;
			try {
				root = new JSONObject(deviceListstr);
				String id = root.getString("resultcode");
				String desc = root.getString("message");

				if (id.compareTo("BC_ERR_OK") == 0) {
					String add_file_list_str = root.getJSONObject("response").toString();
					mLiveAutoUploadFileList_Add = parsingJsonAutoUploadFileList_skip(add_file_list_str, 3);
					// A skip of 0 is the first page and replaces the whole event list. Later pages
					// are merged through the duplicate check instead.
					if (mEventAutoUploadFile_skip == 0) {
						mLiveEventUploadFileList = mLiveAutoUploadFileList_Add;
					} else {
						eventAutoUploadFileList_duplicateCheck(mLiveEventUploadFileList, mLiveAutoUploadFileList_Add, false);
					}

					ListCameraRow row = mLastTouchCameraRow;
					String fwVersion =row.getFWVersion();
					int sVer = PTA_Application.isSupportEventAutoUploadModel(row.getModel() , fwVersion);
					if(sVer >= 3 && mCurMode != 30){
						// Only the first page starts the upload-queue request. Later pages are
						// merged straight into mFileListArray, and the adapter is refreshed.
						if (mEventAutoUploadFile_skip == 0) {
							mCloudCtr.getUploadQueueList(CloudController.CLOUD_RESULT_GET_UPLOAD_QUEUE_LIST_AUTO);
							isStartCloudCtr = true;
						} else {
							eventAutoUploadFileList_duplicateCheck( mFileListArray, mLiveAutoUploadFileList_Add, true);

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mFileAdapter.notifyDataSetChanged();
								}
							});
						}
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mLiveEventUploadFileList != null){
									if (mEventAutoUploadFile_skip == 0) {
										deleteFileWithFileType(3);
										addFileList(mLiveEventUploadFileList, 3);
									} else {
										addLiveAutoUploadFileListToEnd(mLiveAutoUploadFileList_Add);
									}
								}
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
							}
						});
					}
				} else {
					if (mIsResume) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mFileAdapter.showProgressEventAutoUpload(View.GONE);
								showToastMessage(getString(R.string.get_file_list_fail_cloud));
							}
						});
					}
				}
			} catch (JSONException e) {
			}

			// The loading flag clears 500 ms after every skip result, even after a parse failure,
			// so a new page can be asked for only after that delay.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mEventAutoUploadFileListLoading = false;
				}
			}, 500);

			// When an upload-queue request was started above, the progress dialog is left up here.
			// Otherwise it closes 1000 ms after the result.
			if (!isStartCloudCtr) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						destroyCustomProgress();
					}
				}, 1000);
			}
		}
	}

	private void displayCloudStorageUsage() {
		String strTemp = String.format(getString(R.string.s_of_s_used), mCloudStorageUsage, mCloudStorageLimit);
		mTextCloudStorageUsage.setText(strTemp);
		mProgressCloudStorageUsage.setVisibility(View.VISIBLE);

		// Float.valueOf throws NumberFormatException if either value is empty or not numeric.
		int usage = Float.valueOf(mCloudStorageUsage).intValue();
		float usage_float = Float.valueOf(mCloudStorageUsage);
		float tempLimit_f = Float.valueOf(mCloudStorageLimit);
		// A zero limit skips the rate, tint, progress and warning, but the text and the visible
		// bar set above stay.
		if (tempLimit_f != 0) {

			// A usage of 7.5 with a limit of 10 gives 75, which is yellow. 10 of 10 gives 100,
			// which is red, and exactly 70 stays blue. The cast to int truncates, and rates over
			// 100 still reach the warning manager.
			float temp_Rate = usage_float / tempLimit_f * 100;

			if (temp_Rate >= 100){
				mProgressCloudStorageUsage.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.progress_red)));
			}else if (temp_Rate > 70){
				mProgressCloudStorageUsage.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.progress_yellow)));
			}else{
				mProgressCloudStorageUsage.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.progress_blue)));
			}

			mProgressCloudStorageUsage.setProgress((int)temp_Rate);

			StorageWarningMessageDisplayManager sManager = StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(this);
			sManager.showStorageWarningMessage(mCloudPasswordCtr.get_cloud_id(), (int)temp_Rate);
		}
	}

	/**
	 * The controller is created only once, but user, server and camera list are set again on every
	 * call, so later calls pick up the current values.
	 */
	private void initThumbnailController(){
		if (mThumbnailController == null) {
			mThumbnailController = new ThumbnailDownloadController(this);
		}

		mThumbnailController.setUserInfo(mCloudCtr.getUserEmail(), mCloudCtr.getUserPassword(),
			mCloudCtr.getSerialNumber(), mCloudCtr.getUserToken());
		mThumbnailController.setServerInfo(mCloudCtr.getHost(), mCloudCtr.getHttpPort());
		mThumbnailController.setListener(this);
		mThumbnailController.setCameraList(mCameraSerialListArray);
	}
}
