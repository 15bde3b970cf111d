package comb.blackvuec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.blackvuec.Configuration.ConfigurationAppSettingAct;
import comb.commu.CommuConnectableStateChangeListener;
import comb.commu.CommuDataExternalChangeListener;
import comb.ctrl.ThumbnailDownloadController;
import comb.ctrl.WifiController;
import comb.fragment.CameraWifiList;
import comb.gui.ActionBar;
import comb.gui.CloudUnderMenu;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class WifiCameraListActivity
        extends AppCompatActivity
		implements View.OnTouchListener,
                   WifiController.WifiConnectionControllerListener,
                   ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		           CameraWifiList.CameraWifiListListener,
		           AbsListView.OnScrollListener,
                   CommuDataExternalChangeListener,
                   CommuConnectableStateChangeListener,
                   DrawerHomeMenu.DrawerHomeMenuTouchListener,
                   SwipeRefreshLayout.OnRefreshListener
{

	/**
	 * Modes 10 and 11 show row checkboxes. In mode 11 a tap toggles selection instead of opening
	 * the file.
	 */
	private int mCurMode;
	private final MainHandler mHandler;

	private ArrayList<ListFileRow> wifiFiles;

    private ListView lvListFile;

	private int mPreTouchFilePos = 0;
	private int mLastTouchFilePos = 0;
	private String mLastTouchFileName = "";
	private String mFWModelName;
	private String mFWVersionName;

	private View mFileListMenuBg;

	/**
	 * This is set for 500 ms after a row tap to drop repeated taps.
	 */
	private boolean mFileListTouched = false;

    private PopupWindow mFileListMenuPopup = null;
    private CloudUnderMenu mUnderMenu;
    private View mCopyToInternalBtnBg;
    private ThumbnailDownloadController mThumbnailController;

	/**
	 * This is re-read from the stream-type setting on each row tap when the model supports a
	 * sub-stream.
	 */
	private boolean mReqSubStream = false;
    private boolean oneThumbnailFileDownload = false;

	/**
	 * This is stored as each row view's tag. pos is updated on every bind so click listeners
	 * resolve the row currently shown.
	 */
	private class rowHolder {
		ImageView icon;
		TextViewNanumFont label_filename_date;
		TextViewNanumFont label_filename_time;
		Button menu;
		CheckBox selectCheckBtn;
		int pos;
		View thumbView_bg = null;
		ImageView thumbView;
		ImageView fileTypeIcon = null;
		TextView fileTypeDetailMessage = null;
		ImageView cameraTypeIcon = null;
	}


	static class ListFileRow {
		private int icon;
		private String fileName;
        private String directory;
        private String fullPath;
		private int fileSize;
        private String fileName_Time = "";
        private String fileName_Date = "";
        private boolean isSelected = false;
        private int mFileType = 0;
        private int eventTypeIconId = 0;
        private String eventTypeDetailMessageStr = "";
        private int cameraTypeIconId = 0;

        public ListFileRow(int _icon, String _fileName) {
            icon = _icon;
            fileName = _fileName;
        }

		public ListFileRow(int _icon, String _directory, String _fileName, int _fileSize, int type) {
			icon = _icon;
			directory = _directory;
			fileName = _fileName;
			// Only this constructor builds fullPath and the date/time labels. The two-argument
			// constructor leaves directory and fullPath null and both labels empty.
			fullPath = directory + "/" + fileName;
			fileSize = _fileSize;
            mFileType = type;
            setDateTime(fileName);
		}

        public boolean isSelected() { return isSelected; }
        public void setSelected(boolean selected) { isSelected = selected; }
        public String getFileName() { return fileName; }
        public int getFileType() { return mFileType; }
        public String getFileName_Date () { return fileName_Date; }
        public String getFileName_Time () { return fileName_Time; }

        public void setEventTypeInfo(int icon, String detail)
        {
            eventTypeIconId = icon;
            eventTypeDetailMessageStr = detail;
        }

        public void setCameraTypeInfo(int icon)
        {
            cameraTypeIconId = icon;
        }

        // Splits names like "yyyyMMdd_HHmmss_..." into date and time; otherwise shows the name without its extension
        private void setDateTime(String filename)
        {
            // The pattern needs 8 digits, "_", 6 digits, "_", then at least two more characters.
            // For example, "12345678_901234_x.mp4" gives date "1234-56-78" and time "90:12:34".
            if( Pattern.matches("^\\d{8}\\_\\d{6}\\_\\S+.", filename) )
            {
                fileName_Date = filename.substring(0,4) + "-" + filename.substring(4,6) + "-" + filename.substring(6,8);
                fileName_Time = filename.substring(9,11) + ":" + filename.substring(11,13) + ":" + filename.substring(13,15);
            }
            else
            {
                fileName_Date = "";
                // Any other name is assumed to end in a 4-character extension such as ".mp4",
                // which is cut off. A name shorter than 4 characters makes substring throw.
                fileName_Time = filename.substring(0,filename.length()-4);
            }
        }
	}


    public class ListFileAdapter extends ArrayAdapter<ListFileRow> {
		Context context;
        ArrayList<ListFileRow> fileArrayList;
        ImageView iconView = null;
		ImageView thumbView = null;
		View thumbView_bg = null;
		ImageView fileTypeIcon = null;
		TextView fileTypeDetailMessage = null;
		ImageView cameraTypeIcon = null;
		TextViewNanumFont fileName_date = null;
		TextViewNanumFont fileName_time = null;
		Button menuBtn = null;
        CheckBox selectBtn = null;
        /**
         * These fields are overwritten on every getView call and only hold the row being bound.
         * Listeners read the row from view tags instead.
         */
        rowHolder holder = null;

        public ListFileAdapter(Context context, ArrayList<ListFileRow> files) {
            // This layout is only the base-class default. getView inflates row_wifi_listfile
            // itself and never uses it.
            super(context, R.layout.row_drawer_menu, files);
            this.context = context;
            this.fileArrayList = files;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void clear() {
            // fileArrayList is the list handed to the constructor, so clearing it also empties the
            // list the caller passed in.
            fileArrayList.clear();
            notifyDataSetChanged();
        }

        // Returns the selected count, negated when every row is selected
        public int getSelectedCameraCount()
        {
            int i, selected = 0, size = fileArrayList.size(), unSelected = 0;

            for (i=0; i<size; i++)
            {
                if( fileArrayList.get(i).isSelected() )
                    selected++;
                else
                    unSelected = 1;
            }

            // Rows of every file type are counted. An empty list returns 0. With 3 of 3 rows
            // selected the result is -3; with 2 of 3 it is 2.
            if( unSelected == 0 )
                return -selected;
            else
                return selected;
        }

		public void setAllCameraSelect(boolean selected)
		{
			int i, size = fileArrayList.size();
            ListFileRow row;

			for (i=0; i<size; i++)
			{
				row = fileArrayList.get(i);

				// Only rows of file type 0 can be selected. Other rows keep their flag. No redraw
				// is requested here, so checkboxes change only when the list is next bound.
				if( row.mFileType == 0 )
                    row.setSelected(selected);
			}
		}

        private void PopupMenuShowAndSetPosition(View view)
        {
            // The tag is the boxed position set on the button at each bind, so it follows view
            // recycling.
            mLastTouchFilePos = (int)view.getTag();
            ListFileRow row = wifiFiles.get(mLastTouchFilePos);
            TextView tvTime = (TextView)mFileListMenuPopup.getContentView().findViewById(R.id.text_wifi_filelistmenu_time);
            TextView tvDate = (TextView)mFileListMenuPopup.getContentView().findViewById(R.id.text_wifi_filelistmenu_date);

            tvTime.setText(row.getFileName_Time());
            tvDate.setText(row.getFileName_Date());

            showForeground(true);

            // The popup is anchored to the bottom centre of the list, regardless of which row's
            // button was pressed.
            mFileListMenuPopup.showAtLocation(lvListFile, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if( fileArrayList.size() <= 0 )
				return convertView;

            final ListFileRow row = fileArrayList.get(position);
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.row_wifi_listfile, null);
                iconView = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_icon);
				thumbView = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_thumbnail);
				thumbView.setClipToOutline(true);
				thumbView_bg = convertView.findViewById(R.id.img_wifi_listfile_thumbnail_bg);
				fileTypeIcon = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_file_type);
				fileTypeDetailMessage = (TextView) convertView.findViewById(R.id.text_wifi_listfile_event_type);
				cameraTypeIcon = (ImageView) convertView.findViewById(R.id.img_wifi_listfile_camera_type);
                fileName_date = (TextViewNanumFont) convertView.findViewById(R.id.label_wifi_listfile_filename_date);
                fileName_time = (TextViewNanumFont) convertView.findViewById(R.id.label_wifi_listfile_filename_time);
                menuBtn = (Button) convertView.findViewById(R.id.btn_wifi_listfile_menu);
                // The tag is refreshed on every bind because this view may be recycled for another
                // position.
                menuBtn.setTag(position);
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenuShowAndSetPosition(v);
                    }
                });
                selectBtn = (CheckBox) convertView.findViewById(R.id.check_wifi_listfile_select);

                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v;
                        // The tag holds the row object and is set only in modes 10 and 11, the
                        // only modes where the checkbox is visible.
                        ListFileRow row = (ListFileRow) v.getTag();

                        row.setSelected(cb.isChecked());

                        checkSelectedFileCount();
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						if( mFileListTouched )
							return;

						// Ignore further taps for a short while
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFileListTouched = false;
							}
						}, 500);
                        mFileListTouched = true;

                        rowHolder holder = (rowHolder) v.getTag();

                        // In mode 11 a tap toggles the row's checkbox instead of opening the file.
                        if (mCurMode == 11) {
                            CheckBox cb = holder.selectCheckBtn;
                            cb.setChecked(!cb.isChecked());

                            ListFileRow row = wifiFiles.get(holder.pos);
                            row.setSelected(cb.isChecked());

                            checkSelectedFileCount();

                        } else {
                            mLastTouchFilePos = holder.pos;
                            mLastTouchFileName = fileArrayList.get(holder.pos).getFileName();

                            // The tapped row is made bold and the previously tapped row is reset,
                            // unless they are the same row.
                            setSelectedTextView(mLastTouchFilePos, true);
                            if (mLastTouchFilePos != mPreTouchFilePos)
                                setSelectedTextView(mPreTouchFilePos, false);
                            mPreTouchFilePos = mLastTouchFilePos;

                            if( PTA_Application.isSupportSubStreamModel(mFWModelName, mFWVersionName) ) {
                                String streamType = ConfigurationAppSettingAct.ReadStreamTypeConfig();
                                int streamTypeInt = 0;

                                try {
                                    // A missing or non-numeric setting keeps 0, so only "1"
                                    // requests the sub-stream.
                                    streamTypeInt = Integer.parseInt(streamType);
                                } catch (NumberFormatException e) {
                                }

                                if (streamTypeInt == 1) {
                                    mReqSubStream = true;
                                } else {
                                    mReqSubStream = false;
                                }

                                String selectNotDisplay = ConfigurationAppSettingAct.ReadStreamTypeSelectNotDisplayConfig();
                                int selectNotDisplayInt = 0;

                                try {
                                    selectNotDisplayInt = Integer.parseInt(selectNotDisplay);
                                } catch (NumberFormatException e) {
                                }

                                // A stored value of 10 always skips the stream-type popup.
                                if (selectNotDisplayInt == 10) {
                                    fileSelected(mLastTouchFilePos);
                                } else if (PTA_Application.isDisplayStreamTypeSelect(mFWModelName, mFWVersionName)) {
                                    showPopup_SelectStreamType();
                                    // A stored 0 becomes "1" once the popup has been shown. Any
                                    // value other than 10 still shows it, as long as the model
                                    // supports the choice.
                                    if (selectNotDisplayInt == 0)
                                        ConfigurationAppSettingAct.WriteStreamTypeSelectNotDiaplayConfig("1");
                                } else {
                                    fileSelected(mLastTouchFilePos);
                                }
                            }
                            else {
                                fileSelected(mLastTouchFilePos);
                            }
                        }
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Switch to multi-select mode
                        mCurMode = 11;
                        setActionBarMode(mCurMode);
						// Rebinding the visible rows makes them show checkboxes for the new mode.
						lvListFile.invalidateViews();

						mCopyToInternalBtnBg.setVisibility(View.VISIBLE);
						mUnderMenu.setVisibility(View.GONE);
						mFileListMenuBg.setVisibility(View.GONE);

                        return true;
                    }
                });
				iconView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						rowHolder holder = (rowHolder) v.getTag();

                        // This tag is set only when the view is first built for a type-0 row, so
                        // it can be null. The type is checked again because a recycled view may
                        // now show a different row.
                        if( holder != null && fileArrayList.get(holder.pos).getFileType() == 0 ) {
                            if (mThumbnailController != null) {
                                String filename = fileArrayList.get(holder.pos).getFileName();
                                oneThumbnailFileDownload = true;
                                // The task shows a progress dialog on the UI thread and downloads
                                // off it.
                                new downloadThumbnailFileAsyncTask(4, filename).execute();
                            }
                        }
					}
				});

                this.holder = new rowHolder();
                this.holder.icon = iconView;
				this.holder.thumbView = thumbView;
				this.holder.thumbView_bg = thumbView_bg;
				this.holder.fileTypeDetailMessage = fileTypeDetailMessage;
				this.holder.fileTypeIcon = fileTypeIcon;
                this.holder.label_filename_date = fileName_date;
                this.holder.label_filename_time = fileName_time;
				this.holder.cameraTypeIcon = cameraTypeIcon;
                this.holder.menu = menuBtn;
                this.holder.selectCheckBtn = selectBtn;
                this.holder.pos = position;
				convertView.setTag(this.holder);

				// Views first built for other file types get no tag on the icon, so their icon
				// clicks are ignored.
				if( row.getFileType() == 0 ) {
                    iconView.setTag(this.holder);
                }
            }
			else {
				this.holder = (rowHolder) convertView.getTag();
                iconView = this.holder.icon;
                thumbView = this.holder.thumbView;
                thumbView_bg = this.holder.thumbView_bg;
                fileTypeIcon = this.holder.fileTypeIcon;
                fileTypeDetailMessage = this.holder.fileTypeDetailMessage;
                fileName_date = this.holder.label_filename_date;
                fileName_time = this.holder.label_filename_time;
                menuBtn = this.holder.menu;
                menuBtn.setTag(position);
                selectBtn = this.holder.selectCheckBtn;
                // Listeners read pos from this holder, so it must track the position currently
                // bound.
                this.holder.pos = position;
				cameraTypeIcon = this.holder.cameraTypeIcon;
            }

			menuBtn.setVisibility(View.VISIBLE);
			iconView.setBackgroundColor(Color.parseColor("#00ffffff"));

			String thumbPath = mThumbnailController.isHaveThumbnailFile(fileArrayList.get(position).getFileName());
			String fileName = fileArrayList.get(position).fileName;
			// A non-empty path shows the stored thumbnail in place of the type icon.
			if( thumbPath != null && !thumbPath.isEmpty() ) {
				iconView.setVisibility(View.GONE);
				thumbView.setImageURI(Uri.parse(thumbPath));
				thumbView_bg.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				thumbView_bg.setVisibility(View.GONE);
			}

            int thumbResId = fileArrayList.get(position).icon;
            // The icon is set even when hidden, so it is ready if the thumbnail later disappears.
            iconView.setImageResource(thumbResId);

            if (row.mFileType == 0) {
                // Matching by file name keeps the bold highlight on the same file after the list
                // is rebuilt. The stored positions are resynced to wherever that file now sits.
                if (mLastTouchFileName.compareTo(fileArrayList.get(position).fileName) == 0) {
                    fileName_date.setBold(true);
                    fileName_time.setBold(true);
                    mLastTouchFilePos = position;
                    mPreTouchFilePos = mLastTouchFilePos;
                } else {
                    fileName_date.setBold(false);
                    fileName_time.setBold(false);
                }

                // Modes 10 and 11 replace the menu button with a checkbox. The checkbox state
                // comes from the row, because the view may be recycled.
                if( mCurMode == 10 || mCurMode == 11 ) {
                    menuBtn.setVisibility(View.GONE);
                    selectBtn.setVisibility(View.VISIBLE);
                    selectBtn.setChecked(row.isSelected());
                    selectBtn.setTag(row);
                } else {
                    menuBtn.setVisibility(View.VISIBLE);
                    selectBtn.setVisibility(View.GONE);
                }

                fileTypeIcon.setImageResource(row.eventTypeIconId);
				fileTypeDetailMessage.setText(row.eventTypeDetailMessageStr);
				cameraTypeIcon.setImageResource(row.cameraTypeIconId);
            }
            else
            {
                // Rows of other file types get no menu and no checkbox.
                menuBtn.setVisibility(View.GONE);
                selectBtn.setVisibility(View.GONE);
            }

            fileName_date.setText(row.getFileName_Date());
            fileName_time.setText(row.getFileName_Time());

            return convertView;
        }
    }

	public class downloadThumbnailFileAsyncTask extends AsyncTask<Void, String, Void> {

		private String serialNum = "";
		private int fileType = -1;
		private String fileName = "";

		downloadThumbnailFileAsyncTask(int type, String filename) {
			fileType = type;
			fileName = filename;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			createCustomProgress("", getResources().getString(R.string.please_wait));

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs on the worker thread. fileType and fileName are passed through unchanged.
			mThumbnailController.downloadThumbnailFile(fileType, fileName, "");
			return null;
		}

		@Override
		protected void onCancelled() {
		}

	}

    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);

            super.setTouchInterval(false);
        }

        @Override
        public void performAction(View view) {
            back();
        }
    }

}
