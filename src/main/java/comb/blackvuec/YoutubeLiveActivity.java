/*
 * Lets a user start and stop a YouTube live broadcast fed by a camera, with the camera's stream
 * URL held by a cloud service. An OAuth authorization response, arriving as an intent or as an
 * activity result with an access token, builds a YouTube client; GetContactsTask then reads the
 * channel and the persistent broadcast, and its result chooses the view or warning dialog to show.
 * YouTube calls run in AsyncTask background threads, and executeTask dispatches them on the
 * command string in params[0]. Camera cloud answers come back through SNSControllerResult.
 * Starting a live updates the broadcast text and privacy when they changed, reads the bound
 * stream's ingestion address and key, and sends the joined, URL-encoded result to the cloud. mId,
 * mTitle, mDescription, mPrivacyStatus, mStreamUrl and mDeviceListJSONArray are the state shared
 * by these steps, and back() hands mStreamUrl to the caller.
 */
package comb.blackvuec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonError.ErrorInfo;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.Thumbnail;

import comb.ctrl.CloudController;
import comb.gui.ActionBar;
import comb.gui.CustomDialog;
import comb.gui.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeLiveActivity extends FragmentActivity 
	implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, CloudController.SNSControllerListener {

	/**
	 * Client rebuilt by youtubeBuild from each new access token; every YouTube request here reads
	 * it, so it must be built before any list, update or transition call runs. Being static, it is
	 * shared by all instances of this activity.
	 */
	private static YouTube youtube;
	/**
	 * Transport and JSON factory handed to YouTube.Builder each time the client is rebuilt.
	 */
	public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();  
	public static final JsonFactory JSON_FACTORY = new JacksonFactory();
		
	private final String TAG = "BlackVue_Youtube";  
	
	/**
	 * Result code that onActivityResult treats as "an access token came back"; the hex literal
	 * equals 1000.
	 */
	private final int AUTHORIZATION_REPONSE = 0x03E8;

	private boolean mCreated = false;

	private Handler mHandler;

	private ActionBar mActionBar;	
	private TitleBar mTitleBar;
	
	private View mLiveStartView;
	private View mLiveStopView;
	
	private EditText mYoutubeLiveTitleEditText;
	private EditText mYoutubeLiveDescriptionEditText;
	private Button mYoutubeLiveBtn;
	private Button mYoutubeLiveEndBtn;
	private TextView mGotoYoutubeText;
	private Button mGotoYoutubeBtn;

	private final int NO_ACTION = 0;
	private final int ALL_LIVE_END_ACTIOON = 1;
	private final int ALL_LIVE_END_GOTO_BACK = 2;
	private final int CHECK_LIVE_STREAMING = 3;
	private final int CHECK_ANOTHER_LIVE_STREAMING = 4;
	
	private CloudController mCloudCtr = null;
	private String mSerialNum = "";
	private String mCameraServer = "";
	private String mCameraServerPort = "";
	private String mCameraName = "";
	private String mSNSType = "";
	private String mDeviceList = "";
	
	/**
	 * Lifecycle status of the last broadcast read by getYoutubeLiveList; only the exact value
	 * "live" makes that method report the broadcast as already live.
	 */
	private String mLiveStatus = "";
	/**
	 * One of "public", "unlisted" or "private", taken from the broadcast or from the spinner;
	 * updateBroadcastInfo compares against it, and the watch button warns when it is not "public".
	 */
	private String mPrivacyStatus = "";
	
	/**
	 * Broadcast id used for the watch URL, the "complete" transition and the UPDATE request; when
	 * several broadcasts are listed, it is the last one's id.
	 */
	private String mId = "";
	/**
	 * Set together with mStreamName by getStreamName; joined as address + "/" + name to form the
	 * stream URL sent to the camera.
	 */
	String mIngestionAddress;
	String mStreamName;
	private String mLiveId = "";
	/**
	 * Stream URL currently set on the camera, first taken from the launch intent; empty means the
	 * camera has no live URL, and back() returns this value to the caller.
	 */
	private String mStreamUrl = "";
	
	DateTime mPublishedAt;
	/**
	 * Id of the stream bound to the broadcast; getStreamName queries exactly this stream for its
	 * ingestion details.
	 */
	String mBoundStreamId = "";
	String mTitle = "";
	String mDescription = "";
	Uri mPhotoUrl = null;
	Thumbnail mThumbnailUrl;
	
	Spinner mPrivacySpinner = null;

	private TextView mCameranameText;
	private ImageView mUserPictureImage;
	private TextView mUserNameText;
	private TextView mLiveTitleText;
	private TextView mLiveDescriptionText;
	
	private PopupWindow mActinonBarMenuPopup = null;
	/**
	 * Live time limit in seconds sent with the stream URL: 4*60*60 = 14400 until the time spinner
	 * reports a selection.
	 */
	private int mSNSLiveTimeLimite = 4*60*60;
	
	private boolean mDoAuthorization = false;
	
	private String mUserName = "";
	private String mPictureUrl = "";
	
	/**
	 * When true, the watch button first fetches the broadcast id again (GET_BROADCAST_ID) before
	 * opening it. It is set once the user agrees to end the lives on other devices, and
	 * GetContactsTask clears it.
	 */
	private boolean mNewLiveBroadcastId = false;
	
    private void initActionBar() {
	    mActionBar = (ActionBar)findViewById(R.id.actionbar_youtube);
	    mActionBar.setHomeAction(new HomeAction());
	    mActionBar.setTitle(getString( R.string.youtube_live ));
    }
	
	private void initTitleBarAndHomeMenu()
	{
		mTitleBar = (TitleBar)findViewById(R.id.titlebar_youtube);		
		mTitleBar.setBGColor(getResources().getColor(R.color.titlebar_blue));
		mTitleBar.showMenuButton(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is portrait only, so the activity is fixed to that orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_youtube_live);
		
		mHandler = new Handler();

		Intent intent = getIntent();
		// Camera identity, cloud server address, current stream URL and the JSON device list all
		// come from the launching intent; without extras every field keeps its empty default.
		if (intent.getExtras() != null) {
			mDoAuthorization = intent.getExtras().getBoolean("DO_AUTHORIZATION");
			mSerialNum = intent.getExtras().getString("SERIAL_NUM");
			mCameraServer = intent.getExtras().getString("LB_SERVER");
			mCameraServerPort = intent.getExtras().getString("LB_PORT");
			mCameraName = intent.getExtras().getString("CAMERA_NAME");
			mStreamUrl = intent.getExtras().getString("STREAM_URL");
			mSNSType = intent.getExtras().getString("SNS_TYPE");
			mDeviceList = intent.getExtras().getString("DEVICE_LIST");
		}
		
 		// Cloud answers for this screen arrive in SNSControllerResult because this activity
 		// registers as the listener; back() unregisters it before leaving.
 		mCloudCtr = CloudController.getCloudController(null);
		mCloudCtr.setSNSControlListener(this);	
		
		PTA_Application.setStatusBarColor(this, findViewById(R.id.statusBarBackground_youtube),
				getResources().getColor(R.color.statusbar_blue));	
		
		initActionBar();
		initTitleBarAndHomeMenu();
		
		makeActionBarPopupMenu();		
			
		mLiveStartView = findViewById(R.id.layout_youtube_login);
		mLiveStopView = findViewById(R.id.layout_youtube_live);
		
		mYoutubeLiveTitleEditText = (EditText)findViewById(R.id.edit_youtube_live_title);
		// On finger-up the soft keyboard is forced open; returning false lets the EditText still
		// handle the touch itself, for example to place the cursor.
		mYoutubeLiveTitleEditText.setOnTouchListener(
		        new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                if (event.getAction() == MotionEvent.ACTION_UP) {	                	
		                	InputMethodManager imn = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    				imn.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);		
		                }
		                return false;
		            }
		        }
		);	
	    // Rejects an entire insertion when it holds '<' or '>', because returning "" replaces the
	    // inserted text with nothing and returning null keeps it. Typing "ab" is accepted, but
	    // pasting "a<b" drops all three characters. DOTALL lets ".*" cross line breaks, so a
	    // pasted multi-line text containing a bracket is also caught.
	    InputFilter angleBracketFilter = new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end,
            		Spanned dst, int dstart, int dend) {
                Pattern mPatternAB = Pattern.compile(".*[<>].*", Pattern.DOTALL);
                Matcher m = mPatternAB.matcher(src);
                if(m.matches()) {
                    return "";
                }
                return null;
            }
        };		
    	// setFilters replaces the whole filter array, so this bracket filter is the only one on
    	// the field; the same instance is shared with the description field.
    	mYoutubeLiveTitleEditText.setFilters(new InputFilter[] { angleBracketFilter });  
        
		mYoutubeLiveDescriptionEditText = (EditText)findViewById(R.id.edit_youtube_live_description);
		mYoutubeLiveDescriptionEditText.setOnTouchListener(
		        new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		                if (event.getAction() == MotionEvent.ACTION_UP) {
		                	InputMethodManager imn = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    				imn.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);		    				
		                }
		                return false;
		            }
		        }
		);	
		mYoutubeLiveDescriptionEditText.setFilters(new InputFilter[] { angleBracketFilter }); 
		
		mYoutubeLiveBtn = (Button)findViewById(R.id.btn_youtube_live);
		// Start flow: hide the keyboard, show a blocking progress dialog, map the privacy spinner
		// position, then hand off to updateBroadcastInfo, which runs asynchronously. The final
		// result returns later through SNSControllerResult.
		mYoutubeLiveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mYoutubeLiveTitleEditText.getWindowToken(),0);        
				
				createCustomProgress("", getResources().getString( R.string.please_wait ));
				
				String liveTitle = mYoutubeLiveTitleEditText.getText().toString();
				String liveDescription = mYoutubeLiveDescriptionEditText.getText().toString();	
				String privacyStatus = "";
				int privacyPosition = mPrivacySpinner.getSelectedItemPosition();
				// Position 0 means public, 1 means unlisted and anything else means private; this
				// order must match R.array.youtube_privacy and the reverse mapping in
				// GetContactsTask.onPostExecute.
				if (privacyPosition == 0) {
					privacyStatus = "public";
				} else if (privacyPosition == 1) {
					privacyStatus = "unlisted";
				} else {
					privacyStatus = "private";
				}
				
				updateBroadcastInfo(liveTitle, liveDescription, privacyStatus);
				
				// The live view labels are filled in right away, before YouTube or the cloud has
				// confirmed the start.
				mLiveTitleText.setText(liveTitle);
				mLiveDescriptionText.setText(liveDescription);
				// Assigned only after updateBroadcastInfo has compared against the previous value;
				// moving it above that call would make a privacy-only change look unchanged and
				// skip the UPDATE request.
				mPrivacyStatus = privacyStatus;
			}
		});
		mYoutubeLiveEndBtn = (Button)findViewById(R.id.btn_youtube_live_end);
		// Stop flow: remove this camera's stream URL; a 200 answer in SNSControllerResult then
		// moves the broadcast to "complete" and leaves the screen.
		mYoutubeLiveEndBtn.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createCustomProgress("", getResources().getString( R.string.please_wait ));
				deleteLiveStreamUrl();
			}
		});
		
		mGotoYoutubeText = (TextView)findViewById(R.id.text_goto_youtube_live);	
		// The watch link stays disabled until the countdown from startGotoLiveCheckTimer ends.
		mGotoYoutubeText.setEnabled(false);
		mGotoYoutubeBtn = (Button)findViewById(R.id.btn_goto_youtube_live);
		mGotoYoutubeBtn.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Normally opens mId directly, or after a warning dialog when the broadcast is
				// unlisted or private. After other devices' lives were ended, the id is fetched
				// again first, and GET_BROADCAST_ID opens it only when that fetch succeeds.
				if (mNewLiveBroadcastId == false) {
					if (mPrivacyStatus.compareTo("public") == 0) {			
						gotoYoutubekUrl(mId);
					} else {
						OnClickListener cancelListener = new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								gotoYoutubekUrl(mId);
							}
						};
						CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
								getString(R.string.watch_on_youtube_warning), cancelListener, false);
						dialog.show();									
					}				
				} else {
					String[] temp = {"GET_BROADCAST_ID"};
					new executeTask().execute( temp );					
				}						
			}
		});
		
		// Limits in seconds, indexed like the spinner rows: index 0 is 12*60*60 = 43200 and index
		// 11 is 1*60*60 = 3600.
		int[] selectedTime = {(12*60*60), (11*60*60), (10*60*60), (9*60*60), 
				(8*60*60), (7*60*60), (6*60*60), (5*60*60), (4*60*60), (3*60*60), (2*60*60), (1*60*60)};
		Spinner timeSpin = (Spinner)findViewById(R.id.spinner_youtube_live_time_limit);	
		ArrayList<String> naviList = new ArrayList<String>();
		// Positions 12 down to 2 add eleven "n hours" rows and hour_1 adds the twelfth, so the
		// list has the same length and order as selectedTime.
		for (int position = 12; position > 1; --position) {
			naviList.add(String.format(getString(R.string.hour_n), position));
		}
		naviList.add(getString(R.string.hour_1));
				
		ArrayAdapter<String> timeAdapter = 
				new ArrayAdapter<String>(this, R.layout.spinner_sns_live_time_limite, naviList);
		timeAdapter.setDropDownViewResource(R.layout.spinner_sns_live_time_limite_dropdown);
		timeSpin.setAdapter(timeAdapter);
		timeSpin.setPrompt(getString(R.string.select_time_limit));
		
		timeSpin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {

				// Example: picking the fourth row (position 3, "9 hours") stores selectedTime[3] =
				// 9*60*60 = 32400.
				mSNSLiveTimeLimite = selectedTime[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		mPrivacySpinner = (Spinner)findViewById(R.id.spinner_youtube_live_privacy);
		ArrayAdapter<String> privacyAdapter = new ArrayAdapter<String>(this, 
				R.layout.spinner_sns_live_time_limite,
				getResources().getStringArray(R.array.youtube_privacy));
		privacyAdapter.setDropDownViewResource(R.layout.spinner_sns_live_time_limite_dropdown);
		mPrivacySpinner.setAdapter(privacyAdapter);
		mPrivacySpinner.setPrompt(getString(R.string.privacy));
		
		// the privacy choice is read from the spinner when the live starts
		mPrivacySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
		
		mCameranameText = (TextView)findViewById(R.id.text_youtube_mycamera_name);		
		mUserPictureImage = (ImageView)findViewById(R.id.image_youtube_picture);
		mUserNameText = (TextView)findViewById(R.id.text_youtube_my_name);
		mLiveTitleText = (TextView)findViewById(R.id.text_youtube_live_title_str);
		mLiveDescriptionText = (TextView)findViewById(R.id.text_youtube_live_description_str);
		// Lets a long description scroll inside its TextView rather than stretch the layout.
		mLiveDescriptionText.setMovementMethod(new ScrollingMovementMethod());
		
		mCameranameText.setText( mCameraName );
		
		if (mDoAuthorization == true) {
			mHandler.post( new Runnable() {
				@Override
				public void run() {
				}
			});			
		}
		mCreated = true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start. The USED_INTENT marker set in checkIntent keeps the same
		// authorization response from being exchanged again when the activity restarts with the
		// same intent.
		checkIntent(getIntent());
	}

	@Override
	public void SNSControllerResult(int mode, int result, String params) {
		PTA_Application.log( "i", "Facebook", "mode : " + mode + "result : " + result + "     " + params);
		// A 401 wins over every mode: the screen finishes with result code 999 and a GOTO extra of
		// 10, and no mode branch runs.
		if (result == 401) { // unauthrized
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent it = new Intent();
					it.putExtra("GOTO", 10);
					setResult(999, it);
					finish();					
				}
			});			
			return;
		} else if (mode == CloudController.CLOUD_RESULT_SET_SNS_LIVE_STREAM_URL) {
			destroyCustomProgress();			
			if (result == 200) {
				mHandler.post( new Runnable() {
					@Override
					public void run() {
						showLiveStartView( 2 );
						
          				startGotoLiveCheckTimer();						
					}
				});				
			} else if (result == 409) {
				mHandler.post( new Runnable() {
					@Override
					public void run() {						
						showNetworkErrorMsg();
					}
				});				
			}  else {
				mHandler.post( new Runnable() {
					@Override
					public void run() {	
						CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
								getString(R.string.sns_live_start_fail), true, false);
						dialog.show();						
					}
				});				
			}			
		} else if (mode == CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL) {
			destroyCustomProgress();
			if (result == 200) {
				liveStopAndBack();				
			} else if (result == 409) {
				mHandler.post( new Runnable() {
					@Override
					public void run() {						
						showNetworkErrorMsg();
					}
				});				
			} else {
				mHandler.post( new Runnable() {
					@Override
					public void run() {	
						CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
								getString(R.string.sns_live_stop_fail), true, false);
						dialog.show();						
					}
				});				
			}			
		} else if (mode == CloudController.CLOUD_RESULT_ALL_DELETE_SNS_LIVE_STREAM_URL) {
			if (result != 200) {
				postLiveStopFail();
			} else {
				deleteAllLiveStreamUrl();				
			}
		} else if (mode == CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_AND_START_NEW_LIVE) {
			if (result == 200) {				
				mStreamUrl = "";
				liveStop();
				mHandler.post( new Runnable() {
					@Override
					public void run() {
						showLiveStartView( 1 );
						mYoutubeLiveTitleEditText.setText( mTitle );
						mYoutubeLiveDescriptionEditText.setText( mDescription );												
						
						mLiveTitleText.setText( mTitle );
						mLiveDescriptionText.setText( mDescription );
						mUserNameText.setText( mUserName );
					}
				});				
			} else {
				postLiveStopFail();
			}					
			destroyCustomProgress();
		} else if (mode == CloudController.CLOUD_RESULT_GET_SNS_LIVE_STREAMING_CAMERA) {
				
		}			
	}

	/** A failed removal of the live stream URL: the progress goes and the message's OK leaves the screen. */
	private void postLiveStopFail() {
		mHandler.post( new Runnable() {
			@Override
			public void run() {
				destroyCustomProgress();
				
				OnClickListener cancelListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						back();
					}
				};
				CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
						getString(R.string.sns_live_stop_fail), cancelListener, false);
				dialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1000 is handled: its ACCESS_TOKEN extra starts the channel and
		// broadcast lookup. The request code is not checked, and other results are ignored.
		if (resultCode == AUTHORIZATION_REPONSE) {
			mAcessToken = data.getExtras().getString("ACCESS_TOKEN");
			
			new GetContactsTask().execute(mAcessToken);
			
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
				
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Wraps the bare access token in a credential so each request sends it. Each call replaces the
	 * static client, and later requests use the newest token.
	 */
	private void youtubeBuild(String accessToken) {		
		GoogleCredential cred = new GoogleCredential();
		cred.setAccessToken(accessToken);
				
		youtube = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, cred)
		.setApplicationName("blackvue_youtube_sample").build();
	}
	
	/**
	 * Runs on a background thread and reports in a code: -100 means live streaming is not enabled
	 * (403 with reason liveStreamingNotEnabled), -200 means already live, -300 means not live but
	 * this camera has a URL, 0 means ready to start, and -1 means any other failure. mId, mTitle,
	 * mDescription, mLiveStatus and mPrivacyStatus are set as side effects.
	 */
	private int getYoutubeLiveList() {
		try {
			YouTube.LiveBroadcasts.List liveBroadcastRequest = youtube.liveBroadcasts().list("id,snippet,contentDetails,status");
			// A "persistent" broadcast is the channel's standing default broadcast rather than a
			// scheduled one.
			liveBroadcastRequest.setBroadcastType("persistent"); // persistent, upcoming
			liveBroadcastRequest.setMine(true);
			
			LiveBroadcastListResponse returnedListResponse = liveBroadcastRequest.execute();
			List<LiveBroadcast> returnedList = returnedListResponse.getItems();
			// Each item overwrites the fields, so the last broadcast wins; an empty list leaves
			// them at their earlier values, which start as "".
			for (LiveBroadcast broadcast : returnedList) {
				mId = broadcast.getId();
				PTA_Application.log("i", "youtube", "=================================== " + mId);
				mPublishedAt = broadcast.getSnippet().getPublishedAt();
				mBoundStreamId = broadcast.getContentDetails().getBoundStreamId();
				mThumbnailUrl = broadcast.getSnippet().getThumbnails().getDefault();
				mTitle = broadcast.getSnippet().getTitle();
				mDescription = broadcast.getSnippet().getDescription();
				mLiveStatus = broadcast.getStatus().getLifeCycleStatus(); // ready, live, testing, testStarting,  
				mPrivacyStatus = broadcast.getStatus().getPrivacyStatus(); // public, unlisted, private
			}
			// Example: status "ready" with mStreamUrl "" reaches the last branch, where the device
			// list can still report -200 when this camera already has a YouTube URL.
			if (mLiveStatus.compareTo("live") == 0) {
				return -200;
			} else if ((mLiveStatus.compareTo("live") != 0) && (mStreamUrl.isEmpty() == false)) {
				return -300;
			} else {
				if( checkLiveStreaming() == true ) {
					return -200;
				}
				
				// Without a broadcast thumbnail the default image is shown; otherwise the channel
				// picture read earlier by getChannelList is loaded, so that method must run first.
				if (mThumbnailUrl == null) {
					getUserPictureFromSNS("");
				} else {
					getUserPictureFromSNS(mPictureUrl);
				}
				
				return 0;
			}
		} catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();                            
			int code = e.getDetails().getCode();
			List<ErrorInfo> ErrorInfoList = e.getDetails().getErrors();
			// Only the first error's reason is checked; any other JSON error falls through to -1.
			if (ErrorInfoList.size() > 0) {
				ErrorInfo errorInfo = ErrorInfoList.get(0);
				String reason = errorInfo.getReason();
				if (reason != null) {
					if ((code == 403) && (reason.compareTo("liveStreamingNotEnabled") == 0)) {
						return -100;
					}
				}
			}
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Fills mUserName and mPictureUrl from the caller's own channel; with several channels the
	 * last one's values remain. It returns 0, -100 or -1 by the same rules as getYoutubeLiveList.
	 */
	private int getChannelList() {
	    try {	           
	    	YouTube.Channels.List channelRequest = youtube.channels().list("snippet");
			channelRequest.setMine(true);
			
			ChannelListResponse channelResponse = channelRequest.execute();
			List<Channel> channelsList = channelResponse.getItems();
			
			for (Channel channel : channelsList) {
				mUserName = channel.getSnippet().getTitle(); // youtube name
				mPictureUrl = channel.getSnippet().getThumbnails().getDefault().getUrl();
			}
			return 0;
	    } catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();                            
			int code = e.getDetails().getCode();
			List<ErrorInfo> ErrorInfoList = e.getDetails().getErrors();
			if (ErrorInfoList.size() > 0) {
				ErrorInfo errorInfo = ErrorInfoList.get(0);
				String reason = errorInfo.getReason();
				if (reason != null) {
					if ((code == 403) && (reason.compareTo("liveStreamingNotEnabled") == 0)) {
						return -100;
					}
				}
			}
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Looks up the stream bound to the broadcast and returns the first non-empty stream key,
	 * storing it in mStreamName. mIngestionAddress is overwritten for each item visited, so it
	 * belongs to the returned stream. No match or any error returns "".
	 */
	private String getStreamName() {
		try {
			YouTube.LiveStreams.List liveStreamRequest = youtube.liveStreams().list("id,cdn");
			liveStreamRequest.setId(mBoundStreamId);
			
			LiveStreamListResponse liveStreamResponse = liveStreamRequest.execute();
			List<LiveStream> liveStreamList = liveStreamResponse.getItems();
			
			for (LiveStream liveStream : liveStreamList) {
				String streamName = liveStream.getCdn().getIngestionInfo().getStreamName();
				mIngestionAddress = liveStream.getCdn().getIngestionInfo().getIngestionAddress();
				PTA_Application.log("i", "youtube", "****************** " + liveStream.getId());
				if (streamName != null && (streamName.isEmpty() == false)) {
					mStreamName = streamName;
					return streamName;
				}
			}
		} catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Sends id, snippet and status parts for the broadcast. Errors are only logged, and the UPDATE
	 * step in executeTask carries on to the start step either way.
	 */
	private void updateLiveTitleAndPrivacy(String broadcastId, String liveTitle, String liveDescription, String privacyStatus) {
	    try {	           
			LiveBroadcastSnippet liveBroadcastSnippet = new LiveBroadcastSnippet();
			liveBroadcastSnippet.setTitle(liveTitle);
			liveBroadcastSnippet.setDescription(liveDescription);

			LiveBroadcastStatus liveBroadcastStatus = new LiveBroadcastStatus();
			liveBroadcastStatus.setPrivacyStatus(privacyStatus);
			
			LiveBroadcast liveBroadcast = new LiveBroadcast();
			liveBroadcast.setId(broadcastId);
	        liveBroadcast.setKind("youtube#liveBroadcast");
	        liveBroadcast.setSnippet(liveBroadcastSnippet);
	        liveBroadcast.setStatus(liveBroadcastStatus);
	        
	        LiveBroadcast res2 = youtube.liveBroadcasts().update("id,snippet,status", liveBroadcast).execute();
				      
        } catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}				
	}
	
	/**
	 * Asks YouTube to move the broadcast to "complete". Failures are only logged, so callers go on
	 * to update the UI whether or not the transition succeeded.
	 */
	private void stopLiveStream(String broadcastId) {
		try {
	        LiveBroadcast liveBroadcastStop = youtube.liveBroadcasts().transition("complete", broadcastId, "id,contentDetails,status").execute();
	        LiveBroadcastStatus liveBroadcastStatus = liveBroadcastStop.getStatus();
	        liveBroadcastStatus.getLifeCycleStatus().compareTo("LIVE");
        } catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}				
	}
	
	/**
	 * Lighter form of getYoutubeLiveList that requests only the "id" part and sets mId to the last
	 * persistent broadcast's id. An empty list still returns 0 and keeps the old mId.
	 */
	private int getYoutubeBroadcastId() {
		try {
			YouTube.LiveBroadcasts.List liveBroadcastRequest = youtube.liveBroadcasts().list("id");
			liveBroadcastRequest.setBroadcastType("persistent"); // persistent, upcoming
			liveBroadcastRequest.setMine(true);
			
			LiveBroadcastListResponse returnedListResponse = liveBroadcastRequest.execute();
			List<LiveBroadcast> returnedList = returnedListResponse.getItems();
			for (LiveBroadcast broadcast : returnedList) {
				mId = broadcast.getId();	
			}
			return 0;
		} catch (GoogleJsonResponseException e) {
			System.err.println("GoogleJsonResponseException code: " + e.getDetails().getCode() + " : "
					+ e.getDetails().getMessage());
			e.printStackTrace();                            
			int code = e.getDetails().getCode();
			List<ErrorInfo> ErrorInfoList = e.getDetails().getErrors();
			if (ErrorInfoList.size() > 0) {
				ErrorInfo errorInfo = ErrorInfoList.get(0);
				String reason = errorInfo.getReason();
				if (reason != null) {
					if ((code == 403) && (reason.compareTo("liveStreamingNotEnabled") == 0)) {
						return -100;
					}
				}
			}
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			System.err.println("Throwable: " + t.getMessage());
			t.printStackTrace();
		}
		return -1;
	}	

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground performs the network
	 * reads, and onPostExecute picks the screen state from result, which keeps -1 if
	 * doInBackground never sets it.
	 */
	private class GetContactsTask extends AsyncTask<String, Void, String> {	
		private int result = -1;
		
		protected void onPreExecute() {			
			createCustomProgress("", getResources().getString( R.string.please_wait ));			
		}
		protected String doInBackground(String... acessToken) {	
			youtubeBuild(acessToken[0]);
			// Cleared before each lookup so the watch button opens mId directly unless the user
			// later agrees to end other devices' lives.
			mNewLiveBroadcastId = false;
			getChannelList();
			result = getYoutubeLiveList();
  		
			return "";
		}
		
		protected void onPostExecute(String output) {			
			// Lookup failure: the dialog's OK clears the URL so back() returns no stream, then
			// leaves.
			if (result == -1) {
				OnClickListener cancelListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mStreamUrl = "";
						back();
					}
				};
				CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
						getString(R.string.sns_live_start_fail), cancelListener, false);
				dialog.show();
			} else if (result == -100) {
				OnClickListener cancelListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mStreamUrl = "";
						back();						
					}
				};
				CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
						getString(R.string.youtube_live_not_enabled), cancelListener, false);
				dialog.setCancelable(false);
				dialog.show();					
			} else if ((result == -200) && (mStreamUrl.isEmpty() == true)) {
				OnClickListener okListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						createCustomProgress("", getResources().getString( R.string.please_wait ));
						deleteAllLiveStreamUrl();
						mNewLiveBroadcastId = true;
					}
				};
				OnClickListener cancelListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						back();						
						mNewLiveBroadcastId = false;
					}
				};
				CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
						getString(R.string.already_broadcasting_on_youtube), okListener, cancelListener);
				dialog.setCancelable(false);
				dialog.show();
			} else if (result == -300) {
				OnClickListener okListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						createCustomProgress("", getResources().getString( R.string.please_wait ));						
						deleteLiveStreamAndNewLive();
					}
				};
				OnClickListener cancelListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						back();
					}
				};
				CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
						getString(R.string.already_broadcasting_another_youtube_channel), okListener, cancelListener);
				dialog.show();							
			} else {
				// A camera without a URL gets the start view; a camera with one first checks that
				// its stream key matches this channel's bound stream before the live view is
				// shown.
				if (mStreamUrl.isEmpty() == true) {
					showLiveStartView( 1 );
				} else {
					String[] temp = {"STREAMNAME_CHECK"};
					new executeTask().execute( temp );
				}	
				getUserPictureFromSNS(mPictureUrl);
								
				mYoutubeLiveTitleEditText.setText( mTitle );
				mYoutubeLiveDescriptionEditText.setText( mDescription );												
				
				mLiveTitleText.setText( mTitle );
				mLiveDescriptionText.setText( mDescription );
				mUserNameText.setText( mUserName );
				
				// Reverse of the start button's mapping, so the spinner shows the broadcast's
				// current privacy; any unknown value selects private.
				if (mPrivacyStatus.compareTo("public") == 0) {
					mPrivacySpinner.setSelection(0);
				} else if (mPrivacyStatus.compareTo("unlisted") == 0) {
					mPrivacySpinner.setSelection(1);
				} else {
					mPrivacySpinner.setSelection(2);
				}
			}			
			// Runs after every branch, including those that open a dialog; an OK listener that
			// starts new work creates its own progress dialog.
			destroyCustomProgress();
		}
	}
	
	/**
	 * True when the device list has an entry with this camera's serial, a non-empty stream_url and
	 * sns_type "youtube". The parsed array is cached in mDeviceListJSONArray and shared with
	 * deleteAllLiveStreamUrl. A missing key makes org.json throw, which yields false.
	 */
	private boolean checkLiveStreaming() {
		JSONObject deviceObject = null;
		try {
			if (mDeviceListJSONArray == null) {
				deviceObject = new JSONObject(mDeviceList);
				mDeviceListJSONArray = deviceObject.getJSONArray("device");
			}
			if (mDeviceListJSONArray != null) {
				if (mDeviceListJSONArray.length() == 0) {
					return false;
				} else {					
					for (int i = 0; i < mDeviceListJSONArray.length(); ++i) {
						deviceObject = mDeviceListJSONArray.getJSONObject(i);
						String serial = deviceObject.getString("serial");
						String streamUrl = deviceObject.getString("stream_url");
						String snsType = deviceObject.getString("sns_type");
						
						if (serial.compareTo(mSerialNum) == 0) {	
							if ((streamUrl != null) && (streamUrl.isEmpty() == false) &&
									(snsType.compareTo("youtube") == 0)) {																	
								return true;
							}
						} 
					}
				}
			}
		} catch (JSONException e) {
			return false;
		}	
		return false;
	}
	
	/**
	 * Parsed "device" array from mDeviceList; it stays cached until deleteAllLiveStreamUrl reaches
	 * the end and resets it to null.
	 */
	private JSONArray mDeviceListJSONArray = null;
	/**
	 * Index of the next device entry that deleteAllLiveStreamUrl examines, kept across its
	 * repeated calls.
	 */
	private int deleteLiveUrlCount = 0;
	/**
	 * Removes YouTube URLs from every device entry, whatever its serial, one cloud request per
	 * call; each successful answer calls this again. Example with entries [youtube, other,
	 * youtube]: the first call deletes entry 0 (count 1); the next skips entry 1 and deletes entry
	 * 2 (count 3); the last finds 3 >= 3, resets, clears mStreamUrl and stops the broadcast. An
	 * empty list returns at once without stopping it.
	 */
	private void deleteAllLiveStreamUrl() {
		try {
			JSONObject deviceObject = null;
						
			if (mDeviceListJSONArray == null) {
				deviceObject = new JSONObject(mDeviceList);
				mDeviceListJSONArray = deviceObject.getJSONArray("device");
			}
			if (mDeviceListJSONArray != null) {
				if (mDeviceListJSONArray.length() == 0) {
					return;
				} else {					
					for (int i = deleteLiveUrlCount; i < mDeviceListJSONArray.length(); ++i) {
						deviceObject = mDeviceListJSONArray.getJSONObject(i);
						String serial = deviceObject.getString("serial");
						String cameraServer = deviceObject.getString("server_name");
						String cameraServerPort = deviceObject.getString("server_port");
						String streamUrl = deviceObject.getString("stream_url");
						String snsType = deviceObject.getString("sns_type");
						
						if ((streamUrl != null) && (streamUrl.isEmpty() == false) &&
								(snsType.compareTo("youtube") == 0)) {
							// The cursor moves past this entry before the request goes out, so the
							// callback's next call resumes after it rather than deleting it again.
							++deleteLiveUrlCount;
							mCloudCtr.deleteSNSLiveStreamUrl(CloudController.CLOUD_RESULT_ALL_DELETE_SNS_LIVE_STREAM_URL, 
									serial, cameraServer, cameraServerPort);
							return;
						} else {
							++deleteLiveUrlCount;
						}
					}
					
					if (deleteLiveUrlCount >= mDeviceListJSONArray.length()) {
						mDeviceListJSONArray = null;
						deleteLiveUrlCount = 0;
						mStreamUrl = "";
						liveStop();
					}
				}				
			}
			
			
		} catch (JSONException e) {}		
	}
	
	/**
	 * Moves mId to "complete" in the background; onPostExecute then clears the URL and leaves.
	 */
	private void liveStopAndBack() {
		String[] temp = {"LIVE_STOP_AND_BACK", mId};
		new executeTask().execute( temp );
	}
	
	/**
	 * Moves mId to "complete" in the background; onPostExecute then shows the start view with the
	 * last title and description.
	 */
	private void liveStop() {
		String[] temp = {"LIVE_STOP", mId};
		new executeTask().execute( temp );		
	}
	
	/**
	 * Skips the YouTube update when title, description and privacy all equal the stored values;
	 * otherwise UPDATE runs and then chains to STREAMNAME_AND_LIVE_START. mTitle and mDescription
	 * are not replaced here.
	 */
	private void updateBroadcastInfo(String title, String description, String privacyStatus) { 
		if ((mTitle.compareTo(title) == 0) &&
				(mDescription.compareTo(description) == 0) &&
				(mPrivacyStatus.compareTo(privacyStatus) == 0)) {
			String[] temp1 = {"STREAMNAME_AND_LIVE_START"};
			new executeTask().execute( temp1 );			 
		} else {
			String[] temp = {"UPDATE", mId, title, description, privacyStatus};
			new executeTask().execute( temp );
		}
	}
	
	/**
	 * Returns the text after the last '/', e.g. "a/b/key1" gives "key1"; a URL without '/' gives
	 * "".
	 */
	private String getStreamNameFromStreamUrl(String streamUrl) {
		String streamName = "";
		int slashPosition = streamUrl.lastIndexOf("/");
		if (slashPosition != -1) {
			streamName = streamUrl.substring(slashPosition + 1);
		}
		return streamName;
	}
	
	/**
	 * A one-shot command runner: params[0] names the step and any further params are its
	 * arguments. doInBackground makes the YouTube call, and onPostExecute acts on the same
	 * nextAction on the UI thread. An AsyncTask runs only once, so chained steps create a new
	 * instance.
	 */
	private class executeTask extends AsyncTask<String, Void, String> {
		private String nextAction;
		private String streamName;
		private int result;
		
		protected void onPreExecute() {		
		}
		
		@Override
		protected String doInBackground(String... params) {
			nextAction = params[0];
		
			// Both commands fetch the bound stream's key; they differ only in what onPostExecute
			// does with it.
			if ((nextAction.compareTo("STREAMNAME_CHECK") == 0) ||
					(nextAction.compareTo("STREAMNAME_AND_LIVE_START") == 0)){
				streamName = getStreamName();
				
				PTA_Application.log("i", "youtube", "================  " + streamName);
			} else if ((nextAction.compareTo("LIVE_STOP_AND_BACK") == 0) ||
					(nextAction.compareTo("LIVE_STOP") == 0)){
				stopLiveStream(params[1]);					
			} else if (nextAction.compareTo("UPDATE") == 0) {
				updateLiveTitleAndPrivacy(params[1], params[2], params[3], params[4]);					
			} else if (nextAction.compareTo("GET_BROADCAST_ID") == 0) {
				// result is set only for GET_BROADCAST_ID; no other command reads it.
				result = getYoutubeBroadcastId();
			}				
			return "";
		}

		protected void onPostExecute(String output) {
			// Compares the key at the end of the camera's URL with the bound stream's key. A
			// mismatch means the camera streams somewhere else, and the user is offered to replace
			// it. A match shows the live view. When either value is empty, no view changes.
			if (nextAction.compareTo("STREAMNAME_CHECK") == 0) {
				if ((mStreamUrl.isEmpty() == false) &&
						(streamName != null) && (streamName.isEmpty() == false)) {
					if (getStreamNameFromStreamUrl(mStreamUrl).compareTo(streamName) != 0) {
						OnClickListener okListener = new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								createCustomProgress("", getResources().getString( R.string.please_wait ));
								deleteLiveStreamAndNewLive();
							}
						};
						OnClickListener cancelListener = new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								back();
							}
						};
						CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
								getString(R.string.already_broadcasting_another_youtube_channel), okListener, cancelListener);
						dialog.show();							
					} else {
						showLiveStartView( 2 );
					}
				}	
			} else if (nextAction.compareTo("STREAMNAME_AND_LIVE_START") == 0) {
				if ((streamName != null) &&	(streamName.isEmpty() == false)) {
					// Example: ingestion address "A" and stream name "B" give the URL "A/B".
					// mStreamUrl is set before the cloud has confirmed the change.
					mStreamUrl = mIngestionAddress + "/" + mStreamName;
					// The cloud's answer comes back in SNSControllerResult with mode
					// CLOUD_RESULT_SET_SNS_LIVE_STREAM_URL, which also removes the progress
					// dialog.
					sendFacebookLiveStreamUrl(mStreamUrl);				
				} else {
					destroyCustomProgress();
					CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
							getString(R.string.sns_live_start_fail), true, false);
					dialog.show();												
				}
			} else if (nextAction.compareTo("LIVE_STOP_AND_BACK") == 0) {
				destroyCustomProgress();
				mStreamUrl = "";
				back();
			} else if (nextAction.compareTo("LIVE_STOP") == 0) {
				destroyCustomProgress();						
				
				showLiveStartView( 1 );
				mYoutubeLiveTitleEditText.setText( mTitle );
				mYoutubeLiveDescriptionEditText.setText( mDescription );												
				
				mLiveTitleText.setText( mTitle );
				mLiveDescriptionText.setText( mDescription );
				mUserNameText.setText( mUserName );
				getUserPictureFromSNS(mPictureUrl);
			} else if (nextAction.compareTo("UPDATE") == 0) {
				// Continues to the start step even when the update request failed, because
				// updateLiveTitleAndPrivacy only logs errors.
				String[] temp1 = {"STREAMNAME_AND_LIVE_START"};
				new executeTask().execute( temp1 );								
			} else if (nextAction.compareTo("GET_BROADCAST_ID") == 0) {
				// Opens the broadcast only when the id lookup returned 0; any failure leaves the
				// user on this screen with no message.
				if (result == 0) {
					gotoYoutubekUrl(mId);
				}
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {	
		super.finish();
		// Stops the countdown so the timer thread no longer posts UI updates once the activity is
		// finishing.
		stopGotoLiveCheckTimer();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the AuthorizationService created in handleAuthorizationResponse, if one exists.
		if (mService != null) {
			mService.dispose();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() so the caller still receives the stream URL; false is
		// returned for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		default:
			break;
		}
		return false;
	}
	
	public void back()
	{
		// Unregistering first keeps later cloud answers from reaching this finishing screen.
		mCloudCtr.setSNSControlListener(null);
		if (mService != null) {
			mService.dispose();
		}
		
		Intent it = new Intent();
		
		// The result is published twice: in static fields on BroadcastActivity and in the result
		// intent with result code 600.
		BroadcastActivity.mStreamUrl = mStreamUrl;
		BroadcastActivity.mSnsType = "youtube";
		BroadcastActivity.mGotoMain = false;
		
		it.putExtra("SNS_STREAM_URL", mStreamUrl);
		it.putExtra("TYPE", "youtube");
		it.putExtra("GOTO_MAIN", false);
		
		setResult(600, it);
		finish();
	}
	
	/**
	 * URL-encodes the whole stream URL, so characters such as ':' and '/' become %3A and %2F, then
	 * asks the cloud to set it on this camera with the chosen time limit in seconds. An empty
	 * serial number only removes the progress dialog and sends nothing.
	 */
	private void sendFacebookLiveStreamUrl(String streamUrl) {
		String encodedUrl = "";
		try {
			encodedUrl = URLEncoder.encode(streamUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {}

		if( (mSerialNum.isEmpty() == true) ||
			(encodedUrl == null) || (encodedUrl.isEmpty() == true) ) {
			destroyCustomProgress();
			return;			
		}
		
		mCloudCtr.setSNSLiveStreamUrl(mSerialNum, 
				mCameraServer, mCameraServerPort, 
				encodedUrl, mSNSLiveTimeLimite, "youtube");		
	}
	
	/**
	 * Type 1 shows the start layout and hides the live layout, 2 does the reverse, 0 hides both,
	 * and any other value leaves them unchanged.
	 */
	private void showLiveStartView( int type ) { //0 : none, 1 : start, 2 : stop
		if ( type == 1 ) {
			mLiveStartView.setVisibility( View.VISIBLE );
			mLiveStopView.setVisibility( View.GONE );	
		} else if ( type == 2 ) {
			mLiveStartView.setVisibility( View.GONE );
			mLiveStopView.setVisibility( View.VISIBLE );
		} else if ( type == 0 ) {
			mLiveStartView.setVisibility( View.GONE );
			mLiveStopView.setVisibility( View.GONE );
		}
	}

    public void makeActionBarPopupMenu() {
    	// The popup is built once and reused; its only wired button runs mClickListener.
    	if (mActinonBarMenuPopup == null) {
	    	LinearLayout root = (LinearLayout)findViewById(R.id.menu_actionbar_facebook);
	    	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View layout = vi.inflate(R.layout.popup_actionbar_menu_facebook, root);
	    
	    	mActinonBarMenuPopup = new PopupWindow(this);
	    	mActinonBarMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	mActinonBarMenuPopup.setContentView(layout);
	    	mActinonBarMenuPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	mActinonBarMenuPopup.setFocusable(true);
	    	mActinonBarMenuPopup.setOutsideTouchable(false);
	
	    	View logoutButton = null;
	    	logoutButton = layout.findViewById(R.id.text_actionbarmenu_facebook_logout_bg);
	    	logoutButton.setEnabled(true);
	    	logoutButton.setClickable(true);
	    	logoutButton.setOnClickListener(mClickListener);
    	}
    }
    
    public void showActionBarPopupMenu() {
    	FrameLayout menuBG = (FrameLayout)findViewById(R.id.framelayout_facebook_bg);
    	int loc[] = new int[2];
    	menuBG.getLocationInWindow(loc);
    	// The popup opens at the top right of the action bar, offset down to the window y of the
    	// menu background frame.
    	mActinonBarMenuPopup.showAtLocation(mActionBar, Gravity.TOP | Gravity.RIGHT, 0, loc[1]);
    }
    
	/**
	 * Any click inside the popup only dismisses it.
	 */
	OnClickListener mClickListener = new OnClickListener() 
    {
    	public void onClick(View v) 
    	{    		
    		int vID = v.getId();    		    				
    		mActinonBarMenuPopup.dismiss();    		
    	}    		
    };  
	
    private class menuAction extends ActionBar.AbstractAction {
    	protected menuAction() {
			super(0);
		}
		@Override
        public void performAction(View view) {		
			showActionBarPopupMenu();
        }
    }
   
    private class HomeAction extends ActionBar.AbstractAction {
        public HomeAction() {
            // Back arrow drawables for the normal and pressed states; tapping it runs back().
            super(R.drawable.btn_actionbar_back, R.drawable.btn_actionbar_back_on);
        }
        @Override
        public void performAction(View view) {				
        	back();
        }
    }
      
    private menuAction mMenuAction = null;
    
    private ProgressDialog progress_dialog = null;
    void createCustomProgress( String title, String str ) {
    	// Closing any open dialog first keeps one tracked progress dialog at a time. None is shown
    	// while finishing, and setCancelable(false) makes the user wait for the pending callback.
    	destroyCustomProgress();
    	if (!this.isFinishing()) {
    		progress_dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
    		progress_dialog.getWindow().setGravity(Gravity.CENTER);
    		progress_dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
    		progress_dialog.setMessage( str );
    		progress_dialog.setTitle( title );
    		progress_dialog.setCancelable( false );
    		progress_dialog.show();
    	}
    }
    
    void destroyCustomProgress() {
    	if( progress_dialog != null ) {
    		progress_dialog.dismiss();
    		progress_dialog = null;
    	}    	
    }   
    
    /**
     * Counts down from 15 once per second on a Timer thread after a one-second delay, posting each
     * value to the UI. On the sixteenth tick the count drops to -1, the timer stops and the watch
     * link is enabled, about 16 seconds after start.
     */
    private void startGotoLiveCheckTimer() {
    	TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mHandler.post( new Runnable() {
					@Override
					public void run() {
						mGotoYoutubeText.setText( Integer.toString( checkCount ) );
					}
				} );
						
				--checkCount;
				if ( checkCount < 0 ) {
					stopGotoLiveCheckTimer();
					
					mHandler.post( new Runnable() {
						@Override
						public void run() {
	          				mGotoYoutubeBtn.setEnabled( true );
	          				mGotoYoutubeText.setText( getString( R.string.watch_on_youtube ) );
						}
					} );
				}				
			}
		};	
	    checkCount = 15;  
	    mGotoYoutubeBtn.setEnabled( false );
	    mGotoYoutubeText.setText( Integer.toString( checkCount ) );
	    gotoLiveCheckTimer = new Timer();
	    gotoLiveCheckTimer.schedule( task, 1000, 1000 );
    }    
    
    private Timer gotoLiveCheckTimer = null;
    private int checkCount = 0;
    /**
     * Cancels and purges the timer and clears the field, so later calls do nothing; any exception
     * is ignored.
     */
    private void stopGotoLiveCheckTimer() {
    	try {
    		if( gotoLiveCheckTimer != null ) {
    			gotoLiveCheckTimer.cancel();
    			gotoLiveCheckTimer.purge();
    			gotoLiveCheckTimer = null;
    		}
    	} catch(Exception e) {
    	}
    }
	
	/**
	 * The broadcast id serves as the video id in the watch URL. The view intent is posted to
	 * mHandler, so it runs after the current callback returns.
	 */
	private void gotoYoutubekUrl(String streamId) {
		mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + streamId));
                startActivity(intent);
            }
        });
	}
	
	private void showNetworkErrorMsg() {
		// The confirm listener adds no action of its own.
		OnClickListener confirmListener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {						
			}
		};
		CustomDialog dialog = new CustomDialog(YoutubeLiveActivity.this, R.drawable.dinfo, "", 
				getString(R.string.can_not_camera_setting_msg), confirmListener, false);
		dialog.show();						
	}
	
	/**
	 * A non-empty URL is downloaded and decoded on a new thread and the bitmap is posted to the
	 * UI; a URL or I/O error leaves the current image. A null or empty URL shows the bundled
	 * default picture instead.
	 */
	private void getUserPictureFromSNS(String url) {		
		if (url != null && url.isEmpty() == false) {
			new Thread() {
				public void run() {
					try {
						final URL newurl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) newurl.openConnection();
						final Bitmap bmImg;
						try {
			            conn.setDoInput(true);
			            conn.connect();
			            
						InputStream is = conn.getInputStream();
						try {
							// BitmapFactory returns null for data it cannot decode, in which case
							// the image view is cleared.
							bmImg = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
						} finally {
							conn.disconnect();
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {	
								mUserPictureImage.setImageBitmap(bmImg);
							}
						});
					} catch(MalformedURLException e) {
						
					} catch(IOException e) {
						
					}
				}
			}.start();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {	
					mUserPictureImage.setImageResource(R.drawable.blackvue);
				}
			});				
		}
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	private void deleteLiveStreamUrl() {		
		// Removes only this camera's URL; the answer comes back under
		// CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL.
		mCloudCtr.deleteSNSLiveStreamUrl(CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_STREAM_URL, 
				mSerialNum, mCameraServer, mCameraServerPort);		
	}
	
	private void deleteLiveStreamAndNewLive() {		
		// Same removal as deleteLiveStreamUrl, but tagged with a mode whose 200 answer stops the
		// broadcast and reopens the start view instead of leaving.
		mCloudCtr.deleteSNSLiveStreamUrl(CloudController.CLOUD_RESULT_DELETE_SNS_LIVE_AND_START_NEW_LIVE, 
				mSerialNum, mCameraServer, mCameraServerPort);
		
	}
	
	/**
	 * Created for the token exchange and disposed in back() and onDestroy.
	 */
	private AuthorizationService mService = null;
	private String mAcessToken = "";	
	
	/**
	 * Reads the AppAuth response and error from the redirect intent. With a response, the code is
	 * exchanged for tokens asynchronously, and a successful exchange starts GetContactsTask with
	 * the new access token. A failed exchange leaves the screen as it is, and an intent without a
	 * response leaves the screen. authState lives only inside this call.
	 */
	private void handleAuthorizationResponse(Intent intent) {
	    AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
	    AuthorizationException error = AuthorizationException.fromIntent(intent);
	    final AuthState authState = new AuthState(response, error);	
	    if (response != null) {
	      // authorization completed
	      mService = new AuthorizationService(this);
      	  mService.performTokenRequest(
      			  response.createTokenExchangeRequest(),
	          new AuthorizationService.TokenResponseCallback() {
	            @Override public void onTokenRequestCompleted(
	            	TokenResponse tokenResponse, AuthorizationException exception) {
	              if (exception == null && tokenResponse != null) {
	            	authState.update(tokenResponse, exception);
	            	mAcessToken = tokenResponse.accessToken;
					new GetContactsTask().execute(mAcessToken);
	              }
	            }
	          });
	    } else {
	      back();
	    }
	  }
	
	/**
	 * Only the HANDLE_AUTHORIZATION_RESPONSE action is handled. The USED_INTENT extra is put on
	 * the same Intent object, so a later check of that intent does not exchange the code again.
	 */
	private void checkIntent(@Nullable Intent intent) {
		if (intent != null) {
			String action = intent.getAction();			
			if (action == null || action.isEmpty()) {
				return;
			}

			switch (action) {
				case "comb.blackvuec.HANDLE_AUTHORIZATION_RESPONSE":
					if (!intent.hasExtra("USED_INTENT")) {
						handleAuthorizationResponse(intent);
						intent.putExtra("USED_INTENT", true);
					}
					
					break;
				default:

					break;
			}
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		// Handles an authorization redirect that arrives while this activity is already running.
		checkIntent(intent);
    }
}
