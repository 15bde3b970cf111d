package comb.blackvuec;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener, CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
		ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener, CloudController.SNSControllerListener, CloudController.CloudFOTAListener,
		CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

	private PinnedSectionListView lvListCamera;
	private Button mShowFileFilterBtn;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private Handler mHandler;
	private RadioButton mRadioBtnFileListTypeDevice, mRadioBtnFileListTypeCloud, mRadioBtnFileListTypeEvent;
	private int mCurListMode;
	private CloudController mCloudCtr;
	private ArrayList<ListCameraRow> mDeviceListArray;
	private ListCameraAdapter mCameraAdapter;
	private ArrayList<String> mCameraSerialListArray;
	private ArrayList<ListFileRow> mFileListArray;
	private int mLastTouchPos, mLastTouchCamera;
	private int mVodTokenMode;
	private int mDeviceCountLimit, mDeviceRealCount;
	private ListCameraRow mLastTouchCameraRow, mLastTouchGroupRow;
	private boolean mReqSubStream;
	private JSONObject mJSonObjectGroupAndDeviceList;
	private Button mCalendarFileFilterBtn;
	private Button mBtnFileMultiSelect;
	private ToggleButton mToggleBtnFileMultiSelectOn;
	private int mSelectFileListType;
	View mActionBarSearchBg;
	Button mActionBarSearchBack;
	Button mActionBarSearchClear;
	EditText mEditActionBarSearch;
	TextView mTextCameraGroupSearchResult;
	boolean mCameraSearching;
	ArrayList<ListCameraRow> mMyCameraArrayList;
	Dialog mCloudConnectSettingAfterPopup;

	/**
	 * Runs 500 ms later on mHandler and opens the row by clicking a view built straight from the
	 * adapter, so the row's own click handling decides what opens.
	 */
	private void gotoFileList(final String serial) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvListCamera.getChildCount();
				int deviceListCount = mDeviceListArray.size();
				int i = 0, position = 0;
				// Falls back to the last row when the serial is not found
				while (i < deviceListCount) {
					ListCameraRow cameraRow = mDeviceListArray.get(i);

					if (cameraRow.getSerialNumber().compareTo(serial) == 0) {
						position = i;
						break;
					}

					position = i;
					i++;
				}

				ListAdapter adapter = lvListCamera.getAdapter();
				View view =  adapter.getView(position, null, null);
				view.performClick();
			}
		}, 500);
	}

	private void gotoGPSTracking(String serial) {
		gotoFileList(serial);
		// This 1000 ms delay counts from the same moment as the 500 ms one in gotoFileList, so the
		// GPS view opens about 500 ms after the camera row is clicked.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gotoGPSTrackingView();
			}
		}, 1000);
	}

	/**
	 * Needs mLastTouchCameraRow to be set by an earlier camera touch.
	 */
	private void startCloudLiteServiceLive(int expire_min_on, int expire_min_limit) {
		mLastTouchCameraRow.getCameraName();
		Intent it = new Intent(CloudListCameraActivity.this, CloudLiteServiceLiveActivity.class);
		int channel = mLastTouchCameraRow.getChannel();
		boolean bUseGPSAllowInfo = mLastTouchCameraRow.getUseGpsAllowInfo();
		String dev_model = mLastTouchCameraRow.getModel();
		// 0 for a single-channel camera, 1 when a second channel exists.
		int multi_mode = channel == 1 ? 0 : 1;
		int orientation = getResources().getConfiguration().orientation;
		// -1.0F is sent when no zoom value is set.
		float zoom_value = -1.0F;


		it.putExtra("SECOND_EXIST", multi_mode);
		it.putExtra("CAMERA_MODEL", dev_model);
		it.putExtra("CAMERA_LABEL", mLastTouchCameraRow.getLabel());
		it.putExtra("CAMERA_SERIAL", mLastTouchCameraRow.getSerialNumber());
		it.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		it.putExtra("ORIENTATION", orientation);					//Portrait or Landscape
		it.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		it.putExtra("ZOOM_VALUE", zoom_value);
		it.putExtra("USE_GPS_ALLOW", bUseGPSAllowInfo);
		it.putExtra("CAMERA_HOST", mCloudCtr.getHost());
		it.putExtra("CAMERA_HTTP_POST", mCloudCtr.getHttpPort());
		it.putExtra(CloudLiteServiceLiveActivity.LITE_LIVE_USAGE, expire_min_on);
		it.putExtra(CloudLiteServiceLiveActivity.LITE_LIVE_LIMIT, expire_min_limit);
		startActivityForResult(it, 0);
	}

	private void setMultiFileSelectMode(boolean bOnOff) {
		// Not available in the camera list (100) or group camera list (102) modes
		if(mCurListMode == 100 || mCurListMode == 102)
			return;

		if(bOnOff)
		{
			// While multi-select is on, only the tab matching mSelectFileListType (1 device, 2
			// cloud, 3 event) stays enabled, so the selection cannot mix list types.
			mRadioBtnFileListTypeDevice.setEnabled(mSelectFileListType == 1);
			mRadioBtnFileListTypeCloud.setEnabled(mSelectFileListType == 2);
			mRadioBtnFileListTypeEvent.setEnabled(mSelectFileListType == 3);
			mBtnFileMultiSelect.setVisibility(View.GONE);
			mToggleBtnFileMultiSelectOn.setVisibility(View.VISIBLE);
			mCalendarFileFilterBtn.setEnabled(false);
			mShowFileFilterBtn.setEnabled(false);
			mSwipeRefreshLayout.setEnabled(false);
		}
		else
		{
			// Mode 1 is the online state set in getListCameraRow ("active" is "on"), so the device
			// file tab is enabled only for a connected camera.
			mRadioBtnFileListTypeDevice.setEnabled(mLastTouchCameraRow.getMode() == 1 ? true : false);
			mRadioBtnFileListTypeCloud.setEnabled(true);
			mRadioBtnFileListTypeEvent.setEnabled(true);
			mBtnFileMultiSelect.setVisibility(View.VISIBLE);
			mToggleBtnFileMultiSelectOn.setVisibility(View.GONE);
			mCalendarFileFilterBtn.setEnabled(true);
			mShowFileFilterBtn.setEnabled(true);
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void startSingleFileDownload() {
		ListFileRow row = mFileListArray.get(mLastTouchPos);
		// File type 1 needs a VOD token before it can be fetched, and mode 1001 marks the token
		// request as a single-file download. Other types are copied directly.
		if(row.getFileType() == 1)
		{
			mVodTokenMode = 1001;
			getVodToken(row.getFilePath());
		}
		else
			fileCopyToInternal("");
	}

	private void startMultiFileDownload() {
		ArrayList<ListFileRow> rows = getSelectedFileList();
		// From Android Q (API 29) on, files go to the app's download folder; earlier versions
		// write under external storage.
		String download_path = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) ? PTA_Application.getDownloadedVideosPath() + "/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlackVueCInternal/Movies/";

		if(rows.size() <= 0)
			return;

		if(mReqSubStream)
		{
			int row_size = rows.size();
			for(int i=0;i<row_size;i++)
			{
				ListFileRow tmp_row = rows.get(i);
				if( !PTA_Application.isSubstreamFile(rows.get(i).getFilePath()) )
				{
					// Every ".mp4" in the name is replaced, e.g. "A.mp4" becomes "AS.mp4". The
					// rows from getSelectedFileList are renamed in place.
					tmp_row.setLabel(tmp_row.getLabel().replace(".mp4", "S.mp4"));
					tmp_row.setFilePath(tmp_row.getFilePath().replace(".mp4", "S.mp4"));
				}
			}
		}

		startFileDownload(rows, download_path);
	}

	private void initActionbBarSearchUI() {
		mActionBarSearchBg = findViewById(R.id.view_actionbar_search_bg);
		mTextCameraGroupSearchResult = (TextView) findViewById(R.id.text_camera_group_search_result);

        mActionBarSearchBack = (Button) findViewById(R.id.btn_actionbar_search_back);
		mActionBarSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Cleared before setText("") so the text watcher does not run a search on the
				// cleared text; the full list is then rebuilt with a null query.
				mCameraSearching = false;
				mEditActionBarSearch.setText("");
				initGroupAndCameraList(null, true);
                mCurListMode = 100;
                setActionBarMode(0);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(),0);
            }
        });
		mActionBarSearchClear = (Button) findViewById(R.id.btn_actionbar_search_clear);
		mActionBarSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				mEditActionBarSearch.setText("");
            }
        });
		mEditActionBarSearch = (EditText)findViewById(R.id.edit_actionbar_search);
		mEditActionBarSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Set on any touch so typed text from then on filters the list.
				mCameraSearching = true;
				// Only on ACTION_UP, so the keyboard is requested once per tap; returning false
				// lets the EditText still handle the touch.
				if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					imm.showSoftInput(mEditActionBarSearch, 0);
				}
				return false;
			}
		});
		mEditActionBarSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(mCameraSearching) {
					// Lower-cased before searching, so matching does not depend on the case typed.
					String search_info = mEditActionBarSearch.getText().toString().toLowerCase();
					initGroupAndCameraList(search_info, true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEditActionBarSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(), 0);
				}
				// Returning false keeps the default IME action handling after the keyboard is
				// hidden.
				return false;
			}
		});

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(),0);

		// Keep the search field's focus in step with the soft keyboard's visibility
		final FrameLayout searchBg = (FrameLayout) findViewById(R.id.view_actionbar_search_bg);
		searchBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				searchBg.getWindowVisibleDisplayFrame(r);

				int screenHeight = searchBg.getRootView().getHeight();
				int keypadHeight = screenHeight - (r.bottom - r.top);

				// A visible frame more than 200 px shorter than the root view is taken to mean the
				// soft keyboard is shown.
				if (keypadHeight > 200) {
					if (mCurListMode == 104) {
						// Focus is requested on a later pass so it is not taken during this layout
						// callback.
						mEditActionBarSearch.post(new Runnable() {
							@Override
							public void run() {
								if (!mEditActionBarSearch.hasFocus()) {
									mEditActionBarSearch.setFocusableInTouchMode(true);
									mEditActionBarSearch.requestFocus();
								}
							}
						});
					}
				} else {
					if (mCurListMode == 104) {
						mEditActionBarSearch.clearFocus();
					}
				}
			}
		});
	}

	private void initGroupAndCameraList(String searchInfo, boolean bCameraSearch) {
		// An empty query (not null) empties the list so nothing shows until text is typed; null
		// parses the whole list.
		if(searchInfo != null && searchInfo.isEmpty())
		{
			mDeviceListArray.clear();
			mCameraSerialListArray.clear();
		}
		else
		{
			// Modes 100 and 104 search every group and device; mode 102 searches only inside the
			// last touched group.
			if(mCurListMode == 100 || mCurListMode == 104)
				parsingJsonGroupAndDeviceList(mJSonObjectGroupAndDeviceList, searchInfo, bCameraSearch);
			else if(mCurListMode == 102)
				parsingJsonDeviceListInGroup(mJSonObjectGroupAndDeviceList, mLastTouchGroupRow.getGroupmanagementId(), searchInfo);
		}

		final String finalString = searchInfo;
		// The adapter refresh and the count display are posted 100 ms later, and skipped if the
		// adapter is not set yet.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mCameraAdapter==null)
					return;

				mCameraAdapter.notifyDataSetChanged();
				setRegCameraCountDisplay(mDeviceRealCount, mDeviceCountLimit);
				int count = 0;
				for(int i=0;i<mDeviceListArray.size();i++) {
					ListCameraRow row = mDeviceListArray.get(i);
					// Row types 1 and 3 are the ones counted as results.
					if (row.getRowType() == 1 || row.getRowType() == 3) {
						++count;
					}
				}
				// Only in search mode (104) with no camera or group rows: an empty query shows the
				// search prompt, a non-empty one shows "no results", and a null query leaves the
				// text unchanged.
				if (mCurListMode == 104 && count == 0) {
					mEditActionBarSearch.clearFocus();
					mTextCameraGroupSearchResult.setVisibility(View.VISIBLE);
					if (finalString != null && finalString.isEmpty()) {
						mTextCameraGroupSearchResult.setText(getString(R.string.search));
					} else if (finalString != null && !finalString.isEmpty()) {
						mTextCameraGroupSearchResult.setText(getString(R.string.no_results));
					}
				} else {
					mTextCameraGroupSearchResult.setVisibility(View.GONE);
				}
			}
		}, 100);
	}

	/**
	 * Collects the cameras from deviceData.info first, then each group's cameras. A JSONException
	 * in the outer structure stops the loop, and rows added so far are kept.
	 */
	private void initMyCameraList(JSONObject jobj) {
		mMyCameraArrayList.clear();
		try {
			JSONObject deviceData = jobj.getJSONObject("deviceData");
			JSONArray devices = deviceData.getJSONArray("info");
			for (int i = 0; i < devices.length(); i++) {
				JSONObject device = devices.getJSONObject(i);
				ListCameraRow listCameraRow = getListCameraRow(device);
				if(listCameraRow != null)
					mMyCameraArrayList.add(listCameraRow);
			}

			JSONObject groupData = jobj.getJSONObject("groupData");
			JSONArray groups = groupData.getJSONArray("info");
			for(int i=0;i < groups.length();i++) {
				JSONObject group = groups.getJSONObject(i);
				JSONArray cameras = group.getJSONArray("cameras");
				for(int j=0;j<cameras.length();j++) {
					JSONObject camera = cameras.getJSONObject(j);
					ListCameraRow listCameraRow = getListCameraRow(camera);
					if(listCameraRow != null)
						mMyCameraArrayList.add(listCameraRow);
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns null when any required key is missing, so callers skip the camera instead of failing
	 * the whole list.
	 */
	private ListCameraRow getListCameraRow(JSONObject camera) {
		try {
			boolean bConnOn;
			int drawable_picture;
			if(camera.getString("active").equals("on")) {
				bConnOn = true;
				drawable_picture = R.drawable.img_camera_online;
			}else {
				bConnOn = false;
				drawable_picture = R.drawable.img_camera_offline;
			}

			boolean bShareVideo;
			boolean bShareAudio;
			boolean bShareDevName;
			boolean bShareGps;
			boolean bAgreeGps;
			// When "share_video" is present, the other share keys and "agree_gps" must be too, or
			// the row is dropped; when it is absent, all sharing flags default to true.
			if(camera.has("share_video")) {
				bShareVideo = camera.getString("share_video").equals("on") ? true : false;
				bShareAudio = camera.getString("share_audio").equals("on") ? true : false;
				bShareDevName = camera.getString("share_dev_name").equals("on") ? true : false;
				bShareGps = camera.getString("share_gps").equals("on") ? true : false;
				bAgreeGps = camera.getString("agree_gps").equals("on") ? true : false;
			}else {
				bShareVideo = true;
				bShareAudio = true;
				bShareDevName = true;
				bShareGps = true;
				bAgreeGps = true;
			}

			String lang;
			if(camera.has("lang")) {
				lang = camera.getString("lang");
				lang = lang == null || lang.isEmpty() ? "English" : lang;
			} else {
				lang = "English";
			}

			ListCameraRow row;
			// A "valid" key selects the longer constructor with upload server, language, SSID and
			// DMS fields; without it those are left to the shorter constructor.
			if(camera.has("valid")) {
				row = new ListCameraRow(camera.getString("valid"),
						camera.getString("model"),
						drawable_picture,
						camera.getString("dev_name"),
						camera.getString("psn"),
						bConnOn ? 1 : 2,
						camera.getString("lb_server_name"),
						camera.getString("lb_http_port"),
						camera.getString("lb_rtmp_port"),
						bShareVideo,
						bShareAudio,
						bShareDevName,
						bShareGps,
						bAgreeGps,
						camera.getString("fw_ver"),
						camera.getString("upload_server"),
						camera.getString("upload_port"),
						lang,
						camera.has("cur_ssid") ? camera.getString("cur_ssid") : "",
						camera.has("dms_type") ? camera.getString("dms_type") : "",
						camera.has("dms_version") ? camera.getString("dms_version") : "");
			}else {
				row = new ListCameraRow(camera.getString("model"),
						drawable_picture,
						camera.getString("dev_name"),
						camera.getString("psn"),
						bConnOn ? 1 : 2,
						camera.getString("lb_server_name"),
						camera.getString("lb_http_port"),
						camera.getString("lb_rtmp_port"),
						bShareVideo,
						bShareAudio,
						bShareDevName,
						bShareGps,
						camera.getString("fw_ver"));
			}

			return row;
		} catch (JSONException e) {
			return null;
		}
	}

	public void gotoCloudConnectSetting() {
		Intent intent = new Intent(this, CloudConnectSettingActivity.class);
		startActivityForResult(intent, 0);
	}

	private void showCloudConnectSettingAfterMsg(){
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.cloud_connect_setting_after);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_cloud_connect_setting_after, viewGroup);

		// AppCompat_Light_Dialog_Alert
		mCloudConnectSettingAfterPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mCloudConnectSettingAfterPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCloudConnectSettingAfterPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mCloudConnectSettingAfterPopup.setContentView(layout);

		//OK button (Popup)
		View btnOK = layout.findViewById(R.id.btn_cloud_connect_setting_after_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCloudConnectSettingAfterPopup.dismiss();
			}
		});

		// Any dismissal, by OK or otherwise, reloads the device list.
		mCloudConnectSettingAfterPopup.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshDeviceList();
			}
		});
		mCloudConnectSettingAfterPopup.show();
		mCloudConnectSettingAfterPopup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	private void gotoDMSResport() {
		Intent it = new Intent(CloudListCameraActivity.this, DMSReportActivity.class);
		// mLastTouchCamera must still be a valid index in mDeviceListArray.
		ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
		it.putExtra("CAMERA_SERIAL", row.getSerialNumber());
		it.putExtra("CAMERA_LABEL", row.getLabel());
		it.putExtra("CAMERA_ACTIVITY", row.getMode());
		it.putExtra("DMS_TYPE", checkDMSType(row.getDMCType()));
		startActivityForResult(it, 0);
	}

	/**
	 * Exact, case-sensitive match; any other model is reported as not supported.
	 */
	private int checkDMSType(String model) {
		if (model.compareTo("DMC100") == 0) {
			return PTA_Application.DMS_DMC_100;
		} else if (model.compareTo("DMC200") == 0) {
			return PTA_Application.DMS_DMC_200;
		}
		return PTA_Application.DMS_NOT_SUPPORT;
	}
}
