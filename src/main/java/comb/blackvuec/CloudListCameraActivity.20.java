package comb.blackvuec;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.SharedCameraListManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Camera list screen: file list type tabs, camera list mode buttons,
// and the sharing dialogs and email list handling for shared cameras.
public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
            CloudController.CloudControllerListener,
            CloudController.LiveGPSDataListener,
            CloudController.LiveRangeGPSDataListener,
            CloudController.FileListListener,
            DrawerHomeMenu.DrawerHomeMenuTouchListener,
            ThumbnailDownloadController.ThumbnailDownloadControllerListener,
            CloudController.CloudCtrFileDownloadProgressListener,
            AbsListView.OnScrollListener,
            CloudController.SNSControllerListener,
            CloudController.CloudFOTAListener,
            CameraMap.CameraMapFragmentListener,
            SwipeRefreshLayout.OnRefreshListener {

    private CloudController mCloudCtr;
    menuAction mMenuAction;
    private int mCurListMode;
    private ArrayList<ListCameraRow> mDeviceListArray; // array for camera list
    private Handler mHandler;
    private Handler mThumbnailDownloadHandler;

    private int mLastTouchCamera;

    private ProgressBar mProgressCloudStorageUsage;
    private TextView mTextCloudStorageUsage;
    private ListCameraAdapter mCameraAdapter;
    private ListFileAdapter mFileAdapter;
    private PinnedSectionListView lvListCamera;
    private ActionBar mActionBar;
    ////////////////////

    Dialog mReqCameraSharePopup;

    private boolean mCameraShareStatusChange;

    /////////////////// bookmark list
    private ToggleButton mMycameraListBtn;
    private ToggleButton mBookmarkListBtn;
    private ToggleButton mSharedListBtn;

    private View mCameraListTypeSelectBg;

    private ListView mListBookmark;
    private ListView mListSharedCamera;

    ////////////////////

    //// sub menu in cameralist
    private RadioGroup mRadioGroupFileListType;
    private RadioButton mRadioBtnFileListTypeDevice;
    private RadioButton mRadioBtnFileListTypeCloud;
    private RadioButton mRadioBtnFileListTypeEvent;

    private View mRadioGroupFileListTypeScrollViewBg;
    private HorizontalScrollView mRadioGroupFileListTypeScrollView;

    private int mSelectFileListType;

    private View mCameraEmptyMessageBg;

    private ImageView mNewInvitation;

    /**
     * Binds the file list type radio group and the three camera list toggles. It must run before
     * any of these views or fields are used.
     */
    private void initCameraListTypeSelectBtn() {

        mRadioGroupFileListTypeScrollViewBg = findViewById(R.id.view_scrollview_filelist_type);
        mRadioGroupFileListTypeScrollView = (HorizontalScrollView) findViewById(R.id.scrollview_filelist_type);
        mRadioGroupFileListType = (RadioGroup) findViewById(R.id.radiogroup_filelist_type);
        mRadioGroupFileListType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (mCurListMode == 100 || mCurListMode == 102) {
                    // list modes 100 and 102 ignore file list type changes
                    return;
                }

                // Drops queued thumbnail work for the previous file list type before switching.
                mThumbnailDownloadHandler.removeCallbacksAndMessages(null);

                switch (checkedId) {
                    case R.id.radio_filelist_cloud:
                        setActionBarMode(0);
                        // This must run before mSelectFileListType is reassigned, so that it
                        // clears the selection of the type being left.
                        setAllFileSelect(false, mSelectFileListType);
                        mSelectFileListType = 2;

                        // The first open of this type fetches the list under a progress dialog.
                        // Later opens only restart thumbnail loading for the list already held.
                        if (mFileAdapter.isCloudFileListOpened == false) {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            refreshFileList(mSelectFileListType);
                            mFileAdapter.notifyDataSetChanged();
                        } else {
                            // get thumbnail again
                            stopGetThumbnailImage();
                            mFileAdapter.fileGroupTouch(mSelectFileListType, true);
                            getThumbnailImages();
                        }

                        mTextCloudStorageUsage.setVisibility(View.VISIBLE);

                        // The usage bar is shown only once the usage text has content, so an empty
                        // label never gets a bare bar.
                        if (!mTextCloudStorageUsage.getText().toString().isEmpty()) {
                            mProgressCloudStorageUsage.setVisibility(View.VISIBLE);
                        }

                        // Scrolls by the device tab's width so the cloud tab sits at the left
                        // edge.
                        mRadioGroupFileListTypeScrollView.smoothScrollTo(mRadioBtnFileListTypeDevice.getWidth(), 0);

                        break;
                    case R.id.radio_filelist_event:
                        setActionBarMode(0);
                        setAllFileSelect(false, mSelectFileListType);
                        mSelectFileListType = 3;

                        if (mFileAdapter.isEventAutoUploadFileListOpened == false) {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            refreshFileList(mSelectFileListType);
                            mFileAdapter.notifyDataSetChanged();
                        } else {
                            stopGetThumbnailImage();
                            mFileAdapter.fileGroupTouch(mSelectFileListType, true);
                            getThumbnailImages();
                        }

                        mTextCloudStorageUsage.setVisibility(View.VISIBLE);

                        if (!mTextCloudStorageUsage.getText().toString().isEmpty()) {
                            mProgressCloudStorageUsage.setVisibility(View.VISIBLE);
                        }

                        mRadioGroupFileListTypeScrollView.fullScroll(View.FOCUS_RIGHT);
                        break;
                    case R.id.radio_filelist_dashcam:
                        setActionBarMode(0);

                        // only proceed when the camera mode is 1
                        if (mDeviceListArray.get(mLastTouchCamera).getMode() != 1) {
                            break;
                        }

                        setAllFileSelect(false, mSelectFileListType);
                        mSelectFileListType = 1;

                        if (mFileAdapter.isDeviceFileListOpened == false) {
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                            refreshFileList(mSelectFileListType);
                            mFileAdapter.notifyDataSetChanged();
                        } else {
                            stopGetThumbnailImage();
                            mFileAdapter.fileGroupTouch(mSelectFileListType, true);
                            getThumbnailImages();
                        }

                        // This is marked open even when the fetch above has just started.
                        mFileAdapter.setDevideFileListOpen(true);
                        // Storage usage only applies to the cloud and event lists.
                        mTextCloudStorageUsage.setVisibility(View.GONE);
                        mProgressCloudStorageUsage.setVisibility(View.GONE);

                        mRadioGroupFileListTypeScrollView.fullScroll(View.FOCUS_LEFT);
                        break;
                }

            }

        });

        mRadioBtnFileListTypeDevice = (RadioButton) findViewById(R.id.radio_filelist_dashcam);
        mRadioBtnFileListTypeCloud = (RadioButton) findViewById(R.id.radio_filelist_cloud);
        mRadioBtnFileListTypeEvent = (RadioButton) findViewById(R.id.radio_filelist_event);

        mCameraListTypeSelectBg = findViewById(R.id.camera_list_type_btn_bg);
        mMycameraListBtn = (ToggleButton) findViewById(R.id.btn_mycamera);
        mMycameraListBtn.setChecked(true);
        mBookmarkListBtn = (ToggleButton) findViewById(R.id.btn_bookmarkcamera);
        mSharedListBtn = (ToggleButton) findViewById(R.id.btn_sharedcamera);
        mNewInvitation = (ImageView) findViewById(R.id.img_new_invitation);

        // The three toggles act as one radio group, and exactly one list is visible at a time.
        mMycameraListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMycameraListBtn.isChecked()) {
                    mBookmarkListBtn.setChecked(false);
                    mSharedListBtn.setChecked(false);

                    lvListCamera.setVisibility(View.VISIBLE);
                    mListBookmark.setVisibility(View.INVISIBLE);
                    mListSharedCamera.setVisibility(View.INVISIBLE);
                    // The action is enabled only while the user's own camera list is shown.
                    mActionBar.enableAction(mMenuAction, true);
                    // The empty camera message is hidden only when switching to this list.
                    mCameraEmptyMessageBg.setVisibility(View.GONE);
                } else {
                    // 무조건 체크가 되있는 상태가 되도록
                    mMycameraListBtn.setChecked(true);
                }
            }
        });

        mBookmarkListBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBookmarkListBtn.isChecked()) {
                    mMycameraListBtn.setChecked(false);
                    mSharedListBtn.setChecked(false);

                    lvListCamera.setVisibility(View.INVISIBLE);
                    mListBookmark.setVisibility(View.VISIBLE);
                    mListSharedCamera.setVisibility(View.INVISIBLE);
                    mActionBar.enableAction(mMenuAction, false);
                } else {
                    // 무조건 체크가 되있는 상태가 되도록
                    mBookmarkListBtn.setChecked(true);
                }
            }
        });

        mSharedListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSharedListBtn.isChecked()) {
                    mMycameraListBtn.setChecked(false);
                    mBookmarkListBtn.setChecked(false);
                    lvListCamera.setVisibility(View.INVISIBLE);
                    mListBookmark.setVisibility(View.INVISIBLE);
                    mListSharedCamera.setVisibility(View.VISIBLE);
                    mActionBar.enableAction(mMenuAction, false);
                } else {
                    // 무조건 체크가 되있는 상태가 되도록
                    mSharedListBtn.setChecked(true);
                }
            }
        });
    }

    /**
     * Asks for confirmation before removing or declining the shared camera in sci.
     */
    private void showShareCameraDeclineMsg(SharedCameraListManager.SharedCameraInfo sci) {

        View.OnClickListener yesListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                // "remove" is sent both to leave an accepted shared camera and to decline a
                // pending invitation.
                mCloudCtr.setSharedCameraChange(sci.getSerialNumber(), "remove");
            }
        };

        String title = getString(R.string.remove_shared_camera);
        // The message depends on whether the invitation was already accepted.
        String contents = sci.isAcceptedCamera() ? getString(R.string.remove_shared_camera) : getString(R.string.decline_shared_camera_invitation);

        new CustomDialog(this, 0, "", contents, yesListener, true).show();
    }

    /**
     * Opens the popup for sharing the last touched camera by email. It starts each time with an
     * empty share email list.
     */
    private void showPopup_RegCameraShare() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.popup_req_camera_share);
        View popupView = inflater.inflate(R.layout.popup_req_camera_share, layout);

        mReqEmailListView = (ListView) popupView.findViewById(R.id.list_req_share_camera_email);

        mReqShareEmailList = new ArrayList<CloudListCameraActivity.ShareCameraRow>();
        mReqCameraShareAdapter = new ListReqCameraShareAdapter(this, mReqShareEmailList);
        mReqEmailListView.setAdapter(mReqCameraShareAdapter);
        mCameraShareAddEmailEdit = (EditText) popupView.findViewById(R.id.edit_req_camera_share_email);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCameraShareAddEmailEdit.getWindowToken(), 0);
            }
        });

        // Keeps a second dialog from stacking on one that is already showing.
        if (mReqCameraSharePopup != null && mReqCameraSharePopup.isShowing() == true) {
            // popup is already open
            return;
        }

        Button addBtn = (Button) popupView.findViewById(R.id.req_camera_share_add);
        addBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCameraShareAddEmailEdit.getWindowToken(), 0);

                String addedEmail = mCameraShareAddEmailEdit.getText().toString();
                // Checks run in this order: empty input gives a toast, a bad format gives an
                // alert, and a duplicate gives an alert. A request is sent only if all three pass.
                if (addedEmail == null || addedEmail.isEmpty()) {
                    showToastMessage(getString(R.string.please_enter_an_email));
                    return;
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(addedEmail).matches()) {
                    createCustomAlertDialog(null, "", getString(R.string.email_type_fail), getString(R.string.str_yes), "");
                    return;
                }

                // Duplicates are matched by exact, case-sensitive string equality.
                int size = mReqShareEmailList.size();
                for (int i = 0; i < size; i++) {
                    if(addedEmail.compareTo(mReqShareEmailList.get(i).email) == 0) {
                        createCustomAlertDialog(null, "", getString(R.string.duplicate_email_address), getString(R.string.str_yes), "");
                        return;
                    }
                }

                final ListCameraRow ci = mDeviceListArray.get(mLastTouchCamera);
                createCustomProgress("", getResources().getString(R.string.please_wait));
                // An add request carries the new email with an empty remove argument. The remove
                // in showCameraShareReqRemove mirrors this.
                mCloudCtr.setSharedEmailChange(ci.getSerialNumber(), addedEmail, "");
            }
        });

        Button okBtn = (Button) popupView.findViewById(R.id.btn_camera_share_ok);

        okBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mReqCameraSharePopup.dismiss();

                // Dismissing by OK and cancelling both refresh the camera list only when sharing
                // changed while the popup was open. Both then reset the flag for the next popup.
                if (mCameraShareStatusChange) {
                    // If there was list change, call getGroupAndDeviceList.
                    createCustomProgress("", getResources().getString(R.string.please_wait));
                    mCloudCtr.getGroupAndDeviceList();
                }

                mCameraShareStatusChange = false;
            }
        });

        mReqCameraSharePopup = new Dialog(this);
        mReqCameraSharePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout draw its own shape.
        mReqCameraSharePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mReqCameraSharePopup.setContentView(popupView);

        mReqCameraSharePopup.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCameraShareStatusChange) {
                    // If there was list change, call getGroupAndDeviceList.
                    createCustomProgress("", getResources().getString(R.string.please_wait));
                    mCloudCtr.getGroupAndDeviceList();
                }

                mCameraShareStatusChange = false;
            }

        });
        mReqCameraSharePopup.show();

    }

    /**
     * Asks for confirmation before removing one shared user from the last touched camera.
     */
    private void showCameraShareReqRemove(final int _curPosition) {

        View.OnClickListener yesListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createCustomProgress("", getResources().getString(R.string.please_wait));
                final ListCameraRow ci = mDeviceListArray.get(mLastTouchCamera);
                // _curPosition is read when the user confirms, so it indexes the list as it is at
                // that moment.
                String removedEmail = mReqShareEmailList.get(_curPosition).email;
                mCloudCtr.setSharedEmailChange(ci.getSerialNumber(), "", removedEmail);
            }
        };

        String contents = getString(R.string.remove_shared_user);

        new CustomDialog(this, 0, "", contents, yesListener, true).show();
    }

    /**
     * One shared user row: the email and whether that user has accepted.
     */
    class ShareCameraRow {

        public String email;
        public boolean accepted;

        public ShareCameraRow(String _str, boolean _accept) {
            email = _str;
            accepted = _accept;
        }
    }

    ArrayList<ShareCameraRow> mReqShareEmailList;
    ListReqCameraShareAdapter mReqCameraShareAdapter;

    private ListView mReqEmailListView;
    private EditText mCameraShareAddEmailEdit;

    ArrayList<String> mOrgEmailList;
    ArrayList<String> mAddEmailList;
    ArrayList<String> mDeleteEmailList;


    /**
     * Replaces the share email list from a reply shaped as {"shared
     * fw_list":{"infos":[{"shared_email":..,"shared_status":..}]}}. It returns false on any JSON
     * error. A missing key fails before the clear and keeps the old list, while a bad entry
     * mid-loop leaves the entries read so far.
     */
    public boolean setReqShareEmailList(String json) {
        JSONArray infos;
        try {
            JSONObject obj = new JSONObject(json);
            obj = obj.getJSONObject("shared fw_list");
            infos = obj.getJSONArray("infos");

            String emailStr;
            String status;

            mReqShareEmailList.clear();

            for (int i = 0; i < infos.length(); i++) {
                obj = infos.getJSONObject(i);
                emailStr = obj.getString("shared_email");
                status = obj.getString("shared_status");
                // Only a status of exactly "accept" counts as accepted. Any other value, such as
                // "pending", gives false.
                ShareCameraRow air = new ShareCameraRow(emailStr, status.compareTo("accept") == 0);
                mReqShareEmailList.add(air);
            }

            Collections.sort(mReqShareEmailList, shareEmailComparator);

            return true;

        } catch (JSONException e) {
            return false;
        }

    }

    private void sortEmailList(ArrayList<ShareCameraRow> al) {
        Comparator<ShareCameraRow> shareEmailComparator = new Comparator<ShareCameraRow>() {

            @Override
            public int compare(ShareCameraRow car1, ShareCameraRow car2) {
                if (!car1.accepted || car2.accepted) {
                    return 1;
                } else {
                    return 0;
                }

            }
        };

    }

    private String checkChangeEmailList(ArrayList<String> newList) {
        mAddEmailList.clear();
        mDeleteEmailList.clear();

        String str = "";

        int size = newList.size();
        for(int i=0; i<size; i++) {
            String e = newList.get(i).trim();
            if(e == null || e.isEmpty())
                continue;

            if(mOrgEmailList.contains(e) == false) {
                mAddEmailList.add(e);
                str += "&add_em[]="+e;
            }
        }

        size = mOrgEmailList.size();
        for(int i=0; i<size; i++) {
            String e = mOrgEmailList.get(i).trim();
            if(e == null || e.isEmpty())
                continue;

            if(newList.contains(e) == false) {
                mDeleteEmailList.add(e);
                str += "&rm_em[]="+e;
            }
        }

        return str;
    }

    ///////////////////////////////////////////// event from cloud service

    @Override
    public void SNSControllerResult(int resultCode, int event_type, String errorMsg) {

        // Results for setting or deleting a live stream URL need no screen update here.
        switch(resultCode) {
            case CloudController.CLOUD_RESULT_SET_SNS_LIVE_STREAM_URL:
                break;

            case CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL:
                break;

            case CloudController.CLOUD_RESULT_GET_SNS_LIVE_STREAMING_CAMERA:

                // Nothing to refresh before the camera adapter exists.
                if (mCameraAdapter == null)
                    break;

                // Posted through mHandler rather than notifying the adapter directly from the
                // calling thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mCameraAdapter.notifyDataSetChanged();
                    }

                });

                break;
        }

    }
}
