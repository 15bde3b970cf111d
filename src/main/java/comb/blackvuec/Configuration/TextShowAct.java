/*
 * Shows a caller-supplied string in a small centered dialog-style window whose OK button closes
 * it. onCreate locks orientation from the application-wide rotation setting, inflates the layout,
 * sets blur and dim flags on what lies behind, sizes the window in dp, and fills the text view
 * from the intent extra keyed by SHOW_TEXT.
 */
package comb.blackvuec.Configuration;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public class TextShowAct extends Activity implements View.OnClickListener {
	
	/**
	 * Extra key callers use to pass the text this screen displays.
	 */
	public  static final  String SHOW_TEXT   = "show_text";
	
	public  static final  String  LANGUAGE_UK   = "UK";
	public  static final  String  LANGUAGE_US   = "US";
	public  static final  String  LANGUAGE_KR   = "KR";
	
	private PTA_Application mGlobApplication;

	/** button for ok */
	private Button     mOkButton;
	private TextView   mShowText;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    mGlobApplication = (PTA_Application) getApplicationContext ();
	    
	    int nAutoRotation = mGlobApplication.isAutoRotation();
	    
	    // 2: fixed portrait, 1: fixed landscape, otherwise follow the sensor
	    if ( nAutoRotation == 2 ) {
	    	
	    	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	    }else if ( nAutoRotation == 1 ) {
	    	
	    	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	
	    }else{
	    	 this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    	
	    }
		setContentView(R.layout.textshow_layout);
		
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // Half-strength dimming: 0 leaves the background untouched and 1 blacks it out.
        getWindow().getAttributes().dimAmount = 0.5f;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        int  nHeight;
        int  nWidth;
                
        
        // Converts dp to pixels for the current density, truncating fractions; at density 2.0, 330
        // dp gives 660 px and 300 dp gives 600 px.
        nHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());
        nWidth  = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
              
        
        lpWindow.height  = nHeight;
        lpWindow.width   = nWidth;
        lpWindow.gravity = Gravity.CENTER;
        
        // Pushes the edited size and gravity back to the window so they take effect.
        getWindow ().setAttributes(lpWindow);
        
   		mOkButton  = (Button)   findViewById(R.id.ok_button);
   		mShowText     = (TextView) findViewById(R.id.text_show_box);
   		
   		mOkButton.setClickable(true);
		mOkButton.setOnClickListener(this);
		
		/*
		 * get show text
		 */
		Bundle  outParam = getIntent ().getExtras ();
		String   strShowText = outParam.getString(SHOW_TEXT);
		// A missing extra leaves the box empty rather than passing null to the view.
		if ( strShowText == null )
			 mShowText.setText("");
		else
		    mShowText.setText(strShowText);	
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	public void onClick(View v) {
		int id = v.getId();
		
		switch( id )
		{
		case R.id.ok_button :
			finish();
			// Called right after finish so the slide animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		     break;
		}
	}
	
	

}
