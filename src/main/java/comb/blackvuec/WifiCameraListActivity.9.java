package comb.blackvuec;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.commu.CommuInvalidProtocolException;
import comb.commu.CommuManager;
import comb.commu.CommuTimeoutException;
import comb.ctrl.CameraConnectionInfoManager;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CloudUnderMenu;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.CustomLoadingDialog;
import comb.gui.DrawerHomeMenu;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Lists the files of a camera reached over Wi-Fi, with date and type filters, and offers a camera
 * menu for rename, reboot, SD format and removal.
 */
public class WifiCameraListActivity extends AppCompatActivity implements View.OnTouchListener, WifiController.WifiConnectionControllerListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener, CameraWifiList.CameraWifiListListener, AbsListView.OnScrollListener, CommuDataExternalChangeListener, CommuConnectableStateChangeListener, DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener {
    private ActionBar mActionBar;
    private Boolean mCalendarFilterChanged;
    private ImageView mCalendarFilterChangeMarker;
    boolean mCalendarFileFilterOpened;
    private CommuManager mCommuManager;
    private String mFWVersionName;
    private String[][] mFileArray;
    private ArrayList<String> mSelectedDateArrayByCalendar;
    private ListFileAdapter fileAdapter;
    private ArrayList<ListFileRow> wifiFiles;
    private ArrayList<ListFileRow> wifiFilesAll;
    private final MainHandler mHandler;
    private CloudUnderMenu mUnderMenu;
    private CameraConnectionInfoManager mConnectionInfoManager;
    private CustomEditTextDialog mCameraNameChangeDialog;
    private PopupWindow mCameraListMenuPopup;
    CalendarFileFilterDialog mCalendarFileFilterPopup;
    private CustomLoadingDialog mProgressDialog;
    private String mFWModelName;
    private CameraConnectionInfoManager.ConnectedCameraInfo mConnectedCameraInfo;

    View.OnClickListener mBtnClickListener;

