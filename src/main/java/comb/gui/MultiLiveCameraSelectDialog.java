/*
 * Shows a dim, non-cancelable popup where the user picks cameras to add to empty live-view
 * channels, chosen from three lists (own cameras, bookmarks and cameras shared with the user)
 * switched by three toggle buttons. onCreate builds the window and calls setLayout, which resets
 * each list manager's selection flags and attaches an adapter per list. Row clicks in any adapter
 * go through addSelectedCameraInfo or deleteSelectedCameraInfo, which keep the one shared
 * mSelectedCameraList and the title count in step and cap it at mEmptyChannelCount. Cameras
 * already on live view, matched by serial number against mMultiLiveCameraInfo, are marked and made
 * unclickable. Pressing Add hands the list to the registered listener and dismisses.
 */
package comb.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import comb.blackvuec.R;
import comb.ctrl.BookmarkCameraListManager;
import comb.ctrl.MyCameraListManager;
import comb.ctrl.MyCameraListManager.MyCameraInfo;
import comb.ctrl.SharedCameraListManager;
import comb.ctrl.SharedCameraListManager.SharedCameraInfo;

import java.util.ArrayList;

import org.libsdl.app.SDLActivity;

public class MultiLiveCameraSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Single instance handed out by getMultiLiveCameraSelectDialog; it is rebuilt when a different
     * context is passed in.
     */
    static MultiLiveCameraSelectDialog multiLiveCameraSelectDialog = null;
    private ToggleButton mMycameraListBtn;
    private TextView mTitle;
    /**
     * Cameras already on live view. Each adapter reads its length when built, so it must be
     * non-null before onCreate runs; entries may be null and are skipped.
     */
    private SDLActivity.MultiLiveCameraInfo[] mMultiLiveCameraInfo;


    /**
     * Static, so it is shared by every instance and overwritten by the constructor, setContext and
     * getMultiLiveCameraSelectDialog. It supplies strings, the list managers, the adapters and the
     * limit popup.
     */
    private static Context mContext;
    private Button mCancelButton, mAddButton;
    private TextView mCancelButtonText, mAddButtonText;
    private int mIconRes = 0;
    private ToggleButton mBookmarkListBtn, mSharedListBtn;
    private ListView mListMyCamera = null, mListBookmark = null, mListSharedCamera = null;
    private MyCameraListManager mMyCameraListManager = null;
    private ListMyCameraAdapter mListMyCameraAdapter = null;
    private BookmarkCameraListManager mBookmarkCameraListManager = null;
    private ListBookmarkCameraAdapter mListBookmarkCameraAdapter = null;
    private SharedCameraListManager mSharedCameraListManager = null;
    private ListSharedCameraAdapter mListSharedCameraAdapter = null;

    /**
     * Created in onCreate, so selection changes depend on onCreate having run; cleared each time
     * the dialog is shown.
     */
    private ArrayList<SelectedCameraInfo> mSelectedCameraList = null;
    private MultiLiveSelectedCameraInfoListener mSelectedCameraInfoListener = null;

    private int mMaxChannelCount = 4;
    /**
     * Upper bound on selections: a row can be selected only while the list holds fewer entries
     * than this. It also appears as the denominator in the title.
     */
    private int mEmptyChannelCount = 0;

    private class rowHolder {


    }

    /**
     * Called once when Add is pressed, with the dialog's own selection list rather than a copy.
     */
    public interface MultiLiveSelectedCameraInfoListener {


        void addSelectCameraInfo(ArrayList<SelectedCameraInfo> selectedCameraList);
    }

    public void setSelectCameraInfoListener(MultiLiveSelectedCameraInfoListener listener) {

        this.mSelectedCameraInfoListener = listener;

    }

    /**
     * Only affects marking of already-live cameras when adapters are next built, i.e. on onCreate
     * or initLayout.
     */
    public void setSelectedCameraInfo(SDLActivity.MultiLiveCameraInfo[] cameraInfo) {

        mMultiLiveCameraInfo = cameraInfo;

    }

    /**
     * The title reads count only in setLayout and after each selection change, so a new value
     * shows up after initLayout or the next row click.
     */
    public void setEmptyChannelCount(int count, int maxChannel) {

        mEmptyChannelCount = count;
        mMaxChannelCount = maxChannel;

    }

    public void setContext(Context context) {

        mContext = context;
    }

    /**
     * cameraInfo is only used when the shared instance is created, which also happens when the
     * context differs from the one the instance was built with. Otherwise, pass new camera info
     * through setSelectedCameraInfo. The context is replaced on every call.
     */
    public static MultiLiveCameraSelectDialog getMultiLiveCameraSelectDialog(Context context, SDLActivity.MultiLiveCameraInfo[] cameraInfo) {

        // The dialog's context is a wrapper around the one it was built with, so its base context
        // is compared with the caller's context to decide whether the cached dialog belongs to it.
        if (multiLiveCameraSelectDialog == null
                || ((ContextWrapper) multiLiveCameraSelectDialog.getContext()).getBaseContext() != context)
            multiLiveCameraSelectDialog = new MultiLiveCameraSelectDialog(context, cameraInfo);

        // Updated even when the cached dialog is reused, so strings and popups use the caller's
        // latest context.
        mContext = context;

        return multiLiveCameraSelectDialog;
    }

    public MultiLiveCameraSelectDialog(Context context, SDLActivity.MultiLiveCameraInfo[] cameraInfo) {
        // Translucent theme without a title bar; the dim level is set on the window in onCreate.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mMultiLiveCameraInfo = cameraInfo;

        mContext = context;

    }

    /**
     * Called by the framework on the first show. Window attributes are set first,
     * requestWindowFeature comes before setContentView as the platform requires, and setLayout
     * runs last because it looks up views from the inflated layout.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fresh layout params carry only the dim flag and an 80% dim amount, which darkens the
        // screen behind the popup.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        mSelectedCameraList = new ArrayList<SelectedCameraInfo>();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_multi_live_camera_add);

        // Neither back nor an outside touch closes the dialog, so only the Cancel and Add buttons
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setLayout();

        // Empties the selection list on every show. The managers' per-camera selected flags are
        // reset only by unselectAll in setLayout, not here.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mSelectedCameraList.clear();
            }
        });

    }

    /**
     * Rebuilds all three lists and resets the title to zero, picking up new live-camera info,
     * channel count and manager contents.
     */
    public void initLayout() {

        setLayout();
    }

    /**
     * Order matters: the title is written first so later selection updates can rewrite it, and
     * unselectAll runs on each manager before its adapter is built, so no row starts as selected.
     */
    private void setLayout() {

        mTitle = (TextView) findViewById(R.id.popup_multi_live_camera_add_title);
        // The initial title shows zero selected; for example, with three empty channels it reads
        // "( 0 / 3 )".
        mTitle.setText(mContext.getString(R.string.add_to_live_view) + " ( 0 / " + mEmptyChannelCount + " )");

        mCancelButton = (Button) findViewById(R.id.multi_live_camera_add_cancel_button);
        mAddButton = (Button) findViewById(R.id.multi_live_camera_add_ok_button);

        mCancelButton.setOnClickListener(this);
        mAddButton.setOnClickListener(this);

        mListMyCamera = (ListView) findViewById(R.id.list_multi_live_my_camera);
        mListMyCamera.setDivider(null);
        mMyCameraListManager = MyCameraListManager.getMyCameraListManager(mContext);
        mMyCameraListManager.unselectAll();

        mListMyCameraAdapter = new ListMyCameraAdapter(mContext, mMyCameraListManager.getMyCameraList());
        mListMyCamera.setAdapter(mListMyCameraAdapter);

        mListBookmark = (ListView) findViewById(R.id.list_multi_live_bookmark_camera);
        mListBookmark.setDivider(null);
        mBookmarkCameraListManager = BookmarkCameraListManager.getBookmarkCameraListManager(mContext);
        mBookmarkCameraListManager.unselectAll();

        mListBookmarkCameraAdapter = new ListBookmarkCameraAdapter(mContext, mBookmarkCameraListManager.getBookmarkList());
        mListBookmark.setAdapter(mListBookmarkCameraAdapter);

        mListSharedCamera = (ListView) findViewById(R.id.list_multi_live_shared_camera);
        mListSharedCamera.setDivider(null);
        mSharedCameraListManager = SharedCameraListManager.getSharedCameraListManager(mContext);
        mSharedCameraListManager.unselectAll();

        mListSharedCameraAdapter = new ListSharedCameraAdapter(mContext, mSharedCameraListManager.getSharedCameraList());

        mListSharedCamera.setAdapter(mListSharedCameraAdapter);

        // Wires the three tab toggles. Initial list visibility comes from the layout; only the
        // own-camera toggle is set checked here.
        initCameraListTypeSelectBtn();

    }

    /**
     * Cancel discards the selection. Add needs a listener to have been set first, since it is
     * called without a null check.
     */
    public void onClick(View v) {

        if (v == mCancelButton) {
            dismiss();
        } else if (v == mAddButton) {

            // The listener gets the live list; that same object is cleared when the dialog is next
            // shown.
            mSelectedCameraInfoListener.addSelectCameraInfo(mSelectedCameraList);
            dismiss();
        }

    }

    private void setShowButton(boolean cancel, boolean ok) {


    }

    private void setClickListener(View.OnClickListener left,
                                  View.OnClickListener right) {

    }

    /**
     * The three toggles act as exclusive tabs. Checking one unchecks the other two and shows only
     * its list; tapping the already-checked one would uncheck it, so it is re-checked and one tab
     * always stays selected.
     */
    private void initCameraListTypeSelectBtn() {

        mMycameraListBtn = (ToggleButton) findViewById(R.id.btn_multi_live_mycamera);
        mMycameraListBtn.setChecked(true);

        mBookmarkListBtn = (ToggleButton) findViewById(R.id.btn_multi_live_bookmarkcamera);
        mSharedListBtn = (ToggleButton) findViewById(R.id.btn_multi_live_sharedcamera);

        mMycameraListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mMycameraListBtn.isChecked()) {

                    mBookmarkListBtn.setChecked(false);
                    mSharedListBtn.setChecked(false);
                    mListMyCamera.setVisibility(View.VISIBLE);
                    mListBookmark.setVisibility(View.INVISIBLE);
                    mListSharedCamera.setVisibility(View.INVISIBLE);

                } else {

                    // Undoes the toggle the tap just made, so the current tab stays checked.
                    mMycameraListBtn.setChecked(true);

                }

            }
        });

        mBookmarkListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBookmarkListBtn.isChecked()) {

                    mMycameraListBtn.setChecked(false);
                    mSharedListBtn.setChecked(false);
                    mListMyCamera.setVisibility(View.INVISIBLE);
                    mListBookmark.setVisibility(View.VISIBLE);
                    mListSharedCamera.setVisibility(View.INVISIBLE);

                } else {

                    mBookmarkListBtn.setChecked(true);

                }

            }
        });

        mSharedListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mSharedListBtn.isChecked()) {

                    mMycameraListBtn.setChecked(false);
                    mBookmarkListBtn.setChecked(false);
                    mListMyCamera.setVisibility(View.INVISIBLE);
                    mListBookmark.setVisibility(View.INVISIBLE);
                    mListSharedCamera.setVisibility(View.VISIBLE);

                } else {

                    mSharedListBtn.setChecked(true);

                }

            }
        });

    }

    /**
     * Appends without checking for duplicates or the channel limit; callers check the limit before
     * calling. For example, the second pick with three empty channels makes the title "( 2/ 3 )".
     */
    private void addSelectedCameraInfo(SelectedCameraInfo info) {

        mSelectedCameraList.add(info);
        mTitle.setText(mContext.getString(R.string.add_to_live_view) + " ( " + mSelectedCameraList.size() + "/ " + mEmptyChannelCount + " )");

    }

    /**
     * Removes only the first entry whose serial number matches. If none matches, the list is
     * unchanged and only the title is refreshed.
     */
    private void deleteSelectedCameraInfo(final String serialNumber) {

        int listCnt = mSelectedCameraList.size();

        for (int i = 0; i < listCnt; i++) {

            // The loop breaks right after removal, so indexes shifted by remove are never read.
            if (serialNumber.compareTo(mSelectedCameraList.get(i).getSerialNumber()) == 0) {

                mSelectedCameraList.remove(i);
                break;

            }

        }

        mTitle.setText(mContext.getString(R.string.add_to_live_view) + " ( " + mSelectedCameraList.size() + "/ " + mEmptyChannelCount + " )");

    }

    /**
     * Details of one picked camera, passed to the listener. Bookmark and shared picks store an
     * empty model and HTTP port; only own cameras fill them.
     */
    public static class SelectedCameraInfo {

        /**
         * Source-list codes stored in type: own camera 0, bookmark 1, shared 2.
         */
        public static int CAMERA_MY = 0;
        public static int CAMERA_BOOKMARK = 1;
        public static int CAMERA_SHARED = 2;

        private int type;
        private String model, serialNumber, lbServerName, lbRtmpPort, lbHttpPort, deviceName;

        public SelectedCameraInfo (int cameraType, final String cameraModel,
                                   final String sn, final String serverName, final String rtmp,
                                   final String http, final String cameraName) {

            type = cameraType;
            model = cameraModel;
            serialNumber = sn;
            lbServerName = serverName;
            lbRtmpPort = rtmp;
            lbHttpPort = http;
            deviceName = cameraName;

        }

        public int getType() {

            return type;
        }

        public String getModel () {

            return model;
        }

        public String getSerialNumber () {

            return serialNumber;
        }

        public String getlbServerName () {

            return lbServerName;
        }

        public String getlbRtmpPort () {

            return lbRtmpPort;
        }

        public String getLbHttpPort () {

            return lbHttpPort;
        }

        public String getDeviceName () {

            return deviceName;
        }

    }

    /**
     * Renders the own-camera list (a header row plus camera rows) and toggles selection on click.
     * It reads the dialog's selection list and channel limit.
     */
    public class ListMyCameraAdapter extends ArrayAdapter<MyCameraInfo> {

        ImageView iconView = null, iconSelectMarkView = null;
        TextViewNanumFont titleView = null;
        Context context;
        ArrayList<MyCameraInfo> myCameraArrayList;
        /**
         * Starts true and is not changed by the code here. When false, names are greyed and rows
         * made unclickable.
         */
        boolean valid = true;
        /**
         * One flag per row, true when that row's camera is already on live view; it is sized to
         * the list when the adapter is built.
         */
        boolean isMultiLiveCamera [];

        public ListMyCameraAdapter(Context context, ArrayList<MyCameraInfo> myCameraInfo) {
            super(context, R.layout.row_drawer_menu, myCameraInfo);

            this.context = context;
            this.myCameraArrayList = myCameraInfo;
            this.isMultiLiveCamera = new boolean [myCameraArrayList.size()];

            checkMultiLiveCamera();
        }

        /**
         * Marks rows whose serial number equals a live camera's. For example, live entries [null,
         * serial S] over rows [header, S, T] give flags [false, true, false]. Null or empty live
         * serials are skipped, and only the first matching row per live camera is marked.
         */
        private void checkMultiLiveCamera () {

            int multiLiveCount = mMultiLiveCameraInfo.length;
            int cameraCount = myCameraArrayList.size();

            if (multiLiveCount != 0 && cameraCount != 0) {

                for(int ii=0; ii < multiLiveCount; ii++) {

                    if (mMultiLiveCameraInfo[ii] != null) {

                        String serialNumber = mMultiLiveCameraInfo[ii].getSerialNum();
                        if (serialNumber != null && !serialNumber.isEmpty()) {

                            for (int jj = 0; jj < myCameraArrayList.size(); jj++) {

                                if (serialNumber.compareTo(myCameraArrayList.get(jj).getSerialNumber()) == 0) {

                                    isMultiLiveCamera [jj] = true;
                                    break;

                                }

                            }

                        }

                    }

                }

            }

        }

        /**
         * Row type from the manager. The list view uses it to recycle only views of the same
         * layout, so header and camera views are never swapped.
         */
        public int getItemViewType(int position) {
            return myCameraArrayList.get(position).getRowType();
        }

        @Override
        public int getViewTypeCount() {
            return 2;    // Row 종류
        }

        public int getCount() {
            return myCameraArrayList.size();
        }

        public MyCameraInfo getMyCameraInfo(int index) {
            return myCameraArrayList.get(index);
        }

        /**
         * Inflates the header or camera layout when no recycled view is given, then fills it from
         * the row's state. The casts to Activity mean the adapter context must be an Activity.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (myCameraArrayList.size() < position) {

                return null;
            }

            MyCameraInfo info = myCameraArrayList.get(position);

            // The click listener is attached only when a view is inflated. Recycled views keep it,
            // and the listener finds its row through the tag set at the end of this method.
            if (convertView == null) {

                LayoutInflater vi = ((Activity) context).getLayoutInflater();

                if (info.getRowType() == MyCameraListManager.MyCameraInfo.MY_CAMERA_TYPE_HEADER) {

                    convertView = vi.inflate(R.layout.row_cloud_listcamera_title, null);
                    convertView.setClickable(false);

                } else if (info.getRowType() == MyCameraListManager.MyCameraInfo.MY_CAMERA_TYPE_CAMERA) {

                    convertView = vi.inflate(R.layout.row_multilive_mycamera, null);
                    convertView.setClickable(true);

                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag is the position written when the row was last bound, so a
                        // recycled view resolves to the row it currently shows.
                        int pos = (int) v.getTag();
                        MyCameraInfo myCamera = myCameraArrayList.get(pos);

                        if (myCamera.getRowType() == MyCameraListManager.MyCameraInfo.MY_CAMERA_TYPE_CAMERA) {

                            if (!myCamera.isActive()) {

                                return;

                            }

                            TextView cameraName = (TextView) v.findViewById(R.id.label_multilive_listcamera_cameraname);

                            if (!myCamera.getSelected()) {

                                // Enforces the channel cap. For example, with two empty channels
                                // and two picks already held, a third tap only shows the limit
                                // popup and changes nothing.
                                if (mSelectedCameraList.size() < mEmptyChannelCount) {

                                    myCamera.setSelected(true);

                                    ImageView selectSign = (ImageView) v.findViewById(R.id.img_multilive_listcamera_select_icon);
                                    selectSign.setImageResource(R.drawable.icon_multi_live_add);

                                    addSelectedCameraInfo(new SelectedCameraInfo(SelectedCameraInfo.CAMERA_MY, myCamera.getModel(),
                                            myCamera.getSerialNumber(), myCamera.getlbServerName(), myCamera.getlbRtmpPort(),
                                            myCamera.getLbHttpPort(), myCamera.getDeviceName()));

                                } else {

                                    new CustomDialog(mContext, R.drawable.dinfo, "", mContext.getString(R.string.multi_live_limit), true, false).show();

                                }

                            } else {

                                // Deselection clears the manager's flag, restores the plain icon
                                // and removes the entry by serial number, so the title count drops
                                // by one.
                                myCamera.setSelected(false);

                                ImageView selectSign = (ImageView) v.findViewById(R.id.img_multilive_listcamera_select_icon);
                                selectSign.setImageResource(R.drawable.icon_multi_live);

                                deleteSelectedCameraInfo(myCamera.getSerialNumber());

                            }

                        }

                    }
                });
            }

            // Binding runs on every call, new or recycled, so the icons, text and clickability
            // shown always match this row's current state.
            if (info.getRowType() == MyCameraListManager.MyCameraInfo.MY_CAMERA_TYPE_HEADER) {
                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);

                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(mContext.getResources().getString(R.string.my_camera));

                convertView.setClickable(false);
            } else if (info.getRowType() == MyCameraListManager.MyCameraInfo.MY_CAMERA_TYPE_CAMERA) {

                iconView = (ImageView) convertView.findViewById(R.id.img_multilive_listcamera_icon);
                iconSelectMarkView = (ImageView) convertView.findViewById(R.id.img_multilive_listcamera_select_icon);
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_multilive_listcamera_cameraname);
                titleView.setText(info.getDeviceName());

                // Clears any background colour left on a recycled icon view to a fully transparent
                // colour.
                iconView.setBackgroundColor(Color.parseColor("#00ffffff"));

                if (!info.getSelected()) {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live);

                } else {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live_add);

                }

                // Online cameras show the selection mark and accept taps. Offline ones hide the
                // mark and are not clickable; the shared variant of each icon is chosen when the
                // camera has shares.
                if (info.isActive()) {

                    if (info.getSharedCount() > 0) {

                        iconView.setImageResource(R.drawable.img_camera_online_shared);

                    } else {

                        iconView.setImageResource(R.drawable.img_camera_online);

                    }

                    iconSelectMarkView.setVisibility(View.VISIBLE);
                    convertView.setClickable(true);

                } else {

                    if(info.getSharedCount() > 0) {

                        iconView.setImageResource(R.drawable.img_camera_offline_shared);

                    } else {

                        iconView.setImageResource(R.drawable.img_camera_offline);

                    }

                    iconSelectMarkView.setVisibility(View.GONE);
                    convertView.setClickable(false);
                }

                if (!valid) {
                    titleView.setTextColor(mContext.getResources().getColor(R.color.multi_live_camera_name_dis));
                    convertView.setClickable(false);
                } else {
                    titleView.setTextColor(mContext.getResources().getColor(R.color.multi_live_camera_name));
                }


                // Checked last so it overrides the earlier clickability and mark: a camera already
                // on live view always shows the added mark and ignores taps.
                if (this.isMultiLiveCamera[position] == true) {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live_added);
                    convertView.setClickable(false);

                }

            }

            // set TAG
            convertView.setTag(position);

            return convertView;
        }
    }

    /**
     * Same selection flow as the own-camera adapter, applied to the bookmark list, with one header
     * row followed by camera rows.
     */
    public class ListBookmarkCameraAdapter extends ArrayAdapter<BookmarkCameraListManager.BookmarkCameraInfo> {

        ImageView iconView = null, iconSelectMarkView = null;
        TextViewNanumFont titleView = null;
        Context context;
        ArrayList<BookmarkCameraListManager.BookmarkCameraInfo> bookmarkCameraArrayList;
        /**
         * Per-row live-view flags, sized to the bookmark list when the adapter is built.
         */
        boolean isMultiLiveCamera [];

        public ListBookmarkCameraAdapter(Context context, ArrayList<BookmarkCameraListManager.BookmarkCameraInfo> bookmarkCameraInfo) {
            super(context, R.layout.row_drawer_menu, bookmarkCameraInfo);

            this.context = context;
            this.bookmarkCameraArrayList = bookmarkCameraInfo;
            this.isMultiLiveCamera = new boolean [bookmarkCameraArrayList.size()];

            checkMultiLiveCamera();
        }

        /**
         * Same serial-number matching as the own-camera adapter, run over the bookmark rows.
         */
        private void checkMultiLiveCamera () {

            int multiLiveCount = mMultiLiveCameraInfo.length;
            int cameraCount = bookmarkCameraArrayList.size();

            if (multiLiveCount != 0 && cameraCount != 0) {

                for(int ii=0; ii < multiLiveCount; ii++) {

                    if (mMultiLiveCameraInfo[ii] != null) {

                        String serialNumber = mMultiLiveCameraInfo[ii].getSerialNum();
                        if (serialNumber != null && !serialNumber.isEmpty()) {

                            for (int jj = 0; jj < bookmarkCameraArrayList.size(); jj++) {

                                if (serialNumber.compareTo(bookmarkCameraArrayList.get(jj).getSerialNumber()) == 0) {

                                    isMultiLiveCamera [jj] = true;
                                    break;

                                }

                            }

                        }

                    }

                }

            }

        }

        @Override
        public int getViewTypeCount() {
            return 2;    // Row 종류
        }

        /**
         * Replaces the backing list but leaves isMultiLiveCamera as it was, so the flags still
         * follow the rows of the original list.
         */
        public void setBookmarkCameraList(ArrayList<BookmarkCameraListManager.BookmarkCameraInfo> bookmarkCameraInfo) {
            this.bookmarkCameraArrayList = bookmarkCameraInfo;
        }

        public int getCount() {
            return bookmarkCameraArrayList.size();
        }

        public int getItemViewType(int position) {
            return bookmarkCameraArrayList.get(position).getType();
        }

        /**
         * Camera rows use the multilive row layout. Any other type falls back to the header layout
         * and is made unclickable.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            BookmarkCameraListManager.BookmarkCameraInfo info = bookmarkCameraArrayList.get(position);
            if (convertView == null) {

                LayoutInflater vi = ((Activity) context).getLayoutInflater();

                if (info.getType() == BookmarkCameraListManager.BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA) {

                    convertView = vi.inflate(R.layout.row_multilive_mycamera, null);

                } else {

                    convertView = vi.inflate(R.layout.row_cloud_listcamera_title, null);

                    convertView.setClickable(false);

                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = (int) v.getTag();
                        BookmarkCameraListManager.BookmarkCameraInfo bookmarkCamera = bookmarkCameraArrayList.get(pos);

                        if (bookmarkCamera.getType() == BookmarkCameraListManager.BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA) {

                            if (!bookmarkCamera.isActive()) {

                                return;

                            }

                            TextView cameraName = (TextView) v.findViewById(R.id.label_cloud_listcamera_bookmark_cameraname);

                            if (!bookmarkCamera.getSelected()) {

                                // Same cap as for own cameras. The entry is stored with the
                                // bookmark type and empty model and HTTP port.
                                if (mSelectedCameraList.size() < mEmptyChannelCount) {

                                    bookmarkCamera.setSelected(true);

                                    ImageView selectSign = (ImageView) v.findViewById(R.id.img_multilive_listcamera_select_icon);
                                    selectSign.setImageResource(R.drawable.icon_multi_live_add);

                                    addSelectedCameraInfo(new SelectedCameraInfo(SelectedCameraInfo.CAMERA_BOOKMARK, "",
                                            bookmarkCamera.getSerialNumber(), bookmarkCamera.getlbServerName(),
                                            bookmarkCamera.getlbRtmpPort(), "", bookmarkCamera.getDeviceName()));

                                } else {

                                    new CustomDialog(mContext, R.drawable.dinfo, "", mContext.getString(R.string.multi_live_limit), true, false).show();

                                }

                            } else {

                                bookmarkCamera.setSelected(false);

                                ImageView selectSign = (ImageView) v.findViewById(R.id.img_multilive_listcamera_select_icon);
                                selectSign.setImageResource(R.drawable.icon_multi_live);

                                deleteSelectedCameraInfo(bookmarkCamera.getSerialNumber());

                            }

                            bookmarkCamera.getSerialNumber();
                            bookmarkCamera.getDeviceName();
                            bookmarkCamera.getlbServerName();
                            bookmarkCamera.getlbRtmpPort();

                        }

                    }
                });

            }

            // Header binding disables the row so it does not react to taps.
            if (info.getType() == BookmarkCameraListManager.BookmarkCameraInfo.BOOKMARK_TYPE_HEADER) {

                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);

                iconView.setImageResource(R.drawable.img_group_camera);
                // Assumes exactly one header row. For example, four rows give a title count of 3.
                int count = getCount() - 1; // realCount except BOOKMARK_TYPE_HEADER
                titleView.setText(mContext.getString(R.string.bookmarks) + " (" + count + ")");
                convertView.setEnabled(false);

            } else {

                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_multilive_listcamera_cameraname);
                iconView = (ImageView) convertView.findViewById(R.id.img_multilive_listcamera_icon);
                iconSelectMarkView = (ImageView) convertView.findViewById(R.id.img_multilive_listcamera_select_icon);

                // A missing or empty device name falls back to a string resource.
                String cameraName = info.getDeviceName();
                if (cameraName == null || cameraName.isEmpty())
                    cameraName = mContext.getString(R.string.blackvue);

                titleView.setText(cameraName);

                if (!info.getSelected()) {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live);

                } else {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live_add);

                }

                // An online camera is clickable only if it shares video; if not, it gets the
                // no-video-share icon and ignores taps, though its mark stays visible. Offline
                // rows hide the mark and are never clickable.
                if (info.isActive()) {
                    if (info.isSharedVideo()) {
                        iconView.setImageResource(R.drawable.img_camera_online);
                        convertView.setClickable(true);
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                        convertView.setClickable(false);
                    }

                    iconSelectMarkView.setVisibility(View.VISIBLE);

                } else {

                    if(info.isSharedVideo()) {

                        iconView.setImageResource(R.drawable.img_camera_offline);

                    } else {

                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);

                    }

                    iconSelectMarkView.setVisibility(View.GONE);
                    convertView.setClickable(false);

                }

                // Applied after the active checks, so an already-live bookmark is always marked
                // added and unclickable.
                if (this.isMultiLiveCamera[position] == true) {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live_added);
                    convertView.setClickable(false);

                }

            }

            // set TAG
            convertView.setTag(position);

            return convertView;
        }

    }

    /**
     * Shared-camera list with two kinds of header (accepted and invitation) and camera rows. Only
     * accepted, online cameras can be picked, using the same selection flow as the other adapters.
     */
    public class ListSharedCameraAdapter extends ArrayAdapter<SharedCameraInfo> {

        ImageView iconView = null, iconSelectMarkView = null;
        TextViewNanumFont titleView = null;
        /**
         * Counts shown in the two header titles, computed by checkCameraCount over camera rows
         * only.
         */
        int accetpedCameraCount = 0;
        int invitationCameraCount = 0;
        Context context;
        ArrayList<SharedCameraInfo> sharedCameraArrayList;
        boolean isMultiLiveCamera [];

        public ListSharedCameraAdapter(Context context, ArrayList<SharedCameraInfo> sharedCameraList) {
            super(context, R.layout.row_drawer_menu, sharedCameraList);

            this.context = context;
            this.sharedCameraArrayList = sharedCameraList;

            // The counts are computed before the flags array is sized, so header titles are
            // correct on first bind.
            checkCameraCount();

            this.isMultiLiveCamera = new boolean [sharedCameraArrayList.size()];

            checkMultiLiveCamera();
        }

        /**
         * Same serial-number matching as the other adapters, run over the shared rows.
         */
        private void checkMultiLiveCamera () {

            int multiLiveCount = mMultiLiveCameraInfo.length;
            int cameraCount = sharedCameraArrayList.size();

            if (multiLiveCount != 0 && cameraCount != 0) {

                for(int ii=0; ii < multiLiveCount; ii++) {

                    if (mMultiLiveCameraInfo[ii] != null) {

                        String serialNumber = mMultiLiveCameraInfo[ii].getSerialNum();
                        if (serialNumber != null && !serialNumber.isEmpty()) {

                            for (int jj = 0; jj < sharedCameraArrayList.size(); jj++) {

                                if (serialNumber.compareTo(sharedCameraArrayList.get(jj).getSerialNumber()) == 0) {

                                    isMultiLiveCamera [jj] = true;
                                    break;

                                }

                            }

                        }

                    }

                }

            }

        }

        /**
         * Recomputes the header counts for the new list. The live-view flags stay sized to the
         * original list.
         */
        public void setSharedCameraList(ArrayList<SharedCameraInfo> sharedCameraList) {

            sharedCameraArrayList = sharedCameraList;
            checkCameraCount();
        }

        /**
         * Resets both counters, then tallies camera rows by accepted state. For example, rows
         * [accepted header, A, B, invitation header, C] with A and B accepted give 2 accepted and
         * 1 invitation.
         */
        private void checkCameraCount () {

            int listCnt = sharedCameraArrayList.size();

            accetpedCameraCount = 0;
            invitationCameraCount = 0;

            for (int ii = 0; ii < listCnt; ++ii) {

                SharedCameraInfo info = sharedCameraArrayList.get(ii);
                if (info.getRowType() == SharedCameraListManager.SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {

                    if (info.isAcceptedCamera()) {
                        accetpedCameraCount++;
                    } else {
                        invitationCameraCount++;
                    }

                }

            }

        }

        @Override
        public int getViewTypeCount() {
            return 3;    // Row header 2종류 , Row camera
        }

        @Override
        public int getCount() {
            return sharedCameraArrayList.size();
        }

        public int getAcceptedCameraCount() {
            return accetpedCameraCount;
        }

        public int getInvitationCameraCount() {
            return invitationCameraCount;
        }

        @Override
        public int getItemViewType(int position) {
            return sharedCameraArrayList.get(position).getRowType();
        }

        /**
         * Camera rows and both header kinds share the two layouts: camera rows use the multilive
         * row and both headers use the title row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SharedCameraInfo info = sharedCameraArrayList.get(position);
            if (convertView == null) {

                LayoutInflater vi = ((Activity) context).getLayoutInflater();

                if (info.getRowType() == SharedCameraListManager.SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {

                    convertView = vi.inflate(R.layout.row_multilive_mycamera, null);
                    convertView.setClickable(true);

                } else {

                    convertView = vi.inflate(R.layout.row_cloud_listcamera_title, null);
                    convertView.setClickable(false);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position comes from the tag written at the end of the last bind, as
                        // in the other adapters.
                        int pos = (int) v.getTag();
                        SharedCameraInfo sharedCamera = sharedCameraArrayList.get(pos);

                        // Selection is gated on accepted state instead of row type; header rows
                        // are inflated as unclickable, so taps on them do not reach this listener.
                        if (sharedCamera.isAcceptedCamera()) {

                            if (!sharedCamera.isActive()) {

                                return;

                            }

                            TextView cameraName = (TextView) v.findViewById(R.id.label_cloud_listcamera_shared_cameraname);

                            if (!sharedCamera.getSelected()) {

                                if (mSelectedCameraList.size() < mEmptyChannelCount) {

                                    sharedCamera.setSelected(true);

                                    ImageView selectSign = (ImageView) v.findViewById(R.id.img_multilive_listcamera_select_icon);
                                    selectSign.setImageResource(R.drawable.icon_multi_live_add);

                                    addSelectedCameraInfo(new SelectedCameraInfo(SelectedCameraInfo.CAMERA_SHARED, "",
                                            sharedCamera.getSerialNumber(), sharedCamera.getlbServerName(),
                                            sharedCamera.getlbRtmpPort(), "", sharedCamera.getDeviceName()));

                                } else {

                                    new CustomDialog(mContext, R.drawable.dinfo, "", mContext.getString(R.string.multi_live_limit), true, false).show();

                                }

                            } else {

                                sharedCamera.setSelected(false);

                                ImageView selectSign = (ImageView) v.findViewById(R.id.img_multilive_listcamera_select_icon);
                                selectSign.setImageResource(R.drawable.icon_multi_live);

                                deleteSelectedCameraInfo(sharedCamera.getSerialNumber());

                            }

                            sharedCamera.getSerialNumber();
                            sharedCamera.getDeviceName();
                            sharedCamera.getlbServerName();
                            sharedCamera.getlbRtmpPort();

                        }

                    }
                });

            }

            // The first branch only looks up views for the row's layout. Title text and icons are
            // set in the chain that follows, which tells the two header kinds apart.
            if (info.getRowType() == SharedCameraListManager.SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_multilive_listcamera_cameraname);
                iconView = (ImageView) convertView.findViewById(R.id.img_multilive_listcamera_icon);
                iconSelectMarkView = (ImageView) convertView.findViewById(R.id.img_multilive_listcamera_select_icon);

                if (!info.getSelected()) {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live);

                } else {

                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live_add);

                }

            } else {

                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);

                convertView.setClickable(false);
            }

            if (info.getRowType() == SharedCameraListManager.SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_ACCEPTED) {
                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(mContext.getString(R.string.shared_with_me) + " (" + getAcceptedCameraCount() + ")");
            } else if (info.getRowType() == SharedCameraListManager.SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_INVITATION) {
                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(mContext.getString(R.string.invitations) + " (" + getInvitationCameraCount() + ")");
            } else {
                String cameraName = info.getDeviceName();
                if (cameraName == null || cameraName.isEmpty())
                    cameraName = mContext.getString(R.string.blackvue);

                titleView.setText(cameraName);
                // Only accepted, online cameras are clickable and show the mark. Offline or
                // invitation rows get the offline icon, hide the mark and ignore taps.
                if (info.isAcceptedCamera()) {
                    if (info.isActive()) {
                        iconView.setImageResource(R.drawable.img_camera_online);
                        convertView.setClickable(true);

                        iconSelectMarkView.setVisibility(View.VISIBLE);

                    } else {
                        iconView.setImageResource(R.drawable.img_camera_offline);
                        convertView.setClickable(false);

                        iconSelectMarkView.setVisibility(View.GONE);
                    }
                } else {
                    iconView.setImageResource(R.drawable.img_camera_offline);
                    convertView.setClickable(false);

                    iconSelectMarkView.setVisibility(View.GONE);
                }

                // Checked last so an already-live shared camera is always unclickable and shows
                // the added mark, whatever its state above.
                if (this.isMultiLiveCamera[position] == true) {

                    convertView.setClickable(false);
                    iconSelectMarkView.setImageResource(R.drawable.icon_multi_live_added);

                }

            }

            // set TAG
            convertView.setTag(position);

            return convertView;
        }
    }

}
