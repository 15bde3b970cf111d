/*
 * Provides a dialog preference for editing one text value, with byte limits and character rules
 * set by the caller through setWifiSSIDLimit and setWifiSSIDMultiLanguage before the dialog is
 * bound. onBindDialogView chooses a filter chain: either an ASCII whitelist with a character-count
 * cap, or, in multi-language mode, the cap plus a UTF-8 byte budget and a ban on double quotes. OK
 * re-checks the text's byte length and, outside multi-language mode, the whitelist, and on failure
 * shows an alert while the dialog stays open. On success mSaveBoolean is set, and onDialogClosed
 * passes the edit text's content to the stored listener.
 */
package comb.gui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import comb.blackvuec.R;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Pattern;

public final class EldConnectSettingPreference extends DialogPreference {
    private Context mContext;

    private String preferenceValue = "";
    OnPreferenceChangeListener preferenceListener;

    private boolean mSaveBoolean = false;
    private EditText id_edit;
    /**
     * Text shown when the dialog opens; only setAuthInfo changes it, so a saved edit appears next
     * time only if the caller sets it again.
     */
    private String mIdStr = "";
    private View mConfCancelButton;
    private View mConfOkButton;
    /**
     * Byte bounds checked by OK; the max also sizes the character LengthFilter, so both must be
     * set before the dialog is bound.
     */
    private int mWifiSSID_Min = 5;
    private int mWifiSSID_Max = 32;
    /**
     * Chooses the filter chain in onBindDialogView and whether OK applies the whitelist check.
     */
    private boolean mWifiSSID_MultiLanguage = false;
    private View mainView = null;

