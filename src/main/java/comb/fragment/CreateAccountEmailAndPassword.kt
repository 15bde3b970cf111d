/*
 * Runs a two-step sign-up screen that asks for an email and then a password in one view, swapping
 * which input area is visible. The next button's click handler drives the flow through mMode: in
 * email mode it checks the address and shows the password area; in password mode it needs the
 * stricter password check, passes both values to the hosting LoginActivity and moves on to the
 * terms screen. back() undoes the second step. setFromBack must be called before the view is built
 * so the screen reopens in password mode with the values the activity kept.
 */
package comb.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import comb.blackvuec.LoginActivity
import comb.blackvuec.LoginListener
import comb.blackvuec.R
import comb.gui.CustomEditText
import java.util.regex.Pattern

class CreateAccountEmailAndPassword : Fragment() {
    private var MODE_INPUT_EMAIL = 0
    private val MODE_INPUT_PASSWORD = 1

    /**
     * Picks which input area is visible and which check the next button runs; only back(), the
     * next button and the from-back branch change it.
     */
    private var mMode = MODE_INPUT_EMAIL
    private var mHandler: Handler? = null
    private var mBundle: Bundle? = null
    private lateinit var mFragmentView: View
    private lateinit var mCustomEditTextEmail: CustomEditText
    private lateinit var mCustomEditTextPassword: CustomEditText
    private lateinit var mNextBtn: View
    private var mIsFromBack = false
    var listener: LoginListener? = null
    private lateinit var mActivity: LoginActivity
    /**
     * Set by the password watcher only when the text also matches the stricter pattern; the
     * button's enabled state follows the looser pattern alone, so this flag is what actually
     * blocks advancing.
     */
    private var mPWPatternCheckOk = false

    fun setFromBack(fromBack: Boolean) {
        mIsFromBack = fromBack
    }

