package comb.blackvuec;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.maps.model.Marker;
import comb.ctrl.CloudController;
import comb.ctrl.GpsInfo;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.LoginDialog;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.Semaphore;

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
        CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * This is a non-static inner class, so each row keeps a reference to the enclosing activity
     * for as long as it is alive.
     */
    class ShareCameraRow {
        public String email;
        public boolean accepted;

        public ShareCameraRow(String email, boolean accepted) {
            this.email = email;
            this.accepted = accepted;
        }
    }


    /**
     * Running this only resets mNotScrollingCheck to false. It does so on whatever thread executes
     * it.
     */
    private final class NotScrolling implements Runnable {
        @Override
        public void run() {
            mNotScrollingCheck = false;
        }
    }


    /**
     * This only forwards to the enclosing activity's removeWindow(). Like the other inner classes,
     * it holds the activity.
     */
    private final class RemoveWindow implements Runnable {

        @Override
        public void run() {
            CloudListCameraActivity.this.removeWindow();
        }

    }


    private DatePickerDialog.OnDateSetListener dateSetlistener;

    LoginDialog loginDialog;

    ActivityResultCallback<ActivityResult> activityResultCallback;
    View.OnClickListener mClickListener;


    /**
     * The three int fields start at 0 and the loading flag starts false when the activity is
     * constructed.
     */
    private int mEventAutoUploadFile_skip;
    private int mEventAutoUploadFile_lastReceiveCount;
    private int mEventAutoUploadFile_totalCount;
    private boolean mEventAutoUploadFileListLoading;


    String optionPattern;
    String interiorPattern;

    private Marker now;
    private Bitmap gpsMarkerBitmap;


    /**
     * Its tasks run on a background thread, not the UI thread.
     */
    Timer fileDownloadCheckTimer;
    int mFileDownloadCheckCount;
    private String mCopyFileIndexAndTotal;

    // Camera naming.
    private CustomEditTextDialog mCameraNameChangeDialog;

    /**
     * A java.util.Timer runs its tasks on its own background thread, so anything it schedules must
     * switch to the main thread before touching views.
     */
    private Timer mStartLiveGpsDataTimer;

    private boolean mNormalFileDisplay;
    private boolean mEventFileDisplay;
    private boolean mParkingFileDisplay;
    private boolean mManualFileDisplay;


    // Cloud filter buttons.
    private View mShowFilteredFileBtn;
    private View mShowFilterClearBtn;

    private Button mCalendarFileFilterBtn;

    /**
     * Boxed Boolean fields start as null, not false, so unboxing them before they are assigned
     * throws a NullPointerException.
     */
    private Boolean mCalendarFilterChanged;
    private Boolean mFileTypeFilterChanged;


    private Button mBtnFileMultiSelect;
    private ToggleButton mToggleBtnFileMultiSelectOn;

    private GpsInfo gps;

    /**
     * The semaphore is null until it is created, so acquiring or releasing it earlier throws.
     */
    private Semaphore mSemaphore;

    private boolean mFileListReady;

    private RemoveWindow mRemoveWindow;


    private int mState;
    private Field stateField;

    private String mFastScrollDisplaStr;

    private NotScrolling mNotScrolling;
    private boolean mNotScrollingCheck;


    private int mSelectFileListType;


    // Shared cloud.
    ArrayList<ShareCameraRow> mReqShareEmailList;
    ListReqCameraShareAdapter mReqCameraShareAdapter;
    ArrayList<String> mOrgEmailList;
    ArrayList<String> mAddEmailList;
    ArrayList<String> mDeleteEmailList;


    // File list auto refresh.
    private FileListAutoRefresh mFileListAutoRefresh;


    // SIM card check popup.
    Dialog mSIMCardCheckPopup;


    // Calendar filter.
    private ArrayList<String> mSelectedDateArrayByCalendar;

    CalendarFileFilterDialog mCalendarFileFilterPopup;

    boolean mCalendarFileFilterOpened;


    // Camera search.
    View mActionBarSearchBg;
    Button mActionBarSearchBack;
    Button mActionBarSearchClear;
    EditText mEditActionBarSearch;
    TextView mTextCameraGroupSearchResult;
    boolean mCameraSearching;
    ArrayList<ListCameraRow> mMyCameraArrayList;


    Dialog mCloudConnectSettingAfterPopup;

    Dialog mGotoCloudConnectionSettingPopup;

    // Firmware update available popup.
    Dialog mFWUpdateAvailablePopup;

    // Confirm to change event file setting.
    Dialog mPopup_allowEventFileForAccount;

    Dialog mPopup_smartPlanUpgradeMsg;

}
