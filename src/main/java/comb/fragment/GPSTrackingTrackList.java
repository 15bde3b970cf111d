/*
 * Shows a scrollable list of drives, each a pinned header row that can expand to show its track
 * rows, and passes taps back to the owning GPSTrackingActivity. All rows live in one flat list,
 * mDriveAndTrackInfoList, which the inner adapter shares by reference. Header rows (infoType 1)
 * are built from the comma-separated drive numbers and the drive info. A drive's track rows
 * (infoType 0 or 2) are spliced in right after its header, or removed again. The setters must run
 * before the view is created, and onCreate must run before setOpenedList because it creates the
 * Handler; after each rebuild a 200 ms delayed post scrolls to the selected track, or else to the
 * selected drive.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;

import comb.blackvuec.GPSTrackingActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GPSTrackingTrackList extends Fragment {

	private GPSTrackingActivity     mParentActivity = null;
	private GpsTrackingTrackListAdapter mGpsTrackingTrackInfoAdapter = null;
	private PinnedSectionListView mTrackListListView = null;
	
	private String mSelectedDriveNumbers = "";
	private String mTrackInfoListStr = "";
	
	private Context                 mContext;
	/**
	 * Source of header text; findDriveInfo looks entries up by drive number.
	 */
	private ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> mDriveInfoList;
	/**
	 * Each group holds one drive's track rows; addTrackList inserts those same row objects into
	 * the flat list, and addSelectedTrack searches them by sid.
	 */
	private ArrayList<GPSTrackingActivity.DriveGroupInfo> mDriveGroupInfoList;
	
	private Bundle mBundle;
	private int            mSpeedUnit = 0;            // GPS speed unit. 0:kph, 1:mph
  /**
   * Flat display list shared with the adapter: a header row is followed by its track rows only
   * while it is open.
   */
  private ArrayList<GPSTrackingActivity.DriveAndTrackInfo> mDriveAndTrackInfoList = new ArrayList<GPSTrackingActivity.DriveAndTrackInfo>();
  private PendingIntent           mPpendingIntent = null;
  private Handler mHandler;
  private int    mTrackDataStatus = 0; 
  private LatLngBounds mLatLngBounds = null;
  /**
   * -1 means no drive or track is selected; makeTrackingLog marks the header whose drive number
   * equals mSelectDrive.
   */
  private int mSelectDrive = -1;
  private int mSelectSid = -1;
  /**
   * Set by onItemClick; the header and checkbox click listeners ignore clicks within 500 ms of it,
   * so one tap is not handled twice.
   */
  private boolean mListTouched = false;
  private long mListTouchTime = 0;
  
  List<String> mSelectedDirveNumArray = null;

  /**
   * The stored context is cast to Activity in getView to get an inflater, so it must be an
   * Activity; the other setters still have to be called before the view is created.
   */
  public static GPSTrackingTrackList newInstance(Context context) {
  	GPSTrackingTrackList fragment = new GPSTrackingTrackList();
  	fragment.setInfo(context);
  	return fragment;
  }

	public GPSTrackingTrackList() {
		// Required empty public constructor
	}

	/**
	 * Every row tap and every close touch calls into this activity, so it must be set before the
	 * view receives input.
	 */
	public void setParentActivity(GPSTrackingActivity parentActivity) {
  	mParentActivity = parentActivity;
	}
	
	public void setInfo(Context context) {
  	mContext = context;
	}
	
	public void setDriveInfo(ArrayList<GPSTrackingActivity.GpsTrackingDriveInfo> driveInfo) {
  	mDriveInfoList = driveInfo;
	}
	
	/**
	 * String.split drops trailing empty strings, so "3,5," gives [3, 5], while a leading or
	 * doubled comma leaves an empty entry that makeTrackingLog skips. Must be called before
	 * onCreateView or setOpenedList, which read the resulting array.
	 */
	public void setSelectedDriveNumbers(String selectedDriveNumbers) {
  	mSelectedDriveNumbers = selectedDriveNumbers;
  	mSelectedDirveNumArray = Arrays.asList(mSelectedDriveNumbers.split(","));
	}
	
	public void setDriveGroupInfo(ArrayList<GPSTrackingActivity.DriveGroupInfo> groupInfo){
  	mDriveGroupInfoList = groupInfo;
	}
	
	public void setTrackDataStatus(int status, LatLngBounds latLngBounds){
  	mTrackDataStatus = status;
  	mLatLngBounds = latLngBounds;
	}
	
	/**
	 * Either value may be -1 for none; when scrolling, a sid of 0 or more takes priority over the
	 * drive.
	 */
	public void setSelectedDriveNumAndSid(int driveNum, int sid) {
		mSelectDrive = driveNum;
		mSelectSid = sid;
	}
	
	/**
	 * Rebuilds the list but keeps which drives were expanded. The open header numbers are
	 * collected first because clear() discards the rows that carry that state. Then the headers
	 * are recreated, those drives reopened, the selected track's drive expanded and the adapter
	 * notified.
	 */
	public void setOpenedList(){
		ArrayList<Integer> orgOpenedList = new ArrayList<Integer>();
		
	  int count = mDriveAndTrackInfoList.size();
		for(int i = 0; i < count; i++) {
	    GPSTrackingActivity.DriveAndTrackInfo info =  mDriveAndTrackInfoList.get(i);
	  	if(info.infoType == 1 && info.isOpen){
	  		orgOpenedList.add(info.drive_no);
	  	}
	  }
	  mDriveAndTrackInfoList.clear();
	  makeTrackingLog();
	  for(int i = 0; i < orgOpenedList.size(); i++) {
  		addTrackList(orgOpenedList.get(i));
  	}
  	addSelectedTrack();
  	mGpsTrackingTrackInfoAdapter.notifyDataSetChanged();
  	
  	// Runs 200 ms later on the Handler from onCreate; the sid is tried first, and the drive number
  	// only when no sid is set.
  	mHandler.postDelayed(new Runnable() { 
  		public void run() { 
  			if(mSelectSid >= 0) {
		  		moveSelectedTrack(mSelectSid);
		  	} else if(mSelectDrive >= 0) {
		  		moveSelectedDrive(mSelectDrive);
		  	}
  		} 
  	}, 200);
	}
	
	public void setTrackInfoStr(String trackInfoListStr) {
  	mTrackInfoListStr = trackInfoListStr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;
    mHandler = new Handler();  	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  View  detailLayout = inflater.inflate(R.layout.fragment_gps_tracking_track_list, container, false);

	  // 배경 클릭 방지를 위한 설정
	  detailLayout.findViewById(R.id.view_gps_tracking_track_list_close).setOnTouchListener(new View.OnTouchListener() {							
	  													@Override
	  													public boolean onTouch(View view, MotionEvent event) {
	  														// Acts on release only; returning false leaves the
	  														// event to other handlers.
	  														if(event.getAction() == MotionEvent.ACTION_UP) {
	  															mParentActivity.back();
	  														}
	  														return false;
	  													}
	  												});

	  TextView titleView = (TextView) detailLayout.findViewById(R.id.text_gps_tracking_track_list_title);
	  titleView.setOnTouchListener(new View.OnTouchListener() {						
											@Override
											public boolean onTouch(View v, MotionEvent event) {
												// Returning true consumes every touch on the title,
												// so none falls through to views behind it.
												return true;
											}
										});

	  mTrackListListView = (PinnedSectionListView) detailLayout.findViewById(R.id.listview_track_list);
	  mTrackListListView.setDivider(null);
	  // Builds the headers, then expands the selected track's drive; this needs
	  // mSelectedDirveNumArray and mDriveInfoList, and also mDriveGroupInfoList when a sid is set.
	  makeTrackingLog();
	  	addSelectedTrack();
	  // The adapter gets the same list object, so later add and remove calls show up after a
	  // notify.
	  mGpsTrackingTrackInfoAdapter = new GpsTrackingTrackListAdapter(mContext, mDriveAndTrackInfoList);
		mTrackListListView.setAdapter(mGpsTrackingTrackInfoAdapter);
		mTrackListListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position,
					long groupHeaderId) {
				// Toggles expansion of the row's drive: removeTrackList drops the drive's track
				// rows, and addTrackList reinserts them after its header.
				GPSTrackingActivity.DriveAndTrackInfo itemData = (GPSTrackingActivity.DriveAndTrackInfo) mTrackListListView.getAdapter().getItem(position);
				if(itemData.isOpen) {
					removeTrackList(itemData.drive_no);
					itemData.isOpen = false;
				} else {
					addTrackList(itemData.drive_no);
					itemData.isOpen = true;
				}
				int viewFirst = mTrackListListView.getFirstVisiblePosition();
				// Invalidates the whole list, then reselects the tapped position 200 ms later; the
				// touch time recorded below lets the adapter's own click listeners skip the same
				// tap.
				mGpsTrackingTrackInfoAdapter.notifyDataSetInvalidated();
		  	mHandler.postDelayed(new Runnable() { 
		  		public void run() { 
		  			mTrackListListView.setSelection(position); 
		  		} 
		  	}, 200);				
				
				mListTouched = true;
				mListTouchTime = System.currentTimeMillis();
			}
		});

		try {
			// Any failure reading or parsing the config, such as a non-numeric value, falls back
			// to 0.
			mSpeedUnit = Integer.valueOf(PTA_Application.ReadSpeedUnitConfig());
		} catch(Exception e ) {
			mSpeedUnit = 0;
		}

 	  mHandler.postDelayed(new Runnable() { 
  		public void run() { 
  	  		if(mSelectSid >= 0) {
  		  		moveSelectedTrack(mSelectSid);
  		  	} else if(mSelectDrive >= 0) {
  		  		moveSelectedDrive(mSelectDrive);
  		  	}
  		} 
  	}, 200);
	 	  	 
	  return detailLayout;
	}
	
	/**
	 * Appends one header row per non-empty selected drive number, in the order given. The label
	 * comes from the entry's position i in the split array, so skipped empty entries still use up
	 * a label; for example ",7" gives drive 7 the label A1.
	 */
	private void makeTrackingLog() {		
		List<String> selectedDirveNumArray = mSelectedDirveNumArray;
		int selectedDirveNumCount = selectedDirveNumArray.size();
		for(int i = 0; i < selectedDirveNumCount; i++){
			if( selectedDirveNumArray.get(i) == null || selectedDirveNumArray.get(i).isEmpty() )
				continue;
			GPSTrackingActivity.GpsTrackingDriveInfo info = findDriveInfo(Integer.parseInt(selectedDirveNumArray.get(i)));
	    String endTimeStr = getString(R.string.present);
	    // A missing end time is shown with the present string; the display text puts start and end
	    // on two lines.
	    if(info.displayEndTime == null || info.displayEndTime.isEmpty()) {
	  		 endTimeStr = getString(R.string.present);
	    }else {
	  		 endTimeStr = info.displayEndTime;
	    }
	    
	    String driveIndex = makeDriveNumber(i);
	    
	    // isSelected makes getView highlight this header.
	    GPSTrackingActivity.DriveAndTrackInfo driveInfo = new GPSTrackingActivity.DriveAndTrackInfo(info.driveNo, driveIndex, info.displayStartTime +  "\n~ " + endTimeStr, info.driveNo == mSelectDrive);
	  	 
	  	mDriveAndTrackInfoList.add(driveInfo);
		}
	}
	
	/**
	 * Turns a 0-based position into a letter-plus-digit label, ten per letter: 0 gives A0, 37
	 * gives D7 (37/10=3, 3+65='D'), and 265 gives a5 (26+71='a'). From 520 on it returns plain
	 * numbers starting at 0, so 523 gives "3".
	 */
	private String makeDriveNumber(int index) {
  	int num = index / 10;
  	int digit = index % 10;
  	String retStr;
  	if(num < 26) {
  		num += 65; // A~Z
  		retStr = String.valueOf((char)num) + digit;
  	} else if(num < 52){
  		num += 71; // a~z
  		retStr = String.valueOf((char)num) + digit;
  	} else {
  		retStr = "" + (index-520);
  	}
	  return retStr;
	}
	
	/**
	 * Expands the drive whose group contains the track with sid mSelectSid, and the first match
	 * wins. When no group holds it, -1 goes to addTrackList, which then returns unless some row
	 * carries drive number -1.
	 */
	private void addSelectedTrack() {
		if(mSelectSid == -1) return;
		 	  
		int driveInfoGroupCount = mDriveGroupInfoList.size();
		int selectedDriveNo = -1;
		for(int i = 0; i < driveInfoGroupCount; i++) {
  		GPSTrackingActivity.DriveGroupInfo item = mDriveGroupInfoList.get(i);
  		ArrayList<GPSTrackingActivity.DriveAndTrackInfo> subItemList = item.getTrackinfoList();
  		int trackCount = subItemList.size();
  		for(int j = 0; j < trackCount; j++) {
  		  GPSTrackingActivity.DriveAndTrackInfo subItem = subItemList.get(j);
  		  if(mSelectSid == subItem.sid) {
  		  	selectedDriveNo = item.drive_no;
  		  	break;
  		  }
  		}
  		// The inner break only leaves the track loop, so this check stops the group loop too.
  		if(selectedDriveNo != -1) break;
		}
		
	  addTrackList(selectedDriveNo);
	}
	
	/**
	 * Linear search that returns the first drive with that number, or null when none matches.
	 */
	private GPSTrackingActivity.GpsTrackingDriveInfo findDriveInfo(int driveNo){
  	GPSTrackingActivity.GpsTrackingDriveInfo retInfo = null;
  	int count = mDriveInfoList.size();
  	for(int i = 0; i < count; i++) {
  		GPSTrackingActivity.GpsTrackingDriveInfo info = mDriveInfoList.get(i);
  		if(info.driveNo == driveNo) {
  			retInfo = info;
  			break;
  		}
  	}
  	return retInfo;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The position comes from a button tag set in getView and indexes the shared list, so tags
	 * must be refreshed whenever rows shift.
	 */
	private void startFilePlay(int position){
		GPSTrackingActivity.DriveAndTrackInfo item = mDriveAndTrackInfoList.get(position);
    mParentActivity.startFilePlay(item);
	}
	
	private void startFileDownload(int position){
  	GPSTrackingActivity.DriveAndTrackInfo item = mDriveAndTrackInfoList.get(position);
		mParentActivity.startFileDownload(item);
	}
	
	/**
	 * Truncates after scaling: speed 10 gives 18 km/h in mode 0 (10*1.852=18.52) and 11 MPH in
	 * mode 1 (10*1.1507=11.507). Any other mode gives an empty string.
	 */
	private String convertSpeed(final float speed, final int mode) {
		String retStr = "";
		
		if(mode == 0)
			retStr = (int)(speed * 1.852) + "km/h";
		else if(mode == 1) 
			retStr = (int)(speed * 1.1507) + "MPH";
		
		return retStr;
	}
	
	/**
	 * Matches single-letter codes regardless of case; any other code falls back to the normal
	 * label.
	 */
	private String getEventString(String eventType) {
	  String retStr = getString(R.string.normal);
	  
	  if(eventType.compareToIgnoreCase("n") == 0)
	  	retStr = getString(R.string.normal);
	  else if(eventType.compareToIgnoreCase("e") == 0)
	  	retStr = getString(R.string.event);
	  else if(eventType.compareToIgnoreCase("p") == 0)
	  	retStr = getString(R.string.parking);
	  else if(eventType.compareToIgnoreCase("m") == 0)
	  	retStr = getString(R.string.manual);
	  return retStr;
	}
	
	/**
	 * Values 1 to 15 select a label followed by the detected suffix, except 11, which uses the
	 * undetected suffix. 0 and any other value give an empty string, and getView hides the detail
	 * view for 0.
	 */
	private String getEventDetailString(int modeType) {
		String retStr = "";
  	if(modeType == 1)
	  	retStr = getString(R.string.over_speed) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 2)
	  	retStr = getString(R.string.impact) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 3)
	  	retStr = getString(R.string.acceleration) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 4)
	  	retStr = getString(R.string.harsh_braking) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 5)
	  	retStr = getString(R.string.sharp_turn) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 6)
	  	retStr = getString(R.string.drowsy) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 7)
	  	retStr = getString(R.string.distracted) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 8)
	  	retStr = getString(R.string.driver) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 9)
	  	retStr = getString(R.string.s_hand_distraction) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 10)
	  	retStr = getString(R.string.s_hand_distraction) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 11)
	  	retStr = getString(R.string.driver) + " " + getString(R.string.str_add_undetected);
  	else if(modeType == 12)
	  	retStr = getString(R.string.mask_off) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 13)
	  	retStr = getString(R.string.geofence_enter) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 14)
	  	retStr = getString(R.string.geofence_exit) + " " + getString(R.string.str_add_detected);
  	else if(modeType == 15)
	  	retStr = getString(R.string.geofence_pass) + " " + getString(R.string.str_add_detected);
  	
  	return retStr;
	}
	
	/**
	 * Inserts the drive's group rows right after the first row with that drive number, which is
	 * expected to be its header. It returns unchanged when no row matches (insertPos stays 0) or
	 * when that row is already open, so repeated calls never duplicate rows. Only the first group
	 * with that number is used; a drive with no group is marked open with nothing inserted.
	 */
	private void addTrackList(int driveNo) {
		int listCount = mDriveAndTrackInfoList.size();
		GPSTrackingActivity.DriveAndTrackInfo itemData = null;
  	int insertPos = 0;

  	for(int i = 0; i < listCount; i++) { 
  		itemData = mDriveAndTrackInfoList.get(i);
  		if(itemData.drive_no == driveNo) {
  			insertPos = i+1;
  			break;
  		}
  	}
		
  	if(insertPos == 0 || itemData.isOpen) return;
  	itemData.isOpen = true;

		int driveInfoGroupCount = mDriveGroupInfoList.size();
		for(int i = 0; i < driveInfoGroupCount; i++) {
  		GPSTrackingActivity.DriveGroupInfo item = mDriveGroupInfoList.get(i);
  		if(item.drive_no != driveNo)
  			continue;
  		
  		// addAll inserts the group's own row objects, so flags such as isOpen set on a track row
  		// are shared with the group.
  		mDriveAndTrackInfoList.addAll(insertPos, item.getTrackinfoList());
  		break;
		}
		
	}
	
	/**
	 * Walks backwards so a removal never shifts a row not yet visited. Only track rows (infoType 0
	 * or 2) are removed; the header stays, and the caller resets its isOpen.
	 */
	private void removeTrackList(int driveNo) {
		int i = mDriveAndTrackInfoList.size() - 1;
		for(; i >= 0; i--) {
			GPSTrackingActivity.DriveAndTrackInfo itemData = mDriveAndTrackInfoList.get(i);

  		if((itemData.infoType == 0 || itemData.infoType == 2) && itemData.drive_no == driveNo) {
  				mDriveAndTrackInfoList.remove(i);
  		}
  	}
	}
	
	/**
	 * Scrolls so the row above the drive's header is on top, keeping one earlier row in view; a
	 * header at 5 selects 4, and one at 0 selects 0.
	 */
	private void moveSelectedDrive(int driveNum) {
		if(driveNum < 0) return;
  	int count = mDriveAndTrackInfoList.size();
  	for(int i = 0; i < count; i++) {
  		GPSTrackingActivity.DriveAndTrackInfo info =  mDriveAndTrackInfoList.get(i);
  		if(info.infoType == 1 && info.drive_no == driveNum) {
  			int position = i;
  			if(i >= 1) position -= 1; 
    		mTrackListListView.setSelection(position);	  			
    		break;
  		}
  	}
	}

	/**
	 * Works like moveSelectedDrive but matches the first non-header row with that sid.
	 */
	private void moveSelectedTrack(int sid) {
		if(sid < 0) return;
  	int count = mDriveAndTrackInfoList.size();
  	for(int i = 0; i < count; i++) {
  		GPSTrackingActivity.DriveAndTrackInfo info =  mDriveAndTrackInfoList.get(i);
  		if(info.infoType != 1 && info.sid == sid) {
  			int position = i;
  			if(i >= 1) position -= 1;
    		mTrackListListView.setSelection(position);	  			
  			break;
  		}
  	}
	}

	/**
	 * Binds the shared flat list; view types equal infoType, and type 1 header rows stay pinned at
	 * the top while scrolling.
	 */
	public class GpsTrackingTrackListAdapter extends ArrayAdapter<GPSTrackingActivity.DriveAndTrackInfo> 
																					 implements PinnedSectionListView.PinnedSectionListAdapter {
	
		/**
		 * Reassigned on every getView call for the row being bound; they hold no per-row state.
		 */
		TextView titleView = null;
		TextView eventType = null;
		TextView eventTypeDetail = null;
		Context context;
		ArrayList<GPSTrackingActivity.DriveAndTrackInfo> trackListArrayList;
		
		public GpsTrackingTrackListAdapter(Context context, ArrayList<GPSTrackingActivity.DriveAndTrackInfo> listInfo) {
			super(context, R.layout.row_drawer_menu, listInfo);
			this.context = context;
			trackListArrayList = listInfo;
		}

		@Override
		public int getCount() {
			return trackListArrayList.size();
		}
		
	  /**
	   * Must stay within 0..2 to match getViewTypeCount, since the ListView recycles views per
	   * type.
	   */
	  public int getItemViewType(int position) {
	  	return trackListArrayList.get(position).infoType;
    }
	  
	  @Override
	  public int getViewTypeCount() {
	      return 3;
	  }

	  @Override
	  public boolean isItemViewTypePinned(int viewType) {
	  	return (1 == viewType);
	  }

		/**
		 * Listeners are attached only when a view is first inflated, and they read the row
		 * position from view tags at click time, so every bind below rewrites the tags; a recycled
		 * view of the same type is then refilled from the item.
		 */
		@Override
		public View getView(int position, View showView, ViewGroup parent) {
			View itemView = showView;
			GPSTrackingActivity.DriveAndTrackInfo item = trackListArrayList.get(position);
			
			if (itemView == null) {
    		LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
    		
    		if(item.infoType == 1) {
    			itemView = layoutInflater.inflate(R.layout.row_gps_tracking_log_drive, null);
    			itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Ignores a click that arrives within 500 ms of onItemClick, then
							// clears the flag so later clicks go through.
							if(mListTouched && mListTouchTime + 500 > System.currentTimeMillis()) return;
							mListTouched = false;
					  	int position = (Integer) view.getTag();
		  				GPSTrackingActivity.DriveAndTrackInfo item = trackListArrayList.get(position);
		  				// Selecting a drive path also closes this list through back().
		  				mParentActivity.selectPath(item.drive_no, true);
		  				mParentActivity.back();
						}
					});
    			
					ImageView checkbox = (ImageView) itemView.findViewById(R.id.checkbox_drive_track_open);
					checkbox.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if(mListTouched && mListTouchTime + 500 > System.currentTimeMillis()) return;
							mListTouched = false;
							ImageView checkbox = (ImageView) view;
					  	int position = (Integer) view.getTag();
		  				GPSTrackingActivity.DriveAndTrackInfo item = trackListArrayList.get(position);
		  				// Flips expansion in place and swaps the icon at once, then invalidates,
		  				// and 200 ms later restores the first visible row so the list keeps its
		  				// scroll place.
		  				if(item.isOpen) {
		  					removeTrackList(item.drive_no);
		  					item.isOpen = false;
		  					checkbox.setBackgroundResource(R.drawable.img_drive_track_open);
		  				} else {
		  					addTrackList(item.drive_no);
		  					item.isOpen = true;
		  					checkbox.setBackgroundResource(R.drawable.img_drive_track_close);
		  				}
		  				final int viewFirst = mTrackListListView.getFirstVisiblePosition();
		  				mGpsTrackingTrackInfoAdapter.notifyDataSetInvalidated();
		  				mHandler.postDelayed(new Runnable() { 
		  					public void run() { 
		  		  				mTrackListListView.setSelection(viewFirst);			  						
		  					} 
		  				}, 200);
						}
					});
					checkbox.setTag(position);
    		} else if(item.infoType == 0 || item.infoType == 2) {
        	if(item.infoType == 0)
        		itemView = layoutInflater.inflate(R.layout.row_gps_tracking_log_track, null);
        	else
        		itemView = layoutInflater.inflate(R.layout.row_gps_tracking_log_parking_sub, null);
        		
        	itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
					  	// Tapping a track row selects its marker by sid and closes the list.
					  	int position = (Integer) view.getTag();
		  				GPSTrackingActivity.DriveAndTrackInfo item = trackListArrayList.get(position);
			  			
		  				mParentActivity.selectMarker(item.sid, true);
		  				mParentActivity.back();
						}
					});
				  Button fileDownloadBtn = (Button) itemView.findViewById(R.id.button_gps_tracking_track_file_download);
				  fileDownloadBtn.setOnClickListener(new View.OnClickListener() {
																	
								@Override
								public void onClick(View view) {
									int position = (Integer) view.getTag();
									startFileDownload(position);
								}
							});
				  
				  Button fileotherBtn = (Button) itemView.findViewById(R.id.button_gps_tracking_track_file_play);
				  fileotherBtn.setOnClickListener(new View.OnClickListener() {
																	
								@Override
								public void onClick(View view) {
									int position = (Integer) view.getTag();
									startFilePlay(position);
								}
							});
    		}

			}

			String title;      
			title = item.displayTime;
			if(item.infoType == 1) {
				titleView = (TextView) itemView.findViewById(R.id.text_gps_tracking_drive_time);
				TextView indexView = (TextView) itemView.findViewById(R.id.text_gps_tracking_drive_index);
				indexView.setText(item.indexStr);
				// Selected headers use blue3 behind them, and others blue4.
				if(item.isSelected) {
					View bgView = itemView.findViewById(R.id.view_track_list_drive_info_select_bg);
					bgView.setBackgroundColor(mParentActivity.getResources().getColor(R.color.blue3));
				} else {
					View bgView = itemView.findViewById(R.id.view_track_list_drive_info_select_bg);
					bgView.setBackgroundColor(mParentActivity.getResources().getColor(R.color.blue4));
				}
				GPSTrackingActivity.DriveAndTrackInfo item2 = trackListArrayList.get(position);
				ImageView checkbox = (ImageView) itemView.findViewById(R.id.checkbox_drive_track_open);
				if(item2.isOpen)
					checkbox.setBackgroundResource(R.drawable.img_drive_track_close);
				else
					checkbox.setBackgroundResource(R.drawable.img_drive_track_open);
				// Retagged on every bind because a recycled header may now sit at another
				// position.
				checkbox.setTag(position);
			} else if(item.infoType == 0 || item.infoType == 2) {
				titleView = (TextView) itemView.findViewById(R.id.text_gps_tracking_track_time);
				
				eventType = (TextView) itemView.findViewById(R.id.text_gps_tracking_track_event_type);
				eventType.setText(getEventString(item.mode));

				eventTypeDetail = (TextView) itemView.findViewById(R.id.text_gps_tracking_track_event_type_detail);
				
				TextView speed = (TextView) itemView.findViewById(R.id.text_gps_tracking_track_speed);
				speed.setText(convertSpeed(item.speed, mSpeedUnit));
				View bgView = itemView.findViewById(R.id.view_gps_tracking_log_track_bg);
				// Three looks: selected rows use blue1 text, rows in bounds the default text
				// color, and the rest the summary color with a different border.
				if(item.isSelected) {
					bgView.setBackgroundResource(R.drawable.border_gps_tracking_track_list_inbounds);
					int color = mParentActivity.getResources().getColor(R.color.blue1);
					titleView.setTextColor(color);
					eventType.setTextColor(color);
					speed.setTextColor(color);
					eventTypeDetail.setTextColor(color);
				} else if(item.isInBounds) {
					bgView.setBackgroundResource(R.drawable.border_gps_tracking_track_list_inbounds);
					int color = mParentActivity.getResources().getColor(R.color.text_default);
					titleView.setTextColor(color);
					eventType.setTextColor(color);
					speed.setTextColor(color);
					eventTypeDetail.setTextColor(color);
				} else {
					bgView.setBackgroundResource(R.drawable.border_gps_tracking_track_list);
					int color = mParentActivity.getResources().getColor(R.color.text_summary);
					titleView.setTextColor(color);
					eventType.setTextColor(color);
					speed.setTextColor(color);
					eventTypeDetail.setTextColor(color);
				}
				
				// modeType 0 has no detail, so the line is hidden instead of left blank.
				if(item.modeType == 0)
					eventTypeDetail.setVisibility(View.GONE);
				else {
					eventTypeDetail.setText(getEventDetailString(item.modeType));
					eventTypeDetail.setVisibility(View.VISIBLE);
				}
				
				Button fileDownloadBtn = (Button) itemView.findViewById(R.id.button_gps_tracking_track_file_download);
				fileDownloadBtn.setTag(position);
				// The download and play buttons show only when mp4_playable is non-zero.
				if(item.mp4_playable != 0)
					fileDownloadBtn.setVisibility(View.VISIBLE);
				else
					fileDownloadBtn.setVisibility(View.GONE);
				
				Button fileotherBtn = (Button) itemView.findViewById(R.id.button_gps_tracking_track_file_play);
				fileotherBtn.setTag(position);
				if(item.mp4_playable != 0)
					fileotherBtn.setVisibility(View.VISIBLE);
				else
					fileotherBtn.setVisibility(View.GONE);
			}
			
      titleView.setText(title);
			
			// The row tag feeds the header and track click listeners above.
			itemView.setTag(position);
			return itemView;
		}
	}
}
