/*
 * Callbacks that the login, sign-up and password-reset views call on their host with the values
 * the user entered. The BUTTON_ constants are the values passed to onButtonTouch.
 */
package comb.blackvuec;

public interface LoginListener {
    static final int BUTTON_LOGIN = 0;
    static final int BUTTON_CREATE_ACCOUNT = 1;
    static final int BUTTON_RESET_PASSWORD = 2;
    static final int BUTTON_AGREE_TERMS = 3;

    public void onLoginButtonTouch(String _id, String _pw, boolean _remember);
    public void onSignupCodeConfirmButtonTouch(String _code);

    public void onAccountCreateVerifyButtonTouch(String _verity_code);

    public void onUserRegisterButtonTouch(String _id, String _pw, String _name, String _phone, int _auth_type);
    /**
     * Registration without a password argument, unlike onUserRegisterButtonTouch.
     */
    public void onUserRegisterWithFirebaseButtonTouch(String _id, String _name, String _phone, int _auth_type);

    public void onSendResetPWEmailButtonTouch(String _id);
    public void onPasswordResetButtonTouch(String _code);

    public void onButtonTouch(int _mode);
    public void onGoogleSigninButtonTouch(boolean _fragment_mode);
    public void onAppleSigninButtonTouch(boolean _fragment_mode);
}
