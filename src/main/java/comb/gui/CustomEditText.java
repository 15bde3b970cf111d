/*
 * A compound text field: it inflates a layout holding an EditText, a floating hint label, a help
 * or error message line, a show-password checkbox and a three-part password strength bar, and
 * wires them together. The constructor reads the styled attributes, enables or disables the
 * inflated children and installs a focus listener and a text watcher. The focus listener toggles
 * the hint label and can recolor the help text. The text watcher leaves error mode on any edit and
 * reverts edits that exceed mMaxLength. setHelpMessage and setErrorMode share mStrHelpMessage, so
 * leaving error mode brings back the last help text.
 */
package comb.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;

public class CustomEditText extends FrameLayout{
    private LayoutInflater mInflater;
    private FrameLayout mCustomEditTextBg;

    private EditText mEditText;
    private TextView mTextHint;
    private TextView mTextHelpMessage;
    private String mStrHelpMessage = "";
    private CheckBox mCheckBoxShowPassword;

    private View mViewPasswordCheckDisplayBg = null;
    private View mViewPasswordCheckDisplay_correct = null;
    private View mViewPasswordCheckDisplay_correct_other = null;


    private Context mContext = null;
    /**
     * -1 means no limit; onTextChanged returns early on this value.
     */
    private int mMaxLength = -1;
    private String mHintStr = "";
    private InputFilter[] mInputFilters = null;

    /**
     * True from setErrorMode(true) until the next edit or setErrorMode(false); while true, the
     * focus listener leaves the help text color alone.
     */
    private boolean mIsErrorMode = false;
    private ImageView mTextDeleteBtn = null;
    private boolean mUseTextDeleteBtn = false;
    private boolean mUseColorHelpTextFocused = false;
    private int mColorHelpTextFocused;
    /**
     * Holds the color to restore on focus loss; it is captured again on each focus gain.
     */
    private int mColorHelpTextUnfocused;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so addView gives it FrameLayout's default MATCH_PARENT layout
        // params.
        mCustomEditTextBg = (FrameLayout) mInflater.inflate(R.layout.custom_edittext, null);
        addView(mCustomEditTextBg);


        // Attributes are read by positional index 0 to 4, which must match the attribute order of
        // the customedittext styleable; a reordering silently reads the wrong values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customedittext);
        // Hint text
        mHintStr = a.getString(4);

        boolean bEnabled;
        // Only the exact string "true" enables the field, and a missing or empty value counts as
        // "true"; for example "True" gives a nonzero compareTo and disables it.
        String customedittextEnabledValue = a.getString(0);
        if(customedittextEnabledValue == null || customedittextEnabledValue.isEmpty()){
            customedittextEnabledValue = "true";
        }
        if(customedittextEnabledValue.compareTo("true") == 0){
            bEnabled = true;
        }else{
            bEnabled = false;
        }
        // Only the direct children of the inflated root are enabled or disabled, not deeper
        // descendants.
        for (int i = 0; i < mCustomEditTextBg.getChildCount(); i++) {
            mCustomEditTextBg.getChildAt(i).setEnabled(bEnabled);
        }

        mEditText = (EditText) this.findViewById(R.id.edit_custom_edittext);

