package comb.blackvuec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.CloudUserPermissionController;
import comb.ctrl.StorageWarningMessageDisplayManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CircleView;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener, CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener, CloudController.LiveRangeGPSDataListener, CloudController.FileListListener, DrawerHomeMenu.DrawerHomeMenuTouchListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener, CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
        CloudController.SNSControllerListener, CloudController.CloudFOTAListener, CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

    private ActionBar mActionBar;

    private int mCurMode;
    private int mCurListMode;
    private int mLastTouchPos;
    private int mLastTouchCamera;

    private String mSerialNumber;
    private String mCameraLabel;
    private CloudController mCloudCtr;
    private PinnedSectionListView lvListCamera;
    private ArrayList<ListCameraRow> mDeviceListArray;

    private ListFileAdapter mFileAdapter;
    private ListCameraAdapter mCameraAdapter;
    private ThumbnailDownloadController mThumbnailController;
    private ListCameraRow mLastTouchCameraRow;
    private ListCameraRow mLastTouchGroupRow;
    private boolean mSupportLiveAutoUpload;
    private int mDisplayCamerCount;
    private int mEventAutoUploadFile_skip;
    private int mEventAutoUploadFile_lastReceiveCount;
    private int mEventAutoUploadFile_totalCount;

    private CloudUnderMenu mUnderMenu;
    private RadioGroup mRadioGroupFileListType;
    private RadioButton mRadioBtnFileListTypeDevice;
    private RadioButton mRadioBtnFileListTypeCloud;
    private RadioButton mRadioBtnFileListTypeEvent;

    EditText mEditActionBarSearch;
    View mActionBarSearchBg;

    //뷰 홀더
    private class rowHolder {
        ImageView icon;
        int rowType = 0;
        TextViewNanumFont label;
        TextViewNanumFont modelName;
        Button refresh;
        Button snsLive;
        Button menu;
        int pos;
        boolean valid;
        ImageView imgSignalSensitivity;
        TextViewNanumFont expLabel;
        ProgressBar progress = null;
        CheckBox listOpen = null;
        TextViewNanumFont fileName_date;
        TextViewNanumFont fileName_time;
        TextViewNanumFont eventTypeDetailMessage;
        View spaceView;
        ImageView thumbView;
        View thumbView_bg;
        ImageView fileTypeIcon;
        ImageView cameraTypeIcon;
        CheckBox selectCheckBtn;
    }

    /**
     * Adapter for the camera list, which mixes camera rows (rowType 1), spacer rows (rowType 2)
     * and group rows (rowType 3). Each type is inflated from its own layout, and the view's
     * rowHolder tag is kept so a reused view needs no second findViewById.
     */
    public class ListCameraAdapter extends ArrayAdapter<ListCameraRow> implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * These widget fields are overwritten on every getView call. They describe only the row
         * being bound during that call and must not be read from click listeners.
         */
        ImageView iconView = null;
        TextViewNanumFont titleView = null;
        TextViewNanumFont modelNameView = null;
        Button snsLiveBtn = null;
        Button menuBtn = null;
        CheckBox selectBtn = null;
        rowHolder holder = null;
        boolean valid = true;
        ImageView imgSignalSensitivity = null;

        Context context;
        ArrayList<ListCameraRow> cameraArrayList;

        /**
         * Views and listeners are created only when convertView is null. On reuse only holder.pos
         * and the button tags are refreshed. For that reason every listener reads the position
         * from the clicked view's tag at click time and never from the captured position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (cameraArrayList.size() < position) {
                return null;
            }
            final ListCameraRow row = cameraArrayList.get(position);
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // rowType 1: camera, 2: spacer, 3: group
                if (row.rowType == 1) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera, null);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_icon);
                    snsLiveBtn = (Button) convertView.findViewById(R.id.btn_sns_live);
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_cameraname);
                    modelNameView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_model_name);
                    menuBtn = (Button) convertView.findViewById(R.id.btn_cloud_listcamera_menu);
                    imgSignalSensitivity = (ImageView) convertView.findViewById(R.id.image_signal_sensitivity);

                    snsLiveBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickView) {
                            gotoSNSLiveInfoView(clickView);
                        }
                    });

                    menuBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The menu button's tag is reset to the holder on every bind. After
                            // the view is reused this gives the current position, not the one from
                            // inflation time.
                            rowHolder row = (rowHolder) v.getTag();
                            mLastTouchPos = row.pos;
                            mLastTouchCamera = mLastTouchPos;
                            PopupMenuShowAndSetPosition(mLastTouchCamera);
                            InputMethodManager imm = (InputMethodManager) getSystemService(CloudListCameraActivity.this.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(), 0);
                            // In search mode (104), opening a camera's menu also leaves search
                            // through back().
                            if (mCurListMode == 104) {
                                back();
                            }
                        }
                    });

                    selectBtn = (CheckBox)convertView.findViewById(R.id.check_camera_select);
                    // Unlike the menu button, this checkbox is tagged with the ListCameraRow
                    // itself. The tag is set during binding only in the selection modes, the only
                    // modes where the box is visible.
                    selectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox checkBox = (CheckBox) view;
                            ListCameraRow row = (ListCameraRow)view.getTag();
                            row.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                        }
                    });

                    titleView.setText(cameraArrayList.get(position).label);
                    modelNameView.setText(cameraArrayList.get(position).model);
                } else if (row.rowType == 3) {
                    convertView = inflater.inflate(R.layout.row_cloud_listgroup, null);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listgroup_icon);
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listgroup_groupname);
                    modelNameView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listgroup_camera_count);
                } else if (cameraArrayList.get(position).rowType == 2) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_space, null);
                    convertView.setClickable(false);
                }

                // A row tap does two things: in mode 18 it toggles selection, and in mode 0 with
                // list mode 100, 102 or 104 it opens a camera or a group. In every other mode the
                // tap is ignored.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (mCurMode == 18) {
                            // In mode 18 a tap anywhere on the row acts like a tap on its
                            // checkbox. The selected state is written to the row and the count is
                            // refreshed.
                            rowHolder holder = (rowHolder) v.getTag();
                            CheckBox checkBox = holder.selectCheckBtn;
                            checkBox.setChecked(!checkBox.isChecked());
                            ListCameraRow listCameraRow = (ListCameraRow) checkBox.getTag();
                            listCameraRow.setSelected(checkBox.isChecked());
                            checkSelectedCount();
                            return;
                        } else if (mCurMode == 0) {
                            if (mCurListMode == 100 || mCurListMode == 102 || mCurListMode == 104) {
                                rowHolder holder = (rowHolder) v.getTag();
                                mLastTouchPos = holder.pos;
                                // Search is closed first, with the action bar restored and the
                                // keyboard hidden, so the next view does not open under the search
                                // field.
                                if (mCurListMode == 104) {
                                    mActionBar.setVisibility(View.VISIBLE);
                                    mActionBarSearchBg.setVisibility(View.GONE);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(CloudListCameraActivity.this.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mEditActionBarSearch.getWindowToken(), 0);
                                }
                                if (cameraArrayList.get(holder.pos).rowType == 1) {

                                    mLastTouchCameraRow = cameraArrayList.get(outer$0$().mLastTouchPos);
                                    // A row marked invalid shows the subscription message and goes
                                    // no further.
                                    if(!mLastTouchCameraRow.valid){
                                        String msg = getString(R.string.update_subscription_plan);
                                        CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, R.drawable.dinfo,"", msg,true, false);
                                        dlg.show();
                                        return;
                                    }

                                    // Lite service models, matched by communication identifier or
                                    // by model name, never open the file list. In mode 1 they
                                    // request live image info behind a progress dialog. In any
                                    // other mode they show a "cannot set" message.
                                    if (PTA_Application.isLiteServiceModel(mLastTouchCameraRow.getCommunicationIdentifier()) == true ||
                                            PTA_Application.isLiteServiceModelByModelName(mLastTouchCameraRow.getModel())) {
                                        if (mLastTouchCameraRow.getMode() == 1) {
                                            mCloudCtr.setCameraServer(mLastTouchCameraRow.getSerialNumber(), mLastTouchCameraRow.getServerName(),
                                                    mLastTouchCameraRow.getHttpPort(), mLastTouchCameraRow.getRtmpPort());
                                            mCloudCtr.setUploadServerForCamera(mLastTouchCameraRow.getUploadServer(), mLastTouchCameraRow.getUploadPort());
                                            mCloudCtr.setSerialNumber(mSerialNumber);
                                            createCustomProgress("", getResources().getString(R.string.please_wait));
                                            mCloudCtr.getCloudLiteServiceLiveImageInfo(CloudController.CLOUD_RESULT_LITE_SERVICE_LIVE_INFO, cameraArrayList.get(holder.pos).getSerialNumber());
                                        } else {
                                            String msg = getString(R.string.can_not_camera_setting_msg);
                                            CustomDialog dlg = new CustomDialog(CloudListCameraActivity.this, 0,"", msg,true, false);
                                            dlg.show();
                                        }
                                        return;
                                    } else {
                                        // File rows of types 1, 2 and 3 left from the previously
                                        // opened camera are removed before this camera's lists are
                                        // set up.
                                        deleteFileWithFileType(1);
                                        deleteFileWithFileType(2);
                                        deleteFileWithFileType(3);
                                        // When live auto upload is supported but this model and
                                        // firmware return -1, the event auto upload group is
                                        // removed.
                                        if (mSupportLiveAutoUpload) {
                                            String modelName = mLastTouchCameraRow.getModel();
                                            String fwVersion = mLastTouchCameraRow.getFWVersion();
                                            if (PTA_Application.isSupportEventAutoUploadModel(modelName, fwVersion) == -1) {
                                                deleteGroupWithGroupType(3);
                                            }
                                        }

                                        // The third file-list radio button (event) is shown again
                                        // in case an earlier camera hid it.
                                        mRadioGroupFileListType.getChildAt(2).setVisibility(View.VISIBLE);

                                        if (PTA_Application.isSupportSecondRenewal(mLastTouchCameraRow.getModel(), mLastTouchCameraRow.getFWVersion())) {
                                            mRadioBtnFileListTypeEvent.setText(R.string.live_event_upload);
                                        } else {
                                            mRadioBtnFileListTypeEvent.setText(R.string.event_auto_upload);
                                        }

                                        // mSerialNumber must be updated before it is passed to the
                                        // thumbnail controller and to setSerialNumber just below.
                                        mSerialNumber = cameraArrayList.get(holder.pos).getSerialNumber();
                                        mThumbnailController.initThumbnailFileList(mSerialNumber);
                                        mCloudCtr.setCameraServer(mLastTouchCameraRow.getSerialNumber(), mLastTouchCameraRow.getServerName(),
                                                mLastTouchCameraRow.getHttpPort(), mLastTouchCameraRow.getRtmpPort());
                                        mCloudCtr.setUploadServerForCamera(mLastTouchCameraRow.getUploadServer(), mLastTouchCameraRow.getUploadPort());
                                        mCloudCtr.setSerialNumber(mSerialNumber);
                                        String modelName = PTA_Application.getConfigModelName(mLastTouchCameraRow.getModel());
                                        mCloudCtr.setFWModelName(modelName);

                                        // All open and opened flags are cleared so the new
                                        // camera's lists start collapsed.
                                        mFileAdapter.deviceFileListOpen = false;
                                        mFileAdapter.cloudFileListOpen = false;
                                        mFileAdapter.eventAutoUploadFileListOpen = false;
                                        mFileAdapter.isDeviceFileListOpened = false;
                                        mFileAdapter.isCloudFileListOpened = false;
                                        mFileAdapter.isEventAutoUploadFileListOpened = false;
                                        mLastTouchCamera = holder.pos;
                                        // The camera list and search (100, 104) both lead to file
                                        // mode 101, and a group's camera list (102) leads to 103.
                                        if (mCurListMode == 100 || mCurListMode == 104) {
                                            mCurListMode = 101;
                                        } else if (mCurListMode == 102) {
                                            mCurListMode = 103;
                                        }
                                        setActionBarMode(0);
                                        // Swapping the adapter on the same ListView switches it
                                        // from camera rows to file rows. Padding is cleared below
                                        // for the same view.
                                        lvListCamera.setAdapter(mFileAdapter);
                                        // The label is looked up in mDeviceListArray with a
                                        // position taken from cameraArrayList, so the two lists
                                        // must line up index for index here.
                                        mCameraLabel = ((ListCameraRow) mDeviceListArray.get(mLastTouchCamera)).getLabel();
                                        // Event auto upload paging counters start from zero for
                                        // each camera.
                                        mEventAutoUploadFile_skip = 0;
                                        mEventAutoUploadFile_lastReceiveCount = 0;
                                        mEventAutoUploadFile_totalCount = 0;

                                        setGPSTrackingBtnEnableByPermission();
                                        if (CloudUserPermissionController.getIsEnableInfo(CloudUserPermissionController.PERMISSION_DRIVE_REPORTS)) {
                                            mUnderMenu.setEnableRadioButton(3, true);
                                        } else {
                                            mUnderMenu.setEnableRadioButton(3, false);
                                        }

                                        StorageWarningMessageDisplayManager.getStorageWarningMessageDisplayManager(CloudListCameraActivity.this).set100PercentDisplayed(false);

                                        // When the matching radio button is already checked, the
                                        // list is loaded and opened here. Otherwise the button is
                                        // only checked, and loading is left to whatever reacts to
                                        // that check change. Calling setChecked(true) on an
                                        // already checked RadioButton changes nothing.
                                        int checkedId = mRadioGroupFileListType.getCheckedRadioButtonId();
                                        // A mode 1 camera can use the device file list. The live
                                        // tab is enabled unless the live permission value is -1.
                                        // Any other mode forces the cloud list and disables both
                                        // the device button and the live tab.
                                        if (mLastTouchCameraRow.getMode() == 1) {
                                            if (checkedId == R.id.radio_filelist_dashcam) {
                                                createCustomProgress("", getResources().getString(R.string.please_wait));
                                                refreshFileList(1);
                                                mFileAdapter.notifyDataSetChanged();
                                                mFileAdapter.setDevideFileListOpen(true);
                                            } else {
                                                mRadioBtnFileListTypeDevice.setChecked(true);
                                            }

                                            mRadioBtnFileListTypeDevice.setEnabled(true);
                                            if (CloudUserPermissionController.getValue(CloudUserPermissionController.PERMISSION_LIVE) == -1) {
                                                mUnderMenu.setEnableRadioButton(1, false);
                                            } else {
                                                mUnderMenu.setEnableRadioButton(1, true);
                                            }
                                        } else {
                                            if (checkedId == R.id.radio_filelist_cloud) {
                                                createCustomProgress("", getResources().getString(R.string.please_wait));
                                                refreshFileList(2);
                                                mFileAdapter.notifyDataSetChanged();
                                                mFileAdapter.setCloudFileListOpen(true);
                                            } else {
                                                mRadioBtnFileListTypeCloud.setChecked(true);
                                            }

                                            mRadioBtnFileListTypeDevice.setEnabled(false);
                                            mUnderMenu.setEnableRadioButton(1, false);
                                        }

                                        setFileTypeRadioBtnWidth();
                                        lvListCamera.setPadding(0,0,0,0);
                                    }
                                } else if (cameraArrayList.get(holder.pos).rowType == 3) {
                                    mLastTouchCameraRow = cameraArrayList.get(outer$0$().mLastTouchPos);
                                    mLastTouchGroupRow = mLastTouchCameraRow;
                                    mLastTouchCamera = holder.pos;
                                    mCurListMode = 102;
                                    setActionBarMode(0);
                                    initGroupAndCameraList(null, true);
                                    mCameraAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });

                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        rowHolder rowholder = (rowHolder) v.getTag();
                        // Group rows consume a long press without any action.
                        if (cameraArrayList.get(rowholder.pos).rowType == 3) {
                            return true;
                        }

                        // Multi-select is entered only when two or more cameras are displayed, in
                        // mode 0, and from list mode 100 or 102.
                        if (mDisplayCamerCount == 0 || mDisplayCamerCount == 1) {
                        } else {
                            if (mCurMode == 0) {
                                if (mCurListMode == 100 || mCurListMode == 102) {
                                    touchMultiSelectBtn();
                                }
                            }
                        }
                        // Returning true consumes the long press so no click is delivered after
                        // it.
                        return true;
                    }
                });

                // A holder is made once per inflated view. Its pos and the tags below are the only
                // values refreshed when the view is reused.
                holder = new rowHolder();
                holder.valid = row.valid;
                valid = row.valid;
                holder.icon = iconView;
                holder.snsLive = snsLiveBtn;
                holder.label = titleView;
                holder.modelName = modelNameView;
                holder.menu = menuBtn;
                holder.selectCheckBtn = selectBtn;
                holder.pos = position;
                holder.imgSignalSensitivity = imgSignalSensitivity;
                convertView.setTag(holder);
                // Only camera rows have the menu and SNS buttons. For other row types these
                // references are null.
                if (row.rowType == 1) {
                    menuBtn.setTag(holder);
                    snsLiveBtn.setTag(holder);
                }
            } else {
                holder = (rowHolder) convertView.getTag();
                valid = row.valid;
                iconView = holder.icon;
                snsLiveBtn = holder.snsLive;
                titleView = holder.label;
                modelNameView = holder.modelName;
                menuBtn = holder.menu;
                selectBtn = holder.selectCheckBtn;
                holder.pos = position;
                imgSignalSensitivity = holder.imgSignalSensitivity;
                if (row.rowType == 1) {
                    menuBtn.setTag(holder);
                    snsLiveBtn.setTag(holder);
                }
            }

            if (row.rowType == 1) {
                menuBtn.setVisibility(View.VISIBLE);
                iconView.setBackgroundColor(Color.parseColor("#00ffffff"));
                titleView.setText(cameraArrayList.get(position).label);
                modelNameView.setText(cameraArrayList.get(position).model);
                if (row.cameraMode == 1) {
                    iconView.setImageResource(cameraArrayList.get(position).icon);
                    imgSignalSensitivity.setVisibility(View.VISIBLE);
                    // The identifier is lowercased so the comparisons below ignore case.
                    String connectIdentifier = row.getCommunicationIdentifier().toLowerCase();
                    // On cat4, signal value 0 shows strong, 1 and 2 show weak, and any other value
                    // hides the indicator. Cat-m1 has a fixed icon. Any other identifier shows the
                    // Wi-Fi icon.
                    if (connectIdentifier.compareTo("cat4") == 0) {
                        if (row.getSignalSensitivity() == 0) {
                            imgSignalSensitivity.setBackgroundResource(R.drawable.img_signalsensitivity_strong);
                        } else if (row.signalSensitivity == 1) {
                            imgSignalSensitivity.setBackgroundResource(R.drawable.img_signalsensitivity_weak);
                        } else if (row.signalSensitivity == 2) {
                            imgSignalSensitivity.setBackgroundResource(R.drawable.img_signalsensitivity_weak);
                        } else {
                            imgSignalSensitivity.setVisibility(View.GONE);
                        }
                    } else if (connectIdentifier.compareTo("cat-m1") == 0) {
                        imgSignalSensitivity.setBackgroundResource(R.drawable.img_comm_identifier_cat_m1);
                    } else {
                        imgSignalSensitivity.setBackgroundResource(R.drawable.img_wifi_on);
                    }
                } else if (row.cameraMode == 2) {
                    iconView.setImageResource(cameraArrayList.get(position).icon);
                    imgSignalSensitivity.setVisibility(View.GONE);
                } else if (row.cameraMode == 0) {
                    iconView.setImageResource(cameraArrayList.get(position).icon);
                }

                // Selection modes 18, 10 and 11 swap the menu button for the checkbox. The
                // checkbox is tagged with the row so its click listener can store the state. Rows
                // in other camera modes show neither control.
                if (row.cameraMode == 1 || row.cameraMode == 2) {
                    if (mCurMode == 18 || mCurMode == 10 || mCurMode == 11) {
                        menuBtn.setVisibility(View.INVISIBLE);
                        selectBtn.setVisibility(View.VISIBLE);
                        selectBtn.setChecked(row.isSelected());
                        selectBtn.setTag(row);
                        imgSignalSensitivity.setVisibility(View.GONE);
                    } else {
                        menuBtn.setVisibility(View.VISIBLE);
                        selectBtn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    menuBtn.setVisibility(View.INVISIBLE);
                    selectBtn.setVisibility(View.INVISIBLE);
                }

                titleView.setText(cameraArrayList.get(position).label);

                // The SNS button stays visible only when the stream URL is non-empty, the camera
                // is in mode 1 and an SNS type is set. It is hidden in every other case because
                // the view may be reused.
                if (snsLiveBtn != null) {
                    if (row.getStreamUrl().isEmpty() == false && row.cameraMode == 1) {
                        snsLiveBtn.setVisibility(View.VISIBLE);
                        String type = row.getSNSType();
                        if (type != null) {
                            if (type.compareTo("facebook") == 0) {

                            } else if (type.compareTo("youtube") == 0) {

                            }
                        } else {
                            snsLiveBtn.setVisibility(View.GONE);
                        }
                    } else {
                        snsLiveBtn.setVisibility(View.GONE);
                    }
                }

                // This check comes after the mode-specific icon so that an invalid row's greyed
                // title and invalid icon replace it.
                if (valid == false) {
                    titleView.setTextColor(getResources().getColor(R.color.text_summary));
                    iconView.setImageResource(R.drawable.img_camera_invalid);
                    imgSignalSensitivity.setVisibility(View.GONE);
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.text_default));
                    }
                    // The firmware badge is hidden in modes 10 and 18. Otherwise it shows when the
                    // firmware version is empty, or when new firmware or new DMC firmware is
                    // released and the model supports cloud FOTA.
                    final CircleView snsTypeBg = (CircleView) convertView.findViewById(R.id.img_cloud_listcamera_new_firmware);
                    String fwVersion = row.getFWVersion();
                    if (fwVersion.isEmpty() == true) {
                        if(mCurMode == 10 || mCurMode == 18) {
                            snsTypeBg.setVisibility(View.GONE);
                        } else {
                            snsTypeBg.setVisibility(View.VISIBLE);
                            snsTypeBg.getResources().getColor(R.color.red1);
                        }
                    } else {
                        if((row.getIsReleasedNewFirmware() || row.getIsReleasedNewDMCFirmware())  && row.getIsSupportModelCloudFOTA() &&
                                (mCurMode != 10 && mCurMode != 18)) {
                            snsTypeBg.setVisibility(View.VISIBLE);
                            snsTypeBg.getResources().getColor(R.color.blue1);
                        } else {
                            snsTypeBg.setVisibility(View.GONE);
                        }
                    }
            } else if (row.rowType == 3) {
                titleView.setText(cameraArrayList.get(position).label);
                // The group's second line shows how many cameras it holds, formatted into the
                // group_n_cameras string.
                String value = String.format(getString(R.string.group_n_cameras), cameraArrayList.get(position).groupDeviceCount);
                modelNameView.setText(value);
                iconView.setImageResource(cameraArrayList.get(position).icon);
            }
            return convertView;
        }
    }
}
