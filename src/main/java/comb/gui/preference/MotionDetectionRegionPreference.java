/*
 * Lets the user pick motion-detection regions for each camera as sixteen checkboxes drawn over a
 * live camera preview, storing each camera's choice as the decimal string of a 16-bit mask.
 * Callers first supply a MotionRegionConfig through setMotionRegionConfig, plus a change listener
 * and usually the device IP and port. onBindDialogView then reads the channel count to show one to
 * three camera buttons, loads the front camera's mask into the checkboxes and opens the native
 * MJPEG stream, whose frames arrive in cbJniCallBackJpegResult and are drawn by the OpenGL view.
 * Choosing another camera reopens the stream for that direction in ChangeCameraDirectionAsyncTask,
 * and each checkbox click rebuilds the mask and reports the whole config to the listener.
 */
package comb.gui.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import comb.blackvuec.GlobalDefine;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.gui.OpenGLView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MotionDetectionRegionPreference extends DialogPreference implements View.OnClickListener{

    private Context mContext;
    private String mButtonText;
    private Handler mHandler;

    private View motionDetectionRegionPreferenceView = null;

    private RadioGroup mRadioGroup;
    private RadioButton mRadioFrontCamera;
    private RadioButton mRadioRearCamera;
    private RadioButton mRadioInteriorCamera;
    private Button mButtonDownload;
    private boolean mRearCameraFeature = false;
    /**
     * Selected camera: 0 front, 1 rear, 2 interior, 3 the option camera of one device model. It
     * picks both which config field the checkboxes read and write and which stream direction is
     * opened.
     */
    private int mSelectCameraDirection = 0;

    /**
     * Stays null when no address was given, and then every stream open, close and reconnect in
     * this class is skipped except in liveClose.
     */
    private String mWifiIpStr = null;
    private int mWifiPortVal = 0;

    private String mTitle = null;
    private boolean mTitleShow = false;

    private ImageView mMotionRegionBgImageView = null;

    private OpenGLView mGLSurfaceView;

    private Bitmap mRaw_bitmap;
    private Bitmap mResized_bitmap;

    /**
     * Checkbox at index i stands for bit i of the region mask, so the array order fixes the
     * meaning of each stored mask.
     */
    int[] mCheckBoxArray = {
        R.id.check_motion_detection_1, R.id.check_motion_detection_2, R.id.check_motion_detection_3, R.id.check_motion_detection_4 ,
        R.id.check_motion_detection_5, R.id.check_motion_detection_6, R.id.check_motion_detection_7, R.id.check_motion_detection_8 ,
        R.id.check_motion_detection_9, R.id.check_motion_detection_10, R.id.check_motion_detection_11, R.id.check_motion_detection_12 ,
        R.id.check_motion_detection_13, R.id.check_motion_detection_14, R.id.check_motion_detection_15, R.id.check_motion_detection_16 , };

    private GlobalDefine.EnDeviceModelType mDeviceModelType = GlobalDefine.EnDeviceModelType.EnDeviceModelTypeUndefined;
    private PreferenceOneButtonClickListener mPreferenceOneButtonClickListener;
    OnPreferenceChangeListener preferenceListener;

    private ChangeCameraDirectionAsyncTask mChangeAsyncTask;
    /**
     * Must be set through setMotionRegionConfig before the dialog is bound, because binding reads
     * its channel count and parses its region strings.
     */
    private MotionRegionConfig mMotionRegionConfig = null;
    private ProgressDialog mProgressDialog = null;

    public static class MotionRegionConfig {
        /**
         * The region fields hold decimal integers as text; setMotionRegionConfig swaps null or
         * empty values for "0" so Integer.parseInt in setMotionRegionCheckBox always has digits.
         */
        public int channelCount = 0;    //настройки региона движения
        public String frontMotionRegion = "";
        public String rearMotionRegion = "";
        public String interiorMotionRegion = "";
    }

    /**
     * Reused for every decoded frame instead of being created per callback.
     */
    private BitmapFactory.Options mFactoryOpt = new BitmapFactory.Options();

    /*For MJPEG Live Streaming*/
    static {
        // Loaded once when the class is initialised so the native mjpegopen and mjpegclose methods
        // resolve before any dialog opens.
        System.loadLibrary("livejpegplayer");
    }

    /**
     * Its return value is checked only in the async task, where any nonzero result hides the
     * preview.
     */
    public native int mjpegopen(String ip_address);

    public native void mjpegclose();


    /*  Callback when JNI receives a JPEG (type, size, data) */
    public void cbJniCallBackJpegResult(int type, int size, byte[] data) {
        // Frames of type 0x65 are decoded and drawn, type 0x08 hides the preview, and other types
        // are ignored. Visibility changes go through mHandler so they run on the looper of the
        // thread that built the preference.
        if(type == 0x65)
        {
            if (mGLSurfaceView.getVisibility() != View.VISIBLE) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGLSurfaceView.setVisibility(View.VISIBLE);
                    }
                });
            }

            byte bMax = (byte) 0xff;

            int nImageSize = 0;
            // Writing size as little-endian bytes and reading them back little-endian gives the
            // same number: 1000 becomes E8 03 00 00 and reads back as 1000.
            byte[] size_bytes = IntToByteArray(size);
            nImageSize = ByteArrayToInt(size_bytes, 0);


            // A JPEG must start with the FF D8 marker and end with FF D9 at its last two bytes;
            // frames without both are dropped.
            if((data[0] == bMax && data[1] == (byte) 0xd8) && (data[nImageSize-2] == bMax && data[nImageSize-1] == (byte) 0xd9)) {


                // Options ask for 16-bit RGB_565 pixels with dithering, which halves memory
                // compared with ARGB_8888.
                mFactoryOpt.inDither = true;
                mFactoryOpt.inPreferredConfig = Bitmap.Config.RGB_565;
                mRaw_bitmap =  BitmapFactory.decodeByteArray(data, 0, nImageSize, mFactoryOpt);

                if(mRaw_bitmap != null) {
                    // Every frame is scaled to a fixed 512 by 512 square whatever its source size,
                    // and a null decode or scale skips drawing that frame.
                    mResized_bitmap = Bitmap.createScaledBitmap(mRaw_bitmap, 512, 512, true);
                    if(mResized_bitmap != null) {
                        mGLSurfaceView.input_bmp_data(mResized_bitmap, count);
                        mGLSurfaceView.requestRender();
                    }
                }

            }
        }
        else if(type == 0x08)
        {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGLSurfaceView.setVisibility(View.INVISIBLE);
                }
            });
        }

    }

    public MotionDetectionRegionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // A no-argument Handler binds to the current thread's looper, so posted UI changes run on
        // that thread.
        mHandler = new Handler();
        setDialogLayoutResource(R.layout.motion_detection_region_preference);
    }

    public MotionDetectionRegionPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MotionDetectionRegionPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Lets the interior button and direction 3 logic recognise a specific device model type.
     */
    public MotionDetectionRegionPreference(Context context, GlobalDefine.EnDeviceModelType deviceModelType) {
        this(context);
        mDeviceModelType = deviceModelType;
    }

    /**
     * Keeps the listener locally instead of passing it to the base class, so onClick calls it
     * directly with the config object; it must be set before any checkbox is clicked.
     */
    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        preferenceListener = listener;
    }

    public void setRearCameraFeature(boolean rearCameraFeature) {
        mRearCameraFeature = rearCameraFeature;
    }

    public void setText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setPreferenceOneButtonClickListener(PreferenceOneButtonClickListener preferenceOneBtnClick) {
        mPreferenceOneButtonClickListener = preferenceOneBtnClick;
    }

    /**
     * The IP and port form the address of the live stream; leaving the IP null disables streaming
     * in this dialog.
     */
    public void setWifiIpStr(String ip, int port) {
        mWifiIpStr = ip;
        mWifiPortVal = port;
    }

    public void setDialogTitle(String title, boolean isShow) {
        mTitle = title;
        mTitleShow = isShow;
    }


    @Override
    public void onBindDialogView(View view) {
        motionDetectionRegionPreferenceView = view;

        // Resizing is delayed 50 ms so the background view has been laid out; before layout its
        // width is 0 and changeControllerSize would return without change.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeControllerSize();
            }
        }, 50);

        initCameraSelectBtn();
        initRegionSelectBtn();
        mRadioFrontCamera = (RadioButton) motionDetectionRegionPreferenceView.findViewById(R.id.motion_region_front);
        mRadioRearCamera = (RadioButton) motionDetectionRegionPreferenceView.findViewById(R.id.motion_region_rear);
        mRadioInteriorCamera = (RadioButton) motionDetectionRegionPreferenceView.findViewById(R.id.motion_region_interior);

        boolean isRTL = PTA_Application.isRTLDirectionality();

        // Three or more channels show all three buttons, two channels hide the interior one, and
        // any other count also disables the rear button.
        int channelCount = mMotionRegionConfig.channelCount;

        if (channelCount >= 3)
        {
            // In right-to-left layouts the front button takes the right-end drawable and the last
            // visible button the left-end one.
            if(isRTL)
            {
                mRadioFrontCamera.setBackgroundResource(R.drawable.radio_btn_right);
                mRadioInteriorCamera.setBackgroundResource(R.drawable.radio_btn_left);
            }

            mRadioRearCamera.setBackgroundResource(R.drawable.radio_btn_middle);

            mRadioInteriorCamera.setVisibility(View.VISIBLE);

            mRadioFrontCamera.setText(mContext.getString(R.string.front));
            mRadioRearCamera.setText(mContext.getString(R.string.rear));

            // For this model the third button is relabelled as the option camera and its selection
            // maps to direction 3.
            if(mDeviceModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX){
                mRadioInteriorCamera.setText(mContext.getString(R.string.s_option));
            }

        }
        else if (channelCount == 2) {
            mRadioRearCamera.setEnabled(true);

            mRadioInteriorCamera.setVisibility(View.GONE);

            if(isRTL)
            {
                mRadioFrontCamera.setBackgroundResource(R.drawable.radio_btn_right);
                mRadioRearCamera.setBackgroundResource(R.drawable.radio_btn_left);
            }
        }
        else
        {
            mRadioRearCamera.setEnabled(false);

            mRadioInteriorCamera.setVisibility(View.GONE);

            if(isRTL)
            {
                mRadioFrontCamera.setBackgroundResource(R.drawable.radio_btn_right);
                mRadioRearCamera.setBackgroundResource(R.drawable.radio_btn_left);
            }
        }

        // Each bind starts on the front camera, so the checkboxes first show the front mask.
        mSelectCameraDirection = 0;
        setMotionRegionCheckBox();

        mMotionRegionBgImageView = (ImageView) motionDetectionRegionPreferenceView.findViewById(R.id.region_select_bg_image);

        mGLSurfaceView = (OpenGLView) motionDetectionRegionPreferenceView.findViewById(R.id.region_select_live_surface_view);
        // Kept hidden until the first decodable frame arrives in the JNI callback.
        mGLSurfaceView.setVisibility(View.INVISIBLE);

        Button okBtn = (Button) motionDetectionRegionPreferenceView.findViewById(R.id.btn_motion_detection_region_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        // Without a query suffix the stream opens the front camera, matching direction 0 set
        // above.
        if (mWifiIpStr != null) {
            mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + "blackvue_live.cgi");
        }


        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Closes only when bind would have opened a stream, keeping open and close paired.
        if (mWifiIpStr != null) {
            mjpegclose();
        }

        super.onDialogClosed(positiveResult);
    }

    private void changeControllerSize() {
        // Sets the background height from its current width at 16:9, for example 1280 wide gives
        // 720 high.
        View bgView = motionDetectionRegionPreferenceView.findViewById(R.id.region_select_bg);

        int width = bgView.getWidth();
        // keep a 16:9 aspect ratio
        int height = (width * 9) / 16;

        if (width == 0 || height == 0)
            return;

        ViewGroup.LayoutParams ImageViewParams = bgView.getLayoutParams();
        ImageViewParams.height = height;

        bgView.setLayoutParams(ImageViewParams);
    }

    private void initCameraSelectBtn() {
        mRadioGroup = (RadioGroup) motionDetectionRegionPreferenceView.findViewById(R.id.radioGroup);
        // Each change updates the direction and background image, reconnects the stream when an
        // address is set, then reloads the checkboxes from that camera's saved mask.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.motion_region_front:
                        mSelectCameraDirection = 0; //kMotionDetectionRegion_Front

                        mMotionRegionBgImageView.setBackgroundResource(R.drawable.motion_detection_region_bg);
                        if (mWifiIpStr != null) {
                            mChangeAsyncTask = new ChangeCameraDirectionAsyncTask();
                            mChangeAsyncTask.execute();
                        }

                        break;
                    case R.id.motion_region_rear:
                        mSelectCameraDirection = 1; //kMotionDetectionRegion_Rear

                        mMotionRegionBgImageView.setBackgroundResource(R.drawable.motion_detection_region_bg_rear);
                        if (mWifiIpStr != null) {
                            mChangeAsyncTask = new ChangeCameraDirectionAsyncTask();
                            mChangeAsyncTask.execute();
                        }

                        break;
                    case R.id.motion_region_interior:
                        // Both 2 and 3 read and write interiorMotionRegion in the config.
                        if(mDeviceModelType == GlobalDefine.EnDeviceModelType.EnDeviceModelTypeBlackVue7BOX){
                            mSelectCameraDirection = 3;    //kMotionDetectionRegion_Dual_Option;
                        }
                        else{
                            mSelectCameraDirection = 2;    //kMotionDetectionRegion_Interior;
                        }
                        mMotionRegionBgImageView.setBackgroundResource(R.drawable.motion_detection_region_bg_rear);
                        if (mWifiIpStr != null) {
                            mChangeAsyncTask = new ChangeCameraDirectionAsyncTask();
                            mChangeAsyncTask.execute();
                        }

                        break;
                }
                setMotionRegionCheckBox();
            }
        });

    }

    /**
     * Passed to the OpenGL view with each frame.
     */
    int count = 0;

    private void initRegionSelectBtn() {
        int checkboxArrayCount = mCheckBoxArray.length;
        for (int i = 0; i < checkboxArrayCount; i++) {
            CheckBox checkBox = (CheckBox) motionDetectionRegionPreferenceView.findViewById(mCheckBoxArray[i]);
            // One listener, this class's onClick, handles all sixteen boxes.
            checkBox.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(android.view.View view) {

        // Rebuilds the whole mask from every box's current state rather than toggling one bit.
        // Example: boxes at indices 0 and 2 checked give 1 | 4 = 5, stored as "5".
        int checkboxArrayCount = mCheckBoxArray.length;
        int region = 0;

        for (int i = 0; i < checkboxArrayCount; i++) {
            CheckBox checkBox = (CheckBox) motionDetectionRegionPreferenceView.findViewById(mCheckBoxArray[i]);

            if (checkBox.isChecked()) {
                region |= (1 << i);
            }

        }

        if (mSelectCameraDirection == 0) //kMotionDetectionRegion_Front
        {
            mMotionRegionConfig.frontMotionRegion = String.valueOf(region);

        } else if (mSelectCameraDirection == 1) //kMotionDetectionRegion_Rear
        {
            mMotionRegionConfig.rearMotionRegion = String.valueOf(region);

        }
        else if (mSelectCameraDirection == 2) //kMotionDetectionRegion_Interior
        {
            mMotionRegionConfig.interiorMotionRegion = String.valueOf(region);
        }
        else if(mSelectCameraDirection == 3) {  //kMotionDetectionRegion_Dual_Option
            mMotionRegionConfig.interiorMotionRegion = String.valueOf(region);
        }
        // The listener receives the whole config object, with all cameras' regions, not only the
        // value just changed.
        preferenceListener.onPreferenceChange(this, mMotionRegionConfig);
    }

    public void setMotionRegionConfig(
            boolean isDualChannel,
            String frontMotionRegion,
            String rearMotionRegion)
    {
        // Replaces any earlier config; this form yields a channel count of 2 for dual-channel
        // devices, otherwise 1, and leaves the interior region empty.
        mMotionRegionConfig = new MotionRegionConfig();
        mMotionRegionConfig.channelCount = isDualChannel ? 2 : 1;

        if(frontMotionRegion == null || frontMotionRegion.isEmpty())
        {
            mMotionRegionConfig.frontMotionRegion = "0";
        }
        else
        {
            mMotionRegionConfig.frontMotionRegion = frontMotionRegion;
        }
        if(rearMotionRegion == null || rearMotionRegion.isEmpty())
        {

            mMotionRegionConfig.rearMotionRegion = "0";
        }
        else
        {
            mMotionRegionConfig.rearMotionRegion = rearMotionRegion;
        }
    }

    public void setMotionRegionConfig(
            boolean i_bHDRSQ3Channel,
            String i_strFrontMotionRegion,
            String i_strRearMotionRegion,
            String i_strInteriorMotionRegion)
    {
        mMotionRegionConfig = new MotionRegionConfig();
        // This form yields 3 channels when the flag is set, otherwise 2, and fills all three
        // regions.
        mMotionRegionConfig.channelCount = i_bHDRSQ3Channel ? 3 : 2;
        if(i_strFrontMotionRegion == null || i_strFrontMotionRegion.isEmpty())
        {
            mMotionRegionConfig.frontMotionRegion = "0";
        }
        else
        {
            mMotionRegionConfig.frontMotionRegion = i_strFrontMotionRegion;
        }
        if(i_strRearMotionRegion == null || i_strRearMotionRegion.isEmpty())
        {

            mMotionRegionConfig.rearMotionRegion = "0";
        }
        else
        {
            mMotionRegionConfig.rearMotionRegion = i_strRearMotionRegion;
        }
        if(i_strInteriorMotionRegion == null || i_strInteriorMotionRegion.isEmpty())
        {

            mMotionRegionConfig.interiorMotionRegion = "0";
        }
        else
        {
            mMotionRegionConfig.interiorMotionRegion = i_strInteriorMotionRegion;
        }
    }

    private void setMotionRegionCheckBox() {
        int checkboxArrayCount = mCheckBoxArray.length;

        int savedRegion = 0;

        if(mSelectCameraDirection == 0)
        {
            // The saved string must be a decimal integer; a non-numeric value makes parseInt
            // throw.
            savedRegion = Integer.parseInt(mMotionRegionConfig.frontMotionRegion);
        }
        else if (mSelectCameraDirection == 1)
        {
            savedRegion = Integer.parseInt(mMotionRegionConfig.rearMotionRegion);
        }
        else if(mSelectCameraDirection == 2 || mSelectCameraDirection == 3)
        {
            savedRegion = Integer.parseInt(mMotionRegionConfig.interiorMotionRegion);

        }

        for (int i = 0; i < checkboxArrayCount; i++) {
            CheckBox checkBox = (CheckBox) motionDetectionRegionPreferenceView.findViewById(mCheckBoxArray[i]);
            // Bit i checks box i, so "5" checks the boxes at indices 0 and 2 and clears the other
            // fourteen.
            if ((savedRegion & (1 << i)) > 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    public void liveClose()
    {
        // Closes without checking the IP, unlike onDialogClosed.
        mjpegclose();
    }

    /**
     * Each run shows a blocking progress dialog, closes the current stream and reopens it with the
     * direction suffix for mSelectCameraDirection, then dismisses the dialog two seconds after the
     * work ends.
     */
    private class ChangeCameraDirectionAsyncTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPostExecute(Void result) {
            if (mWifiIpStr != null) {
                // The dialog stays up 2000 ms after reconnecting; the dismissal catches and
                // ignores any exception so a failed dismiss does not propagate.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 2000);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            if (mWifiIpStr != null) {
                // Not cancelable, so the user cannot act until the delayed dismissal in
                // onPostExecute.
                mProgressDialog = new ProgressDialog(mContext,
                        ProgressDialog.THEME_HOLO_LIGHT);
                mProgressDialog.setTitle(null);
                mProgressDialog.setMessage(mContext.getString(R.string.please_wait));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            int ret = 0;

            mjpegclose();

            if (mSelectCameraDirection == 0) {
                ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + "blackvue_live.cgi");
            } else if (mSelectCameraDirection == 1) {
                ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + "blackvue_live.cgi?direction=R");
            } else if (mSelectCameraDirection == 2) {
                ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + "blackvue_live.cgi?direction=I");
            } else if (mSelectCameraDirection == 3) {
                ret = mjpegopen("http://" + mWifiIpStr + ":" + String.valueOf(mWifiPortVal) + "/" + "blackvue_live.cgi?direction=O");
            }

            // Any nonzero open result hides the preview via mHandler, as this method runs off the
            // UI thread.
            if (ret != 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGLSurfaceView.setVisibility(View.INVISIBLE);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onCancelled() {

        }
    }


    /**
     * Uses the last four bytes of the array and pads shorter arrays with leading zeros; byteOrder
     * 0 reads little-endian, any other value big-endian. Example: {01, 02} becomes 00 00 01 02,
     * which is 258 big-endian.
     */
    public int ByteArrayToInt(byte[] bytes, int byteOrder) {
        byte[] intBytes = new byte[4];
        ByteBuffer.allocate(4);

        for (int i = 0; i < 4; i++) {
            if (bytes.length + i < 4) {
                intBytes[i] = 0;
            } else {
                intBytes[i] = bytes[bytes.length + i - 4];
            }
        }

        ByteBuffer bBuf = ByteBuffer.wrap(intBytes);

        if (byteOrder == 0)
            bBuf.order(ByteOrder.LITTLE_ENDIAN);
        else
            bBuf.order(ByteOrder.BIG_ENDIAN);

        return bBuf.getInt();
    }

    private final byte[] IntToByteArray(int arg0) {
        // Writes the lowest byte first, so reading back little-endian returns the original value.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) arg0; // 최하위 바이트
        bytes[1] = (byte) (arg0 >>> 8);
        bytes[2] = (byte) (arg0 >>> 16);
        bytes[3] = (byte) (arg0 >>> 24); // 최상위 바이트
        return bytes;
    }


}
