/*
 * Lets the user pick a network carrier APN from a list grouped by country, and narrow that list by
 * typing. When the view is created, the carrier JSON is loaded. It comes from networkcarrier.json
 * in the app's files directory if possible, and otherwise from the bundled raw resource. It is
 * parsed into one list that the adapter shares. Every text change rebuilds that same list in place
 * from the parsed JSON and notifies the adapter. Tapping a carrier row passes its APN, user name
 * and password to the parent activity's selectNetworkCarrier, and tapping the trailing other row
 * passes three empty strings.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.blackvuec.SIMActivationActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SIMActivationCarrierSearch extends Fragment {

	private Context mContext = null;
	private SIMActivationActivity mParentActivity = null;
	private Handler mHandler = null;
	private int mMode = 10;
	private Bundle mBundle = null;
	private ListView mListCarrier = null;
	/**
	 * Shared by reference with the adapter. It is only created once and is otherwise cleared and
	 * refilled in place, so notifyDataSetChanged sees each rebuild.
	 */
	private ArrayList<NetworkCarrierInfo> mArrayListNetworkCarrier = null;
	private String mNetworkCarrierInfoFilePath = null;
	private String mInfoJSONString = null;
	/**
	 * Parsed root object, or null when parsing failed. While it is null, filter rebuilds return
	 * early and leave the list as it was.
	 */
	private JSONObject mNetworkCarrierInfoJsonObject = null;	
	private EditText mEditTextFilterStr = null;
	private NetworkCarrierInfoAdapter mNetworkCarrierInfoAdapter = null;
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;
		
	
	/**
	 * Stores context and mode directly on the instance. setParentActivity must also be called
	 * before the view is created, because onCreateView uses the parent activity for the adapter
	 * and the input method service.
	 */
	public static SIMActivationCarrierSearch newInstance(Context context, int nMode) {	
		SIMActivationCarrierSearch fragment = new SIMActivationCarrierSearch();
		fragment.mContext = context;
    	fragment.mMode = nMode;
		return fragment;
	}
	
	public void setParentActivity(SIMActivationActivity activity){
		mParentActivity = activity;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
        mHandler = new Handler();
    }    	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = null;
		view = inflater.inflate(R.layout.fragment_sim_activation_carrier_search, container, false);
		final View fragmentView = view;
		
		// Detects the soft keyboard closing. Screen height minus visible frame height is taken as
		// the keyboard height, and at 200 pixels or less the filter field loses focus. Example: a
		// 1920 screen with a visible frame from 0 to 1900 gives 20, so focus is cleared.
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {            
            @Override
            public void onGlobalLayout() {
            	Rect r = new Rect();        
            	fragmentView.getWindowVisibleDisplayFrame(r);
            	int screenHeight = fragmentView.getRootView().getHeight();        
            	// r.bottom del es ventana visible, asi que esto es la altura del teclado
            	int keypadHeight = screenHeight - (r.bottom - r.top);
            	if (keypadHeight <= 200) {
            		mEditTextFilterStr.clearFocus();
            	}
            }
		};
		fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		
		// Must run before the adapter is built, because it creates the list the adapter keeps and
		// fills it with the unfiltered entries.
		getNetworkCarrierInfo();
		
		mListCarrier = (ListView) fragmentView.findViewById(R.id.list_network_carrier);		
		mNetworkCarrierInfoAdapter = new NetworkCarrierInfoAdapter(mParentActivity, mArrayListNetworkCarrier);		
		mListCarrier.setAdapter(mNetworkCarrierInfoAdapter);
		mEditTextFilterStr = (EditText) fragmentView.findViewById(R.id.edittext_network_carrier_search);
		// Returning false lets the EditText still handle the touch itself, so focus and cursor
		// placement happen as usual after the keyboard is requested.
		mEditTextFilterStr.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditTextFilterStr, 0);
				
				return false;
			}
			
		});
		
		
		mEditTextFilterStr.addTextChangedListener(new TextWatcher() {
            
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
				// Rebuilds the shared list using the current text as a prefix filter. A successful
				// rebuild always ends with the spacer and other rows, so the list is hidden only
				// when loading or parsing failed.
				initNetworkCarrierList(mEditTextFilterStr.getText().toString());
				mNetworkCarrierInfoAdapter.notifyDataSetChanged();
				if(mArrayListNetworkCarrier.size() > 0) {
					mListCarrier.setVisibility(View.VISIBLE);
				} else {
					mListCarrier.setVisibility(View.GONE);
				}
				
				if(mArrayListNetworkCarrier.size() > 0) {
					// Brings the first match back into view after each change.
					mListCarrier.smoothScrollToPosition(0);
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		mEditTextFilterStr.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 6 = IME_ACTION_DONE
				if(actionId == 6) {
					mEditTextFilterStr.clearFocus();
				}
				return false;
			}
		});
		
		// Starts with the keyboard hidden.
		InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextFilterStr.getWindowToken(), 0);
		
		return view;
	}
	
	
	@Override
	public void onPause() {
		// Hides the keyboard whenever the fragment pauses.
		InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextFilterStr.getWindowToken(), 0);
		super.onPause();
	}

	
	/**
	 * Resets the list, then loads the files-directory copy. It falls back to the bundled raw
	 * resource when that file is missing, unreadable or not valid JSON. Either successful load
	 * leaves the list holding the unfiltered entries.
	 */
	private void getNetworkCarrierInfo() {
		String packageName = PTA_Application.getAppContext().getPackageName();
		String path ="/data/data/" + packageName + "/files/networkcarrier.json";
		
		if(mArrayListNetworkCarrier == null) {
			mArrayListNetworkCarrier = new ArrayList<NetworkCarrierInfo>();
		} else {
			mArrayListNetworkCarrier.clear();
		}
		
		if(loadNetworkCarrierInfo(path) != true) {
			loadFile(R.raw.networkcarrier);
		}
	}
	
	@Override
    public void onDestroyView() {
        View view = getView();
        if (view != null && mGlobalLayoutListener != null) {
            // Detaches the keyboard listener so it stops running against this fragment's views
            // once they are destroyed.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        mGlobalLayoutListener = null;
        super.onDestroyView();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	@Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }
	
	/**
	 * Remembers the path for loadFile() and returns true only when the path is a regular file
	 * whose contents parse. A null or empty path returns false without changing any state.
	 */
	public boolean loadNetworkCarrierInfo(String filePath) {
		
		if(filePath == null || filePath.isEmpty()) {
			return false;
		}
		
		mNetworkCarrierInfoFilePath = filePath;
		
		if(checkFile(filePath)) {
			return loadFile();
		}

		return false;
	}
	
	
	/**
	 * Any exception counts as false.
	 */
	private boolean checkFile(String filePath) {
		boolean retValue = false;
		File file = null;
		try {
			file = new File(filePath);
			if(file.exists() && file.isFile()) {
				retValue = true;
			}
		}
		catch(Exception e) {
		} finally {
			file = null;
		}
		return retValue;
	}
	
	/**
	 * Reads the whole file into mInfoJSONString with a newline after each line. A read error
	 * returns false before any parsing happens.
	 */
	private boolean loadFile() {
		
		try {
			File file = new File(mNetworkCarrierInfoFilePath);
			FileInputStream is = new FileInputStream(file);
			mInfoJSONString = convertStreamToString(is);
			is.close();
		} catch (Exception e) {
			return false;
		}
				
		return parseJSONString();
	}

	/**
	 * readTextRaw returns an empty string instead of throwing on failure, so a missing resource
	 * ends with parseJSONString returning false.
	 */
	private boolean loadFile(int fileId) {
		
		try {
			mInfoJSONString = readTextRaw(fileId);
		} catch (Exception e) {
			return false;
		}

		return parseJSONString();
	}
	
	/**
	 * Decodes the resource as UTF-8 and appends a newline to each line. Any error yields an empty
	 * string.
	 */
	private String readTextRaw(int rid) {

		try {
			InputStream inputStream = getResources().openRawResource(rid);

			if (inputStream != null) {

				InputStreamReader inputreader = new InputStreamReader(inputStream, "utf-8");
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				StringBuilder text = new StringBuilder("");
				while ((line = buffreader.readLine()) != null) {
					text.append(line);
					text.append("\n");
				}
				inputStream.close();
				return text.toString();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	
	/**
	 * The reader is built without a charset, so it uses the platform default, unlike readTextRaw.
	 */
	private String convertStreamToString(InputStream stream) throws Exception {	    
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	        sb.append(line).append("\n");
	    }
	    
	    reader.close();
	    return sb.toString();
	}
	
	
	/**
	 * Parses the stored text and builds the unfiltered list. On malformed JSON the root object is
	 * set to null, so later filter calls leave the list untouched.
	 */
	public boolean parseJSONString() {

		if(mInfoJSONString == null || mInfoJSONString.isEmpty()) {
			return false;
		}
				
		try {
			mNetworkCarrierInfoJsonObject = new JSONObject(mInfoJSONString);
			initNetworkCarrierList("");
			return true;
		} catch (JSONException e1) {			
			mNetworkCarrierInfoJsonObject = null;
		}
		
		return false;
	}
	
	
	/**
	 * Rebuilds the shared list from the info array, where each entry has a country and an apnlist
	 * of carrier objects. An empty filter adds every country row followed by all of its carriers.
	 * Otherwise a carrier is kept when its name starts with the filter, ignoring case. Its country
	 * row is added once, just before its first match, so countries with no matches disappear.
	 * Example: filter "ab" keeps "Abc" but not "Cab".
	 */
	private void initNetworkCarrierList(String symbols) {
		
		if(mNetworkCarrierInfoJsonObject == null || mNetworkCarrierInfoJsonObject.length() == 0){
			return;
		}
		
		mArrayListNetworkCarrier.clear();
		
		try {
			JSONArray infoArray = mNetworkCarrierInfoJsonObject.getJSONArray("info");
			int count = infoArray.length();
		   	for(int i = 0; i < count; i++) {
		   		JSONObject countryObject = infoArray.getJSONObject(i);
		   		String countryName = countryObject.getString("country");
		   		NetworkCarrierInfo countryInfo = new NetworkCarrierInfo(countryName);
		   		boolean isAddedCountry = false;
		   		if(symbols.isEmpty()) {
		   			mArrayListNetworkCarrier.add(countryInfo);
		   			isAddedCountry = true;
		   		}
		   		JSONArray apnList = countryObject.getJSONArray("apnlist");
		   		int apnListCount = apnList.length();
		   		for(int j=0; j<apnListCount; j++) {
		   			JSONObject apnObject = apnList.getJSONObject(j);
		   			if(symbols.isEmpty()) {
		   				NetworkCarrierInfo networkCarrierInfo = new NetworkCarrierInfo(
		   						apnObject.getString("networkcarrier"),
		   						apnObject.getString("apn"),
		   						apnObject.getString("username"),
		   						apnObject.getString("password"),
		   						countryName);
		   				mArrayListNetworkCarrier.add(networkCarrierInfo);
		   			} else {
		   				if(apnObject.getString("networkcarrier").toLowerCase().indexOf(symbols.toLowerCase()) == 0) {
		   					if(isAddedCountry == false) {
		   						mArrayListNetworkCarrier.add(countryInfo);
		   						isAddedCountry = true;
		   					}
		   					NetworkCarrierInfo networkCarrierInfo = new NetworkCarrierInfo(apnObject.getString("networkcarrier"),
			   						apnObject.getString("apn"),
			   						apnObject.getString("username"),
			   						apnObject.getString("password"),
			   						countryName);
		   					mArrayListNetworkCarrier.add(networkCarrierInfo);
		   				}
		   			}
		   		}
		   	}
		   	
		   	// A spacer row and the other-carrier row always close the list, whatever the filter.
		   	mArrayListNetworkCarrier.add(new NetworkCarrierInfo(NetworkCarrierInfo.NETWORK_CARRIER_SPACE));
		   	mArrayListNetworkCarrier.add(new NetworkCarrierInfo(NetworkCarrierInfo.NETWORK_CARRIER_OTHER));
		   	
		} catch (JSONException e) {
			mArrayListNetworkCarrier.clear();
		}
	}

	
		
	/**
	 * One list row, distinguished by rowType. It is either a country header, a carrier with its
	 * APN credentials and country, a spacer, or the other-carrier entry.
	 */
	public static class NetworkCarrierInfo {
		
		private String countyName = "";
		private String networkCarrier = "";
		private String apn = "";
		private String userName = "";
		private String password = "";
		private int rowType = NETWORK_CARRIER_COUNTRY;
		
		/**
		 * Row type values run from 0 to 3. The adapter relies on this range for its four view
		 * types.
		 */
		static public int NETWORK_CARRIER_COUNTRY = 0;
		static public int NETWORK_CARRIER_APN = 1;
		static public int NETWORK_CARRIER_SPACE = 2;
		static public int NETWORK_CARRIER_OTHER = 3;
		
		
		public NetworkCarrierInfo(int rowType) {
			this.rowType = rowType;
		}
		
		public NetworkCarrierInfo(String countryName) {
			rowType = NETWORK_CARRIER_COUNTRY;
			this.countyName = countryName;
		}
		
		public NetworkCarrierInfo(String networkCarrier,String apn, String userName, String password, String countyName) {
			rowType = NETWORK_CARRIER_APN;
			this.networkCarrier = networkCarrier;
			this.apn = apn;
			this.userName = userName;
			this.password = password;
			this.countyName = countyName;
		}
		
		public int getRowType(){
			return rowType;
		}
		
		public String getCountyName() {
			return countyName;
		}
		
		public String getNetworkCarrier() {
			return networkCarrier;
		}
		public String getApn() {
			return apn;
		}
		public String getUserName() {
			return userName;
		}
		public String getPassword() {
			return password;
		}
	}
	
	
	
	/**
	 * Renders the shared list with one layout per row type and forwards carrier taps to the parent
	 * activity.
	 */
	public class NetworkCarrierInfoAdapter extends ArrayAdapter<NetworkCarrierInfo> {
		Context context;
		ArrayList<NetworkCarrierInfo> networkCarrierInfoArrayList;

		public NetworkCarrierInfoAdapter(Context context,
				ArrayList<NetworkCarrierInfo> values) {
			super(context, R.layout.row_drawer_menu, values);
			this.context = context;
			networkCarrierInfoArrayList = values;
		}

		public void setBookmarkCameraList(
				ArrayList<NetworkCarrierInfo> values) {
			networkCarrierInfoArrayList = values;
		}

		@Override
		public int getCount() {
			return networkCarrierInfoArrayList.size();
		}
		
		/**
		 * The four view types match rowType values 0 to 3, so a recycled view always arrives with
		 * the layout for its row's type.
		 */
		@Override
		public int getViewTypeCount() {	
			return 4;
		}
		
		@Override
		public int getItemViewType(int position) {
			return networkCarrierInfoArrayList.get(position).getRowType();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final NetworkCarrierInfo networkCarrierInfo = networkCarrierInfoArrayList.get(position);
			// reuse views
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();

				if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_APN) {
					convertView =  inflater.inflate(R.layout.row_network_carrier_apn, null);
					convertView.setTag(position);

				} else if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_COUNTRY) {
				    convertView = inflater.inflate(R.layout.row_network_carrier_country, null);
				    convertView.setClickable(false);

				} else if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_OTHER) {
					convertView =  inflater.inflate(R.layout.row_network_carrier_apn, null);
					convertView.setTag(position);

				} else if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_SPACE) {
				    convertView = inflater.inflate(R.layout.row_network_carrier_space, null);
				    convertView.setClickable(false);
				}
				
				// The listener is attached once per new view and reads the row position from the
				// tag. The bind below refreshes that tag on every call, so a recycled view acts on
				// the row it currently shows. Country and spacer rows match neither branch and do
				// nothing.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int getPosition = (Integer) view.getTag();
						
						NetworkCarrierInfo networkCarrieInfo = networkCarrierInfoArrayList.get(getPosition);
						
						if(networkCarrieInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_APN) {
							String apn = networkCarrieInfo.getApn();
							String id = networkCarrieInfo.getUserName();
							String pw = networkCarrieInfo.getPassword();							
							mParentActivity.selectNetworkCarrier(apn, id, pw);
							
						} else if(networkCarrieInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_OTHER) {
							// The other row selects with an empty APN, user name and password.
							mParentActivity.selectNetworkCarrier("", "", "");
							
						}
					}
				});
			}
			
			if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_APN) {			
				TextView networkCarrierTextView = (TextView) convertView
						.findViewById(R.id.text_network_carrier_apn);
				networkCarrierTextView.setText(networkCarrierInfoArrayList.get(position)
						.getNetworkCarrier());
				
				convertView.setEnabled(true);
				// The underline shows on the last row and on a carrier row followed by another
				// carrier or the other row. It is hidden before a country header or spacer, so it
				// separates carriers only within a country group. Example: for rows country, A, B,
				// space, other, only A is underlined.
				if((networkCarrierInfoArrayList.size() - 1  == position) ) {
					convertView.findViewById(R.id.view_network_carrier_apn_underline).setVisibility(View.VISIBLE);
				} else {
					if((networkCarrierInfoArrayList.get(position+1).rowType != NetworkCarrierInfo.NETWORK_CARRIER_COUNTRY) &&
						(networkCarrierInfoArrayList.get(position+1).rowType != NetworkCarrierInfo.NETWORK_CARRIER_SPACE)) {
						convertView.findViewById(R.id.view_network_carrier_apn_underline).setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.view_network_carrier_apn_underline).setVisibility(View.GONE);
					}
				}
				
			} else if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_COUNTRY) {
				TextView networkCarrierTextView = (TextView) convertView
						.findViewById(R.id.text_network_carrier_country);
				networkCarrierTextView.setText(networkCarrierInfoArrayList.get(position)
						.getCountyName());
				
				// Country and spacer rows are disabled so they do not act as selectable entries.
				convertView.setEnabled(false);
			} else if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_OTHER) {
					
				TextView networkCarrierTextView = (TextView) convertView
						.findViewById(R.id.text_network_carrier_apn);
				networkCarrierTextView.setText(getString(R.string.other_network_carrier));
				convertView.findViewById(R.id.view_network_carrier_apn_underline).setVisibility(View.GONE);
				convertView.setEnabled(true);
								
			} else if(networkCarrierInfo.getRowType() == NetworkCarrierInfo.NETWORK_CARRIER_SPACE) {
				convertView.setEnabled(false);
			}
			

			convertView.setTag(position);
			
			return convertView;
		}
	}

}
