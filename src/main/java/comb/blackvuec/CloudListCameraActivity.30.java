package comb.blackvuec;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.CloudController;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CloudListCameraActivity extends AppCompatActivity implements View.OnTouchListener,
		CloudController.CloudControllerListener, CloudController.LiveGPSDataListener,
		CloudController.LiveRangeGPSDataListener, CloudController.FileListListener,
		DrawerHomeMenu.DrawerHomeMenuTouchListener, ThumbnailDownloadController.ThumbnailDownloadControllerListener,
		CloudController.CloudCtrFileDownloadProgressListener, AbsListView.OnScrollListener,
		CloudController.SNSControllerListener, CloudController.CloudFOTAListener,
		CameraMap.CameraMapFragmentListener, SwipeRefreshLayout.OnRefreshListener {

	private ArrayList<ListCameraRow> mDeviceListArray;

	private int mCurMode;
	private int mLastTouchPos, mLastTouchCamera;

	private int mVodTokenMode;

	public class ListCameraAdapter extends ArrayAdapter<ListCameraRow>
			implements PinnedSectionListView.PinnedSectionListAdapter {
		ArrayList<ListCameraRow> cameraArrayList;
		Context context;
		ImageView iconView = null;
		TextViewNanumFont titleView = null;
		TextViewNanumFont modelNameView = null;
		Button snsLiveBtn = null;
		Button menuBtn = null;
		CheckBox selectBtn = null;
		rowHolder holder = null;
		boolean valid = true;

		ImageView imgSignalSensitivity = null;

		public ListCameraAdapter(Context context, ArrayList<ListCameraRow> cameraArrayList) {
			super(context, R.layout.row_drawer_menu, cameraArrayList);
			this.context = context;
			this.cameraArrayList = cameraArrayList;
		}

		@Override
		public int getItemViewType(int position) {
			return cameraArrayList.get(position).rowType;
		}

		@Override
		public int getCount() {
			int cnt = cameraArrayList.size();
			// In mode 10 the adapter reports one row fewer than the list holds, so the last row is
			// never shown. That mode expects the list to hold at least one row.
			return (mCurMode == 10 ? cnt - 1 : cnt);
		}

		@Override
		public void notifyDataSetChanged() {
			// Runs before the list view is told to redraw, so the redraw sees whatever it changes.
			checkCameraCount();
			super.notifyDataSetChanged();
		}

		// Negative count means every camera row is selected
		public int getSelectedCameraCount() {
			int size = cameraArrayList.size();
			int cnt = 0;
			boolean isAllSelected = true;
			for (int i = 0; i < size; i++) {
				// Only camera rows (rowType 1) are counted. Example: 3 of 3 selected gives -3, and
				// 2 of 3 gives 2. With no camera rows the result is 0, the same as when none is
				// selected.
				if (cameraArrayList.get(i).getRowType() == 1) {
					if (cameraArrayList.get(i).isSelected()) {
						cnt++;
					} else {
						isAllSelected = false;
					}
				}
			}
			if (isAllSelected)
				cnt = -cnt;
			return cnt;
		}

		public String getLabel(String sn) {
			int size = cameraArrayList.size();
			// Returns an empty string when no row has this serial number. The first match wins.
			String label = "";
			for (int i = 0; i < size; i++) {
				ListCameraRow row = cameraArrayList.get(i);
				if (row.getSerialNumber().equals(sn)) {
					label = row.getLabel();
					break;
				}
			}
			return label;
		}

		public void setAllCameraSelect(boolean isSelected) {
			int size = cameraArrayList.size();
			for (int i = 0; i < size; i++) {
				ListCameraRow row = cameraArrayList.get(i);
				// Rows with cameraMode 0 are never touched. If any exist, selecting all still
				// leaves the selected count positive.
				if (row.rowType == 1 && row.cameraMode != 0) {
					row.setSelected(isSelected);
				}
			}
		}

		public ArrayList<ListCameraRow> getSelectedDevice() {
			ArrayList<ListCameraRow> deviceArrayList = new ArrayList<ListCameraRow>();
			// Reads mDeviceListArray, not the list this adapter was built with.
			int size = mDeviceListArray.size();
			for (int i = 0; i < size; i++) {
				ListCameraRow row = mDeviceListArray.get(i);
				if (row.isSelected() && row.getRowType() == 1) {
					deviceArrayList.add(row);
				}
			}
			return deviceArrayList;
		}

		public ArrayList<ListCameraRow> getOnLineDevice() {
			ArrayList<ListCameraRow> deviceArrayList = new ArrayList<ListCameraRow>();
			// Reads mDeviceListArray, not the list this adapter was built with.
			int size = mDeviceListArray.size();
			for (int i = 0; i < size; i++) {
				ListCameraRow row = mDeviceListArray.get(i);
				if (row.getMode() == 1) {
					deviceArrayList.add(row);
				}
			}
			return deviceArrayList;
		}

		private void gotoSNSLiveInfoView(View view) {
			rowHolder holder = (rowHolder) view.getTag();
			// The touched position comes from the view's tag holder. The row read below comes from
			// mLastTouchCamera.
			mLastTouchPos = holder.pos;
			ListCameraRow row = mDeviceListArray.get(mLastTouchCamera);
			String sn = row.getSerialNumber();
			String cameraIP = row.getServerName();
			int httpPort = row.getHttpPort();
			String label = row.getLabel();
			String cloudURL = row.getStreamUrl();
			int snsType = row.getSNSType();
		}
	}

	// listview filelist row
	public class ListFileAdapter extends ArrayAdapter<ListFileRow>
			implements PinnedSectionListView.PinnedSectionListAdapter {
		ArrayList<ListFileRow> fileArrayList;
		public boolean deviceFileListOpen = false;
		public boolean cloudFileListOpen = false;

		public void fileListSingleTouch(int pos) {

			gotoFilePlayAndStopGetThumbnailImage(pos);
		}

		public void gotoFilePlay(int pos) {
			ListFileRow row = fileArrayList.get(pos);
			// Only file rows play; headers and other row types are ignored.
			if (row.getRowType() == 1) {
				int type = fileArrayList.get(pos).getFileType();
				if (type == 1) {
					// The token mode has to be set before the token request starts.
					mVodTokenMode = 1000;
					getVodToken(pos);
				} else if (type == 2) {
					// This file type plays straight away with an empty URL string.
					touchFilePlay(pos, "");

				} else if (type == 3) {
					// This file type needs its URL fetched before it can play.
					getAutoUploadFileUrl(pos);
				}
			}
		}

		private void fileListDoubleTouch(int pos) {

			// Always closes the group matching the file type. File types other than 1 or 2 do
			// nothing.
			int type = fileArrayList.get(pos).getFileType();
			if (type == 1) {
				deviceFileListOpen = false;
				fileGroupTouch(1, deviceFileListOpen);
			} else if (type == 2) {
				cloudFileListOpen = false;
				fileGroupTouch(2, cloudFileListOpen);
			}
		}

		public ListFileAdapter(Context context, ArrayList<ListFileRow> fileArrayList, int ResourceId) {
			super(context, ResourceId, fileArrayList);
			this.fileArrayList = fileArrayList;
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns the row's rowType, so every rowType used must stay within 0
			// to 3.
			return 4;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows (rowType 0) stay pinned at the top while scrolling.
			return viewType == 0;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		public int getPositionForSection(int section) {
			return 10;
		}
	}

	private class rowHolder {
		int pos;
		boolean valid;
		int rowType = 0;
		CheckBox selectCheckBtn;
		ImageView icon;
		TextViewNanumFont label;
		TextViewNanumFont modelName;
		Button snsLive;
		Button menu;
		Button refresh;
		ProgressBar progress = null;
		TextViewNanumFont expLabel;
		CheckBox listOpen = null;
		ImageView fileTypeIcon;
		ImageView cameraTypeIcon;
		View spaceView;
		View thumbView_bg;
		ImageView thumbView;

		TextViewNanumFont fileName_date;
		TextViewNanumFont fileName_time;
		TextViewNanumFont eventTypeDetailMessage;

		ImageView imgSignalSensitivity;
	}

	public static class ListFileRow implements Cloneable, Serializable {
		private int icon;
		private String label;
		private String expLabel = "";
		private int rowType = -1;
		private int fileType = -1;
		private int groupType = -1;
		private boolean isSelected = false;
		private String filePathStr = "";
		private String filePathStr_thum = "";
		private String vodToken = "";
		private String rid = "";
		private String rid_thum = "";
		private String fileUrl = "";
		private int queuedProgressCurrent = -1;
		private int queuedProgressTotal = 0;
		private String fileName_Time = "";
		private String fileName_Date = "";

		private String eventTypeDetailMessage = "";

		public ListFileRow() {
			// A row built with no arguments has rowType 2 and no date or time.
			rowType = 2;
		}

		public ListFileRow(int icon, String label, int groupType) {
			this.icon = icon;
			this.label = label;
			rowType = 0;
			this.groupType = groupType;

			// setDateTime checks rowType, so rowType has to be set before this call.
			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType) {
			this.icon = icon;
			this.label = label;
			rowType = 1;
			this.fileType = fileType;
			this.filePathStr = filePathStr;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType, String expLabel) {
			this.icon = icon;
			this.label = label;
			rowType = 1;
			this.fileType = fileType;
			this.filePathStr = filePathStr;
			this.expLabel = expLabel;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType, String expLabel, String rid) {
			this.icon = icon;
			this.label = label;
			rowType = 1;
			this.fileType = fileType;
			this.filePathStr = filePathStr;
			this.expLabel = expLabel;
			this.rid = rid;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, int rowType, int fileType, int queuedProgressCurrent,
				int queuedProgressTotal) {
			this.icon = icon;
			this.label = label;
			this.rowType = rowType;
			this.fileType = fileType;
			this.queuedProgressCurrent = queuedProgressCurrent;
			this.queuedProgressTotal = queuedProgressTotal;

			setDateTime(this.label);

			setEventTypeDetailMessage(this.label);
		}

		public ListFileRow(int icon, String label, String filePathStr, int fileType, int rowType) {
			this.icon = icon;
			this.label = label;
			this.rowType = rowType;
			this.fileType = fileType;
			this.filePathStr = filePathStr;

			// This constructor never sets the event type detail message, so it stays an empty
			// string.
			setDateTime(this.label);
		}

		private void setEventTypeDetailMessage(String file_name) {
			eventTypeDetailMessage = PTA_Application.getEventTypeDetailMessage(file_name);
		}

		// Splits names like "yyyyMMdd_HHmmss..." into a date and a time
		private void setDateTime(String file_name) {

			String fileName_Date = "", fileName_time = "";

			// Only row types 1 and 3 get a split date and time. All other rows get both empty.
			if (rowType == 1 || rowType == 3) {
				// Needs 8 digits, an underscore, 6 digits and at least two more characters.
				// Example: "12345678_901234NF.mp4" gives date "1234-56-78" and time "90:12:34".
				String regular = "^\\d{8}\\_\\d{6}\\S+.";
				if (Pattern.matches(regular, file_name)) {
					fileName_Date = file_name.substring(0, 4) + "-" + file_name.substring(4, 6) + "-"
							+ file_name.substring(6, 8);
					fileName_time = file_name.substring(9, 11) + ":" + file_name.substring(11, 13) + ":"
							+ file_name.substring(13, 15);
				} else {
					fileName_Date = "";
					// A name that does not match is shown whole as the time, with no date.
					fileName_time = file_name;
				}

				this.fileName_Time = fileName_time;
				this.fileName_Date = fileName_Date;
			} else {
				this.fileName_Time = "";
				this.fileName_Date = "";
			}
		}

		public void setThumbnailFileInfo(String thum_file_path, String thum_file_rid) {
			filePathStr_thum = thum_file_path;
			rid_thum = thum_file_rid;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean select) {
			isSelected = select;
		}

		public String getFilePath() {
			return filePathStr;
		}

		public String getFilePathThum() {
			return filePathStr_thum;
		}

		public void setFilePath(String filePath) {
			this.filePathStr = filePath;
		}

		public int getGroupType() {
			return groupType;
		}

		public int getFileType() {
			return fileType;
		}

		public int getRowType() {
			return rowType;
		}

		public String getLabel() {
			return label;
		}

		public String getExpLabel() {
			return expLabel;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setVodToken(String token) {
			vodToken = token;
		}

		public String getVodToken() {
			return vodToken;
		}

		public String getRid() {
			return rid;
		}

		public String getRidThum() {
			return rid_thum;
		}

		public void setFileUrl(String url) {
			fileUrl = url;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public String getFileName_Date() {
			return fileName_Date;
		}

		public String getFileName_Time() {
			return fileName_Time;
		}

		public String getEventTypeDetailMessage() {
			return eventTypeDetailMessage;
		}

		@Override
		public Object clone() {
			Object row = null;
			try {
				// This is a shallow copy. The fields are primitives and Strings, so the copy
				// shares no mutable state.
				row = super.clone();
			} catch (Exception e) {
			}
			// Returns null if cloning failed.
			return row;
		}
	}
}