    public EldConnectSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setDialogLayoutResource(R.layout.custom_eld_connect_setting_preference);
    }

    public EldConnectSettingPreference(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setDialogLayoutResource(R.layout.custom_eld_connect_setting_preference);
    }

    public void setAuthInfo(String info) {
        mIdStr = info;
    }

    public void setWifiSSIDLimit(int min, int max) {
        mWifiSSID_Min = min;
        mWifiSSID_Max = max;
    }
    public void setWifiSSIDMultiLanguage(boolean bl) {
        mWifiSSID_MultiLanguage = bl;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return (a.getString(index));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // remove the default buttons; the dialog layout provides its own
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        preferenceListener = listener;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            preferenceValue = this.getPersistedString(preferenceValue);
        } else {
            preferenceValue = (String) defaultValue;
            persistString(preferenceValue);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Read on every close, so id_edit must already be bound; the listener receives the raw
        // text, which may be empty.
        String idValue = id_edit.getText().toString();
        if (mSaveBoolean == true) preferenceListener.onPreferenceChange(this, idValue);
        mSaveBoolean = false;
        super.onDialogClosed(positiveResult);
    }


    private TextWatcher TW_A = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String txt = s.toString();

            if (txt.getBytes().length > 10) {
                id_edit.setText(s.subSequence(0, txt.length() - before));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString());
        }
    };
    /**
     * Byte budget for multiLanEditFilter, counted in mCharset and separate from mWifiSSID_Max.
     */
    int mMaxByte = 32;
    String mCharset = "UTF8";
    protected int calculateMaxLength(String source) {
        // Allowed character count is the byte budget minus the extra bytes that multi-byte
        // characters cost; e.g. 10 characters including two 3-byte ones take 14 bytes, 4 extra, so
        // 28 characters are allowed.
        return mMaxByte - (getByteLength(source) - source.length());
    }
    private int getByteLength(String source) {
        try {
            return source.getBytes(mCharset).length;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset counts as zero bytes, so the byte limits stop restricting.
            return 0;
        }
    }
    protected int plusMaxLength(String dest, String source, int start) {
        int i;
        int end = source.length();

        // Bytes left after the current text; e.g. a 30-byte dest leaves 2.
        int localMax = (mMaxByte - getByteLength(dest.toString()));
        if (localMax < 0) {
            return 0;
        }

        // shrink the source until its encoded bytes fit the remaining space
        for (i = end; getByteLength(source.subSequence(start, start + i).toString()) > localMax; i--) ;
        // Returns how many source characters fit; with 2 bytes left and two 2-byte characters, the
        // loop drops from 2 to 1 and returns 1.
        return i;
    }

    @Override
    public void onBindDialogView(View view) {
        id_edit = (EditText) view.findViewById(R.id.edit_eld_connect_ssid);

        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Matches any source containing a character outside the listed ASCII letters,
                // digits, space and punctuation; such input is dropped whole, and null keeps
                // everything else.
                Pattern ps = Pattern
                        .compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");
                if (ps.matcher(source).matches() == true) {
                    return "";
                } else {
                    return null;
                }
            }
        };

        InputFilter infilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Drops any inserted text that contains a double quote.
                Pattern ps = Pattern.compile(".*[\"].*");
                if (ps.matcher(source).matches() == true) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        InputFilter multiLanEditFilter = new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Builds the text as it would read after the edit so its bytes can be counted.
                String expected = new String();
                expected +=dest.subSequence(0, dstart);
                expected += source.subSequence(start, end);
                expected +=dest.subSequence(dend, dest.length());
                // keep is how many new characters the byte budget still allows: the allowed count
                // minus the characters that survive the edit.
                int keep = calculateMaxLength(expected) - (dest.length() - (dend - dstart));

                if (keep < 0) {
                    keep = 0;
                }

                int plusKeep = plusMaxLength(dest.toString(), source.toString(), start);
                // Rejects when neither estimate leaves room, and accepts unchanged when all new
                // characters fit. Otherwise a prefix is kept: the keep-based one only in an empty
                // field with no plusKeep room, else the plusKeep-based one or nothing.
                if (keep <= 0 && plusKeep <= 0) {
                    return "";
                } else if (keep >= end - start) {
                    return null; // keep original
                } else {
                    if (dest.length() == 0 && plusKeep <= 0) {
                        return source.subSequence(start, start + keep); // truncate source
                    } else {
                        if(plusKeep <= 0){
                            return "";
                        }else{
                            return source.subSequence(start, start + plusKeep);
                        }

                    }
                }
            }
        };

        // Filters run in array order, each seeing the previous result; this one caps characters,
        // not bytes.
        InputFilter LengthFilter = new InputFilter.LengthFilter(mWifiSSID_Max);
        if(!mWifiSSID_MultiLanguage) {
            id_edit.setFilters(new InputFilter[]{filter, LengthFilter});
        }else{
            id_edit.setFilters(new InputFilter[]{LengthFilter, multiLanEditFilter, infilter});
        }


        if (mIdStr != null) {
            id_edit.setText(mIdStr.trim());
        } else {
            id_edit.setText("");
        }

        mConfCancelButton = view.findViewById(R.id.button_eld_connect_sttting_cancel);
        mConfCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reassigns the unchanged mIdStr, so the next opening again shows the last value
                // the caller supplied.
                setAuthInfo(mIdStr);
                mSaveBoolean = false;
                getDialog().dismiss();
            }
        });
        mConfOkButton = view.findViewById(R.id.button_eld_connect_setting_ok);
        mConfOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = new String(id_edit.getText().toString());
                // Counted in the platform default charset, so each multi-byte character counts
                // several bytes against the limits.
                byte bb[] = id.getBytes();
                // ssid check
                if (bb != null) {
                    if (bb.length > mWifiSSID_Max) {
                        // A failing check shows an alert and leaves the dialog open with
                        // mSaveBoolean unchanged.
                        alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                    } else if (bb.length < mWifiSSID_Min && bb.length != 0) {
                        alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));

                    } else if (bb.length != 0 && mWifiSSID_MultiLanguage == false && !check_valid_auth_string(id)) {
                        alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                    } else {
                        mSaveBoolean = true;
                        getDialog().dismiss();
                    }
                } else {
                    alert_ok_dialog(mContext.getString(R.string.ssid_is_wrong));
                }
            }
        });

        super.onBindDialogView(view);
    }

    private boolean check_valid_auth_string(String str) {
        boolean b = true;
        Pattern ps = Pattern.compile(".*[^~`!@#$%\\^&*()+={}\\[\\]|\\\\:;\"'<>,.?/\\-_a-zA-Z0-9 ].*");
        String s = str.toUpperCase(Locale.US);
        // Any character outside the whitelist makes the search succeed, so the check returns
        // false.
        if (ps.matcher(s).find() == true) {
            b = false;
        }
        return b;
    }

    public void alert_ok_dialog(String contents) {
        // Shown on top of the preference dialog; both its button and cancelling only close the
        // alert.
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getContext());
        alert_confirm
                .setMessage(contents)
                .setCancelable(true)
                .setPositiveButton(mContext.getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = alert_confirm.create();
        alert.setIcon(R.drawable.dinfo);
        alert.show();

    }


}