    /**
     * Returns true when it consumed the back press by returning to the email step and clearing the
     * password; returns false in email mode so the caller handles it.
     */
    fun back(): Boolean {
        if (mMode == MODE_INPUT_PASSWORD) {
            mFragmentView.findViewById<View>(R.id.text_account_create_email_bg).visibility = View.VISIBLE
            mFragmentView.findViewById<View>(R.id.text_account_create_password_bg).visibility = View.GONE
            mCustomEditTextPassword.setText("")
            mMode = MODE_INPUT_EMAIL
            // Re-derived from the email text because the password watcher last set the button
            // state.
            mNextBtn.isEnabled = mCustomEditTextEmail.text.isNotEmpty()
            return true
        } else {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBundle = savedInstanceState
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mHandler = Handler()
        mFragmentView = inflater.inflate(R.layout.fragment_create_account_email_and_password, container, false)

        mCustomEditTextEmail = mFragmentView.findViewById(R.id.edit_create_account_email)
        mCustomEditTextEmail.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        mCustomEditTextEmail.setImeOptions(EditorInfo.IME_ACTION_DONE)
        mCustomEditTextEmail.setUseTextDeleteBtn(true)

        mCustomEditTextEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mCustomEditTextEmail.text.isNotEmpty()) {
                    mNextBtn.isEnabled = true
                }
                else {
                    mNextBtn.isEnabled = false
                }
            }
            override fun afterTextChanged(s: Editable) {}
            })

        // Posted rather than called directly, so focus is requested 50 ms after onCreateView
        // returns.
        mHandler?.postDelayed({ mCustomEditTextEmail.setFocus() }, 50)

        mCustomEditTextPassword = mFragmentView.findViewById(R.id.edit_create_account_password)
        mCustomEditTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
        mCustomEditTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE)
        mCustomEditTextPassword.setMaxLength(32)
        mCustomEditTextPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val p = mCustomEditTextPassword.text
                mPWPatternCheckOk = false
                // Needs at least 8 characters plus a letter or digit, a letter or symbol, and a
                // digit or symbol; "abcdefgh" fails for lack of a digit or symbol, "12345678"
                // fails for lack of a letter or symbol, and "abcdefg1" passes.
                val pattern1  = "^(?=.*[a-zA-Z0-9])(?=.*[a-zA-Z!@#\$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~`])(?=.*[0-9!@#\$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~`]).{8,}\$"
                // Allows only letters, digits and the listed symbols, so a space or any non-ASCII
                // character disables the button.
                val pattern2  = "^[a-zA-Z0-9!@#\$%^&*()_+\\-=\\[\\]{};\':\"\\\\|,.<>\\/?~`]+\$"
                if (p.isNotEmpty() && Pattern.matches(pattern2, p)) {
                    mNextBtn.isEnabled = true
                    if (Pattern.matches(pattern1, p))
                        mPWPatternCheckOk = true
                }
                else {
                    mNextBtn.isEnabled = false
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        mNextBtn = mFragmentView.findViewById(R.id.btn_create_account_email_and_password_next)
        // Starts disabled; the text watchers enable it once input is present.
        mNextBtn.isEnabled = false
        mNextBtn.setOnClickListener {
            if (mMode == MODE_INPUT_EMAIL) {
                val edit = mCustomEditTextEmail.text
                if (edit.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(edit).matches() ||
                        edit.indexOf("&") != -1 || edit.indexOf("+") != -1) {
                    mCustomEditTextEmail.setErrorMode(true, getString(R.string.enter_a_valid_email))
                    return@setOnClickListener
                }
                else
                    mCustomEditTextEmail.setErrorMode(false, "")

                mFragmentView.findViewById<View>(R.id.text_account_create_email_bg).visibility = View.GONE
                mFragmentView.findViewById<View>(R.id.text_account_create_password_bg).visibility = View.VISIBLE
                mMode = MODE_INPUT_PASSWORD
                mCustomEditTextPassword.setFocus()
                // Recomputed from the password text because the email watcher left the button
                // enabled.
                mNextBtn.isEnabled = mCustomEditTextPassword.text.isNotEmpty()
            }
            else if (mMode == MODE_INPUT_PASSWORD) {
                val edit = mCustomEditTextPassword.text
                if (edit.isEmpty() || !mPWPatternCheckOk) {
                    mCustomEditTextPassword.setErrorMode(true, getString(R.string.s_use_8_or_more_characters_with_a_mix_of_either_letters_numb))
                    return@setOnClickListener
                }
                else {
                    mCustomEditTextPassword.setErrorMode(false, "")
                    // The activity's getters return these values in the from-back branch below.
                    mActivity.setCreateAccountInfo(mCustomEditTextEmail.text, mCustomEditTextPassword.text)
                    mActivity.replaceFragment(mActivity.ACCOUNT_CREATE_TERMS)
                }
            }
        }

        // The flag is cleared so a later rebuild of the view starts at the email step again.
        if (mIsFromBack) {
            mIsFromBack = false
            mFragmentView.findViewById<View>(R.id.text_account_create_email_bg).visibility = View.GONE
            mFragmentView.findViewById<View>(R.id.text_account_create_password_bg).visibility = View.VISIBLE
            mMode = MODE_INPUT_PASSWORD
            mCustomEditTextEmail.setText(mActivity.getCreateAccountEmail())
            mCustomEditTextPassword.setText(mActivity.getCreateAccountPassword())
        }

        // log in
        mFragmentView.findViewById<TextView>(R.id.text_create_account_log_in_with_email).setOnClickListener {
            mActivity.replaceFragment(mActivity.LOGIN)
        }

        return mFragmentView
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: LoginActivity): CreateAccountEmailAndPassword {
            val frag = CreateAccountEmailAndPassword()
            // mActivity is assigned only here, so an instance made with the plain constructor
            // throws UninitializedPropertyAccessException on first use of it.
            frag.mActivity = activity
            return frag
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host activity must implement LoginListener; if it does not, attaching throws a
        // ClassCastException with the message below.
        listener = try {
            activity as LoginListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement AccountPageListener")
        }
    }

    override fun onPause() {
        super.onPause()
        val inputManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the email field's window token, which belongs to the same window as the password
        // field, to hide the keyboard when the screen pauses.
        inputManager.hideSoftInputFromWindow(mCustomEditTextEmail.windowToken, 0)
    }
}