        // mTextHint is looked up further down, but this listener reads it only when the focus
        // changes.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(mHintStr != null && !mHintStr.isEmpty()){
                        mTextHint.setVisibility(VISIBLE);
                    }
                }else{
                    mTextHint.setVisibility(GONE);
                }
                // An error message keeps its red while the focus changes.
                if(mUseColorHelpTextFocused && !mIsErrorMode){
                    if(hasFocus) {
                        // Capturing on every focus gain means a color set in the meantime, such as
                        // text_sub from setErrorMode(false), becomes the one restored on blur.
                        mColorHelpTextUnfocused = mTextHelpMessage.getCurrentTextColor();
                        mTextHelpMessage.setTextColor(mColorHelpTextFocused);
                    }else{
                        mTextHelpMessage.setTextColor(mColorHelpTextUnfocused);
                    }
                }
            }
        });

        mEditText.setFocusable(true);

        if(bEnabled){
            mEditText.setTextColor(getResources().getColor(R.color.text_default));
        }else{
            mEditText.setTextColor(getResources().getColor(R.color.text_default_disable));
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            // Text before the current change, kept so onTextChanged can roll back.
            String strCur;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();

                // Any edit leaves error mode first, restoring the help message and normal colors.
                if(mIsErrorMode){
                    setErrorMode(false, "");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mMaxLength == -1) return;

                // Revert to the previous text when the maximum length is exceeded
                if(s.length() > mMaxLength) {
                    mEditText.setText(strCur);
                    mEditText.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });



        mTextHint = (TextView) this.findViewById(R.id.text_custom_edittext_hint);
        // setHint puts the text both on the floating label and on the EditText's own hint.
        if(mHintStr != null && !mHintStr.isEmpty()){
            setHint(mHintStr);
        }
        // A disabled field shows its label at once instead of waiting for focus.
        if(!bEnabled){
            if(mHintStr != null && !mHintStr.isEmpty()) {
                mTextHint.setVisibility(VISIBLE);
            }
        }

        // Help message text, color and default visibility
        mTextHelpMessage = (TextView) this.findViewById(R.id.text_custom_edittext_help_message);
        mStrHelpMessage = a.getString(1);
        if(mStrHelpMessage == null){
            mStrHelpMessage = "";
        }
        // White when the attribute is absent.
        int textColor = a.getColor(2, 0xFFFFFFFF);
        String strTextHelpMessageVisible_default = a.getString(3);
        a.recycle();
        // "invisible" gives INVISIBLE and any other non-empty value gives VISIBLE, even for an
        // empty message; with no value, the message decides between VISIBLE and GONE.
        if(strTextHelpMessageVisible_default != null && !strTextHelpMessageVisible_default.isEmpty()){
            if(strTextHelpMessageVisible_default.compareTo("invisible") == 0) {
                setHelpMessage(mStrHelpMessage, INVISIBLE);
            }else{
                setHelpMessage(mStrHelpMessage, VISIBLE);
            }
        }else{
            if(mStrHelpMessage != null && !mStrHelpMessage.isEmpty()) {
                setHelpMessage(mStrHelpMessage, VISIBLE);
            }else{
                setHelpMessage(mStrHelpMessage, GONE);
            }
        }
        // This initial color lasts until setErrorMode or a focus color replaces it.
        mTextHelpMessage.setTextColor(textColor);


        // "Show password" checkbox
        mCheckBoxShowPassword = (CheckBox) this.findViewById(R.id.check_custom_edittext_show_password);
        mCheckBoxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sets plain TYPE_CLASS_TEXT and unchecked sets the standard password
                // variation, whatever variation setInputType had set.
                if (isChecked){   // show the password as plain text while checked
                    mEditText.setInputType( InputType.TYPE_CLASS_TEXT );
                }else{
                    mEditText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                }
            }
        });


        // Password strength display
        mViewPasswordCheckDisplayBg = this.findViewById(R.id.view_custom_edittext_password_correct_bg);
        mViewPasswordCheckDisplayBg.setEnabled(false);
        mViewPasswordCheckDisplay_correct = this.findViewById(R.id.view_custom_edittext_password_correct);
        mViewPasswordCheckDisplay_correct_other = this.findViewById(R.id.view_custom_edittext_password_correct_other);
    }

    /**
     * Any later change that leaves the text above the limit is reverted, deletions included, so
     * text already longer than maxLength can only shrink to within it in one change.
     */
    public void setMaxLength(int maxLength){
        mMaxLength = maxLength;
    }

    public void setHint(String strHint){
        mTextHint.setText(strHint);
        mEditText.setHint(strHint);
    }

    /**
     * The message is stored so that setErrorMode(false) can restore it; visibility takes
     * View.VISIBLE, INVISIBLE or GONE.
     */
    public void setHelpMessage(String strHelpMessage, int visibility){
        mStrHelpMessage = strHelpMessage;

        mTextHelpMessage.setText(mStrHelpMessage);
        mTextHelpMessage.setVisibility(visibility);
    }

    /**
     * Goes through the text watchers, so error mode clears and the length limit applies here too.
     */
    public void setText(String strText){
        mEditText.setText(strText);
    }
    public String getText(){
        return mEditText.getText().toString();
    }

    @Override
    public IBinder getWindowToken() {
        return mEditText.getWindowToken();
    }

    public void setImeOptions(int mode){
        mEditText.setImeOptions(mode);
    }
    public void setInputType(int mode){
        // Only the variation bits are compared. Example: TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD has the password variation, so the checkbox appears and a
        // 50dp end padding leaves room for it. A non-password type does not hide a checkbox that
        // is already shown.
        int variation = mode & InputType.TYPE_MASK_VARIATION;
        if(variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
            mCheckBoxShowPassword.setVisibility(VISIBLE);
            mEditText.getLayoutParams();
            mEditText.setPaddingRelative(PTA_Application.dpTopx(16), 0, PTA_Application.dpTopx(50), 0);
        }
        mEditText.setInputType(mode);
    }
    public void setFocus(){
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Called after requestFocus so the keyboard opens for a focused field.
        imm.showSoftInput(mEditText, 0);
    }

    public void setInputFilters(InputFilter[] filters){
        mInputFilters = filters;
        // A null array is ignored and leaves the current filters in place, unlike setFilters,
        // which passes its argument straight through.
        if(mInputFilters != null){
            mEditText.setFilters(mInputFilters);
        }
    }

    public EditText getEditText(){
        return mEditText;
    }
    public void addTextChangedListener(TextWatcher textWatcher){
        mEditText.addTextChangedListener(textWatcher);
    }


    /**
     * Shows or hides the whole strength bar.
     */
    public void showPasswordCorrectCheck( int visibility){
        mViewPasswordCheckDisplayBg.setVisibility(visibility);
    }

    /**
     * The levels 0 to 3 are the filled share of the bar, in thirds.
     */
    public static int PASSWORD_CHECK_DIAPLAY_EMPTY = 0;
    public static int PASSWORD_CHECK_DIAPLAY_NOT_CORRECT = 1;
    public static int PASSWORD_CHECK_DIAPLAY_NOT_ENOUGH = 2;
    public static int PASSWORD_CHECK_DIAPLAY_CORRECT = 3;
    /**
     * The filled segment gets weight equal to the level and the rest gets 3 minus it; for example
     * NOT_ENOUGH (2) gives 2:1, so two thirds are drawn with the not-enough border. EMPTY keeps
     * the old background but hides it with weight 0. Other values change nothing. Both views must
     * sit in a LinearLayout for the casts to succeed.
     */
    public void setPasswordCorrectDisplay(int success_weight){
        LinearLayout.LayoutParams params_correct = (LinearLayout.LayoutParams) mViewPasswordCheckDisplay_correct.getLayoutParams();
        LinearLayout.LayoutParams params_correct_other = (LinearLayout.LayoutParams) mViewPasswordCheckDisplay_correct_other.getLayoutParams();

        if(success_weight == PASSWORD_CHECK_DIAPLAY_EMPTY){
            params_correct.weight = 0;
            mViewPasswordCheckDisplay_correct.setLayoutParams(params_correct);

            params_correct_other.weight = 3;
            mViewPasswordCheckDisplay_correct_other.setLayoutParams(params_correct_other);
        }else if(success_weight == PASSWORD_CHECK_DIAPLAY_NOT_CORRECT){
            params_correct.weight = 1;
            mViewPasswordCheckDisplay_correct.setLayoutParams(params_correct);
            mViewPasswordCheckDisplay_correct.setBackground(getResources().getDrawable(R.drawable.border_edittext_password_not_correct));

            params_correct_other.weight = 2;
            mViewPasswordCheckDisplay_correct_other.setLayoutParams(params_correct_other);
        }else if(success_weight == PASSWORD_CHECK_DIAPLAY_NOT_ENOUGH){
            params_correct.weight = 2;
            mViewPasswordCheckDisplay_correct.setLayoutParams(params_correct);
            mViewPasswordCheckDisplay_correct.setBackground(getResources().getDrawable(R.drawable.border_edittext_password_not_enough));


            params_correct_other.weight = 1;
            mViewPasswordCheckDisplay_correct_other.setLayoutParams(params_correct_other);
        }else if(success_weight == PASSWORD_CHECK_DIAPLAY_CORRECT){
            params_correct.weight = 3;
            mViewPasswordCheckDisplay_correct.setLayoutParams(params_correct);
            mViewPasswordCheckDisplay_correct.setBackground(getResources().getDrawable(R.drawable.border_edittext_password_correct));


            params_correct_other.weight = 0;
            mViewPasswordCheckDisplay_correct_other.setLayoutParams(params_correct_other);
        }
    }

    /**
     * The error text is not stored in mStrHelpMessage, so turning error mode off restores the
     * earlier help text.
     */
    public void setErrorMode(boolean bError, String strErrorMsg){
        mIsErrorMode = bError;
        if(bError) {
            mEditText.setBackgroundResource(R.drawable.border_edittext_error_bg);
            mTextHint.setTextColor(getResources().getColor(R.color.text_red));

            mTextHelpMessage.setTextColor(getResources().getColor(R.color.text_red));
            mTextHelpMessage.setText(strErrorMsg);
            mTextHelpMessage.setVisibility(VISIBLE);
        }else{
            mEditText.setBackgroundResource(R.drawable.border_edittext_bg);
            mTextHint.setTextColor(getResources().getColor(R.color.text_blue));

            mTextHelpMessage.setTextColor(getResources().getColor(R.color.text_sub));
            // An empty help message becomes INVISIBLE and keeps its space, unlike the GONE the
            // constructor may have chosen.
            if(mStrHelpMessage != null && !mStrHelpMessage.isEmpty()) {
                mTextHelpMessage.setText(mStrHelpMessage);
                mTextHelpMessage.setVisibility(VISIBLE);
            }else{
                mTextHelpMessage.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Colors the help message while the field has focus; losing the focus restores the color it had.
     */
    public void setColorHelpTextFocused(int color){
        mUseColorHelpTextFocused = true;
        mColorHelpTextFocused = color;
        // Taken now, so a blur before any focus gain still restores the current color.
        mColorHelpTextUnfocused = mTextHelpMessage.getCurrentTextColor();
    }

    public void setFilters(InputFilter[] filters){
        mEditText.setFilters(filters);
    }
    public void setSelection(int index){
        mEditText.setSelection(index);
    }
    public int getSelectionStart(){
        return mEditText.getSelectionStart();
    }

    /**
     * Shows a clear button at the end of the field while it holds text; a tap empties the field.
     */
    public void setUseTextDeleteBtn(boolean use) {
        // The button and its watcher are made once; later calls only change mUseTextDeleteBtn, so
        // no duplicate views or watchers are added.
        if (mTextDeleteBtn == null) {
            mTextDeleteBtn = new ImageView(mContext);
            mTextDeleteBtn.setImageResource(R.drawable.img_actionbar_close);
            mTextDeleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setText("");
                }
            });
            // Every change, including the button's own clear, updates the button's visibility.
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateTextDeleteBtn();
                }
            });
            int size = PTA_Application.dpTopx(40);
            // Added to the inflated root as a 40dp square over the end of the field; END follows
            // the layout direction.
            mCustomEditTextBg.addView(mTextDeleteBtn, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        mUseTextDeleteBtn = use;
        updateTextDeleteBtn();
    }

    private void updateTextDeleteBtn() {
        // mTextDeleteBtn must exist already; it is called only from setUseTextDeleteBtn after
        // creation and from the watcher added there.
        mTextDeleteBtn.setVisibility(mUseTextDeleteBtn && mEditText.length() > 0 ? VISIBLE : GONE);
    }
}
