/*
 * Shows the videos and folders under a local download root and lets the user browse, filter, play,
 * share, back up, delete, copy, move and rename them. A LocalFileController supplies the File[]
 * for the current path and reports progress through localFileControllerResult, which rebuilds
 * mLocalFiles via initFileList and parseFileInfoArray. ListFileAdapter renders that same
 * ArrayList, so row data and selection flags live in one shared list. mCurMode decides which
 * action-bar buttons, row controls and tap behaviours apply, and most handlers end by resetting it
 * and invalidating the list. Type and calendar filters are applied while parsing, so changing
 * either means re-reading the folder.
 */
package comb.blackvuec;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import comb.android.etc.INIFile;
import comb.blackvuec.firmware.FirmwareDownloader;
import comb.blackvuec.firmware.FirmwareUpgrader;
import comb.ctrl.FileManager;
import comb.ctrl.LocalFileController;
import comb.gui.ActionBar;
import comb.gui.ActionBar.AbstractAction;
import comb.gui.ActionBarUnder;
import comb.gui.CalendarFileFilterDialog;
import comb.gui.CustomDialog;
import comb.gui.CustomEditTextDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 
 * Local File List를 보여주기 위한 Activity
 *
 */
public class LocalFileListActivity extends AppCompatActivity
		implements View.OnTouchListener, LocalFileController.LocalFileControllerListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Static, so it outlives a single activity instance. Keys are the first eight characters of
	 * each date-shaped .mp4/.avi name in the current folder, each mapped to "true".
	 * initEnableDateHashMap refills it every time the calendar popup opens, and the dialog
	 * receives it as the set of days that can be picked.
	 */
	private static HashMap<String, String> mEnableDateHashMap = new HashMap<String, String>();
	/**
	 * Days chosen in the calendar popup, stored as keys with the value "true" and handed back to
	 * the dialog to restore its selection. The OK handler rebuilds it from the dialog's result. It
	 * is cleared when the popup opens while mCalendarFileFilterOpened is false, and when the date
	 * filter is cancelled.
	 */
	private static HashMap<String, String> mSelectedDateHashMap = new HashMap<String, String>();

	private ActionBar mActionBar;
	private ActionBarUnder mActionBar_under;

	// Home menu
	private DrawerLayout dlDrawer;
	private DrawerHomeMenu mHomeMenu;

	/* GCM Message Handler */
	static Handler gcmMessageHandler = null;

	/**
	 * Request code for the ACTION_OPEN_DOCUMENT_TREE picker that startFileBackup launches.
	 * onActivityResult starts fileBackupAsyncTask under this code whatever the result code is.
	 * When the picker is cancelled the intent is null, so the task copies nothing and shows no
	 * dialog.
	 */
	private static final int OPEN_DIRECTORY_REQUEST_CODE = 1000;
	private static final int FILE_BACKUP_REQUEST_CODE = 1001;
	/**
	 * In the firmware branch of onActivityResult, an upgrade path equal to the app's files
	 * directory plus this name opens FirmwareDownloader. Any other path opens FirmwareUpgrader.
	 */
	private static final String DOWNLOADED_ZIP = "tmp.dat";

	/**
	 * These values are stored in mCurMode and passed to setActionBarMode and
	 * setFileExcuteUnderMenu. Row binding, taps, back handling and the home button all branch on
	 * them. FILE_MULTI_SELECT is 10, so it never collides with the operation modes 0 to 5.
	 */
	public final int FILE_LIST = 0;
	public final int FILE_DELETE = 1;
	public final int FILE_COPY = 2;
	public final int FILE_MOVE = 3;
	public final int FILE_RENAME = 4;
	public final int FILE_PASTE = 5;
	public final int FILE_MULTI_SELECT = 10;

	/**
	 * The "n/30" length counter inside the rename dialog. showRenameNameInputDialog reassigns it
	 * on every inflation, and textWatcherInput writes to whichever counter was assigned last.
	 */
	TextView mTextFileNameMaxLength;
	// 현재 파일 리스트의 목록을 가지고 있는 화면 부분
	private ListView lvListFile = null;

	// long Pressed 할 경우 나오는 Menu Popup
	private PopupWindow mFileListMenuPopup = null;
	// 현재 Act 상태
	private int mCurMode = FILE_LIST;
	/**
	 * Shown while a calendar date filter is active, alongside mCalendarFilterChanged.
	 */
	private ImageView mCalendarFilterChangeMarker;
	/**
	 * Shown while at least one of the four type filters is off, alongside mFileTypeFilterChanged.
	 */
	private ImageView mFilterChangeMarker;

	// 현재 파일 리스트를 가저오는 Adpater
	private ListFileAdapter fileAdapter = null;

	/**
	 * setActionBarMode creates a fresh action object for the mode it enters.
	 * checkSelectedFileCount and enableAction then act on the newest instance, so the mode has to
	 * be set before the selection count is checked.
	 */
	upFolderAction mUpfolderAction = null;
	deleteAction mDeleteAction = null;
	fileCopyAction mFileCopyAction = null;
	fileMoveAction mFileMoveAction = null;
	renameAction mRenameAction = null;
	fileMultiSelectAction mFileMultiSelectAction = null;
	fileSelectAllAction mFileSelectAllAction = null;
	/**
	 * Mirrors the toggle state of the select-all action. It is reset whenever the selection is
	 * cleared.
	 */
	private boolean isSelectAll = false;
	/**
	 * Index into mLocalFiles of the row that was last tapped or whose menu was last opened, or -1
	 * for none. The popup menu handlers, share and rename all index mLocalFiles with it, so it
	 * must be set before they run. Being static, it is shared by every instance of this activity.
	 */
	static int mLastTouchFilePos = -1;
	/**
	 * The row bolded by the previous tap, so that tapping a different video can un-bold it.
	 */
	private int mPreTouchFilePos = -1;
	// select multi file list || select 'copy' || 'move'
	public ArrayList<String> mMultiSelectPathArray = null;
	// 현재 파일 리스트를 보여주기 위한 리스트
	private ArrayList<ListFileRow> mLocalFiles = null;
	/**
	 * Folders collected during one parseFileInfoArray pass. They are inserted at the head of
	 * mLocalFiles after the videos are sorted, so folders always come first in the list.
	 */
	private ArrayList<ListFileRow> mLocalFolders = null;
	/**
	 * Replaced by a fresh INIFile each time a prog2.ini setting is read.
	 */
	private INIFile AppIniConfig = null;

	/**
	 * OK button of the rename dialog. textWatcherInput enables it only while the name field is not
	 * empty.
	 */
	private View mRenamePositiveButton = null;
	private Button mCalendarFileFilterBtn = null;
	private Button mShowFileFilterBtn = null;
	/**
	 * Bottom bar holding delete, copy, move and backup, shown in multi-select mode.
	 * setFileExcuteUnderMenu hides it whenever the copy/move confirm bar appears, so the two bars
	 * are never shown together.
	 */
	private View mViewUnderMenu = null;

	/**
	 * Dates picked in the calendar, compared against the first eight characters of each video name
	 * during parsing. Null or empty means no date filter.
	 */
	private ArrayList<String> mSelectedDateArrayByCalendar = null;
	// FileFilter 관련
	private PopupWindow mFileListFiltersPopup = null;
	/**
	 * The four multi-select buttons. setUnderBtnEnable always enables or disables them together.
	 */
	private Button mBtnDelete = null, mBtnCopy = null, mBtnMove = null, mBtnBackup = null;

	/**
	 * Handles the items of the per-row popup menu for the row at mLastTouchFilePos. Copy and move
	 * register the path with FileManager and switch to paste mode with the confirm bar showing.
	 * Rename and share open their own UI. The popup is dismissed after each item; the
	 * refused-share branch dismisses it itself and returns early.
	 */
	View.OnClickListener mClickListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_loaclfilelistmenu_delete_bg:
				singleFileDelete();
				break;

			case R.id.text_loaclfilelistmenu_copy_bg: // copy
				// Copy enters FILE_PASTE while the confirm bar is labelled copy. Only folders
				// respond to taps in this mode, so the user walks to the destination and presses
				// OK.
				mCurMode = FILE_PASTE;
				setActionBarMode(FILE_PASTE);
				ListFileRow row = mLocalFiles.get(mLastTouchFilePos);
				mLocalFileCtr.mFileManager.SetPathToSavePath(row.getFilePath());
				lvListFile.invalidateViews();
				setFileExcuteUnderMenu(FILE_COPY);
				break;

			case R.id.text_loaclfilelistmenu_move_bg:
				mCurMode = FILE_PASTE;
				setActionBarMode(FILE_PASTE);
				row = mLocalFiles.get(mLastTouchFilePos);
				mLocalFileCtr.mFileManager.SetPathToCutPath(row.getFilePath());
				lvListFile.invalidateViews();
				setFileExcuteUnderMenu(FILE_MOVE);
				break;

			case R.id.text_loaclfilelistmenu_rename_bg:
				showRenameNameInputDialog();
				break;

			case R.id.text_loaclfilelistmenu_share_bg:
				// Sharing is refused while PTA_Application's access-point check is true. The user
				// sees the only-mobile-network message instead of the chooser.
				if (PTA_Application.isConnectedBlackVueAP() == true) {
					String msg = getString(R.string.only_mobile_network_function);
					alert_ok_dialog(msg);
					mFileListMenuPopup.dismiss();
					return;
				}
				ListFileRow rowShare = mLocalFiles.get(mLastTouchFilePos);
				String filePath = rowShare.getFilePath();
				startFileShare(filePath);
				break;

			case R.id.text_loaclfilelistmenu_backup_bg:
				// A single-row backup is wrapped in a one-element list in mMultiSelectPathArray,
				// because fileBackupAsyncTask reads that field when it runs after the folder
				// picker returns.
				ListFileRow rowBackup = mLocalFiles.get(mLastTouchFilePos);
				ArrayList<String> pathList = new ArrayList<String>();
				pathList.add(rowBackup.getFilePath());
				mMultiSelectPathArray = pathList;
				startFileBackup();
				break;
			}
			mFileListMenuPopup.dismiss();
		}
	};

	/**
	 * Views of one recycled row, stored as the row view's tag. pos is rewritten on every bind, so
	 * the row's click listeners always act on the row it currently shows.
	 */
	private static class rowHolder {
		ImageView thumbnail;
		ImageView fileTypeIcon;
		ImageView cameraTypeIcon = null;
		TextView fileTypeMessage;
		TextViewNanumFont label_filename_date;
		TextViewNanumFont label_filename_time;
		TextViewNanumFont label_modified_date;
		Button menu;
		CheckBox selectCheckBtn;
		int pos;
	}

	/**
	 * One list entry. mFileType is 0 for a video and 1 for a folder, as set by parseFileInfoArray.
	 * The display date and time are derived once, in the constructor.
	 */
	static class ListFileRow {

		private String fullPath;
		private String directory;
		private String fileName;
		private String fileName_Time = "";
		private String fileName_Date = "";
		private String modifiedDate = "";
		private String thumbnailPath;
		private int fileSize;
		private boolean isSelected = false;
		private int mFileType = 0;
		private int eventTypeIconId = 0;
		private String eventTypeDetailMessageStr = "";
		private int cameraTypeIconId = 0;

		/**
		 * Sets only fileName. The path stays null and the date and time stay empty.
		 */
		public ListFileRow(String filepath) {
			this.fileName = filepath;
		}

		/**
		 * Used for videos. Fields are assigned before setDateTime because it branches on
		 * mFileType. modifiedDate stays empty.
		 */
		public ListFileRow(String fullpath, String directory, String filename, String thumbnail, int fileSize,
				int FileType) {
			super();

			this.fullPath = fullpath;
			this.directory = directory;
			this.fileName = filename;
			this.thumbnailPath = thumbnail;
			this.fileSize = fileSize;
			mFileType = FileType;
			setDateTime(this.fileName);
		}

		/**
		 * Used for folders. modifiedDate is assigned before setDateTime, which copies it into
		 * fileName_Date for any non-zero type.
		 */
		public ListFileRow(String fullpath, String directory, String filename, String thumbnail, int fileSize,
				int FileType, String modifiedDate) {
			super();

			this.fullPath = fullpath;
			this.directory = directory;
			this.fileName = filename;
			this.thumbnailPath = thumbnail;
			this.fileSize = fileSize;
			mFileType = FileType;
			this.modifiedDate = modifiedDate;
			setDateTime(this.fileName);
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			this.isSelected = selected;
		}

		public String getFilePath() {
			return this.fullPath;
		}

		public int getFileType() {
			return mFileType;
		}

		public String getFileName() {
			return this.fileName;
		}

		public String getFileName_Date() {
			return fileName_Date;
		}

		public String getFileName_Time() {
			return fileName_Time;
		}

		public String getModifiedDate() {
			return modifiedDate;
		}

		public void setThumbnailPath(String thumbnailPath) {
			this.thumbnailPath = thumbnailPath;
		}

		/**
		 * The icon id is passed straight to setImageResource in getView, and the text is shown
		 * beside it.
		 */
		public void setEventTypeInfo(int EventTypeIconId, String EventTypeDetailMessageStr) {
			this.eventTypeIconId = EventTypeIconId;
			this.eventTypeDetailMessageStr = EventTypeDetailMessageStr;
		}

		/**
		 * getView hides the camera icon when this id is negative.
		 */
		public void setCameraTypeInfo(int CameraTypeIconId) {
			this.cameraTypeIconId = CameraTypeIconId;
		}

		/**
		 * For videos whose name fits one of three shapes starting with eight digits, '_' and six
		 * digits, it splits the first fifteen characters. For example "YYYYMMDD_hhmmss_NF.mp4"
		 * gives the date "YYYY-MM-DD" and the time "hh:mm:ss". Any other video name goes whole
		 * into the time field with an empty date, which makes getView hide the date label. Folders
		 * get their modified date and name.
		 */
		private void setDateTime(String filename) {
			if (mFileType == 0) {
				filename.replace(" ", "");
				boolean s1 = Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+.", filename);
				boolean s2 = Pattern.matches("^\\d{8}\\_\\d{6}\\(\\S+\\)_\\S+.", filename);
				boolean s3 = Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+\\s(\\S+).", filename);
				// The fixed substring indices up to 15 cannot run past the end, because each
				// accepted pattern starts with at least fifteen known characters.
				if ((s1 == false) && (s2 == false) && (s3 == false)) {
					fileName_Date = "";
					fileName_Time = filename;
				} else {
					String year = filename.substring(0, 4);
					String month = filename.substring(4, 6);
					String day = filename.substring(6, 8);
					fileName_Date = year + "-" + month + "-" + day;

					String hour = filename.substring(9, 11);
					String min = filename.substring(11, 13);
					String sec = filename.substring(13, 15);
					fileName_Time = hour + ":" + min + ":" + sec;
				}
			} else {
				fileName_Date = modifiedDate;
				fileName_Time = filename;
			}
		}
	}

	/**
	 * Home taps go to HomeAction. The title starts as the downloaded-videos string, and
	 * displayFolderName and gotoUpfolder change it as the user navigates.
	 */
	private void initActionBar() {
		mActionBar = (ActionBar) findViewById(R.id.actionbar_internal);
		mActionBar.setHomeAction(new HomeAction());

		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setTitle(getResources().getString(R.string.downloaded_videos));

		mActionBar_under = (ActionBarUnder) findViewById(R.id.actionbar_under_internal);
	}

	/**
	 * Connects the drawer menu to this activity for touch callbacks and sets the drawer width to
	 * the display width minus PTA_Application.dpTopx(56).
	 */
	private void initHomeMenu() {
		// 메뉴 생성
		dlDrawer = (DrawerLayout) findViewById(R.id.dl_main_drawer_internalfilelist);
		mHomeMenu = (DrawerHomeMenu) dlDrawer.findViewById(R.id.drawermenu_memory);
		mHomeMenu.setTouchListener(this);
		mHomeMenu.setActivity(this);
		mHomeMenu.setDrawerLayout(dlDrawer);

		dlDrawer.setDrawerListener(mHomeMenu.new RightMenuListener());
		DisplayMetrics m = getResources().getDisplayMetrics();
		// Refills the metrics object from the default display before its width is used.
		getWindowManager().getDefaultDisplay().getMetrics(m);
		mHomeMenu.setWidth(m.widthPixels - PTA_Application.dpTopx(56));
	}

	/**
	 * Chooses the home icon from mode and depth. Copy, move and paste show close at the root and
	 * back below it. Multi-select always shows close. List mode shows the menu icon at the root
	 * and back below it. Other modes leave the icon unchanged.
	 */
	private void setHomeBtnImage() {
		if (mCurMode == FILE_COPY || mCurMode == FILE_MOVE || mCurMode == FILE_PASTE) {
			if (isCurrentRootFolder() == true) {
				mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
			} else {
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			}
		} else if (mCurMode == FILE_MULTI_SELECT) {
			mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		} else if (mCurMode == FILE_LIST) {
			if (isCurrentRootFolder()) {
				mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
			} else {
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			}
		}
	}

	/**
	 * Every button reads the current selection through getSelectedFilePath at click time, not at
	 * setup time.
	 */
	private void initUnderMenuButtons() {
		mBtnDelete = (Button) findViewById(R.id.btn_local_filelist_under_delete);
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// multiFileDelete only shows the confirmation. setSelectAll(false) runs at once,
				// so the list leaves multi-select before the user answers, while
				// mMultiSelectPathArray keeps the paths until confirm or cancel.
				mMultiSelectPathArray = getSelectedFilePath();
				multiFileDelete();
				setSelectAll(false);
				displayFolderName();

			}
		});
		mBtnCopy = (Button) findViewById(R.id.btn_cloud_filelist_under_copy);
		mBtnCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hands the selection to FileManager's copy list and drops the local list.
				// FILE_COPY then hides the row menus and lets only folders be tapped, and
				// checkSelectedFileCount relabels the title for copy.
				mMultiSelectPathArray = getSelectedFilePath();
				mLocalFileCtr.mFileManager.SetPathListToCopyPathList(mMultiSelectPathArray);
				mMultiSelectPathArray.clear();
				mMultiSelectPathArray = null;

				mCurMode = FILE_COPY;

				checkSelectedFileCount();
				mCurMode = FILE_COPY;
				lvListFile.invalidateViews();
				mActionBar.removeAllActions();

				setFileExcuteUnderMenu(FILE_COPY);
				checkSelectedFileCount();
				setHomeBtnImage();
			}
		});

		mBtnMove = (Button) findViewById(R.id.btn_cloud_filelist_under_move);
		mBtnMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same flow as copy, but the selection goes to FileManager's cut list and the
				// confirm bar reads move.
				mMultiSelectPathArray = getSelectedFilePath();
				mLocalFileCtr.mFileManager.SetPathListToCutPathList(mMultiSelectPathArray);
				if (mMultiSelectPathArray != null) {
					mMultiSelectPathArray.clear();
					mMultiSelectPathArray = null;
				}
				mCurMode = FILE_MOVE;
				lvListFile.invalidateViews();
				mActionBar.removeAllActions();
				setFileExcuteUnderMenu(FILE_MOVE);
				checkSelectedFileCount();
				setHomeBtnImage();
			}
		});
		mBtnBackup = (Button) findViewById(R.id.btn_cloud_filelist_under_backup);
		mBtnBackup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Keeps the selected paths in mMultiSelectPathArray for fileBackupAsyncTask, which
				// runs after the folder picker returns.
				mMultiSelectPathArray = getSelectedFilePath();
				startFileBackup();
			}
		});
	}

	/**
	 * Cancel returns to list mode without touching the files. OK runs the pending operation first
	 * and then resets. Both re-enable swipe refresh because entering multi-select disabled it.
	 */
	private void initFileExcuteUnderMenu() {
		findViewById(R.id.btn_local_filelist_excute_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCurMode = FILE_LIST;
				setSelectAll(false);
				setFileExcuteUnderMenu(-1);
				setHomeBtnImage();
				mSwipeRefreshLayout.setEnabled(true);
			}
		});

		findViewById(R.id.btn_local_filelist_excute_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs the controller's pending file operation, then returns the UI to plain list
				// mode and restores the folder title.
				mLocalFileCtr.ExecuteFileOperation(FILE_LIST);
				mCurMode = FILE_LIST;
				setActionBarMode(FILE_LIST);
				lvListFile.invalidateViews();
				displayFolderName();
				setFileExcuteUnderMenu(-1);
				setHomeBtnImage();
				mSwipeRefreshLayout.setEnabled(true);
			}
		});
	}

	
	/**
	 * -1 hides the confirm bar. Any other state stores itself as the OK button's tag and shows the
	 * bar while hiding the multi-select bar. Only FILE_COPY and FILE_MOVE relabel OK; other states
	 * keep the previous label.
	 */
	private void setFileExcuteUnderMenu(int state) {
		View u_menu = findViewById(R.id.local_filelist_excute_menu);
		if (state == -1) {
			u_menu.setVisibility(View.GONE);
		} else {
			TextView tv = (TextView) findViewById(R.id.text_local_filelist_excute_ok);
			if (state == FILE_COPY) {
				tv.setText(getString(R.string.copy));
			} else if (state == FILE_MOVE) {
				tv.setText(getString(R.string.move));
			}

			findViewById(R.id.btn_local_filelist_excute_ok).setTag(state);
			u_menu.setVisibility(View.VISIBLE);
			mViewUnderMenu.setVisibility(View.GONE);

		}
	}

	/**
	 * Only menu ids 100, 200 and 201 lead anywhere. All other ids are ignored here.
	 */
	@Override
	public void drawerHomeMenuTouch(int menuId) {
		switch (menuId) {

		case 100:
		case 200:
		case 201:
			moveActivity(menuId);
			break;
		}
	}

	/**
	 * Ids 100, 200 and 201 become GOTO extras 0, 2 and 3 under result code 999, and the activity
	 * finishes so the caller can navigate. The work is posted to a new Handler, so finish runs
	 * after the current touch has been dispatched.
	 */
	private void moveActivity(int menuId) {
		Handler handler = new Handler();
		switch (menuId) {
		case 201:
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("GOTO", 3);
					setResult(999, intent);
					finish();
				}
			});
			break;

		case 100:
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("GOTO", 0);
					setResult(999, intent);
					finish();
				}
			});
			break;

		case 200:
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("GOTO", 2);
					setResult(999, intent);
					finish();
				}
			});
			break;
		}
	}

	/**
	 * Clears both bars and resets the home icon to the menu image, then builds the bar for the
	 * mode. FILE_LIST adds multi-select and add-folder buttons. FILE_MULTI_SELECT adds select-all.
	 * The other modes only create the action objects that checkSelectedFileCount enables, and set
	 * the icon and filter checkboxes.
	 */
	public void setActionBarMode(int mode) {
		mActionBar.removeAllActions();
		mActionBar_under.removeAllActions();

		// 오른쪽 액션바 - 폴더 추가, 멀티 선택
		// 왼쪽 액션바 - 메인 메뉴
		// 아래 액션바 - 없음
		mActionBar.setHomeActionDrawable(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
		if (mode == FILE_LIST) {
			// 파일 필터 이미지 변경
			if ((mNormalFileDisplay == true) && (mEventFileDisplay == true) && (mParkingFileDisplay == true)
					&& (mManualFileDisplay == true)) {
				mFilterChangeMarker.setVisibility(View.GONE);
				mFileTypeFilterChanged = false;
			} else {
				mFilterChangeMarker.setVisibility(View.VISIBLE);
				mFileTypeFilterChanged = true;
			}
			
			// A new instance is made on every call, and initFileList enables or disables whichever
			// instance is current. A list rebuild therefore has to follow this call for the button
			// state to match the list.
			mFileMultiSelectAction = new fileMultiSelectAction();
			mActionBar.addAction(mFileMultiSelectAction);
		
			mActionBar.addAction(new addFolderAction());

			setFileFilterButtonEnable(true);
			// Below the root the menu icon set above is replaced with back.
			if(!isCurrentRootFolder()){
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			}
		} else if (mode == FILE_DELETE) {
			mDeleteAction = new deleteAction();
			mActionBar.setTitle(getResources().getString(R.string.delete));
			setFileFilterButtonEnable(false);
		} else if (mode == FILE_COPY) {
			mFileCopyAction = new fileCopyAction();
			setFileFilterButtonEnable(false);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
		} else if (mode == FILE_PASTE) {
			mUpfolderAction = new upFolderAction();
			setFileFilterButtonEnable(false);
			if (!isCurrentRootFolder())
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
			else
				mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		} else if (mode == FILE_MOVE) {
			mFileMoveAction = new fileMoveAction();
			setFileFilterButtonEnable(false);
			mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);

		} else if (mode == FILE_RENAME) {
			mRenameAction = new renameAction();
			setFileFilterButtonEnable(false);
		}else if (mode == FILE_MULTI_SELECT) {
				mFileSelectAllAction = new fileSelectAllAction();
				mActionBar.addAction(mFileSelectAllAction);
				mActionBar.setHomeActionDrawable(R.drawable.img_actionbar_close, R.drawable.img_actionbar_close_on);
		}
	}

	/**
	 * Only false does anything. It leaves multi-select for list mode, clears the selection flag of
	 * every video, hides the bottom bar and restores the folder title. Passing true has no effect.
	 */
	private void setSelectAll(boolean active) {
		// 메뉴를 다시 세팅해줌
		if (active == false) {
			mCurMode = FILE_LIST;
			setActionBarMode(FILE_LIST);
			fileAdapter.setAllCameraSelect(false);
			isSelectAll = false;
			lvListFile.invalidateViews();
			mViewUnderMenu.setVisibility(View.GONE);
			displayFolderName();
		}
	}

	/**
	 * Turns an adapter position into a visible child index by subtracting the first visible
	 * position. Rows scrolled off screen, and -1 for no previous row, give an index for which
	 * getChildAt returns null, so they are skipped.
	 */
	private void setSelectedTextView(int pos, boolean selected) {
		if (pos < lvListFile.getCount()) {
			View view = lvListFile.getChildAt(pos - (lvListFile.getFirstVisiblePosition()));
			if (view != null) {
				TextViewNanumFont fileNameDate = null;
				TextViewNanumFont fileNameTime = null;

				fileNameDate = (TextViewNanumFont) view.findViewById(R.id.label_local_listfile_filename_date);
				fileNameTime = (TextViewNanumFont) view.findViewById(R.id.label_local_listfile_filename_time);
				fileNameDate.setBold(selected);
				fileNameTime.setBold(selected);
			}
		}
	}

	/**
	 * The first matching marker wins, tested in the order _N, _P, _M, then _E or _I, with normal
	 * as the default. For example "x_PF.mp4" yields parking.
	 */
	private String getFileTypeString(String filename) {
		String fileType = getString(R.string.normal);
		if (filename.contains("_N")) {
			fileType = getString(R.string.normal);
		} else if (filename.contains("_P")) {
			fileType = getString(R.string.parking);
		} else if (filename.contains("_M")) {
			fileType = getString(R.string.manual);
		} else if (filename.contains("_E") || filename.contains("_I")) {
			fileType = getString(R.string.event);
		}
		return fileType;
	}

	/**
	 * Order matters here. mLocalFileCtr is created before setActionBarMode, because that call uses
	 * isCurrentRootFolder. The filter popup and marker views are built before setActionBarMode
	 * too, since it reads them. The swipe layout and empty-list text are looked up last, so
	 * callbacks that need them must not arrive before onCreate ends.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internal_listfile);
		PTA_Application.setStatusBarColor((Activity) LocalFileListActivity.this);

		mHandler = new Handler();

		initActionBar();
		initHomeMenu();
		initUnderMenuButtons();
		initFileExcuteUnderMenu();
		makeFileListPopupMenu();

		// FileControl 생성
		initFileController();
		// On API 23 and later the main layout's foreground acts as a dim overlay. Alpha 0 hides it
		// until PopupMenuShowAndSetPosition raises it to 255, and the popup's dismiss listener
		// sets it back to 0.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.local_listfile_mainview);
			layout.getForeground().setAlpha(0);
		}

		lvListFile = (ListView) findViewById(R.id.list_internal_file);
		lvListFile.setDivider(null);

		mLocalFiles = new ArrayList<ListFileRow>();
		mLocalFolders = new ArrayList<ListFileRow>();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Log.i("localfileplay", "freememory     " + Runtime.getRuntime().freeMemory() + "    "
				+ Runtime.getRuntime().maxMemory() + "   " + Runtime.getRuntime().totalMemory());

		initFileDisplayFilterButton();
		initButtons();
		initGCMMessageHandler();
		setActionBarMode(FILE_LIST);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_internal_file_swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mTextNoVideoYet = (TextView)findViewById(R.id.text_local_filelist_no_video_yet);
	}

	/**
	 * Reloads only in list mode, so an operation in progress is not disturbed. The spinner stops
	 * at once, and new rows arrive later through localFileControllerResult.
	 */
	@Override
	public void onRefresh() {
		if (mCurMode == FILE_LIST) {
			if (mLocalFileCtr.mFileManager.getCurrentPath() != null) {
				mLocalFileCtr.getCurrentPathlFileListFromMemoryAndMakeThumbnail();
			}
		}
		mSwipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		intent.getStringExtra("notificationId");
	}

	/**
	 * Clears the adapter and both lists, then detaches the controller listener so no later
	 * callback reaches this activity. The posted 4002 runnable checks mLocalFiles for null for
	 * this reason.
	 */
	public void finish() {
		// 메모리 확보를 위해서 이전 선언을 null을 한다.
		if (fileAdapter != null) {
			fileAdapter.clear();
			fileAdapter = null;
		}
		mLocalFileCtr.setListener(null);
		mLocalFileCtr.finalize();
		if (mLocalFiles != null) {
			mLocalFiles.clear();
			mLocalFiles = null;
		}

		if (mLocalFolders != null) {
			mLocalFolders.clear();
			mLocalFolders = null;
		}
		System.gc();
		super.finish();
	}

	/**
	 * Back first closes a drawer open on the END side. Otherwise it runs back(), which steps up a
	 * folder, leaves a mode or finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dlDrawer.isDrawerOpen(Gravity.END)) {
				dlDrawer.closeDrawer(Gravity.END);
				return true;
			}
			back();
		}
		return false;
	}

	/**
	 * In list mode back finishes at the root. Below the root it clears the highlighted row, goes
	 * up one folder and drops the calendar filter. Multi-select is simply exited. The operation
	 * modes hide both bars and return to the list.
	 */
	public void back() {
		if (mCurMode == FILE_LIST) {
			mActionBar.setTitle(getResources().getString(R.string.downloaded_videos));

			if (mLocalFileCtr.mFileManager.getRootPath()
					.equalsIgnoreCase(mLocalFileCtr.mFileManager.getCurrentPath())) {
				finish();
			} else {
				mLastTouchFilePos = -1;
				gotoUpfolder();
				// 캘린더 날짜 선택 필터 정보 삭제
				initSelectedDateInfo();
			}
		} else if (mCurMode == FILE_MULTI_SELECT) {
			setSelectAll(false);
			mSwipeRefreshLayout.setEnabled(true);
		} else if (mCurMode == FILE_DELETE || mCurMode == FILE_COPY || mCurMode == FILE_MOVE || mCurMode == FILE_PASTE
				|| mCurMode == FILE_RENAME) {
			mCurMode = FILE_LIST;
			mViewUnderMenu.setVisibility(View.GONE);
			setFileExcuteUnderMenu(-1);
			setSelectAll(false);
		}
		setHomeBtnImage();
	}

	/**
	 * Built only once. Each menu item goes to mClickListener. The dismiss listener removes the dim
	 * overlay that showing the menu added.
	 */
	public void makeFileListPopupMenu() {
		if (mFileListMenuPopup == null) {
			// We need to get the instance of the LayoutInflater, use the
			// context of this activity
			LinearLayout layout = (LinearLayout) findViewById(R.id.menu_local_filelist);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			// Inflate the view from a predefined XML layout
			View layout2 = inflater.inflate(R.layout.popup_local_filelist_menu, layout);

			// Creating the PopupWindow
			mFileListMenuPopup = new PopupWindow(this);
			mFileListMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
			mFileListMenuPopup.setContentView(layout2);
			mFileListMenuPopup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mFileListMenuPopup.setFocusable(true);
			mFileListMenuPopup.setOutsideTouchable(false);
			layout2.findViewById(R.id.text_loaclfilelistmenu_delete_bg).setOnClickListener(mClickListener);
			layout2.findViewById(R.id.text_loaclfilelistmenu_copy_bg).setOnClickListener(mClickListener);
			layout2.findViewById(R.id.text_loaclfilelistmenu_move_bg).setOnClickListener(mClickListener);
			layout2.findViewById(R.id.text_loaclfilelistmenu_rename_bg).setOnClickListener(mClickListener);
			layout2.findViewById(R.id.text_loaclfilelistmenu_share_bg).setOnClickListener(mClickListener);
			layout2.findViewById(R.id.text_loaclfilelistmenu_backup_bg).setOnClickListener(mClickListener);

			mFileListMenuPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					if (android.os.Build.VERSION.SDK_INT >= 23) {
						LinearLayout layout = (LinearLayout) findViewById(R.id.local_listfile_mainview);
						layout.getForeground().setAlpha(0);
					}
				}
			});
		}
	}

	/**
	 * Returns false so the touch is never consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		return false;
	}

	// 파일 백업하기 위한 Task
	public class fileBackupAsyncTask extends AsyncTask<Void, String, Void> {
		private String serialNum = "";
		private boolean onlyMyCamera = false;
		private Intent intent = null;
		private DocumentFile outputFolder = null;
		private boolean copyFailed = false;

		fileBackupAsyncTask(Intent intent) {
			this.intent = intent;
		}

		@Override
		protected void onPostExecute(Void result) {
			setSelectAll(false);
			PTA_Application.showLoading(LocalFileListActivity.this, false);
			if (intent != null) {
				createCustomAlertDialog(null, "", getString(copyFailed ? R.string.copy_file_error : R.string.copy_is_successful),
						LocalFileListActivity.this.getString(R.string.str_yes), "");
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			PTA_Application.showLoading(LocalFileListActivity.this, true);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (intent == null) {
				return null;
			}
			int totalFileCount = mMultiSelectPathArray.size();
			try {
				Uri uri = intent.getData();
				outputFolder = DocumentFile.fromTreeUri(LocalFileListActivity.this, uri);
				// A failed file sets copyFailed but the loop carries on, so one bad file does not
				// stop the rest. An exception outside dataCopy, such as a tree that cannot be
				// opened, marks the whole backup failed.
				for (String filepath : mMultiSelectPathArray) {
					File file = new File(filepath);
					if (dataCopy(file) == false) {
						copyFailed = true;
					}
				}

			} catch (Exception e) {
				copyFailed = true;
			}
			return null;
		}

		@Override
		protected void onCancelled() {

		}

		private boolean dataCopy(File sourceFile) {
			// 지정한 디렉토리에 같은 이름의 파일을 생성한 후 데이터를 복사한다.
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(sourceFile);
				DocumentFile output = outputFolder.createFile("application/*", sourceFile.getName());

				out = getContentResolver().openOutputStream(output.getUri());
				int length;
				byte[] buffer = new byte[65536];
				// read returns -1 at end of file, and the > 0 test also stops on a zero-length
				// read.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
					out.flush();
				}
			} catch (Exception e) {
				return false;
			} finally {
				FileManager.closeQuietly(out, in);
			}
			return true;
		}
	}

	/**
	 * Backed by the same ArrayList as mLocalFiles, so a rebuild only needs notifyDataSetChanged.
	 * The view fields below are scratch references that each getView call overwrites.
	 */
	public class ListFileAdapter extends ArrayAdapter<ListFileRow> {

		ArrayList<ListFileRow> fileArrayList;
		Context context;

		ImageView thumbnail = null, fileTypeIcon = null, cameraTypeIcon = null;
		TextViewNanumFont fileName_date = null, fileName_time = null, modified_date = null;
		TextView fileTypeMessage = null;
		Button menuBtn = null;
		CheckBox selectBtn = null;

		rowHolder holder = null;

		public ListFileAdapter(Context context, ArrayList<ListFileRow> list) {
			super(context, R.layout.row_drawer_menu, list);
			this.context = context;
			fileArrayList = list;
		}

		/**
		 * Counts selected rows and returns the count as a negative number when no unselected video
		 * remains. For example, three videos all selected gives -3, and two of three gives 2. An
		 * empty list gives 0. Callers take the absolute value for the title and use the sign to
		 * drive the select-all toggle.
		 */
		public int getSelectedCameraCount() {
			int selectCount = 0;
			boolean isUnSelectCameraExists = false;
			int listFilesLength = fileArrayList.size();

			for (int i = 0; i < listFilesLength; i++) {
				ListFileRow row = fileArrayList.get(i);
				if (row.isSelected()) {
					selectCount++;
				} else {
					if (row.getFileType() == 0) {
						isUnSelectCameraExists = true;
					}
				}
			}
			if (isUnSelectCameraExists == true) {
				return selectCount;
			} else {
				return -selectCount;
			}
		}

		/**
		 * Only video rows change, so folders are never selected.
		 */
		public void setAllCameraSelect(boolean selected) {
			int listFilesLength = fileArrayList.size();
			for (int i = 0; i < listFilesLength; i++) {
				ListFileRow row = fileArrayList.get(i);
				if (row.getFileType() == 0)
					row.setSelected(selected);
			}
		}

		/**
		 * Takes the row position from the tag of the menu button it is given, including the button
		 * found inside a long-pressed folder row. Folders keep only delete and show their modified
		 * date. Videos show every item and their parsed date. The menu opens at the bottom, and
		 * the overlay is dimmed on API 23 and later.
		 */
		private void PopupMenuShowAndSetPosition(View v) {
			mLastTouchFilePos = (Integer) v.getTag();
			ListFileRow row = fileArrayList.get(mLastTouchFilePos);
			boolean isFolder = false;

			if (row.getFileType() == 0) {
				isFolder = false;
			} else if (row.getFileType() == 1) {
				isFolder = true;
			}
			TextView fileTime = (TextView) mFileListMenuPopup.getContentView()
					.findViewById(R.id.text_local_filelistmenu_time);
			TextView fileDate = (TextView) mFileListMenuPopup.getContentView()
					.findViewById(R.id.text_local_filelistmenu_date);
			fileTime.setText(row.getFileName_Time());
			if (isFolder == true) {
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_copy_bg)
						.setVisibility(View.GONE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_move_bg)
						.setVisibility(View.GONE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_rename_bg)
						.setVisibility(View.GONE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_share_bg)
						.setVisibility(View.GONE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_backup_bg)
						.setVisibility(View.GONE);

				fileDate.setText(getString(R.string.modified) + " " + row.getModifiedDate());
			} else {
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_copy_bg)
						.setVisibility(View.VISIBLE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_move_bg)
						.setVisibility(View.VISIBLE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_rename_bg)
						.setVisibility(View.VISIBLE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_share_bg)
						.setVisibility(View.VISIBLE);
				mFileListMenuPopup.getContentView().findViewById(R.id.text_loaclfilelistmenu_backup_bg)
						.setVisibility(View.VISIBLE);
				fileDate.setText(row.getFileName_Date());
			}

			mFileListMenuPopup.showAtLocation(lvListFile, Gravity.BOTTOM, 0, 0);
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.local_listfile_mainview);
				layout.getForeground().setAlpha(255);
			}
		}

		/**
		 * Listeners are attached only when a row view is first inflated. They read the holder or
		 * tag at tap time, so a recycled view acts on whatever row it currently shows. The rest of
		 * the method re-binds every visible state for the current mode.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListFileRow row = fileArrayList.get(position);
			// 신규 생성
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_local_listfile, null);

				thumbnail = (ImageView) convertView.findViewById(R.id.img_local_listfile_thumbnail);
				fileTypeIcon = (ImageView) convertView.findViewById(R.id.img_local_listfile_file_type);
				fileTypeMessage = (TextView) convertView.findViewById(R.id.text_cloud_listfile_event_type);
				cameraTypeIcon = (ImageView) convertView.findViewById(R.id.img_local_listfile_camera_type);

				fileName_date = (TextViewNanumFont) convertView.findViewById(R.id.label_local_listfile_filename_date);
				fileName_time = (TextViewNanumFont) convertView.findViewById(R.id.label_local_listfile_filename_time);
				modified_date = (TextViewNanumFont) convertView.findViewById(R.id.label_local_listfile_modified);

				menuBtn = (Button) convertView.findViewById(R.id.btn_local_listfile_menu);
				// The menu tag is refreshed in both branches, so a recycled button opens the menu
				// for its current position.
				menuBtn.setTag(position);
				menuBtn.setOnClickListener(new View.OnClickListener() {
					// 파일 메뉴 팝업 표시
					@Override
					public void onClick(final View v) {
						mLastTouchFilePos = (Integer) v.getTag();
						ListFileRow row = fileArrayList.get(mLastTouchFilePos);
						PopupMenuShowAndSetPosition(v);
					}
				});

				selectBtn = (CheckBox) convertView.findViewById(R.id.check_local_listfile_select);
				selectBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						CheckBox selectBtn = (CheckBox) v;
						// The checkbox's tag is the ListFileRow itself, set while binding in
						// multi-select mode.
						ListFileRow row = (ListFileRow) v.getTag();
						row.setSelected(selectBtn.isChecked());
						checkSelectedFileCount();
					}
				});

				// view 클릭 했을 경우 선택 상태를 바꾸거나 파일을 연다
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {

						rowHolder holder = (rowHolder) v.getTag();
						// In multi-select a row tap toggles its checkbox and selection flag.
						// Folders ignore the tap.
						if (mCurMode == FILE_MULTI_SELECT) {
							ListFileRow row = fileArrayList.get(holder.pos);
							if (row.getFileType() == 1) {
								return;
							}
							CheckBox selectBtn = holder.selectCheckBtn;
							selectBtn.setChecked(!selectBtn.isChecked());
							row.setSelected(selectBtn.isChecked());
							checkSelectedFileCount();
							return;
						}

						// Tapping a video bolds it and un-bolds the previous one. Tapping a folder
						// un-bolds the previous row and clears the highlight to -1.
						mLastTouchFilePos = holder.pos;
						ListFileRow row = fileArrayList.get(holder.pos);
						if (row.getFileType() == 0) {
							setSelectedTextView(mLastTouchFilePos, true);

							if (mLastTouchFilePos != mPreTouchFilePos)
								setSelectedTextView(mPreTouchFilePos, false);

						} else {
							setSelectedTextView(mPreTouchFilePos, false);
							mLastTouchFilePos = -1;
						}
						mPreTouchFilePos = mLastTouchFilePos;

						// 파일을 선택했을 경우 폴더면 이동하고 파일이면 재생한다.
						if (mCurMode == FILE_LIST) {
							fileSelected(holder.pos);
						} else if (mCurMode == FILE_PASTE || mCurMode == FILE_COPY || mCurMode == FILE_MOVE) {
							if (row.getFileType() == 1) {
								fileSelected(holder.pos);
							}
						}
					}
				});

				// 롱터치 해줄 경우에 동작하게 하는 누름 부분
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (mCurMode == FILE_LIST) {
							// 롱 터치 이벤트
							rowHolder holder = (rowHolder) v.getTag();
							ListFileRow row = fileArrayList.get(holder.pos);
							if(row.mFileType == 0){
								mCurMode = FILE_MULTI_SELECT;
								setActionBarMode(FILE_MULTI_SELECT);
								checkSelectedFileCount();
								lvListFile.invalidateViews();
								mViewUnderMenu.setVisibility(View.VISIBLE);
							}
							else if(row.mFileType == 1){
								v = v.findViewById(R.id.btn_local_listfile_menu);
								PopupMenuShowAndSetPosition(v);
							}
						}
						return true;
					}
				});
				holder = new rowHolder();
				holder.thumbnail = thumbnail;
				holder.fileTypeIcon = fileTypeIcon;
				holder.fileTypeMessage = fileTypeMessage;

				holder.label_filename_date = fileName_date;
				holder.label_filename_time = fileName_time;
				holder.label_modified_date= modified_date;

				holder.cameraTypeIcon = cameraTypeIcon;
				holder.menu = menuBtn;
				holder.selectCheckBtn = selectBtn;
				holder.pos = position;
				convertView.setTag(holder);
			} else {
				holder = (rowHolder) convertView.getTag();
				thumbnail = holder.thumbnail;
				fileTypeIcon = holder.fileTypeIcon;
				fileTypeMessage = holder.fileTypeMessage;
				fileName_date = holder.label_filename_date;
				fileName_time = holder.label_filename_time;
				modified_date = holder.label_modified_date;

				cameraTypeIcon = holder.cameraTypeIcon;

				menuBtn = holder.menu;
				menuBtn.setTag(position);
				selectBtn = holder.selectCheckBtn;
				holder.pos = position;
			}
			menuBtn.setVisibility(View.VISIBLE);
			if (row.getFileType() == 0) {
				convertView.setEnabled(true);
				// Bold follows mLastTouchFilePos, so a recycled view does not keep another row's
				// highlight.
				if (mLastTouchFilePos == position) {
					fileName_date.setBold(true);
					fileName_time.setBold(true);
				} else {
					fileName_date.setBold(false);
					fileName_time.setBold(false);
				}

				// The operation modes hide both the menu button and the checkbox, leaving only
				// navigation.
				if ((mCurMode == FILE_PASTE) || (mCurMode == FILE_DELETE) || (mCurMode == FILE_RENAME)
						|| (mCurMode == FILE_COPY) || (mCurMode == FILE_MOVE)) {
					menuBtn.setVisibility(View.GONE);
					selectBtn.setVisibility(View.GONE);
				}
				else if(mCurMode == FILE_MULTI_SELECT){
					menuBtn.setVisibility(View.GONE);
					selectBtn.setVisibility(View.VISIBLE);
					
					selectBtn.setChecked(row.isSelected());
					selectBtn.setTag(row);
				}
				else {
					menuBtn.setVisibility(View.VISIBLE);
					selectBtn.setVisibility(View.GONE);
				
				}

				// An empty or missing thumbnail path, which parsing produces when no PNG exists,
				// shows the placeholder. Otherwise the file is loaded through a parsed URI.
				String thumbMem = row.thumbnailPath;
				if (thumbMem != null && thumbMem.compareTo("") != 0) {
					File ff = new File(thumbMem);
					if (ff.exists()) {
						thumbnail.setImageURI(Uri.parse(thumbMem));
					} else {
						thumbnail.setBackgroundResource(0);
						thumbnail.setImageResource(R.drawable.filelist_no_thumbnail);
					}
				} else {
					thumbnail.setBackgroundResource(0);
					thumbnail.setImageResource(R.drawable.filelist_no_thumbnail);
				}
				fileName_date.setVisibility(View.VISIBLE);
				modified_date.setVisibility(View.GONE);

				fileTypeIcon.setVisibility(View.VISIBLE);
				fileTypeMessage.setVisibility(View.VISIBLE);
				// A negative camera icon id hides the icon.
				if (row.cameraTypeIconId < 0) {
					cameraTypeIcon.setVisibility(View.GONE);
				} else {
					cameraTypeIcon.setImageResource(row.cameraTypeIconId);
					cameraTypeIcon.setVisibility(View.VISIBLE);
				}

				fileTypeIcon.setImageResource(row.eventTypeIconId);
				fileTypeMessage.setText(row.eventTypeDetailMessageStr);
			} else {
				fileName_date.setBold(false);
				fileName_time.setBold(false);

				fileName_date.setVisibility(View.GONE);
				modified_date.setVisibility(View.VISIBLE);

				fileTypeIcon.setVisibility(View.GONE);
				fileTypeMessage.setVisibility(View.GONE);
				cameraTypeIcon.setVisibility(View.GONE);
				// Folder rows are disabled during multi-select so they cannot be tapped into.
				if(mCurMode == FILE_MULTI_SELECT)
					convertView.setEnabled(false);
				else
					convertView.setEnabled(true);

				if ((mCurMode == FILE_PASTE) ||
						(mCurMode == FILE_DELETE) ||
						(mCurMode == FILE_RENAME) || 
						(mCurMode == FILE_COPY) ||
						(mCurMode == FILE_MOVE)) {
					menuBtn.setVisibility(View.GONE);
				}
				else if(mCurMode == FILE_MULTI_SELECT) {
					menuBtn.setVisibility(View.GONE);
				}
				else{
					menuBtn.setVisibility(View.VISIBLE);
				}
				selectBtn.setVisibility(View.GONE);
				thumbnail.setImageResource(R.drawable.img_filelist_folder);
			}

			fileName_time.setText(row.getFileName_Time());
			// An empty date makes the label INVISIBLE rather than GONE, so it keeps its space and
			// rows stay aligned.
			if (row.getFileType() == 0) {
				fileName_date.setText(row.getFileName_Date());
				// 날짜 정보가 있다면 파일 날짜를 보여주고 아니면은 보여주지 말자
				if (!row.getFileName_Date().isEmpty()) {
					fileName_date.setVisibility(View.VISIBLE);
				} else {
					fileName_date.setVisibility(View.INVISIBLE);
				}
			} else {
				modified_date.setText(row.getModifiedDate());
			}

			return convertView;
		}

		/**
		 * There is one row layout, so every convertView comes from row_local_listfile.
		 */
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}
	}

	/**
	 * Registers this activity for the controller's result codes, handled in
	 * localFileControllerResult, and then asks the controller to create thumbnails.
	 */
	private void initFileController() {
		mLocalFileCtr = new LocalFileController(LocalFileListActivity.this);
		mLocalFileCtr.setListener(LocalFileListActivity.this);
		mLocalFileCtr.createThumbnailImage();
	}

	/**
	 * Posts a document-tree picker that requests read, write, persistable and prefix grants. The
	 * chosen tree comes back to onActivityResult under OPEN_DIRECTORY_REQUEST_CODE.
	 */
	private void startFileBackup() {
		Runnable backupRun = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
				startActivityForResult(intent, OPEN_DIRECTORY_REQUEST_CODE);
			}
		};
		mHandler.post(backupRun);
	}

	private void startFileShare(String filepath){
		ListFileRow row = mLocalFiles.get(mLastTouchFilePos);
		final File tmp_file = new File(filepath);

		Runnable shareRun = new Runnable() {
			@Override
			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				Uri uri = FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".fileprovider",tmp_file);
				
				// 플래그 추가,
				shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				shareIntent.setType("video/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

				try{
					startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
				}catch(android.content.ActivityNotFoundException ex){} 
			}
		};
		mHandler.post(shareRun);
	}
	
	/**
	 * Result codes from the controller: 4000 and 4003 rebuild the list, 4002 refreshes thumbnail
	 * paths on the main thread, and 4004 clears the selection flags. The security-exception cases
	 * post no visible work.
	 */
	@Override
	public void localFileControllerResult(int resultCode) {
		switch (resultCode) {
		case 4000:
			initFileList();
			break;

		case 4002:
			mHandler.post(new Runnable() {
				public void run() {
					if (mLocalFiles == null) // finish() ran after this was posted
						return;
					refreshThumbnail();
					if (fileAdapter != null) // the list task may not have built the list yet
						fileAdapter.notifyDataSetChanged();
				}
			});
			break;

		case 4003:
			initFileList();
			break;

		case 4004:
			// Clears every video's selection flag without redrawing the list.
			fileAdapter.setAllCameraSelect(false);
			isSelectAll = false;
			break;

		case FileManager.SECURITY_EXCEPTION_RENAME:
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
			break;

		case FileManager.SECURITY_EXCEPTION_DELETE:
			if (mMultiSelectPathArray != null && mMultiSelectPathArray.size() > 0)
				resultCode = FileManager.SECURITY_EXCEPTION_DELETE_MULTI_FILE;

			mHandler.post(new Runnable() {
				public void run() {
				}
			});
			break;

		case FileManager.SECURITY_EXCEPTION_MOVE:
			resultCode = FileManager.SECURITY_EXCEPTION_MOVE_MULTI_FILE;
		case FileManager.SECURITY_EXCEPTION_MOVE_MULTI_FILE:
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
			break;

		}
	}

	/**
	 * Uses the signed count from getSelectedCameraCount. In multi-select, zero restores the
	 * default title and disables the bottom bar. Any other count shows "n" plus the select-number
	 * text. For example, five videos all checked gives -5, a title of 5, and the select-all toggle
	 * on; unchecking one gives 4 and turns it off. The other modes enable their own action.
	 */
	public void checkSelectedFileCount() {
		int selectCount = this.fileAdapter.getSelectedCameraCount();

		if (mCurMode == FILE_MULTI_SELECT) {
			if (selectCount == 0) {
				mActionBar.setTitle(getResources().getString(R.string.select_videos));
				setUnderBtnEnable(false);
				mActionBar.toggleAction(mFileSelectAllAction,false,true);
			} else {
				String title = String.format("%d " + getResources().getString(R.string.select_number),
						Math.abs(selectCount));
				mActionBar.setTitle(title);
				setUnderBtnEnable(true);
				
				if(selectCount < 0)
					mActionBar.toggleAction(mFileSelectAllAction,true,true);
				else
					mActionBar.toggleAction(mFileSelectAllAction,false,true);
			}
		} else if (mCurMode == FILE_DELETE) {
			if (selectCount == 0) {
				mActionBar_under.enableAction(mDeleteAction, false);

				mActionBar.setTitle(getResources().getString(R.string.delete));
			} else {
				mActionBar_under.enableAction(mDeleteAction, true);

				String title = String.format("%d " + getResources().getString(R.string.select_number),
						Math.abs(selectCount));
				mActionBar.setTitle(title);
			}
		} else if (mCurMode == FILE_COPY) {
			if (selectCount == 0) {
				mActionBar_under.enableAction(mFileCopyAction, false);
				mActionBar.setTitle(getResources().getString(R.string.copy));
			} else {
				mActionBar_under.enableAction(mFileCopyAction, true);
				String title = String.format("%d " + getResources().getString(R.string.select_number),
						Math.abs(selectCount));
				mActionBar.setTitle(title);
			}
		} 
		else if (mCurMode == FILE_MOVE) {
			if (selectCount == 0) {
				mActionBar_under.enableAction(mFileMoveAction, false);
				mActionBar.setTitle(getResources().getString(R.string.move));
			} else {
				mActionBar_under.enableAction(mFileMoveAction, true);
				String title = String.format("%d " + getResources().getString(R.string.select_number),
						Math.abs(selectCount));
				mActionBar.setTitle(title);

			}
		} else if (mCurMode == FILE_RENAME) {
			// Rename is enabled only when exactly one row is selected.
			if (selectCount != 1) {
				mActionBar_under.enableAction(mRenameAction, false);
			} else {
				mActionBar_under.enableAction(mRenameAction, true);
			}
		}
	}


	/**
	 * Re-reads the current folder, parses it into mLocalFiles and creates the adapter on first
	 * use. An empty result chooses its message from the filters and depth: no videos yet at the
	 * root, folder empty below it, and no results while a filter is active. The filter buttons are
	 * disabled only when there is nothing to filter and no filter is active, so an active filter
	 * can always be cleared.
	 */
	public void initFileList() {
		mLocalFiles.clear();
		mLocalFolders.clear();
		File[] files = mLocalFileCtr.getLocalFileListFromCtrl();
		parseFileInfoArray(files, mLocalFiles);
		
		//리스트 쇼가 되지 않았을 경우에
		if (fileAdapter == null) {
			fileAdapter = new ListFileAdapter(LocalFileListActivity.this, mLocalFiles);
			lvListFile.setAdapter(fileAdapter);
		} else {
			fileAdapter.notifyDataSetChanged();
		}
		if(mLocalFiles.isEmpty() == true){
			mTextNoVideoYet.setVisibility(View.VISIBLE);
			if((mCalendarFilterChanged == false) && (mFileTypeFilterChanged == false)){
				if(mLocalFileCtr.mFileManager.getRootPath().equalsIgnoreCase(
					mLocalFileCtr.mFileManager.getCurrentPath())){
					mTextNoVideoYet.setText(R.string.no_videos_yet);
				}
				else
					mTextNoVideoYet.setText(R.string.this_folder_is_empty);
			}
			else{
				mTextNoVideoYet.setText(R.string.no_results);
			}
			mActionBar.enableAction(mFileMultiSelectAction, false);

			if((mCalendarFilterChanged == false) && (mFileTypeFilterChanged == false)){
				mCalendarFileFilterBtn.setEnabled(false);
				mShowFileFilterBtn.setEnabled(false);
			}
			else{
				mCalendarFileFilterBtn.setEnabled(true);
				mShowFileFilterBtn.setEnabled(true);
			}
		}
		else{
			// 0 means the folder holds only subfolders.
			if(checkHaveOnlyFolder() == 0){
				if((mCalendarFilterChanged == false) && (mFileTypeFilterChanged == false)){
					mCalendarFileFilterBtn.setEnabled(false);
					mShowFileFilterBtn.setEnabled(false);
				}
			}
			else{
				mCalendarFileFilterBtn.setEnabled(true);
				mShowFileFilterBtn.setEnabled(true);
			}
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mTextNoVideoYet.setVisibility(View.GONE);
			mActionBar.enableAction(mFileMultiSelectAction, true);
		}
	}

	/**
	 * Returns -1 for a null or empty list, 0 when every row is a folder, and 1 once any video row
	 * is found.
	 */
	private int checkHaveOnlyFolder(){
		if((mLocalFiles == null) || (mLocalFiles.isEmpty() == true)
				|| (mLocalFiles.size() == 0)){
			return -1;
		}
		//0 이면 폴더만 가지고 있는 것이고,
		//1 이면 파일이 하나라도 있다는 이야기.
		int length = mLocalFiles.size();
		int result = 0;
		for(int i = 0; i < length; i++){
			ListFileRow row = mLocalFiles.get(i);
			if(row.getFileType() == 0){
				result = 1;
				break;
			}
		}
		return result;
	}
	/**
	 * For each .mp4 or .avi row, rebuilds the thumbnail path from the thumbnail directory,
	 * FileManager.ExtractRelativePath(root, file) with its extension removed, and ".png". It
	 * stores "" when that PNG does not exist. The extension test is case-sensitive, so ".MP4" rows
	 * are left alone.
	 */
	private void refreshThumbnail() {
		int listFilesLength = mLocalFiles.size();
		String rootPath = mLocalFileCtr.mFileManager.GetRootPath();
		
		String thumbDir = PTA_Application.getAppDataThumbMemFolder();
		mLocalFileCtr.mFileManager.SetThumbnailMemoryDir(thumbDir);
		String thumbPath = mLocalFileCtr.mFileManager.GetThumbnailMemoryDir();

		for (int i = 0; i < listFilesLength; i++) {
			ListFileRow row = mLocalFiles.get(i);
			String strCurPath = row.getFilePath();
			String extension = "";
			int posLastDot = strCurPath.lastIndexOf(".");
			if (posLastDot != -1) {
				extension = strCurPath.substring(posLastDot);
			}
			
			if ((extension.compareTo(".mp4") == 0) || (extension.compareTo(".avi") == 0)) {
				String strRelativePath = mLocalFileCtr.mFileManager.ExtractRelativePath(rootPath,strCurPath);
				String strThumbPPS = thumbPath + mLocalFileCtr.mFileManager.RemoveExtension(strRelativePath) + ".png";
				File thumbnail = new File(strThumbPPS);
				if(thumbnail.exists() == false){
					strThumbPPS = "";
				}
				// 썸네일 이미지 경로 설정
				row.setThumbnailPath(strThumbPPS);
			}
		}
	}

	/**
	 * Files must pass the type filter in isDisplay and end in .mp4 or .avi. Folders are always
	 * kept. Videos are sorted with byFileNameThenAlpha, and folders are then prepended in listing
	 * order. Callers pass mLocalFiles as rows, and the sort and insertion act on mLocalFiles
	 * directly.
	 */
	private void parseFileInfoArray(File[] files, ArrayList<ListFileRow> rows) {
		mLocalFolders.clear();
		// On null or empty input it returns after clearing the folder list; callers have already
		// cleared mLocalFiles.
		if (files == null || files.length == 0) {
			return;
		}
		String fileName = "";
		String rootPath = "";
		for (int i = 0; i < files.length; i++) {
			File file = files[i];

			if (file.isFile()) {
				String strFilepath = file.toString();
				boolean checkDisplayFile = isDisplay(strFilepath);
				if (checkDisplayFile == true) {
					if (strFilepath != null) {
						String extension = "";
						int posLastDot = strFilepath.lastIndexOf(".");
						if (posLastDot != -1)  {
							extension = strFilepath.substring(posLastDot);
						}

						// 확장자 avi, mp4 에 대해서만 확인하도록 처리
						if ((extension.compareTo(".mp4") == 0) || (extension.compareTo(".avi") == 0)) {
							rootPath = mLocalFileCtr.mFileManager.GetRootPath();
							String strRelativePath = mLocalFileCtr.mFileManager.ExtractRelativePath(rootPath,strFilepath);
							String strRemoveExt = mLocalFileCtr.mFileManager.RemoveExtension(strRelativePath);
							
							String thumbDir = PTA_Application.getAppDataThumbMemFolder();
							mLocalFileCtr.mFileManager.SetThumbnailMemoryDir(thumbDir);
							String path = mLocalFileCtr.mFileManager.GetThumbnailMemoryDir();
							String strThumbMemPath = path + strRemoveExt + ".png";
							File thumbnail = new File(strThumbMemPath);
							if(thumbnail.exists() == false){
								strThumbMemPath = "";
							}
							
							fileName = ExtractFileName(strFilepath);
							ListFileRow row = new ListFileRow(strFilepath, rootPath, fileName, strThumbMemPath, 0, 0);
							row.setEventTypeInfo(PTA_Application.getFileTypeIconResource(fileName),
									PTA_Application.getEventTypeDetailMessage(fileName));
							row.setCameraTypeInfo(PTA_Application.getCameraTypeIconResource(fileName));
							rows.add(row);
						}
					}
				}

			} else if (file.isDirectory()) {
				String strFilepath = file.toString();
				fileName = ExtractFileName(strFilepath);
				
				// Locale.US keeps the digits in the folder's modified time in ASCII, in the form
				// "HH:mm:ss yyyy-MM-dd".
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd", Locale.US);
				String dateTime = simpleDateFormat.format(file.lastModified()).toString();
				
				// A folder row stores its own path as the directory, type 1 and the formatted
				// modified time.
				ListFileRow row = new ListFileRow(strFilepath, strFilepath, fileName, "", 0, 1, dateTime);
				mLocalFolders.add(row);
			}
		}

		// Sorting happens before the folders are inserted, so folders stay at the top whatever the
		// comparator does.
		Collections.sort(mLocalFiles, byFileNameThenAlpha);
		mLocalFiles.addAll(0, mLocalFolders);

		// 캘린더 날짜 필터. 날짜가 선택되어 있을 경우 선택된 날짜가 아닌 파일은 목록에서 제거한다.
		if ((mSelectedDateArrayByCalendar != null) && (mSelectedDateArrayByCalendar.size() != 0)) {
			int totalSize = mLocalFiles.size();
			// Walks backwards so each removal only shifts rows that have already been visited.
			// Videos whose names are not date-shaped are removed too, since they have no date to
			// match.
			for (int i = totalSize - 1; i >= 0; i--) {
				ListFileRow row = mLocalFiles.get(i);
				String oriPath = row.getFileName();

				if(row.getFileType() == 0){
					if(checkOriginalFileName(oriPath)){
						String date = oriPath.substring(0, 8);
						if(mSelectedDateArrayByCalendar.contains(date) == false){
							mLocalFiles.remove(i);
						}
					}
					else{
						mLocalFiles.remove(i);
					}
				}
			}
		}
	}

	/**
	 * The record type comes from PTA_Application.getFileRecordType. A type outside 0 to 3 is never
	 * displayed.
	 */
	private boolean isDisplay(String path) {
		// 사용자가 지정한 종류의 파일만 표시 (0: 노멀, 1: 이벤트, 2: 파킹, 3: 수동)
		int fileRecordType = PTA_Application.getFileRecordType(path);

		if (((fileRecordType == 0) && (mNormalFileDisplay == true))
				|| ((fileRecordType == 1) && (mEventFileDisplay == true))
				|| ((fileRecordType == 2) && (mParkingFileDisplay == true))
				|| ((fileRecordType == 3) && (mManualFileDisplay == true))) {
			return true;
		} else
			return false;
	}

	// 파일 필터 메뉴

	// 파일 필터 체크 버튼 활성화 설정
	private void setFileFilterButtonEnable(boolean bEnable) {
		if (mCheckBox_Normal != null)
			mCheckBox_Normal.setEnabled(bEnable);
		if (mCheckBox_Event != null)
			mCheckBox_Event.setEnabled(bEnable);
		if (mCheckBox_Parking != null)
			mCheckBox_Parking.setEnabled(bEnable);
		if (mCheckBox_Manual != null)
			mCheckBox_Manual.setEnabled(bEnable);
	}

	/**
	 * The checkboxes are loaded from the committed flags, so toggles that were never applied at a
	 * previous opening are dropped. Clear is disabled when all four are already on.
	 */
	private void showFileDiaplayFilterPopupMenu() {
		mCheckBox_Normal.setChecked(mNormalFileDisplay);
		mCheckBox_Event.setChecked(mEventFileDisplay);
		mCheckBox_Parking.setChecked(mParkingFileDisplay);
		mCheckBox_Manual.setChecked(mManualFileDisplay);

		if (mNormalFileDisplay || mEventFileDisplay || mParkingFileDisplay || mManualFileDisplay)
			mShowFilteredFileBtn.setEnabled(true);

		if (mNormalFileDisplay && mEventFileDisplay && mParkingFileDisplay && mManualFileDisplay) {
			mShowFilterClearBtn.setEnabled(false);
		} else {
			mShowFilterClearBtn.setEnabled(true);
		}

		mFileListFiltersPopup.showAtLocation(mActionBar_under, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Builds the filter popup once. Checkbox taps only change the popup. Clear ticks all four but
	 * commits nothing. Show copies the boxes into the four display flags, updates the marker and
	 * rebuilds the list. Close just dismisses.
	 */
	private void initFileDisplayFilterButton() {
		// We need to get the instance of the LayoutInflater, use the context of
		// this activity
		LinearLayout layout = (LinearLayout) findViewById(R.id.popup_wifi_filelist_filters);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the view from a predefined XML layout
		View layout2 = inflater.inflate(R.layout.popup_wifi_filelist_filters, layout);

		// Creating the PopupWindow
		mFileListFiltersPopup = new PopupWindow(this);
		mFileListFiltersPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mFileListFiltersPopup.setContentView(layout2);
		mFileListFiltersPopup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mFileListFiltersPopup.setFocusable(true);
		mFileListFiltersPopup.setOutsideTouchable(true);
		mFileListFiltersPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				hideFileDiaplayFilterPopupMenu();
			}
		});

		// 6. 노멀
		mCheckBox_Normal = (CheckedTextView) layout2.findViewById(R.id.file_filter_normal);
		mCheckBox_Normal.setChecked(true);
		mCheckBox_Normal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckedTextView filter = (CheckedTextView) v;
				filter.toggle();
				checkFilterStatus();
			}
		});

		// 7. 이벤트
		mCheckBox_Event = (CheckedTextView) layout2.findViewById(R.id.file_filter_event);
		mCheckBox_Event.setChecked(true);
		mCheckBox_Event.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckedTextView filter = (CheckedTextView) v;
				filter.toggle();
				checkFilterStatus();
			}
		});

		// 8. 파킹
		mCheckBox_Parking = (CheckedTextView) layout2.findViewById(R.id.file_filter_parking);
		mCheckBox_Parking.setChecked(true);
		mCheckBox_Parking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckedTextView filter = (CheckedTextView) v;
				filter.toggle();
				checkFilterStatus();
			}
		});

		// 9. 수동
		mCheckBox_Manual = (CheckedTextView) layout2.findViewById(R.id.file_filter_manual);
		mCheckBox_Manual.setChecked(true);
		mCheckBox_Manual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckedTextView filter = (CheckedTextView) v;
				filter.toggle();
				checkFilterStatus();
			}
		});
		// 닫기 버튼
		Button closeBtn = (Button) layout2.findViewById(R.id.btn_filelist_filters_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFileListFiltersPopup.dismiss();
			}
		});

		// 10. 전체 지우기
		mShowFilterClearBtn = layout2.findViewById(R.id.btn_filelist_filters_clear);
		mShowFilterClearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCheckBox_Normal.setChecked(true);
				mCheckBox_Event.setChecked(true);
				mCheckBox_Parking.setChecked(true);
				mCheckBox_Manual.setChecked(true);
				checkFilterStatus();
			}
		});

		// 11. 필터 적용
		mShowFilteredFileBtn = layout2.findViewById(R.id.btn_filelist_filters_show);
		mShowFilteredFileBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only here do the checkbox states become the flags that isDisplay reads.
				mNormalFileDisplay = mCheckBox_Normal.isChecked();
				mEventFileDisplay = mCheckBox_Event.isChecked();
				mParkingFileDisplay = mCheckBox_Parking.isChecked();
				mManualFileDisplay = mCheckBox_Manual.isChecked();

				if ((mNormalFileDisplay == true) && (mEventFileDisplay == true) && (mParkingFileDisplay == true)
						&& (mManualFileDisplay == true)) {
					mFilterChangeMarker.setVisibility(View.GONE);
					mFileTypeFilterChanged = false;
				} else {
					mFilterChangeMarker.setVisibility(View.VISIBLE);
					mFileTypeFilterChanged = true;
				}

				initFileList();

				mFileListFiltersPopup.dismiss();
			}
		});
	}

	/**
	 * Show is disabled when all four are off, so the list can never be filtered to nothing. Clear
	 * is disabled when all four are on, since there is nothing to reset.
	 */
	private void checkFilterStatus() {
		boolean normalDisplay = mCheckBox_Normal.isChecked();
		boolean eventDisplay = mCheckBox_Event.isChecked();
		boolean parkingDisplay = mCheckBox_Parking.isChecked();
		boolean manualDisplay = mCheckBox_Manual.isChecked();

		if ((normalDisplay == false) && (eventDisplay == false) && (parkingDisplay == false)
				&& (manualDisplay == false)) {
			mShowFilteredFileBtn.setEnabled(false);
		} else {
			mShowFilteredFileBtn.setEnabled(true);
		}

		if ((normalDisplay == true) && (eventDisplay == true) && (parkingDisplay == true)
				&& (manualDisplay == true)) {
			mShowFilterClearBtn.setEnabled(false);
		} else {
			mShowFilterClearBtn.setEnabled(true);
		}
	}

	/* GCM Message Handler */
	@Override
	protected void onDestroy() {
		// Clears the static handler so getGcmMessageHandler returns null after this activity is
		// destroyed.
		gcmMessageHandler = null;
		super.onDestroy();
	}

	/**
	 * Returns null before onCreate runs and after onDestroy.
	 */
	public static Handler getGcmMessageHandler() {
		return gcmMessageHandler;
	}

	private void initGCMMessageHandler() {

		gcmMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				String messege = msg.getData().getString("type");
				messege.compareTo("push_notifications");
			}
		};
	}

	private void initButtons() {
		mCalendarFilterChangeMarker = (ImageView) findViewById(R.id.img_local_filelist_filter_calendar_change_marker);
		mCalendarFileFilterBtn = (Button) findViewById(R.id.btn_localfilelist_display_calendar);
		mCalendarFileFilterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopup_CalendarFileFilter();
			}
		});

		mFilterChangeMarker = (ImageView) findViewById(R.id.img_local_filelist_filter_change_marker);
		mShowFileFilterBtn = (Button) findViewById(R.id.check_localfilelist_show_filter);
		mShowFileFilterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showFileDiaplayFilterPopupMenu();
			}
		});

		mViewUnderMenu = findViewById(R.id.local_filelist_under_menu);
	}

	/**
	 * Returns the part after the last "/", for example "c.mp4" from "/a/b/c.mp4". A path without a
	 * slash is returned whole.
	 */
	public String ExtractFileName(String path) {
		String normailzedPath = "";
		int pos = path.lastIndexOf("/");
		if (pos != -1) {
			normailzedPath = path.substring(pos + 1);
		} else {
			normailzedPath = path;
		}
		return normailzedPath;
	}

	/**
	 * A folder row enters the folder through FileManager.GoDirectory, sets the title to its last
	 * path segment, drops the calendar filter and reloads. A video row gathers its sibling channel
	 * files and then opens the in-app or an external player.
	 */
	public void fileSelected(int pos) {
		// 현재 선택한 파일 오픈하기
		ListFileRow row = mLocalFiles.get(pos);
		if (row.mFileType == 1) {
			mActionBar_under.enableAction(mUpfolderAction,true);
			String strResult = mLocalFileCtr.mFileManager.GoDirectory(row.getFilePath());
			if (strResult != null) {
				String filename = ExtractFileName(strResult);
				mActionBar.setTitle(filename);

				// 현재 선택된 날짜 정보 초기화
				initSelectedDateInfo();

				mLocalFileCtr.getCurrentPathlFileListFromMemory();
				mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back,R.drawable.btn_actionbar_back_on);
			}
		} else if (row.mFileType == 0) {
			String path = row.getFilePath();
			Intent intent = null;
			String useDefaultPlayer = "";
			int bitFlag = 0;
			String useMapTypeFlag = "";
			String strSpeedUnit = "";
			// pattern is the text after the last "_", for example "NF.mp4" from ".../x_NF.mp4". A
			// path without "_" is not played.
			int nFind = path.lastIndexOf("_");
			if (nFind < 0) {
				return;
			}
			String pattern = path.substring(nFind + 1);

			// 같은 녹화의 다른 채널(F, R, I, O) 파일 존재 여부를 비트로 표시
			if (Pattern.matches("^\\S+F\\S*.mp4", pattern) == true) {
				bitFlag = 0x10000;
				nFind = path.lastIndexOf("F");
			} else if (Pattern.matches("^\\S+R\\S*.mp4", pattern) == true) {
				bitFlag = 0x20000;
				nFind = path.lastIndexOf("R");
			} else if (Pattern.matches("^\\S+I\\S*.mp4", pattern) == true) {
				bitFlag = 0x40000;
				nFind = path.lastIndexOf("I");
			} else if (Pattern.matches("^\\S+O\\S*.mp4", pattern) == true) {
				bitFlag = 0x80000;
				nFind = path.lastIndexOf("O");
			} else {
				nFind = 0;
			}

			if (nFind != -1) {
				String positionPattern[] = { "F", "R", "I", "O" };
				for (int i = 0; i < positionPattern.length; i++) {
					String position = positionPattern[i];
					String strToFind = path.substring(0, nFind) + position + path.substring(nFind + 1);
					if (checkFileExists(strToFind) == true) {
						int flag = 1;
						flag = flag << i;
						bitFlag |= flag;
					}
				}
			}

			useDefaultPlayer = ReadDefaultPlayerConfig();
			// A missing USEPLAYER key reads as "0", so the in-app player is the default; any other
			// value hands the file to an external viewer by content URI.
			if ((useDefaultPlayer != null) && (useDefaultPlayer.compareTo("0") == 0)) {
				useMapTypeFlag = ReadUseBaiduMapConfig();
				strSpeedUnit = PTA_Application.ReadSpeedUnitConfig();
				// The in-app player receives the path, the channel bit field as SECOND_EXIST, the
				// map type and the speed unit. It is started for a result, and onActivityResult
				// handles codes 3012 and 3013 from it.
				intent = new Intent(LocalFileListActivity.this, LocalFilePlayActivity.class);
				intent.putExtra("MEDIA_PATH", path);
				intent.putExtra("SECOND_EXIST", bitFlag);
				intent.putExtra("USE_MAP_TYPE", useMapTypeFlag);
				intent.putExtra("SPEED_UNIT", strSpeedUnit);
				startActivityForResult(intent, 0);
			} else {
				
				try {
					// The external viewer gets a FileProvider content URI with a read grant. If no
					// app can open video, only the stack trace is printed.
					intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.putExtra("SECOND_EXIST", bitFlag);
					intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
							getPackageName() + ".fileprovider", new File(path)), "video/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				} catch (android.content.ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * An empty path counts as missing.
	 */
	private boolean checkFileExists(String path) {
		boolean bRet = false;
		if (path.isEmpty() == false) {
			File ff = new File(path);
			if (ff.exists()) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Reads USEPLAYER from prog2.ini under the app's files directory. If the file is missing, an
	 * empty one is created first through openFileOutput so that INIFile has a file to load.
	 */
	public String ReadDefaultPlayerConfig() {
		String strDir = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		String strFullPath = strDir + "prog2.ini";
		File file = new File(strFullPath);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());

		String strID = AppIniConfig.getStringProperty("APP", "USEPLAYER");
		if (strID == null) {
			strID = "0";
		}
		return strID;
	}

	/**
	 * Reads SELECT_MAP_TYPE from the same file. There is no default, so a missing key returns null
	 * and is passed on as is.
	 */
	public String ReadUseBaiduMapConfig() {
		String strDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFullPath = strDir + "prog2.ini";
		File file = new File(strFullPath);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AppIniConfig = new INIFile(file.getPath());
		String strID = AppIniConfig.getStringProperty("APP", "SELECT_MAP_TYPE");
		return strID;
	}

	/**
	 * Same file and fallback creation, but it uses its own INIFile and leaves AppIniConfig
	 * untouched. A missing key returns null.
	 */
	public String ReadSpeedUnitConfig() {
		String strDir = "/data/data/" + PTA_Application.getAppContext().getPackageName() + "/files/";
		String strFullPath = strDir + "prog2.ini";
		File file = new File(strFullPath);
		if (file.exists() == false) {
			try {
				openFileOutput("prog2.ini", MODE_PRIVATE).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String strID = new INIFile(file.getPath()).getStringProperty("APP", "SELECT_SPEED_UNIT");
		return strID;
	}

	/**
	 * The root and current paths are compared without regard to case.
	 */
	public boolean isCurrentRootFolder() {
		if (mLocalFileCtr.mFileManager.getRootPath().equalsIgnoreCase(mLocalFileCtr.mFileManager.getCurrentPath())) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns the selected rows' paths in list order, or an empty list when nothing is selected.
	 */
	private ArrayList<String> getSelectedFilePath() {
		ArrayList<String> filePathArray = new ArrayList<String>();
		int listFilesLength = mLocalFiles.size();
		for (int i = 0; i < listFilesLength; i++) {
			ListFileRow row = mLocalFiles.get(i);
			if (row.isSelected() == true) {
				filePathArray.add(row.getFilePath());
			}
		}
		return filePathArray;
	}

	/**
	 * Returns the index of the first selected row, or -1.
	 */
	private int getSelectedFirstIndex() {
		ArrayList<String> filePathArray = new ArrayList<String>();
		int listFilesLength = mLocalFiles.size();
		for (int i = 0; i < listFilesLength; i++) {
			ListFileRow row = mLocalFiles.get(i);
			if (row.isSelected() == true) {
				return i;
			}
		}
		return -1;
	}

	// 단일 파일 지우기
	private void singleFileDelete() {
		// Confirms deleting the row at mLastTouchFilePos. The disk decides between the folder and
		// file messages, and a path that no longer exists is treated as a file. Nothing is deleted
		// until the dialog's delete button runs the two-argument overload.
		final String pathString = mLocalFiles.get(mLastTouchFilePos).getFilePath();

		boolean is_directory = false;
		File tempFileObject = null;
		String Additionaltext;
		String detailStr;
		tempFileObject = new File(pathString);
		if (tempFileObject.exists()) {
			if (tempFileObject.isDirectory()) {
				is_directory = true;
			} else {
				is_directory = false;
			}
		}

		if (is_directory == false) {
			Additionaltext = getString(R.string.selected_delete_message);
			detailStr = getString(R.string.delete);
		} else {
			Additionaltext = getString(R.string.selected_folder_delete_message);
			detailStr = getString(R.string.delete);
		}

		final boolean is_direcotry_final = is_directory;
		View.OnClickListener leftOnClick 
		= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				singleFileDelete(pathString, is_direcotry_final);
			}
		};
		
		CustomDialog ad = new CustomDialog(this, 0, detailStr, Additionaltext,leftOnClick ,true);
		ad.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		ad.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		ad.show();
	}

	/**
	 * A folder has its contents deleted first, then the path itself. A result of -1 shows the
	 * error toast. On success a message always appears for folders, but for files only when the
	 * controller reports emulated internal storage. The list is reloaded in every case.
	 */
	private void singleFileDelete(String pathString, boolean is_directory) {

		if (is_directory == true) {
			mLocalFileCtr.mFileManager.DeleteSubFile(pathString);
		}
		int nRet = mLocalFileCtr.mFileManager.DeleteCurrentPath(pathString);
		if (nRet == -1) {
			PTA_Application.showCustomToast(getApplicationContext(), R.string.folder_delete_error, Toast.LENGTH_SHORT).show();
		}
		else{
			if(is_directory == true){
				String tmpMessage = this.getString(R.string.delete_file_success);
				alert_ok_dialog(tmpMessage);
			}
			else{
				// 에뮬레이트된 내부 저장소가 있을 경우에만 성공 메시지를 보여준다.
				if(mLocalFileCtr.IsEmulatedInternalStorageExist() == true){
					String tmpMessage = this.getString(R.string.delete_file_success);
					alert_ok_dialog(tmpMessage);
				}
			}
		}
		mLocalFileCtr.getCurrentPathlFileListFromMemoryAndMakeThumbnail();
	}

	/**
	 * -1 shows an error toast, and -100 returns early, keeping mMultiSelectPathArray and skipping
	 * the reload. Any other result reports success, after which the paths are dropped and the
	 * folder is reloaded.
	 */
	private void ExcuteMultiFileDelete() {

		int nRet = mLocalFileCtr.mFileManager.DeletePathList(mMultiSelectPathArray);
		if (nRet == -1) {
			PTA_Application.showCustomToast(this, R.string.delete_file_error);
		} else if (nRet == -100) {
			return;
		} else {
			String tmpMessage = this.getString(R.string.delete_file_success);
			alert_ok_dialog(tmpMessage);
		}

		mMultiSelectPathArray.clear();
		mMultiSelectPathArray = null;
		mLocalFileCtr.getCurrentPathlFileListFromMemoryAndMakeThumbnail();
	}

	/**
	 * The confirm button runs ExcuteMultiFileDelete. Cancel drops the pending paths, so a later
	 * delete starts from a fresh selection.
	 */
	private void multiFileDelete() {
		String Additionaltext = getString(R.string.multi_delete_message);
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExcuteMultiFileDelete();
			}
		};
		View.OnClickListener cancelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMultiSelectPathArray.clear();
				mMultiSelectPathArray = null;
			}
		};

		String tmpStr = getString(R.string.delete);
		CustomDialog ad = new CustomDialog(this, 0, tmpStr ,
				Additionaltext, okClick,cancelClick);
		
		ad.setButtonText(getString(R.string.delete), getString(R.string.str_no));
		ad.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
		ad.show();
	}

	/**
	 * Shows a CustomDialog with the info icon and the message.
	 */
	public void alert_ok_dialog(String msg) {
		CustomDialog ad = new CustomDialog(this, R.drawable.dinfo,"", msg,true,false);
		ad.show();
	}

	/**
	 * Kept as a field so the OK listener can read the entered text from the dialog it belongs to.
	 */
	private CustomEditTextDialog mAddFolderDialog = null;

	/**
	 * The name is trimmed before makeNewFolder runs, and the field accepts at most 30 characters.
	 */
	private void showNewFolderNameInputDialog() {
		View.OnClickListener okClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputNewName = mAddFolderDialog.getEditText().trim();
				makeNewFolder(inputNewName);
			}
		};
		mAddFolderDialog = new CustomEditTextDialog(this, -1,
		getString(R.string.new_folder),"", okClick,true);
		mAddFolderDialog.setButtonText(getString(R.string.add), getString(R.string.str_no));
		
		Pattern namePattern = Pattern.compile("^[-_a-zA-Z0-9]+$");
		mAddFolderDialog.setEditTextMaxLength(30);
		mAddFolderDialog.showTextMaxLength(false);
		mAddFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAddFolderDialog.show();
	}

	/**
	 * Upper-casing does not change the outcome, since both cases are allowed. A name over 30
	 * characters, or one containing any character outside -, _, letters and digits, returns false.
	 * For example "my dir" fails on the space. An empty name returns true.
	 */
	private boolean check_valid_folder_name_string(String upgradestr) {
		String changedName = upgradestr;
		changedName = changedName.toUpperCase(Locale.US);
		int length = changedName.length();
		if (length > 30)
			return false;
		Pattern namePattern = Pattern.compile(".*[^-_a-zA-Z0-9].*");
		if (namePattern.matcher(changedName).find())
			return false;
		return true;
	}

	/**
	 * An empty name or an existing folder only shows a toast. A failed creation shows a dialog.
	 * The folder is reloaded after any creation attempt.
	 */
	private void makeNewFolder(String folderName) {
		// 1. 폴더 이름이 비어 있는지 확인
		if (folderName == null || folderName.isEmpty() == true) {
			PTA_Application.showCustomToast(this, R.string.new_folder_name_empty_error, 0).show();
			return;
		}
		
		// 2. 기존에 동일한 파일이름이 있는지 이를 확인
		boolean nExistFile = mLocalFileCtr.mFileManager.IsDirectoryExist(folderName);
		if (nExistFile == true) {
			PTA_Application.showCustomToast(this, R.string.new_folder_name_already_exist, 0).show();
			return;
		}

		boolean nRet = mLocalFileCtr.mFileManager.CreateDirectory(folderName);
		if (nRet == false) {
			String newFolderCreateError = getString(R.string.new_folder_create_error);
			alert_ok_dialog(newFolderCreateError);
		}
		mLocalFileCtr.getCurrentPathlFileListFromMemory();
	}

	/**
	 * Enables the rename OK button only while the field has text, and shows the length out of 30,
	 * for example "12/30" for twelve characters.
	 */
	TextWatcher textWatcherInput = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.i("onTextChanged", s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.i("beforeTextChanged", s.toString());
		}

		public void afterTextChanged(Editable s) {
			// 조건에 따라 버튼 동작 하도록 조치
			if (s.toString().isEmpty() == true) {
				mRenamePositiveButton.setEnabled(false);
			} else {
				mRenamePositiveButton.setEnabled(true);
			}

			int nDBLength = s.toString().length();
			mTextFileNameMaxLength.setText(nDBLength + "/30");
		}
	};

	// 리네임 Edit 용
	private void showRenameNameInputDialog() {
		// Prefills the name without its last "_" part, so "YYYYMMDD_hhmmss_NF.mp4" becomes
		// "YYYYMMDD_hhmmss". The OK button renames the row at mLastTouchFilePos, which must still
		// point at the same row when it is pressed.
		LayoutInflater dialogView = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = dialogView.inflate(R.layout.change_file_name, (ViewGroup) findViewById(R.id.layout_root));
		EditText tempEdit = (EditText) layout.findViewById(R.id.change_file_naem);
		tempEdit.addTextChangedListener(textWatcherInput);
		// Assigned before setText below, because setText fires textWatcherInput, which writes to
		// this counter.
		mTextFileNameMaxLength = (TextView)layout.findViewById(R.id.change_file_name_dialog_text_length_limit);

		ListFileRow rowName = mLocalFiles.get(mLastTouchFilePos);
		String orgName = rowName.getFileName();
		
		final Dialog alt_bld = new Dialog(LocalFileListActivity.this);
		alt_bld.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alt_bld.setContentView(layout);
		alt_bld.setCanceledOnTouchOutside(false);
		alt_bld.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		alt_bld.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alt_bld.show();
		// Hides the soft keyboard whichever way the dialog closes.
		alt_bld.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(tempEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		layout.findViewById(R.id.change_file_name_ok_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText tempEdit = (EditText) layout.findViewById(R.id.change_file_naem);
				String inputNewName = tempEdit.getText().toString();
				
				// An empty name shows a toast and leaves the dialog open.
				if (inputNewName.isEmpty() == false) {
					ListFileRow row = mLocalFiles.get(mLastTouchFilePos);
					changeFileName(row.getFilePath(), inputNewName);

					alt_bld.dismiss();
				} else {
					Context context = LocalFileListActivity.this;
					String strMsg = getResources().getString(R.string.not_input_change_name_msg);
					PTA_Application.showCustomToast(context, strMsg, 0).show();
				}
			}
		});
		layout.findViewById(R.id.change_file_name_cancel_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alt_bld.dismiss();
			}
		});
		// Assigned before setText below, because the watcher dereferences it. The prefilled text
		// then re-enables the button when it is not empty.
		mRenamePositiveButton = layout.findViewById(R.id.change_file_name_ok_button);
		mRenamePositiveButton.setEnabled(false);

		String onlyFileName = orgName;
		int nFind = orgName.lastIndexOf("_");
		if (nFind != -1) {
			onlyFileName = orgName.substring(0, nFind);
		}

		// Each inserted chunk that contains any character outside _, letters and digits is
		// rejected whole by returning "". Returning null keeps it as typed. For example, pasting
		// "ab-c" inserts nothing.
		Pattern namePattern = Pattern.compile(".*[^_a-zA-Z0-9].*");
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (namePattern.matcher(source).matches())
					return "";
				return null;
			}
		};
		// The filters are installed after setText, so the prefilled name is neither filtered nor
		// cut to 30 characters.
		tempEdit.setText(onlyFileName);
		tempEdit.requestFocus();
		// 파일 이름 최대 길이 30
		tempEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(30)});
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(tempEdit, 0);
	}
	// 파일 이름을 변경한 후 잠시 뒤 목록을 다시 읽는다.
	private void changeFileName(String oriPath, String inputNewName){
		mRenameOrgFilePath = oriPath;
		mRenameChangeName = inputNewName;
		mLocalFileCtr.ChangeFileName(oriPath, inputNewName);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLocalFileCtr.getCurrentPathlFileListFromMemoryAndMakeThumbnail();
			}
		}, 500);
	}
	
	/**
	 * The last rename request, recorded by changeFileName.
	 */
	private String mRenameOrgFilePath = "";
	private String mRenameChangeName = "";
	
	/**
	 * Strips everything from the last "." onward, for example "a.b.mp4" becomes "a.b". A string
	 * without a dot is returned unchanged.
	 */
	public String RemoveExtension(String s) {
		String filename;
		int lastSeparatorIndex = s.lastIndexOf('.');
		filename = (lastSeparatorIndex == -1) ? s : s.substring(0, lastSeparatorIndex);
		return filename;
	}

	/**
	 * Sorts video rows. A null name sorts after any non-null name.
	 */
	class FileNameAlphaComparator implements Comparator<ListFileRow> {
		public int compare(ListFileRow o1, ListFileRow o2) {

			String oStr1 = o1.getFileName();
			String oStr2 = o2.getFileName();

			String oStr1ForPatternCheck = getFileNameForPatternCheck(oStr1);
			String oStr2ForPatternCheck = getFileNameForPatternCheck(oStr2);
			
			if (oStr1 == null) {
				if (oStr2 == null) {
					return 0;
				}
				return 1;
			}

			if (oStr2 == null) {
				return -1;
			}

			// When both names contain "_", they are compared on the text before the last "_".
			// Different prefixes sort by full name in descending, case-insensitive order, so "B_x"
			// comes before "A_x". The same prefix, meaning the same recording, sends interior (I)
			// and option (O) files after the rest, and otherwise sorts ascending.
			if (oStr1ForPatternCheck.isEmpty() == false && oStr2ForPatternCheck.isEmpty() == false) {
				if (oStr1.substring(0, oStr1.lastIndexOf("_")).compareToIgnoreCase(
						oStr2.substring(0, oStr2.lastIndexOf("_"))) != 0) {
					int retVal = -1;
					try {
						retVal = oStr1.compareToIgnoreCase(oStr2);
					} catch (NullPointerException ex) {
					}
					if (retVal >= 1) {
						return -1;
					} else if (retVal <= -1) {
						return 1;
					} else {
						if (retVal == 0) {
							return 0;
						} else
							return retVal;
					}
				} else {
					// 같은 녹화의 파일이면 실내(I), 옵션(O) 카메라 파일을 뒤로 보낸다.
					int retVal = -3;
					if (Pattern.matches(interiorPattern, oStr1ForPatternCheck)) {
						retVal = 3;
					} else if (Pattern.matches(interiorPattern, oStr2ForPatternCheck)) {
						retVal = -3;
					} else if (Pattern.matches(optionPattern, oStr1ForPatternCheck)) {
						retVal = 3;
					} else if (Pattern.matches(optionPattern, oStr2ForPatternCheck)) {
						retVal = -3;
					} else {
						retVal = -1;
						try {
							retVal = oStr1.compareToIgnoreCase(oStr2);
						} catch (NullPointerException ex) {
						}
					}
					if (retVal >= 1) {
						return 1;
					} else if (retVal <= -1) {
						return -1;
					} else {
						if (retVal == 0) {
							return 0;
						} else
							return retVal;
					}
				}
			} else {
				// When either name lacks "_", it falls back to descending, case-insensitive order
				// on the full name.
				int retVal = -1;
				try {
					retVal = oStr1.compareToIgnoreCase(oStr2);
				} catch (NullPointerException ex) {
				}
				if (retVal >= 1) {
					return -1;
				} else if (retVal <= -1) {
					return 1;
				} else {
					if (retVal == 0) {
						return 0;
					} else
						return retVal;
				}
			}
		}
	}

	/**
	 * Matches a suffix containing the letter, with at least one character before it, ending in
	 * .mp4. For example "NI.mp4" matches interiorPattern.
	 */
	String interiorPattern = "^\\S+I\\S*.mp4";
	String optionPattern = "^\\S+O\\S*.mp4";

	/**
	 * The comparator that parseFileInfoArray uses to sort videos.
	 */
	Comparator<ListFileRow> byFileNameThenAlpha = new FileNameAlphaComparator();

	/**
	 * Branches first on the request code and then, separately, on the result code. Results from
	 * the player (3012, 3013), firmware (100000) and navigation (999) are handled whatever request
	 * produced them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == OPEN_DIRECTORY_REQUEST_CODE) {
			// data is null when the picker was cancelled, and the task then does nothing but clear
			// the selection.
			new fileBackupAsyncTask(data).execute();
		} else if (requestCode == FILE_BACKUP_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				data.getFlags();
				ContentResolver resolver = getContentResolver();

				if (data.getData() == null) {
					return;
				}
				Uri rootUri = data.getData();
				OutputStream os = null;
				FileInputStream fis = null;

				try {
					fis = new FileInputStream(mFileForBackup);
				} catch (FileNotFoundException e2) {
					return;
				}

				try {
					ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(rootUri, "w");
					os = new FileOutputStream(pfd.getFileDescriptor());
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				long totalFileSize = mFileForBackup.length();

				long totalCopyFileSize = 0;

				try {
					byte[] bytesIn = new byte[65536];
					int read = 0;
					while ((read = fis.read(bytesIn)) > 0) {
						os.write(bytesIn, 0, read);
						os.flush();

						totalCopyFileSize += read;
						long percentage = ((totalCopyFileSize * 100) / totalFileSize);
						boolean write = false;
						if (percentage == -1) {
							write = false;
						}
						if (percentage < 100) {
							write = false;
						} else if (percentage == 100) {
							write = true;
						}
					}
				} catch (IOException e) {

				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
					try {
						fis.close();
					} catch (IOException e) {
					}
				}

			}

		} else if (requestCode == FileManager.SECURITY_EXCEPTION_DELETE
				|| requestCode == FileManager.SECURITY_EXCEPTION_DELETE_MULTI_FILE
				|| requestCode == FileManager.SECURITY_EXCEPTION_RENAME
				|| requestCode == FileManager.SECURITY_EXCEPTION_MOVE
				|| requestCode == FileManager.SECURITY_EXCEPTION_MOVE_MULTI_FILE) {

		}
		if (resultCode == 3012) {
			// 3012 uses MEDIA_PATH as the copy source and enters paste mode, as the popup's copy
			// item does.
			mCurMode = FILE_PASTE;
			Bundle bundle = data.getExtras();
			String strPath = bundle.getString("MEDIA_PATH");
			setActionBarMode(FILE_PASTE);
			mLocalFileCtr.mFileManager.SetPathToSavePath(strPath);
			lvListFile.invalidateViews();
		}
		else if(resultCode == 3013){
			//BlackVue Hotspot 에 연결되어 있는 상태일 경우에는 진입을 시키지 않는다.
			if (PTA_Application.isConnectedBlackVueAP() == true) {
				String msg = getString(R.string.only_mobile_network_function);
				alert_ok_dialog(msg);
				mFileListMenuPopup.dismiss();
				return;
			}
			
			Bundle bundle = data.getExtras();
			String filePath = bundle.getString("MEDIA_PATH");
			startFileShare(filePath);
		}
		else if(resultCode == 100000){
			if(data == null)
				return ;

			Bundle bundle = data.getExtras();
			if(bundle == null)
				return;
			// Needs a non-empty model and language. The upgrade path then chooses
			// FirmwareDownloader or FirmwareUpgrader by comparing it with the files-directory
			// tmp.dat path.
			String model = bundle.getString("upgrade_model");
			if(model != null && model.compareTo("") != 0){
				String language = data.getExtras().getString("upgrade_language");
				if(language != null && language.compareTo("") != 0){
					String path = data.getExtras().getString("upgrade_path");
					if (path.equals("/data/data/" + this.getPackageName() + "/files/" + DOWNLOADED_ZIP)) {
						Intent intent = new Intent(LocalFileListActivity.this, FirmwareDownloader.class);
						intent.putExtra("upgrade_model", model);
						intent.putExtra("upgrade_language", language);
						intent.putExtra("upgrade_path", path);

						startActivityForResult(intent, 0);
					}
					else{
						Intent intent = new Intent(this, FirmwareUpgrader.class);
						intent.putExtra("upgrade_model" , model);
						intent.putExtra("upgrade_language" , language);
						intent.putExtra("upgrade_path", path);
						startActivityForResult(intent,0);						
						
					}
				}
			}
		}
		else if(resultCode == 999){
			// GOTO defaults to 0 when absent. 20 opens in-app billing, while 12, 16 and 910 are
			// passed to the caller under result 999 and this activity finishes. Other values are
			// ignored.
			int targetNum = data.getIntExtra("GOTO",0);
			if( targetNum == 20){
				Intent intent = new Intent(LocalFileListActivity.this, InAppBillingActivity.class);
				startActivityForResult(intent, 0);
			}
			else if(targetNum == 12){
				Intent _intent = new Intent();
				_intent.putExtra("GOTO", 12);
				setResult(999, _intent);
				finish();
			}
			else if(targetNum == 16){
				Intent _intent = new Intent();
				_intent.putExtra("GOTO", 16);
				setResult(999, _intent);
				finish();
			}
			else if(targetNum == 910){
				Intent _intent = new Intent();
				_intent.putExtra("GOTO", targetNum);
				setResult(999, _intent);
				finish();
			}
		}

	}

	/**
	 * True only when Wi-Fi is on, both SSID and BSSID are present, and PTA_Application's MAC check
	 * recognises the BSSID. Quotes are stripped from the SSID, but only the BSSID decides the
	 * result.
	 */
	public boolean isConnectedBlackVueAP() {
		WifiManager mWiFiManager = 
				(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (mWiFiManager != null && mWiFiManager.isWifiEnabled()) {
			WifiInfo info = mWiFiManager.getConnectionInfo();
			String ssid = info.getSSID();
			if (ssid != null) {
				ssid = ssid.replaceAll("\"", "");
				String bssid = info.getBSSID();
				if (ssid != null && bssid != null) {
					// 1. Mac address 가 일치하는 지의 유무 확인
					boolean disableLink = PTA_Application.isBlackVueMac(bssid);
					if (disableLink == true) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * FileManager.GoUpper returns the new path, or null, in which case nothing changes. At the
	 * root the title resets, the up action is disabled, a top-folder toast appears and the home
	 * icon is refreshed. Deeper, the title becomes the folder's last path segment.
	 */
	private void gotoUpfolder() {
		String strResult = mLocalFileCtr.mFileManager.GoUpper();
		if (strResult != null) {
			mLocalFileCtr.getCurrentPathlFileListFromMemory();
			if (mLocalFileCtr.mFileManager.getRootPath().equalsIgnoreCase(strResult)) {
				mActionBar.setTitle(getResources().getString(R.string.downloaded_videos));
				mActionBar_under.enableAction(mUpfolderAction, false);

				String tmpMessage = getResources().getString(R.string.top_folder);
				PTA_Application.showCustomToast(this, tmpMessage, 0).show();
				setHomeBtnImage();
			} else {
				String filename = ExtractFileName(strResult);
				mActionBar.setTitle(filename);
			}
		}
	}

	private void createCustomAlertDialog(DialogInterface.OnClickListener okListener, String tilte, 
			String text, String okmsg, String no) {
		// Shows a CustomDialog with the given title and text.
		CustomDialog ad = new CustomDialog(this, 0, tilte,
				text, true,false);
		ad.show();
	}

	private void displayFolderName() {
		// The title is the downloaded-videos string at the root and the current folder's last path
		// segment below it.
		if (isCurrentRootFolder()) {
			mActionBar.setTitle(R.string.downloaded_videos);
		} else {
			String folderName = ExtractFileName(mLocalFileCtr.mFileManager.getCurrentPath());
			mActionBar.setTitle(folderName);
		}
	}

	private void hideFileDiaplayFilterPopupMenu() {
	}

	private View mShowFilterClearBtn;
	private CheckedTextView mCheckBox_Normal;
	private CheckedTextView mCheckBox_Event;
	private CheckedTextView mCheckBox_Parking;
	private CheckedTextView mCheckBox_Manual;

	// 4종의 필터 : 노멀 / 이벤트 / 파킹 / 수동
	private boolean mNormalFileDisplay = true;
	private boolean mEventFileDisplay = true;
	private boolean mParkingFileDisplay = true;
	private boolean mManualFileDisplay = true;

	/**
	 * Created in onCreate. Its mFileManager holds the root and current paths and the pending copy
	 * or cut lists.
	 */
	private LocalFileController mLocalFileCtr = null;
	/**
	 * Main-thread handler created in onCreate. It posts the pickers, share, thumbnail refresh and
	 * the delayed reload after a rename.
	 */
	private Handler mHandler;

	private fileFilterAction mFileFilterAction = null;
	private File mFileForBackup = null;

	/**
	 * In multi-select it exits selection. In the operation modes it cancels at the root, hiding
	 * the confirm bar, and goes up a folder below it. In list mode it toggles the START drawer at
	 * the root and goes up below it.
	 */
	private class HomeAction extends AbstractAction {
		public HomeAction() {
			super(R.drawable.img_main_menu, R.drawable.img_main_menu_on);
			super.setTouchInterval(false);
		}

		@Override
		public void performAction(View view) {
			if (mCurMode == FILE_MULTI_SELECT) {
				setSelectAll(false);
				if (isCurrentRootFolder())
					mActionBar.setHomeActionDrawable(R.drawable.img_main_menu,R.drawable.img_main_menu_on);
				else
					mActionBar.setHomeActionDrawable(R.drawable.btn_actionbar_back,R.drawable.btn_actionbar_back_on);
			} else if (mCurMode == FILE_DELETE || mCurMode == FILE_COPY || mCurMode == FILE_MOVE || mCurMode == FILE_PASTE
					|| mCurMode == FILE_RENAME) {
				if (isCurrentRootFolder()) {
					setSelectAll(false);
					setFileExcuteUnderMenu(-1);
				} else
					gotoUpfolder();
			} else {
				if (isCurrentRootFolder()) {
					if (dlDrawer.isDrawerOpen(Gravity.START)) {
						dlDrawer.closeDrawer(Gravity.START);
					} else {
						dlDrawer.openDrawer(Gravity.START);
					}
				} else {
					gotoUpfolder();
				}

			}
		}
	}

	// 파일 필터 처리 - 4종 노멀/이벤트/파킹/수동
	private class fileFilterAction extends AbstractAction {
		/**
		 * Opens the same type-filter popup as the filter button.
		 */
		public fileFilterAction() {
			super(R.drawable.img_file_filter, R.drawable.img_file_filter_on, R.drawable.img_file_filter_dis);
		}

		@Override
		public void performAction(View view) {
			showFileDiaplayFilterPopupMenu();
		}
	}

	private class addFolderAction extends AbstractAction {
		public addFolderAction() {
			super(R.drawable.btn_actionbar_add_folder, R.drawable.btn_actionbar_add_folder_on,R.drawable.btn_actionbar_add_folder);
		}

		public void performAction(View view) {
			showNewFolderNameInputDialog();
		}
	}
	
	/**
	 * Enters multi-select, shows the bottom bar and disables swipe refresh until a cancel, confirm
	 * or back restores it.
	 */
	private class fileMultiSelectAction extends AbstractAction {
		public fileMultiSelectAction() {
			super(R.drawable.btn_actionbar_select, R.drawable.btn_actionbar_select_on,R.drawable.btn_actionbar_select_dis);
		}

		public void performAction(View view) {
			mCurMode = FILE_MULTI_SELECT;
			setActionBarMode(FILE_MULTI_SELECT);
			checkSelectedFileCount();
			lvListFile.invalidateViews();
			mViewUnderMenu.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setEnabled(false);
			
		}
	}

	private class pasteAction extends AbstractAction {
		public pasteAction() {
			super(R.drawable.btn_actionbar_paste, R.drawable.btn_actionbar_paste_on);
		}

		/**
		 * Runs the pending file operation and returns to the list, like the confirm bar's OK but
		 * without hiding the bar.
		 */
		public void performAction(View view) {
			mLocalFileCtr.ExecuteFileOperation(FILE_LIST);
			mCurMode = FILE_LIST;
			setActionBarMode(FILE_LIST);
			lvListFile.invalidateViews();
			displayFolderName();
		}
	}

	private class refreshAction extends AbstractAction {
		public refreshAction() {
			super(R.drawable.btn_actionbar_refresh, R.drawable.btn_actionbar_refresh_on);
		}

		public void performAction(View view) {
			if (mLocalFileCtr.mFileManager.getCurrentPath() != null) {
				mLocalFileCtr.getCurrentPathlFileListFromMemoryAndMakeThumbnail();
			}

		}
	}

	private class fileSelectAllAction extends AbstractAction {
		public fileSelectAllAction() {
			super(R.drawable.btn_actionbar_selectall, R.drawable.btn_actionbar_selectall,
					R.drawable.btn_actionbar_selectall_on, R.drawable.btn_actionbar_selectall_on, true);
			super.setTouchInterval(false);
		}

		/**
		 * Applies the action's toggle state to every video row. checkSelectedFileCount then
		 * re-syncs the toggle from the real count.
		 */
		public void performAction(View view) {
			isSelectAll = getToggleStatus();
			fileAdapter.setAllCameraSelect(isSelectAll);
			lvListFile.invalidateViews();
			checkSelectedFileCount();
		}
	}

	private class upFolderAction extends AbstractAction {
		public upFolderAction() {
			super(R.drawable.btn_actionbar_upfolder, R.drawable.btn_actionbar_upfolder_on,
					R.drawable.btn_actionbar_upfolder_dis);
		}

		/**
		 * At the root it disables itself and shows the top-folder toast. Otherwise gotoUpfolder
		 * replaces the title set just above.
		 */
		public void performAction(View view) {
			mActionBar.setTitle(getResources().getString(R.string.blackvue));

			if (mLocalFileCtr.mFileManager.getRootPath()
					.equalsIgnoreCase(mLocalFileCtr.mFileManager.getCurrentPath())) {
				mActionBar_under.enableAction(mUpfolderAction,false);
				String tmpMessage = getResources().getString(R.string.top_folder);
				PTA_Application.showCustomToast(LocalFileListActivity.this,tmpMessage);
			} else {
				gotoUpfolder();
			}
		}
	}

	private class deleteAction extends AbstractAction {
		public deleteAction() {
			super(R.drawable.btn_actionbar_delete, R.drawable.btn_actionbar_delete,
					R.drawable.btn_actionbar_delete_dis);
		}

		/**
		 * Same path as the bottom bar's delete: confirm, then leave multi-select before the answer
		 * arrives.
		 */
		public void performAction(View view) {
			mMultiSelectPathArray = getSelectedFilePath();
			multiFileDelete();
			setSelectAll(false);

			displayFolderName();
		}
	}
	
	private class fileCopyAction extends AbstractAction {
		public fileCopyAction() {
			super(R.drawable.btn_actionbar_filecopy, R.drawable.btn_actionbar_filecopy_on,
					R.drawable.btn_actionbar_filecopy_dis);

		}

		/**
		 * Moves the selection to FileManager's copy list and enters paste mode.
		 */
		public void performAction(View view) {
			mMultiSelectPathArray = getSelectedFilePath();
			mLocalFileCtr.mFileManager.SetPathListToCopyPathList(mMultiSelectPathArray);
			mMultiSelectPathArray.clear();
			mMultiSelectPathArray = null;
			mCurMode = FILE_PASTE;
			setActionBarMode(FILE_PASTE);
			lvListFile.invalidateViews();
		}
	}

	private class fileMoveAction extends AbstractAction {
		public fileMoveAction() {
			super(R.drawable.btn_actionbar_move, R.drawable.btn_actionbar_move_on,
					R.drawable.btn_actionbar_move_dis);
		}

		/**
		 * Moves the selection to FileManager's cut list and enters paste mode.
		 */
		public void performAction(View view) {
			mMultiSelectPathArray = getSelectedFilePath();
			mLocalFileCtr.mFileManager.SetPathListToCutPathList(mMultiSelectPathArray);
			if (mMultiSelectPathArray != null) {
				mMultiSelectPathArray.clear();
				mMultiSelectPathArray = null;
			}

			mCurMode = FILE_PASTE;
			setActionBarMode(FILE_PASTE);
			lvListFile.invalidateViews();
		}
	}

	private class renameAction extends AbstractAction {

		public renameAction() {
			super(R.drawable.btn_actionbar_rename, R.drawable.btn_actionbar_rename_on,
					R.drawable.btn_actionbar_rename_dis);

		}

		/**
		 * Targets the first selected row. checkSelectedFileCount enables this action only when
		 * exactly one row is selected. The mode is reset to list before the dialog opens.
		 */
		public void performAction(View view) {
			int first_index = getSelectedFirstIndex();
			mLastTouchFilePos = first_index;
			if(mMultiSelectPathArray != null){
				mMultiSelectPathArray.clear();
				mMultiSelectPathArray = null;
			}
			
			mCurMode = FILE_LIST;
			setActionBarMode(FILE_LIST);
			lvListFile.invalidateViews();
			displayFolderName();
			showRenameNameInputDialog();
		}
	}

	/**
	 * Enables or disables all four multi-select buttons together.
	 */
	private void setUnderBtnEnable(boolean bEnable) {
		mBtnDelete.setEnabled(bEnable);
		mBtnCopy.setEnabled(bEnable);
		mBtnMove.setEnabled(bEnable);
		mBtnBackup.setEnabled(bEnable);
	}

	// 마지막 "_" 뒤의 문자열을 돌려준다. 없으면 빈 문자열
	public String getFileNameForPatternCheck(String s) {
		int nFind = s.lastIndexOf("_");
		if (nFind < 0) {
			return "";
		}
		return s.substring(nFind + 1);
	}

	// 필터 적용 버튼
	private View mShowFilteredFileBtn;
	
	/**
	 * A new dialog is built on every opening.
	 */
	CalendarFileFilterDialog mCalendarFileFilterPopup;
	/**
	 * Set by the calendar OK. While it is true, reopening the calendar keeps the earlier selection
	 * in mSelectedDateHashMap.
	 */
	boolean mCalendarFileFilterOpened = false;

	/**
	 * Refills the enabled days, then opens the dialog in range mode. OK stores the picked dates in
	 * both the list and the map, updates the marker and re-parses the folder. Cancel clears the
	 * filter and re-parses.
	 */
	private void showPopup_CalendarFileFilter() {
		// 신규로 한번만 호출되는 누름이면은 Clear 처리
		if (mCalendarFileFilterOpened == false)
			clearSelectedDateHashMap();

		initEnableDateHashMap();
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 선택된 날짜로 필터 적용
				mSelectedDateArrayByCalendar = mCalendarFileFilterPopup.getSelectedDate();
				mSelectedDateHashMap.clear();
				for (int i = 0; i < mSelectedDateArrayByCalendar.size(); i++) {
					String strDate = mSelectedDateArrayByCalendar.get(i);
					mSelectedDateHashMap.put(strDate, "true");
				}
				mCalendarFileFilterOpened = true;
				if (mSelectedDateArrayByCalendar.size() == 0) {
					mCalendarFilterChangeMarker.setVisibility(View.GONE);
					mCalendarFilterChanged = false;
				} else {
					mCalendarFilterChangeMarker.setVisibility(View.VISIBLE);
					mCalendarFilterChanged = true;
				}
				checkSelectedDateFile();

				fileAdapter.notifyDataSetChanged();
			}
		};

		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 날짜 필터 해제
				if (mSelectedDateArrayByCalendar != null) {
					mSelectedDateArrayByCalendar.clear();
				}
				clearSelectedDateHashMap();

				mCalendarFileFilterOpened = false;
				mCalendarFilterChangeMarker.setVisibility(View.GONE);
				mCalendarFilterChanged = false;
				checkSelectedDateFile();

				fileAdapter.notifyDataSetChanged();
			}
		};
		mCalendarFileFilterPopup = new CalendarFileFilterDialog(this, okListener, cancelListener);
		mCalendarFileFilterPopup.setSelectedDateInfo(mSelectedDateHashMap);
		mCalendarFileFilterPopup.setEnableDateInfo(mEnableDateHashMap); // 선택 가능한 날짜 정보 제공
		mCalendarFileFilterPopup.setRangeModeOnly(true);
		mCalendarFileFilterPopup.show();
	}

	private void clearSelectedDateHashMap() {
		mSelectedDateHashMap.clear();
	}
	
	/**
	 * Uses the same three name shapes as ListFileRow.setDateTime. A match guarantees eight digits
	 * at the start, so substring(0, 8) cannot throw.
	 */
	private boolean checkOriginalFileName(String filename){
		boolean isMatch = false;

		boolean isMatch1= Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+.", filename);//오리지널. 기본
		boolean isMatch2 = Pattern.matches("^\\d{8}\\_\\d{6}\\(\\S+\\)_\\S+.", filename);
		boolean isMatch3 = Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+\\s(\\S+).", filename);

		if ((isMatch1 == true) || (isMatch2 == true) || (isMatch3 == true)) {
			isMatch = true;
		}
		return isMatch;
	}
	
	// 날짜 선택 조합
	private void initSelectedDateHashMap() {
		// Marks every date-shaped video in the current list as selected, keyed by its first eight
		// characters.
		mSelectedDateHashMap.clear();

		int listLength = mLocalFiles.size();
		for (int i = 0; i < listLength; i++) {
			ListFileRow row = mLocalFiles.get(i);
			String filename = row.getFileName();
			if(checkOriginalFileName(filename) == true){
				String selDate = filename.substring(0, 8);
				mSelectedDateHashMap.put(selDate, "true");
			}
		}
	}

	/**
	 * Scans the controller's unfiltered listing rather than mLocalFiles, so days stay selectable
	 * even when the type filter hides their files. Only .mp4 and .avi files with date-shaped names
	 * count.
	 */
	private void initEnableDateHashMap() {
		mEnableDateHashMap.clear();
		File[] files = mLocalFileCtr.getLocalFileListFromCtrl();
		if (files == null || files.length == 0)
			return;

		for (int i = 0; i < files.length; i++) {
			File tmp_file = files[i];

			if (tmp_file.isFile() == true) {
				String strFilepath = tmp_file.toString();
				if (strFilepath != null) {
					String extension = "";
					int posLastDot = strFilepath.lastIndexOf(".");
					if (posLastDot != -1)
						extension = strFilepath.substring(posLastDot);
					if ((extension.compareTo(".mp4") == 0) || (extension.compareTo(".avi") == 0)) {
						String filename = ExtractFileName(strFilepath);
						if(checkOriginalFileName(filename) == true){
							String date = filename.substring(0, 8);
							mEnableDateHashMap.put(date, "true");
						}
					}
				}
			}
		}
	}

	/**
	 * Boxed Booleans; the == false comparisons unbox them.
	 */
	private Boolean mCalendarFilterChanged = false;
	private Boolean mFileTypeFilterChanged = false;
	private TextView mTextNoVideoYet;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Runs only once a calendar filter has existed. It clears the picked dates and the marker.
	 * mSelectedDateHashMap is cleared on the next opening because the opened flag is now false.
	 */
	private void initSelectedDateInfo() {
		if (mSelectedDateArrayByCalendar != null) {
			mCalendarFileFilterOpened = false;
			mSelectedDateArrayByCalendar.clear();
			mCalendarFilterChangeMarker.setVisibility(View.GONE);
			mCalendarFilterChanged = false;
		}
	}

	/**
	 * Re-parses the current folder with the latest filters, without re-running initFileList's
	 * empty-list handling.
	 */
	private void checkSelectedDateFile() {
		mLocalFiles.clear();
		File[] files = mLocalFileCtr.getLocalFileListFromCtrl();
		parseFileInfoArray(files, mLocalFiles);
	}
}
