package comb.blackvuec;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.gms.maps.model.LatLng;
import comb.ctrl.CloudController;
import comb.ctrl.GpsInfo;
import comb.ctrl.RecycleUtils;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;

import de.halfbit.pinnedsection.PinnedSectionListView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CloudListCameraActivity extends AppCompatActivity
        implements 	View.OnTouchListener,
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
		SwipeRefreshLayout.OnRefreshListener
{


    private PinnedSectionListView lvListCamera = null;
	private CloudController mCloudCtr;
    private Handler mHandler;

    PopupWindow mFileListMenuPopup;

	private class rowHolder {
		int rowType = 0;
		ImageView icon;
		ImageView thumbView;
		View thumbView_bg;
		ImageView fileTypeIcon;
		ImageView cameraTypeIcon;
		TextViewNanumFont fileName_date, fileName_time,eventTypeDetailMessage, label;
        TextViewNanumFont expLabel; 
		View spaceView;
		Button menu, refresh, snsLive;
		int pos;
		CheckBox selectCheckBtn;
		boolean valid;
		ProgressBar progress=null;
		CheckBox listOpen=null;
		ImageView imgSignalSensitivity;
		TextViewNanumFont modelName;

	}

	// thumbnail controller
	private ThumbnailDownloadController mThumbnailController;


	/**
	 * The thumbnail download runs off the UI thread; the progress dialog is created before it
	 * starts.
	 */
	public class downloadThumbnailFileAsyncTask extends AsyncTask<Void, String, Void>
	{
		private String serialNum = "";
		private int fileType = -1;
		private String fileName = "";
		private String rid = "";

		downloadThumbnailFileAsyncTask(int type, String fName, String  rid){
			fileType = type;
			fileName = fName;
			this.rid  = rid;
		}


		@Override
		protected void onCancelled()
		{
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			createCustomProgress("", getResources().getString(R.string.please_wait));
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			mThumbnailController.downloadThumbnailFile(fileType, fileName, rid);
			return null;
		}
	}


	/**
	 * modelName and communicationIdentifier start as empty strings, so the six-argument
	 * constructor never leaves them null.
	 */
	public static class ServerInfo{
		public String serialNum;
		public String active;
		public String devName;
		public String serverName;
		public String httpPort;
		public String rtmpPort;
		public String modelName ="";
		public String communicationIdentifier = "";


		public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort){
			this.serialNum = serialNum;
			this.active = active;
			this.devName = devName;
			this.serverName = serverName;
			this.httpPort = httpPort;
			this.rtmpPort = rtmpPort;
		}
		public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort, String rtmpPort, String communicationIdentifier){
			this.serialNum = serialNum;
			this.active = active;
			this.devName = devName;
			this.serverName = serverName;
			this.httpPort = httpPort;
			this.rtmpPort = rtmpPort;
			this.communicationIdentifier = communicationIdentifier;
		}

		public void setModelName(String str){
            modelName = str;
        }

	}



	private boolean mExperienceMode =false;

	public class reqRangeGpsDataAsyncTask extends AsyncTask<Void, String, Void>
	{

		private String serialNum = "";
		private boolean onlyMyCamera = false;

		/**
		 * Without an argument the task takes the current show-only-my-camera setting at
		 * construction time.
		 */
		reqRangeGpsDataAsyncTask(){
			onlyMyCamera = mInShowOnlyMyCamera;
		}

		/**
		 * In experience mode the flag is forced to false, so that mode always queries the team
		 * view whatever the caller passes.
		 */
		reqRangeGpsDataAsyncTask(boolean onlyMyCamera){
			this.onlyMyCamera = onlyMyCamera;
			if(mExperienceMode){
				this.onlyMyCamera = false; //체험하기 모드에서는 팀뷰로만 조회
			}
		}

		@Override
		protected void onCancelled()
		{
		}
		@Override
		protected void onPostExecute(Void result)
		{
			// Markers are cleared before the new range request, and the listener is attached again
			// only after the request is issued.
			deleteMapMarker();
			getRangeGPSData(onlyMyCamera);
			mCloudCtr.setLiveRangeGPSListener(CloudListCameraActivity.this);

			// The transparent progress dialog stays up for another 500 ms after the request.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					destroyTransparentProgressDialog();
				}
			}, 500);

			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute()
		{
			createTransparentProgressDialog();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{

			// The listener is detached before the live range thread is stopped, so no late
			// callback from the old thread reaches this activity during the switch.
			mCloudCtr.setLiveRangeGPSListener(null);
			mCloudCtr.stopLiveRangeGPSThread();
			return null;
		}
	}


	private ArrayList<ListFileRow> mFileListArray=null;
	private ArrayList<ListFileRow> mCameraFileList=null;
	private ArrayList<ListFileRow> mCloudFileList=null;
	private ArrayList<ListFileRow> mLiveEventUploadFileList=null;

	public class ListFileAdapter extends ArrayAdapter<ListFileRow> implements PinnedSectionListView.PinnedSectionListAdapter
	{
		Context context;
		int rowType = 0;
		ImageView iconView = null;
		ImageView thumbView = null;
		View thumbView_bg = null;
		ImageView fileTypeIcon = null;
		ImageView cameraTypeIcon = null;
		TextViewNanumFont fileName_date = null;
		TextViewNanumFont fileName_time = null;
		TextViewNanumFont eventTypeDetailMessage = null;
		TextViewNanumFont titleView = null;
		TextViewNanumFont expDateView = null;
		View spaceView = null;
		Button menuBtn = null;
		CheckBox selectBtn = null;
		rowHolder holder = null;
		ProgressBar progress = null;
		CheckBox checkBoxOpenList = null;
		Button listRefresh = null;
		ProgressBar progressCamera = null;
		ProgressBar progressCloud = null;
		ProgressBar progressEventAutoUpload = null;
		CheckBox checkBoxOpenListCamera = null;
		CheckBox checkBoxOpenListCloud = null;
		CheckBox checkBoxOpenListEventAutoUpload = null;
		int showProgressCamera = View.GONE;
		int showProgressCloud = View.GONE;
		int showProgressEventAutoUpload = View.GONE;

		ArrayList<ListFileRow> fileArrayList;
        
		public boolean deviceFileListOpen = false;
		public boolean cloudFileListOpen = false;
		public boolean eventAutoUploadFileListOpen = false;

		public boolean isDeviceFileListOpened = false;
		public boolean isCloudFileListOpened = false;
		public boolean isEventAutoUploadFileListOpened = false;

		private boolean doubleTouch = false;
		private long firstClickTime = 0L;
		/**
		 * Two touches within 250 ms count as a double click.
		 */
		private final int DOUBLE_CLICK_TIMEOUT = 250;
		private int touchCount = 0;


		public void setDevideFileListOpen(boolean flag){
			deviceFileListOpen = flag;
		}
		public void setCloudFileListOpen(boolean flagCloud){
			cloudFileListOpen = flagCloud;
		}
		public void setLiveAutoUploadFileListOpen(boolean flagEventAutoUpload){
			eventAutoUploadFileListOpen = flagEventAutoUpload;
		}

		/**
		 * Each closed group loses its rows from the list. Auto refresh keeps running only while
		 * the cloud or event upload group is open; an open camera group alone does not keep it
		 * alive.
		 */
		public void setFileListOpen(boolean flagCamera, boolean flagCloud, boolean flagEventAutoUpload){
			deviceFileListOpen = flagCamera;
			cloudFileListOpen = flagCloud;
			eventAutoUploadFileListOpen = flagEventAutoUpload;
			//닫힌 그룹의 파일 삭제
			if(!flagCamera){
				deleteFileWithFileType(1);
			}
			if(!flagCloud){
				deleteFileWithFileType(2);
			}
			if(!flagEventAutoUpload){
				deleteFileWithFileType(3);
			}
			//클라우드, 이벤트 자동업로드 그룹이 모두 닫혀있으면 자동 새로고침 중지
			if(!flagCloud && !flagEventAutoUpload){
				stopFileListAutoRefresh();
			}else{
				restartFileListAutoRefresh();
			}
		}

		/**
		 * Weak references let recycled row views be collected while the adapter is still alive.
		 */
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();


		public void recycle(){

			// A view that has already been collected yields null from get().
			for(WeakReference<View> reference : mRecycleList){
				RecycleUtils.recursiveRecycle(reference.get());
			}
		}



		/**
		 * The state is stored even while the header views are null. The camera toggle is hidden
		 * with GONE and gives up its space; the cloud and event versions use INVISIBLE and keep
		 * it.
		 */
		public void showProgressCamera(int visibility){
			showProgressCamera = visibility;
			if(progressCamera != null){
				progressCamera.setVisibility(visibility);
			}
			if(checkBoxOpenListCamera != null){
				if(visibility == View.VISIBLE){
					checkBoxOpenListCamera.setVisibility(View.GONE);
				}else{
					checkBoxOpenListCamera.setVisibility(View.VISIBLE);
				}
			}
		}
		public void showProgressCloud(int visibility){
			showProgressCloud = visibility;
			if(progressCloud != null){
                progressCloud.setVisibility(visibility);
            }
			if (checkBoxOpenListCloud != null) {
				if (showProgressCloud==View.VISIBLE) {
					checkBoxOpenListCloud.setVisibility(View.INVISIBLE);
				} else {
					checkBoxOpenListCloud.setVisibility(View.VISIBLE);
				}
			}
		}
		public void showProgressEventAutoUpload(int visibility){
			showProgressEventAutoUpload = visibility;
			if(progressEventAutoUpload != null){
				progressEventAutoUpload.setVisibility(visibility);
			}
			if (checkBoxOpenListEventAutoUpload != null) {
				if (showProgressEventAutoUpload==View.VISIBLE) {
					checkBoxOpenListEventAutoUpload.setVisibility(View.INVISIBLE);
				} else {
					checkBoxOpenListEventAutoUpload.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Row type comes from the row itself; the pinned section list depends on it to tell
		 * headers from files.
		 */
		public int getItemViewType(int position)
		{
			return fileArrayList.get(position).rowType;
		}


		public ListFileAdapter(Context context, ArrayList<ListFileRow> arryList)
		{
			super(context, R.layout.row_drawer_menu, arryList);
			this.context = context;
			fileArrayList = arryList;
		}
		/**
		 * checkFileCount runs before every refresh, including the ones issued from fileGroupTouch.
		 */
		public void notifyDataSetChanged() {
			checkFileCount();
			super.notifyDataSetChanged();
		}
		
		public int getSelectedFileCount(){
			int fileSize = mFileListArray.size();
			int selectCnt  =0;
			
			for(int i=0; i< fileSize; i++){
				if(fileArrayList.get(i).isSelected()){
					selectCnt++;
				}

			}
			return selectCnt;
		}
		
		/**
		 * Only rows with fileType 1 or 2 change; event upload rows (type 3) and headers keep their
		 * selection.
		 */
		public void setAllFileSelect(boolean flag){
			int fileSize = fileArrayList.size();
			for(int i=0; i< fileSize; i++){
				ListFileRow rf = fileArrayList.get(i);

				if(rf.fileType == 1){
					rf.setSelected(flag);
				}else if(rf.fileType == 2){
					rf.setSelected(flag);
				}
			}
		}
		
		public void setAllFileSelect(boolean flag, int fileListType){
			int fileSize = fileArrayList.size();
			for(int i=0; i< fileSize; i++){
				ListFileRow rf = fileArrayList.get(i);

				if(rf.fileType == fileListType){
					rf.setSelected(flag);
				}
			}
		}
		
		/**
		 * Reads mFileListArray rather than the adapter's own list. The returned list is new, but
		 * it holds the same row objects, so changing a row changes the displayed one.
		 */
		public ArrayList<ListFileRow> getSelectedFileList(){
			
			ArrayList<ListFileRow> copyList = new ArrayList<ListFileRow>();
			
			int fileSize = mFileListArray.size();
			for(int i=0; i< fileSize; i++){
				ListFileRow rf = mFileListArray.get(i);

				if(rf.isSelected){
					copyList.add(rf);
				}
			}
			
			return copyList;
		}
		
		private void filePopupMenuShowAndSetPosition(ListFileRow lfr, View v, int fileListType){

			// The popup is reused, so every menu entry is reset to its default visibility before
			// the per-type changes. Type 1 hides delete, type 2 hides copy to cloud, and type 3
			// hides copy to cloud and shows move to cloud.
			View popupView = mFileListMenuPopup.getContentView();

			popupView.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.GONE);

			if(fileListType == 1){
				popupView.findViewById(R.id.text_cloud_filelistmenu_delete_bg).setVisibility(View.GONE);
			}else if(fileListType== 2){
				popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
			}else if(fileListType== 3){
				popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_cloud_bg).setVisibility(View.GONE);
				popupView.findViewById(R.id.text_cloud_filelistmenu_movetocloud_bg).setVisibility(View.VISIBLE);
			}

			String pathStr = lfr.getFilePath();
			String dateStr="";
			String timeStr="";
			// A name matching eight digits, an underscore and six digits is shown as "YYYY-MM-DD"
			// and "HH:MM:SS" taken from those fixed positions. Any other name is shown whole minus
			// its last four characters with no time, and a name shorter than four characters
			// throws.
			if(Pattern.matches("^\\d{8}\\_\\d{6}\\S+.", pathStr)){
				dateStr = pathStr.substring(0, 4)+"-"+pathStr.substring(4, 6)+"-"+pathStr.substring(6, 8);
				timeStr = pathStr.substring(9, 11)+":"+pathStr.substring(11, 13)+":"+pathStr.substring(13, 15);
			}else{
				dateStr = pathStr.substring(0, pathStr.length()-4);
				timeStr ="";
			}

			TextView tvTime = (TextView)popupView.findViewById(R.id.text_cloud_filelistmenu_time);
			TextView tvDate = (TextView)popupView.findViewById(R.id.text_cloud_filelistmenu_date);

			tvTime.setText(timeStr);
			tvDate.setText(dateStr);
			
			showForeground(true);

			// The copy-to-internal entry is enabled from the stored mSelectFileListType, not from
			// the fileListType argument.
			boolean disabled = checkDownloadPermission(mSelectFileListType);

			popupView.findViewById(R.id.text_cloud_filelistmenu_copy_to_internal_bg).setEnabled(disabled);


			mFileListMenuPopup.showAtLocation(lvListCamera, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
					, 0
					, 0);
		}


		/**
		 * Opening one group closes the other two through setFileListOpen, which also removes their
		 * rows. Closing any group stops auto refresh even if another group is open.
		 */
		private void fileGroupTouch(int type, boolean open){

			if(type == 1){
				if(open){
					if(mCameraFileList!=null) {
						addFileList(mCameraFileList, 1);
					}

					setFileListOpen(true, false, false);

				}else{
					deleteFileWithFileType(1);
					stopFileListAutoRefresh();
				}
			}else if(type == 2){
				if(open){
					if(mCloudFileList!=null) {
						addFileList(mCloudFileList, 2);
					}

					setFileListOpen(false, true, false);
				}else{
					deleteFileWithFileType(2);
					stopFileListAutoRefresh();
				}
			}else if(type == 3) {
				if (open) {
					if (mLiveEventUploadFileList != null) {
						addFileList(mLiveEventUploadFileList, 3);
					}
					setFileListOpen(false, false, true);
				} else {
					deleteFileWithFileType(3);
					stopFileListAutoRefresh();
				}
            }

			this.notifyDataSetChanged();
		}
	}

    

	/**
	 * Every field defaults to an empty string, so an instance from the no-argument constructor
	 * holds no nulls.
	 */
	class AccountInfoData{
		private String email = "";
		private String joined_date = "";
		private String max_live_usage_time = "";
		private String live_usage = "";
		private String vod_limit = "";
		private String vod_usage = "";
		private String live_reset_time = "";
		private String vod_reset_date = "";
		private String cloud_plan = "";
		public AccountInfoData(){

		}

		public AccountInfoData(String email,String joined_date, String max_live_usage_time, String live_usage,  String vod_limit, String vod_usage, String live_reset_time, String vod_reset_date,
							   String cloud_plan){
			this.email = email;
			this.joined_date = joined_date ;
			this.max_live_usage_time = max_live_usage_time;
			this.live_usage =live_usage;
			this.vod_limit = vod_limit;
			this.vod_usage = vod_usage;
			this.live_reset_time = live_reset_time;
			this.vod_reset_date = vod_reset_date;
			this.cloud_plan = cloud_plan;
		}
	}


    public class GetPhoneGPSDataAndRangeGpsDataAsyncTask extends AsyncTask<Void, String, Void> {
        private Context context;
        private ProgressDialog dialog;
        private boolean mFinished=false;

        private double latitude;
        private double longitude;


        public boolean getFinished() {
            return this.mFinished;
        }
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        protected void onPostExecute(Void result) {
            destroyCustomProgress();


            // Only the Google map is recentred, at zoom level 6; other map types keep their
            // current view.
            if(mMapType == PTA_Application.MAP_TYPE_GOOGLE){
                LatLng pos = new LatLng(latitude, longitude);
                cameraMapFragment.moveCameraGoogleMap(pos, 6);
            }

            mMoveMapPosition = false;

            //좌표를 받았으니 여기서 다음 동작을 수행
            new reqRangeGpsDataAsyncTask().execute();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            createCustomProgress("",getResources().getString(R.string.find_current_gps_location));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            // 위치를 얻을 때까지 2초마다 다시 조회
            while(latitude == 0 || longitude == 0){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                gps.getLocation();
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            }
            return null;
        }
    }

	private int mMapType;
	private boolean mMoveMapPosition;
	private boolean mInShowOnlyMyCamera;
	private CameraMap cameraMapFragment;
	private GpsInfo gps;
	private int mSelectFileListType;
	
}