    /**
     * Opens the calendar filter. Enabled dates always come from the full list, wifiFilesAll, so
     * dates hidden by the current filter can still be picked.
     */
    private void showPopup_CalendarFileFilter() {
        if (mCalendarFileFilterOpened == false) {
            // The old selection is kept only while a filter is applied; otherwise the calendar
            // starts with nothing selected.
            clearSelectedDateHashMap();
        }
        initEnableDateHashMap();

        View.OnClickListener calendarPopupApplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectedDate = mCalendarFileFilterPopup.getSelectedDate();

                mSelectedDateArrayByCalendar = selectedDate;

                // The shared map is rebuilt from the popup's result so the next opening shows
                // exactly these dates as selected.
                mSelectedDateHashMap.clear();
                for (int i = 0; i < mSelectedDateArrayByCalendar.size(); i++) {
                    String date = mSelectedDateArrayByCalendar.get(i);
                    mSelectedDateHashMap.put(date, "true");
                }

                // Set even when no date was picked; then the marker is hidden but the selection
                // map still survives the next opening.
                mCalendarFileFilterOpened = true;

                if (mSelectedDateArrayByCalendar.size() == 0) {
                    mCalendarFilterChangeMarker.setVisibility(View.GONE);
                    mCalendarFilterChanged = false;
                } else {
                    mCalendarFilterChangeMarker.setVisibility(View.VISIBLE);
                    mCalendarFilterChanged = true;
                }

                // The list is refiltered before the adapter is told to redraw; the reverse order
                // would show stale rows.
                checkSelectedDateFile();

                fileAdapter.notifyDataSetChanged();
            }
        };

        View.OnClickListener calendarPopupResetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedDateArrayByCalendar != null)
                    mSelectedDateArrayByCalendar.clear();

                clearSelectedDateHashMap();

                // Marks the filter as not applied, so the next opening clears the selection again.
                mCalendarFileFilterOpened = false;

                mCalendarFilterChangeMarker.setVisibility(View.GONE);
                mCalendarFilterChanged = false;

                checkSelectedDateFile();

                fileAdapter.notifyDataSetChanged();
            }
        };

        mCalendarFileFilterPopup = new CalendarFileFilterDialog(WifiCameraListActivity.this, calendarPopupApplyClickListener, calendarPopupResetClickListener);
        mCalendarFileFilterPopup.setSelectedDateInfo(mSelectedDateHashMap);
        mCalendarFileFilterPopup.setEnableDateInfo(mEnableDateHashMap);
        mCalendarFileFilterPopup.setRangeModeOnly(true);
        mCalendarFileFilterPopup.show();

    }

    /**
     * 지정된 파일이름이 카메라에서 원본으로 생성된 파일인지 체크
     * @return 예: 20150901_120456_NF.mp4
     */
    private boolean checkOriginalFileName(String fileName) {
        /* ^\d{8}\_\d{6}\_\S+. 정규표현식에 매칭이 되어야된다. */
        boolean matched = Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+.", fileName);
        // Pattern.matches must cover the whole name: 8 digits, "_", 6 digits, "_", then at least
        // one non-space character and one more character. For example, "20150901_120456_NF.mp4"
        // matches.
        return matched;
    }

    /**
     * 달력 검색영역 날자정보 HashMap 초기화
     */
    private void clearSelectedDateHashMap() {
        mSelectedDateHashMap.clear();
    }

    /**
     * 전체 파일리스트(wifiFilesAll)의 날자로 선택 날자정보 HashMap 초기화
     */
    private void initSelectedDateHashMap() {
        mSelectedDateHashMap.clear();

        int size = wifiFilesAll.size();
        for (int i = 0; i < size; i++) {
            String fileName = wifiFilesAll.get(i).getFileName();
            if (checkOriginalFileName(fileName)) {
                // The first 8 characters are the date key, e.g. "20150901" from
                // "20150901_120456_NF.mp4".
                String key = fileName.substring(0, 8);
                mSelectedDateHashMap.put(key, "true");
            }
        }
    }

    /**
     * 달력 검색기능 활성화를 위한 날자정보 획득
     * wifiFilesAll 값을 사용
     */
    private void initEnableDateHashMap() {
        mEnableDateHashMap.clear();
        int size = wifiFilesAll.size();
        for (int i = 0; i < size; i++) {
            String fileName = wifiFilesAll.get(i).getFileName();
            if (checkOriginalFileName(fileName)) {
                String key = fileName.substring(0, 8);
                mEnableDateHashMap.put(key, "true");
            }
        }
    }

    /**
     * 달력선택시 날짜에 해당하는 목록만 다시 셋팅
     */
    private void checkSelectedDateFile() {
        // Runs the type filter first, then removes rows from wifiFiles by date, so both filters
        // apply together.
        checkFileTypeFilter(mFileArray);

        // A null or empty date selection means no date filtering; the list stays as the type
        // filter left it.
        if (mSelectedDateArrayByCalendar != null && mSelectedDateArrayByCalendar.isEmpty() == false) {
            // Walks backwards so that removing row i never shifts a row that has not yet been
            // checked; a forward loop would skip the row after each removal.
            for (int i = wifiFiles.size() - 1; i >= 0; i--) {
                String fileName = wifiFiles.get(i).getFileName();
                // Names that do not follow the camera's date pattern are never removed by the date
                // filter, so they stay visible whatever dates are selected.
                if (checkOriginalFileName(fileName)) {
                    String key = fileName.substring(0, 8);
                    if (mSelectedDateArrayByCalendar.contains(key) == false) {
                        wifiFiles.remove(i);
                    }
                }
            }
        }
    }

    /**
     * These maps are static, so they are shared by every instance of this activity and survive its
     * recreation. That is why a selection applied once is still there the next time the popup
     * opens.
     */
    private static HashMap<String, String> mEnableDateHashMap = new HashMap<String, String>();
    private static HashMap<String, String> mSelectedDateHashMap = new HashMap<String, String>();

    private void initUnderButtons() {
        mUnderMenu = (CloudUnderMenu) findViewById(R.id.wifi_filelist_under_menu);
        mUnderMenu.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio_cloud_liveview:
                        liveView();
                        break;
                }
            }
        });

        mUnderMenu.setTwoButtonMode();
    }

    /**
     * Returns the text after the last underscore, e.g. "20150901_120456_NF.mp4" gives "NF.mp4"; a
     * name without "_" is returned whole.
     */
    public String getFileNameForPatternCheck(String fileName) {
        int dirTailIndex = fileName.lastIndexOf("_");
        if (dirTailIndex < 0) return fileName;

        return fileName.substring(dirTailIndex + 1);
    }

    public void makeCameraPopupMenu() {
        // The popup is built only once, so the format, firmware-update and new-firmware items
        // reflect the camera info as it was at first build.
        if ( mCameraListMenuPopup == null ) {
            LinearLayout menu = (LinearLayout) findViewById(R.id.menu_cloud_cameralist);
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_camera_connection_camera_menu, menu);

            mCameraListMenuPopup = new PopupWindow(this);
            // A transparent background drawable is set so the popup's own layout shows without a
            // frame.
            mCameraListMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
            mCameraListMenuPopup.setContentView(layout);
            mCameraListMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCameraListMenuPopup.setFocusable(true);  // popup 이벤트 치리
            mCameraListMenuPopup.setOutsideTouchable(false);

            layout.findViewById(R.id.view_camera_connection_popup_settings_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_rename_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_fw_update_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_reboot_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_format_bg).setOnClickListener(mBtnClickListener);
            layout.findViewById(R.id.view_camera_connection_popup_remove_bg).setOnClickListener(mBtnClickListener);

            // Dismissing the popup by any means removes the dimming added by showForeground(true).
            mCameraListMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showForeground(false);
                }
            });

            // The format item is shown only when the model and firmware version support SD card
            // formatting.
            View formatBgView = layout.findViewById(R.id.view_camera_connection_popup_format_bg);
            boolean isSupportSDCardFormatter = PTA_Application.isSupportMicroSDCardFormat(mFWModelName, mFWVersionName);
            formatBgView.setVisibility(isSupportSDCardFormatter ? View.VISIBLE : View.GONE);

            TextView titleTextView = (TextView) layout.findViewById(R.id.text_camera_connection_popup_title);
            titleTextView.setText(mConnectedCameraInfo.cameraName);

            View fotaBgView = layout.findViewById(R.id.view_camera_connection_popup_fw_update_bg);
            fotaBgView.setVisibility(mConnectedCameraInfo.isSupportFOTA ? View.VISIBLE : View.GONE);

            View newFWIconView = layout.findViewById(R.id.icon_camera_connection_popup_new_fw);
            boolean isNeedFWUpdate = mConnectedCameraInfo.isReleasedNewFW || mConnectedCameraInfo.isReleasedNewDmcFW; // 신규 펌웨어 업데이트 버전 noti
            newFWIconView.setVisibility(isNeedFWUpdate ? View.VISIBLE : View.GONE);
        }

        // The popup opens at the bottom of the main view, and the screen is dimmed while it shows.
        mCameraListMenuPopup.showAtLocation(findViewById(R.id.wifi_listfile_mainview), Gravity.BOTTOM, 0, 0);
        showForeground(true);
    }

    public void showPopup_cameraRename(String mCurrentCameraName) {
        View.OnClickListener camInfoOkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new name goes to the connection manager, and the title is updated to match.
                String Name = mCameraNameChangeDialog.getEditText();
                mConnectionInfoManager.renameCamera(Name);
                mActionBar.setTitle(Name);
            }
        };

        View.OnClickListener camInfoCancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        mCameraNameChangeDialog = new CustomEditTextDialog(this, -1,
                getString(R.string.change_camera_name_message), "",
                camInfoOkClickListener, true);
        // Camera names are limited to 32 characters.
        mCameraNameChangeDialog.setEditTextMaxLength(32);
        mCameraNameChangeDialog.setEditText(mCurrentCameraName);
        mCameraNameChangeDialog.setButtonText(getString(R.string.rename), getString(R.string.str_no));
        mCameraNameChangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCameraNameChangeDialog.show();
    }

    public void menuTouch_Delete() {

    }

    public void menuTouch_Rename() {

    }

    private void showPopup_cameraConnectionInfoRemove() {
        View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConnectionInfoManager.removeCamera();
            }
        };

        String removeMessageTitle = getString(R.string.s_remove_camera);
        String removeMessage = getString(R.string.s_camera_removed_from_the_list);

        CustomDialog deviceRemoveDialog = new CustomDialog(this, 0, removeMessageTitle,
                removeMessage, removeClickListener, true);
        deviceRemoveDialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));
        deviceRemoveDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
        deviceRemoveDialog.show();
    }

    /**
     * PopupWindow가 보여질 때 배경을 어둡게 하기 위한 처리
     */
    private void showForeground(boolean value) {
        // 255 shows the foreground drawable fully and 0 hides it; the layout must have a
        // foreground drawable for this to work.
        final int x = 255;
        int visibility = (value == true) ? x : 0;
        // View.getForeground exists only from API 23; on older versions no dimming is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LinearLayout ll = (LinearLayout)findViewById(R.id.wifi_listfile_mainview);
            Drawable d = ll.getForeground();
            d.setAlpha(visibility);
        }
    }

    private void showRebootCameraMsg() {
        View.OnClickListener rebootClickedistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true, getString(R.string.s_rebooting_camera));
                rebootCamera();
            }
        };

        String titleString = getString(R.string.s_reboot_camera);
        String messageString = getString(R.string.s_camera_will_be_rebooted);
        CustomDialog rebootDialog = new CustomDialog(this, 0, titleString, messageString, rebootClickedistener, true);
        rebootDialog.setButtonText(getString(R.string.s_reboot), getString(R.string.str_no));
        rebootDialog.setCancelable(false);
        rebootDialog.show();
    }

    private void showFormatSDCardMsg() {
        View.OnClickListener sdcardFormatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                startSDCardFormatThread();
            }
        };

        String titleString = getString(R.string.s_micro_sd_card_format);
        String messageString =  getString(R.string.s_sdcard_format_message1);
        CustomDialog sdcardFormatDialog = new CustomDialog(this, 0, titleString,
                messageString, sdcardFormatClickListener, true);
        sdcardFormatDialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
        sdcardFormatDialog.setButtonText(getString(R.string.s_format), getString(R.string.str_no));
        sdcardFormatDialog.show();
    }

    private void rebootCamera() {
        if(mCommuManager == null) {
            mCommuManager = PTA_Application.getAmbaManager();
        }

        String ip = getAPStaticIp(getConnectedIP());
        int result = -1;

        // A timeout on open is ignored, and the restart is still tried.
        try {
            mCommuManager.open(ip, null);
        } catch (CommuTimeoutException ignored) {
        }

        // result becomes 0 only when restart returns without an exception.
        try {
            mCommuManager.restart();
            result = 0;
        } catch (CommuTimeoutException e) {
            e.printStackTrace();
        } catch (CommuInvalidProtocolException e) {
            e.printStackTrace();
        }

        final int _result = result;
        // The toast and the closing of the loader wait 4000 ms after the restart call returns.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String desc = _result == 0 ? getString(R.string.device_reboot_msg) : getString(R.string.s_failed_to_reboot_camera);
                PTA_Application.showCustomToast(WifiCameraListActivity.this, desc);
                showLoading(false);
            }
        }, 4000);
    }

    private void startSDCardFormatThread() {
        // Runs on its own thread; every UI change goes back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mCommuManager == null) {
                    mCommuManager = PTA_Application.getAmbaManager();
                }

                String ip = getAPStaticIp(getConnectedIP());

                // If open times out, the format is not tried: a failure toast is shown after 3000
                // ms, and the thread ends.
                try {
                    mCommuManager.open(ip, null);
                } catch (CommuTimeoutException e) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.format_failed));
                            showLoading(false);
                        }
                    }, 3000);
                    return;
                }

                // Stays -1 when sdCardFormat throws, so any exception counts as a failure; only a
                // returned 0 counts as success.
                int result = -1;
                try {
                    result = mCommuManager.sdCardFormat();
                } catch (CommuTimeoutException e) {
                } catch (CommuInvalidProtocolException e) {
                }

                final int _result = result;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(_result == 0) {
                            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.format_successful));
                        } else {
                            PTA_Application.showCustomToast(WifiCameraListActivity.this, getString(R.string.format_failed));
                        }

                        showLoading(false);
                        // Leaves the screen after the toast, whether the format worked or not.
                        back();
                    }
                }, 3000);
            }
        }).start();
    }

    @Override
    public void onConnectableStateChanged(int type, int state, int error) {

    }

    @Override
    public void onExternalDataChanged(int param, int type, int value) {

    }

    private void showLoading(boolean show) {
        showLoading(show, "");
    }

    private void showLoading(boolean show, String message) {
        // Any loader already on screen is closed first, so at most one is shown; show(false) only
        // closes it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (show) {
            mProgressDialog = new CustomLoadingDialog(this);
            mProgressDialog.setBackground(getResources().getColor(R.color.popup_alpha_bg));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    private String getAPStaticIp(String _ip) {
        return _ip.substring(0, _ip.lastIndexOf(".")+1) + "1";
    }

    private String getConnectedIP() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        // A value of 0 means the phone has no Wi-Fi address, and an empty string is returned then.
        if(ip == 0) return "";

        final String AP_STATIC_IP = PTA_Application.AP_STATIC_IP;

        return String.format(Locale.US, "%d.%d.%d.%d",(ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
    }

    public String ReadWIFISignalCheckerConfig() {
        String returnString = "0";

        return returnString;
    }

    private void initHomeMenu() {

    }
}
