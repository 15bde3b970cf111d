package comb.blackvuec;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.FCMController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
		CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
		CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
		CloudController.SNSControllerListener,
		CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ListFileAdapter mFileAdapter;

	private ArrayList<ListCameraRow> mDeviceListArray;

	private ArrayList<ListFileRow> mFileListArray;
	private int mLastTouchPos;
	private int mLastTouchCamera;
	private int mSelectFileCount;
	private ArrayList<ListFileRow> mCameraFileList;

	private String mFileLocation;

	private boolean mReqSubStream;

	ArrayList<String> mGpsFilesOfDevice;
	private int mSelectFileListType;
	private FCMController mGCMController;
	private ListCameraRow mLastTouchCameraRow;

	Dialog mSelectStreamOptionsPopup;
	Dialog mSelectVideoQualityPopup;
	Dialog mSelectUploadVideoTypePopup;

	private ArrayList<ListFileRow> mMultiSelectFileArray;

	/**
	 * Only rows with row type 1 are written. An empty list still yields an object with an empty
	 * "device" array, but a JSONException returns "" rather than JSON.
	 */
	private String getDeviceListJsonString() {
		JSONObject result = new JSONObject();

		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < mDeviceListArray.size(); i++) {
				ListCameraRow row = mDeviceListArray.get(i);
				if (row.getRowType() == 1) {
					JSONObject device = new JSONObject();
					device.put("serial", row.getSerialNumber());
					device.put("server_name", row.getServerName());
					device.put("server_port", row.getHttpPort());
					device.put("stream_url", row.getStreamUrl());
					device.put("sns_type", row.getSNSType());
					jsonArray.put(device);
				}
			}
			result.put("device", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		return result.toString();
	}

	private String mEAUFileRid_Front;
	private String mEAUFileRid_Rear;
	private String mEAUFileRid_Interior;
	private String mEAUFileRid_Option;

	private void showPopup_SelectStreamType(boolean multiSelectMode, boolean multiFileSupport) {
		// Type 3 skips every dialog and always requests the main stream. Types 1 and 2 open their
		// own popups, and any other value does nothing.
		if (this.mSelectFileListType == 3) {
			createCustomProgress("", getResources().getString(R.string.please_wait));

			mReqSubStream = false;

			if (multiSelectMode == false) {
				mFileAdapter.fileListSingleTouch(mLastTouchPos);
			} else {
				if (multiFileSupport == false) {
					startSingleFileDownload();
				} else {
					startMultiFileDownload();
				}
			}

			return;
		}
		if (this.mSelectFileListType == 1) {
			showPopup_SelectVideoQualityAndType(multiSelectMode, multiFileSupport);
		} else if (this.mSelectFileListType == 2) {
			showPopup_SelectVideoQuality(multiSelectMode, multiFileSupport);
		}
	}

	private void changeSelectedSatus(boolean front, boolean rear, boolean interior) {
		changeSelectedSatus(front, rear, interior, false);
	}

	/**
	 * Applies the per-channel flags to every file in mCameraFileList whose path differs from a
	 * selected file only in the channel letter. The selected file itself is among them, so an
	 * unchecked channel can deselect a file the user picked.
	 */
	private void changeSelectedSatus(boolean front, boolean rear, boolean interior, boolean option) {
		// The selected list is read once, before any flags change, so selections made inside the
		// loop do not add files to this pass.
		ArrayList<ListFileRow> fileList = getSelectedFileList();
		int size = fileList.size();
		for (int i = 0; i < size; i++) {
			String filePath = fileList.get(i).getFilePath();
			// the channel letter follows the last "_" by one character
			int pos = filePath.lastIndexOf("_") + 2;
			ArrayList<ListFileRow> cameraFileList = mCameraFileList;
			int fileCount = cameraFileList.size();
			String filterFile = filePath.substring(0, pos) + "F" + filePath.substring(pos + 1);
			String filterFile1 = filePath.substring(0, pos) + "R" + filePath.substring(pos + 1);
			String filterFile2 = filePath.substring(0, pos) + "I" + filePath.substring(pos + 1);
			String filterFile3 = filePath.substring(0, pos) + "O" + filePath.substring(pos + 1);
			for (int k = 0; k < fileCount; k++) {
				ListFileRow obj = cameraFileList.get(k);
				if (filterFile.equals(obj.getFilePath())) {
					obj.setSelected(front);
				} else if (filterFile1.equals(obj.getFilePath())) {
					obj.setSelected(rear);
				} else if (filterFile2.equals(obj.getFilePath())) {
					obj.setSelected(interior);
				} else if (filterFile3.equals(obj.getFilePath())) {
					obj.setSelected(option);
				}
			}

		}
	}

	private void showPopup_SelectVideoQualityAndType(final boolean multiSelectMode, final boolean multiFileSupport) {
		// In single-file mode the touched row is marked selected first, so getSelectedFileList()
		// includes it when the mask is built.
		if (multiFileSupport == false) {
			mFileListArray.get(mLastTouchPos).setSelected(true);
		}
		ArrayList<ListFileRow> selectFileList = getSelectedFileList();

		// OR of the channel masks of all selected files. Bit 0 is front, 1 rear, 2 interior, 3
		// option. Masks 0b0011 and 0b0100 give 0b0111, which enables front, rear and interior.
		int multifileSupport = 0;
		for (int i = 0; i < selectFileList.size(); i++) {
			multifileSupport |= checkMultifileSupport(selectFileList.get(i).getFilePath(), i, selectFileList.get(i).getFileType());
		}
		LinearLayout selectSendVideoTypeRoot = findViewById(R.id.stream_type_select_layout_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.download_option_dialog, selectSendVideoTypeRoot);
		LinearLayout layoutLayout = dialogLayout.findViewById(R.id.stream_type_select_layout_root);
		layoutLayout.setFocusableInTouchMode(true);
		TextView titleText = dialogLayout.findViewById(R.id.stream_type_select_title_text);
		TextView desText = dialogLayout.findViewById(R.id.check_stream_type_select_desc_1);
		final View okBtn = dialogLayout.findViewById(R.id.stream_type_select_ok_button);
		final RadioGroup mRadio = dialogLayout.findViewById(R.id.stream_type_select_radio);
		// The sub stream is the default. OK sets mReqSubStream true unless the main stream is
		// chosen.
		mRadio.check(R.id.stream_type_select_sub);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
			}

		});

		View cancelButton = dialogLayout.findViewById(R.id.stream_type_select_cancel_button);
		cancelButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectStreamOptionsPopup.dismiss();
					}
				});

		final CheckBox checkBoxFrontVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_front);
		final CheckBox checkBoxRearVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_rear);
		final CheckBox checkBoxInteriorVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_interior);
		final CheckBox checkBoxOptionVideo = dialogLayout.findViewById(R.id.checkbox_stream_type_select_video_type_option);

		okBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mRadio.getCheckedRadioButtonId() == R.id.stream_type_select_main) {
							mReqSubStream = false;
						} else {
							mReqSubStream = true;
						}
						// The popup is dismissed before the progress dialog is created, so the two
						// never stack.
						mSelectStreamOptionsPopup.dismiss();

						createCustomProgress("", getResources().getString(R.string.please_wait));

						if (multiSelectMode == false) {
							mFileAdapter.fileListSingleTouch(mLastTouchPos);
						} else {
							// In multi-select mode the channel boxes widen or narrow the selection
							// before the download starts. The multiFileSupport argument is not
							// consulted here.
							changeSelectedSatus(checkBoxFrontVideo.isChecked(),
									checkBoxRearVideo.isChecked(),
									checkBoxInteriorVideo.isChecked(),
									checkBoxOptionVideo.isChecked());
							startMultiFileDownload();
						}

					}
				});

		// Each box click re-evaluates the OK button, keeping it enabled only while at least one
		// channel box is checked.
		checkBoxFrontVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});
		checkBoxRearVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});
		checkBoxInteriorVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});
		checkBoxOptionVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn.setEnabled(checkBoxFrontVideo.isChecked() || checkBoxRearVideo.isChecked() ||
						checkBoxInteriorVideo.isChecked() || checkBoxOptionVideo.isChecked());
			}
		});

		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) {
			checkBoxFrontVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			checkBoxRearVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			checkBoxInteriorVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {
			checkBoxOptionVideo.setEnabled(true);
		}

		// Only one box is pre-checked: the first available channel in the order front, rear,
		// interior, option. With a mask of 0 nothing is checked.
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) // default
		{
			checkBoxFrontVideo.setChecked(true);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			checkBoxRearVideo.setChecked(true);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			checkBoxInteriorVideo.setChecked(true);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {
			checkBoxOptionVideo.setChecked(true);
		}

		// mLastTouchCameraRow must be set before this popup opens. The "BlackVue 7 Box" model
		// swaps the interior choice for the option choice.
		ListCameraRow selectedCameraRow = mLastTouchCameraRow;
		if (selectedCameraRow.getModel().compareTo("BlackVue 7 Box") == 0) {
			checkBoxInteriorVideo.setVisibility(View.GONE);
			checkBoxOptionVideo.setVisibility(View.VISIBLE);
		}

		mSelectStreamOptionsPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectStreamOptionsPopup.setContentView(dialogLayout);

		if (multiSelectMode) {
			titleText.setText(getString(R.string.s_set_download_options));
			desText.setVisibility(View.GONE);
		} else {
			titleText.setText(getString(R.string.select_video_stream));
			desText.setVisibility(View.VISIBLE);
		}
		mSelectStreamOptionsPopup.setCancelable(true);
		mSelectStreamOptionsPopup.show();
	}

	/**
	 * Same flow as the quality-and-type popup, but without channel boxes. The OK label reads
	 * "download" in multi-select mode and "yes" otherwise.
	 */
	private void showPopup_SelectVideoQuality(final boolean multiSelectMode, final boolean multiFileSupport) {
		LinearLayout selectSendVideoTypeRoot = findViewById(R.id.stream_type_select_layout_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.stream_type_select_dialog, selectSendVideoTypeRoot);
		LinearLayout layoutLayout = dialogLayout.findViewById(R.id.stream_type_select_layout_root);
		layoutLayout.setFocusableInTouchMode(true);
		TextView titleText = dialogLayout.findViewById(R.id.stream_type_select_title_text);
		TextView desText = dialogLayout.findViewById(R.id.check_stream_type_select_desc_1);
		final RadioGroup mRadio = dialogLayout.findViewById(R.id.stream_type_select_radio);
		mRadio.check(R.id.stream_type_select_sub);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
			}

		});

		View cancelButton = dialogLayout.findViewById(R.id.stream_type_select_cancel_button);
		cancelButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectVideoQualityPopup.dismiss();
					}
				});

		View okBtn = dialogLayout.findViewById(R.id.stream_type_select_ok_button);
		okBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mRadio.getCheckedRadioButtonId() == R.id.stream_type_select_main) {
							mReqSubStream = false;
						} else {
							mReqSubStream = true;
						}
						mSelectVideoQualityPopup.dismiss();

						createCustomProgress("", getResources().getString(R.string.please_wait));

						if (multiSelectMode == false) {
							mFileAdapter.fileListSingleTouch(mLastTouchPos);
						} else {
							// Here multiFileSupport picks between the single-file and multi-file
							// download paths.
							if (multiFileSupport == false) {
								startSingleFileDownload();
							} else {
								startMultiFileDownload();
							}
						}
					}
				});

		mSelectVideoQualityPopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectVideoQualityPopup.setContentView(dialogLayout);

		if (multiSelectMode) {
			titleText.setText(getString(R.string.select_video_download_quality));
			desText.setVisibility(View.GONE);
			TextView buttonText = dialogLayout.findViewById(R.id.text_stream_type_select_ok_button_text);
			buttonText.setText(R.string.download);
		} else {
			titleText.setText(getString(R.string.select_video_stream));
			desText.setVisibility(View.VISIBLE);
			TextView buttonText = dialogLayout.findViewById(R.id.text_stream_type_select_ok_button_text);
			buttonText.setText(R.string.str_yes);
		}
		mSelectVideoQualityPopup.setCancelable(true);
		mSelectVideoQualityPopup.show();
	}

	private void showPopup_SelectUploadVideoType(final ListFileRow selectFile) {
		// Index 0 is passed because only one file is checked. The resulting mask drives which
		// channel radios are enabled.
		int multifileSupport = checkMultifileSupport(selectFile.getFilePath(), 0, selectFile.getFileType());
		LinearLayout selectSendVideoTypeRoot = findViewById(R.id.select_upload_video_type_layout_root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout = inflater.inflate(R.layout.select_upload_video_type_dialog, selectSendVideoTypeRoot);
		LinearLayout layoutLayout = dialogLayout.findViewById(R.id.select_upload_video_type_layout_root);
		layoutLayout.setFocusableInTouchMode(true);

		final RadioGroup mRadio = dialogLayout.findViewById(R.id.select_upload_video_type_radio);

		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
			}

		});

		RadioButton frontVideo = dialogLayout.findViewById(R.id.select_upload_video_type_front);
		RadioButton rearVideo = dialogLayout.findViewById(R.id.select_upload_video_type_rear);
		RadioButton interiorVideo = dialogLayout.findViewById(R.id.select_upload_video_type_interior);
		RadioButton optionVideo = dialogLayout.findViewById(R.id.select_upload_video_type_option);

		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) {
			frontVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			rearVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			interiorVideo.setEnabled(true);
		}
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {

			optionVideo.setEnabled(true);
		}

		// The default radio follows the same priority as the download popup. With a mask of 0 no
		// radio is checked.
		if (PTA_Application.integerToBitDigitValue(multifileSupport, 0) == true) // default
		{
			mRadio.check(R.id.select_upload_video_type_front);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 1) == true) {
			mRadio.check(R.id.select_upload_video_type_rear);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 2) == true) {
			mRadio.check(R.id.select_upload_video_type_interior);
		} else if (PTA_Application.integerToBitDigitValue(multifileSupport, 3) == true) {
			mRadio.check(R.id.select_upload_video_type_option);
		}

		ListCameraRow tempRow = mLastTouchCameraRow;
		if (tempRow.getModel().compareTo("BlackVue 7 Box") == 0) {
			interiorVideo.setVisibility(View.GONE);
			optionVideo.setVisibility(View.VISIBLE);
		}

		View cancelButton = dialogLayout.findViewById(R.id.select_upload_video_type_cancel_button);
		cancelButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectUploadVideoTypePopup.dismiss();
					}
				});

		View okBtn = dialogLayout.findViewById(R.id.select_upload_video_type_ok_button);
		okBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean front = false;
						boolean rear = false;
						boolean interior = false;
						boolean option = false;
						// If no radio is checked, the id matches no case and all four flags stay
						// false. changeSelectedSatus then deselects every channel variant of the
						// file.
						switch (mRadio.getCheckedRadioButtonId()) {
							case R.id.select_upload_video_type_front:
								front = true;
								break;

							case R.id.select_upload_video_type_rear:
								rear = true;
								break;

							case R.id.select_upload_video_type_interior:
								interior = true;
								break;

							case R.id.select_upload_video_type_option:
								option = true;
								break;
						}
						mSelectUploadVideoTypePopup.dismiss();

						createCustomProgress("", getResources().getString(R.string.please_wait));

						// The file is marked selected before the channel change, so
						// getSelectedFileList() inside changeSelectedSatus sees it.
						selectFile.setSelected(true);
						changeSelectedSatus(front, rear, interior, option);
						// The upload works from this snapshot of the selected list, and the index
						// restarts at 0 for each new upload.
						mMultiSelectFileArray = getSelectedFileList();
						mSelectFileCount = mMultiSelectFileArray.size();
						mActionFileIndex = 0;
						fileUploadToCloud();
					}
				});

		mSelectUploadVideoTypePopup = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		mSelectUploadVideoTypePopup.setContentView(dialogLayout);
		mSelectUploadVideoTypePopup.setCancelable(true);
		mSelectUploadVideoTypePopup.show();
	}

	private boolean isHaveSubStreamFile(int mode, String fileName) {
		// "X.mp4" becomes "XS.mp4". Every ".mp4" in the name is replaced, not only a trailing one.
		fileName = fileName.replace(".mp4", "S.mp4");
		// Mode 1 searches the device GPS file list, and mode 2 the cloud sub-stream list. Any
		// other mode reports false.
		if (mode == 1) {
			return findFileInList(fileName, mGpsFilesOfDevice);
		} else if (mode == 2) {
			return findFileInList(fileName, mSubStreamFilesOfCloud);
		} else
			return false;

	}

	ArrayList<String> mSubStreamFilesOfCloud;

	/**
	 * A null serial asks for the general FCM registration instead of the per-device one.
	 */
	private boolean checkPushAlarmRegistered(String serialNumber) {
		if (serialNumber == null) {
			return mGCMController.checkFCMRegistered();
		} else {
			return mGCMController.checkFCMRegistered(serialNumber);
		}
	}

	private int mActionFileIndex;

	private int mMultiFilesSupport;

	/**
	 * Both mLastTouchCamera and mLastTouchPos must be valid indexes into their lists, and
	 * mLastTouchCameraRow must be set.
	 */
	private void startEventAutoUploadFilePlay(String fileName, String serverUrl) {
		Intent intent = new Intent(this, CloudFilePlayActivity.class);
		// mFileLocation is set to the same tag passed as FILE_LOCATION. The activity is started
		// with request code 0.
		mFileLocation = "FILE_EVENT_AUTO_UPLOAD";
		intent.putExtra("MEDIA_PATH", serverUrl);
		intent.putExtra("SECOND_EXIST", mMultiFilesSupport);
		intent.putExtra("FILE_NAME", fileName);
		intent.putExtra("FILE_LOCATION", "FILE_EVENT_AUTO_UPLOAD");
		intent.putExtra("USE_MAP_TYPE", ReadUseMapTypeConfig());
		intent.putExtra("SPEED_UNIT", PTA_Application.ReadSpeedUnitConfig());
		intent.putExtra("USE_GPS_ALLOW", mDeviceListArray.get(mLastTouchCamera).getUseGpsAllowInfo());

		// Names containing "EL.mp4" are flagged as carrying live-GPS data.
		boolean gpsTypeLiveGps = fileName.contains("EL.mp4");
		intent.putExtra("GPS_DATA_TYPE_LIVE_GPS", gpsTypeLiveGps);
		intent.putExtra("EAUFILE_RID_FRONT", mEAUFileRid_Front);
		intent.putExtra("EAUFILE_RID_REAR", mEAUFileRid_Rear);
		intent.putExtra("EAUFILE_RID_INTERIOR", mEAUFileRid_Interior);
		intent.putExtra("EAUFILE_RID_OPTION", mEAUFileRid_Option);
		// The camera counts as online only when its row mode is 1.
		intent.putExtra("IS_CAMERA_ONLINE", (mLastTouchCameraRow.getMode() == 1));
		intent.putExtra("LIST_FILE_ROW", mFileListArray.get(mLastTouchPos));

		startActivityForResult(intent, 0);
	}
}
