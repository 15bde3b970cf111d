/*
 * Drives the app's account screens under Robolectric against a cloud server that cloud() starts
 * before each test and cloudDown stops after it. Each test opens a screen (MainActivity,
 * LoginActivity with a GOTO extra, AccountSettingActivity or UserProfileActivity) and fills fields
 * and taps buttons through helpers statically imported from AccountHost. It waits for the cloud's
 * asynchronous replies with await or shows, then checks the result code and GOTO extra the screen
 * hands back. The session controller fetched in cloudUp is read directly to see what a flow
 * stored, and ask runs a CloudController call outside the screens and yields its reply for JSON
 * checks.
 */
package comb.blackvuec;

import static comb.blackvuec.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;
import comb.ctrl.FCMController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

import stubs.cloud.CloudStandIn;

/** The account jobs: login, sign-up with the mailed code, password reset, and the account settings, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Server for the current test: started in cloudUp, read for mailed confirmation codes, and in
     * one test stopped early so the recreated screen gets no fresh account page.
     */
    private CloudStandIn cloud;
    /**
     * Session controller the screens write to on login, logout and password change; the tests read
     * isLogin, get_cloud_id and get_cloud_password from it to see what each flow stored.
     */
    private CloudPasswordController session;

    @Before
    public void cloudUp() throws Exception {
        cloud = cloud();
        // Fetched once the server is up; the assertions rely on it reflecting what the activities
        // store during the test.
        session = CloudPasswordController.getCloudPasswordController(RuntimeEnvironment.getApplication());
    }

    @After
    public void cloudDown() throws Exception {
        // Called after every test, including the one that has already stopped the server itself.
        cloud.stop();
    }

    /** The login screen as the home screen opens it: GOTO 2 login, 7 sign-up, 12 password reset. */
    private static Intent loginWith(int goTo) {
        // An explicit intent for LoginActivity; the GOTO extra picks the page the screen opens on.
        return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("GOTO", goTo);
    }

    /**
     * Fills the shared test account's email and the given password, then taps login; the reply
     * comes back asynchronously, so callers follow with shows or await.
     */
    private static void logIn(Activity login, String password) {
        type(login, R.id.edit_login_email, EMAIL);
        type(login, R.id.edit_login_pw, password);
        tap(login, R.id.btn_login_login);
    }

    @Test
    public void loginStoresTheSessionAndTheHomeShowsTheAccount() throws Exception {
        // setup runs the home screen through create, start and resume; with no session it shows
        // the get-started background checked next.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(home.get().findViewById(R.id.view_main_get_started_bg).isShown());
        home.get().findViewById(R.id.btn_get_started_login).performClick();
        // The login button starts LoginActivity for a result; this intent is reused below both to
        // build the login screen and to deliver its result back to the home screen.
        Intent started = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra("GOTO", 0));

        // The first login on this phone stores the session and asks for push consent.
        logIn(login(started), PASSWORD);
        shows(R.string.gcm_receive_agree_message);
        // A successful login leaves the session logged in with the typed email as its cloud id.
        assertTrue(session.isLogin());
        assertEquals(EMAIL, session.get_cloud_id());

        // A later login of the same account goes straight back to the home screen.
        session.cleanCloudInfo();
        assertEquals(EMAIL, FCMController.getGCMController(RuntimeEnvironment.getApplication()).getLoginID());
        LoginActivity again = login(started);
        logIn(again, PASSWORD);
        // On success the login screen finishes itself; await polls until isFinishing turns true.
        await("login done", again::isFinishing);
        // Result code 999 with GOTO 0 in the result intent.
        assertResult(again, 999, 0);
        // The result is handed to the home screen by hand, then it is paused and resumed as
        // returning from the login screen would do, before the drawer is read.
        shadowOf(home.get()).receiveResult(started, 999, shadowOf(again).getResultIntent());
        home.pause().resume();
        ((DrawerLayout) home.get().findViewById(R.id.dl_main_drawer)).openDrawer(Gravity.START);
        // Logged in, the get-started background is gone and the drawer shows the account's email.
        assertEquals(View.GONE, home.get().findViewById(R.id.view_main_get_started_bg).getVisibility());
        assertEquals(EMAIL, text(home.get(), R.id.text_login_id));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.layout_login_id_bg).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndLogsNothingIn() throws Exception {
        LoginActivity login = login(loginWith(2));
        // Any password other than PASSWORD is refused by the server.
        logIn(login, "not-it");
        shows(R.string.login_fail_message);
        assertFalse(session.isLogin());
        // A refused login leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void anAccountIsCreatedAndConfirmedWithTheMailedCode() throws Exception {
        LoginActivity signUp = login(loginWith(7));
        // The email, password and create button must be on screen before anything is typed;
        // HomeMenuJobsTest.assertShown checks each.
        for (int id : new int[] {R.id.edit_account_create_email, R.id.edit_account_create_pw, R.id.btn_account_create_create})
            HomeMenuJobsTest.assertShown(signUp.findViewById(id));
        type(signUp, R.id.edit_account_create_email, "new@example.com");
        type(signUp, R.id.edit_account_create_first_name, "Ann");
        type(signUp, R.id.edit_account_create_last_name, "Lee");
        type(signUp, R.id.edit_account_create_pw, "abc123");
        EditText again = signUp.findViewById(R.id.edit_account_create_pw_confirm);
        // A confirmation one character off is caught on the screen: the confirm field carries
        // password_confirm_fail as its error.
        again.setText("abc124");
        tap(signUp, R.id.btn_account_create_create);
        assertEquals(string(R.string.password_confirm_fail), String.valueOf(again.getError()));
        again.setText("abc123");
        // With matching passwords the account is created and the screen swaps to the code page,
        // whose field exists only once that page is inflated, so await polls for it.
        tap(signUp, R.id.btn_account_create_create);
        await("code page", () -> signUp.findViewById(R.id.edit_account_create_confirm_code) != null);
        assertTrue(text(signUp, R.id.text_account_create_confirm_code_email).contains("new@example.com"));

        // Kept to read the help message inside this custom edit field after a wrong code.
        View code = signUp.findViewById(R.id.edit_account_create_confirm_code);
        // A code other than the one the server issued is refused: the help text shows
        // confirm_code_incorrect and no session is stored.
        type(signUp, R.id.edit_account_create_confirm_code, "000000");
        tap(signUp, R.id.btn_account_create_confirm_code);
        await("code refused", () -> string(R.string.confirm_code_incorrect)
                .equals(((TextView) code.findViewById(R.id.text_custom_edittext_help_message)).getText().toString()));
        assertFalse(session.isLogin());

        // cloud.confirmCode returns the code the server issued for that address, as the user would
        // read it from the mail.
        type(signUp, R.id.edit_account_create_confirm_code, cloud.confirmCode("new@example.com"));
        tap(signUp, R.id.btn_account_create_confirm_code);
        // A confirmed sign-up logs straight in, with the same first-login consent prompt.
        shows(R.string.gcm_receive_agree_message);
        assertEquals("new@example.com", session.get_cloud_id());
        assertTrue(session.isLogin());
    }

    @Test
    public void aPasswordResetMailIsSentOnlyForARegisteredAddress() throws Exception {
        LoginActivity reset = login(loginWith(12));
        type(reset, R.id.edit_reset_password_email, "nobody@example.com");
        tap(reset, R.id.btn_send_reset_password_email);
        // An unregistered address is refused and the email entry stays visible for another try.
        shows(R.string.not_registration_email);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.view_reset_email_bg).getVisibility());

        type(reset, R.id.edit_reset_password_email, EMAIL);
        tap(reset, R.id.btn_send_reset_password_email);
        // A registered address switches to the sent page and hides the email entry.
        await("mail sent", () -> reset.findViewById(R.id.view_reset_password_complite).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reset.findViewById(R.id.view_reset_email_bg).getVisibility());
    }

    /** The account settings screen as the drawer opens it, logged in, with the account's details shown. */
    private AccountSettingActivity accountSettings() throws Exception {
        // loggedIn prepares the logged-in session before the screen opens.
        loggedIn();
        AccountSettingActivity settings = open(AccountSettingActivity.class, null);
        // The account page loads its details from the server, so the email row is awaited before
        // it is read.
        await("account shown", () -> settings.findViewById(R.id.text_info_email) != null);
        assertEquals(EMAIL, text(settings, R.id.text_info_email));
        return settings;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")   // a phone's size: the name's Change shows without scrolling
    public void theLoadedAccountPageIsLeftUncoveredAndAnswersATouch() throws Exception {
        AccountSettingActivity settings = accountSettings();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // past the page's delayed "Please wait"
        assertFalse(PTA_Application.isShowingCustomProgress());
        // a finger on the name's Change, through the windows: a dialog over the page would take it
        View row = settings.findViewById(R.id.btn_account_setting_name_change);
        int[] at = new int[2];
        // Screen coordinates of the row; the touch lands on its centre, e.g. a row at (40, 900)
        // that is 300 by 100 px is touched at (190, 950).
        row.getLocationOnScreen(at);
        // Down and up share one time, so the pair forms a single tap.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now, action, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0));
        // The tap reached the row and opened the name page, whose first-name field now exists.
        await("name page", () -> settings.findViewById(R.id.customedit_accountsettings_changename_first) != null);
    }

    @Test
    public void turningPushOnWithoutATokenClosesTheSpinnerAndSaysSo() throws Exception {
        AccountSettingActivity settings = accountSettings();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // past the page's delayed "Please wait"
        tap(settings, R.id.check_push_notification);   // no Play services here: the token task fails
        // The failed token request must not leave the progress spinner up.
        await("spinner closed", () -> !PTA_Application.isShowingCustomProgress());
        // The failure is reported by a toast whose view is a TextView holding gcm_reg_fail_msg.
        assertEquals(string(R.string.gcm_reg_fail_msg), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aPickedPictureTheDecoderCannotReadLeavesBothProfileScreensOpen() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as Android's decoder: no bitmap for what it cannot read
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.heic");
        // A file with a picture's extension but text bytes, so decoding it yields no bitmap.
        Files.write(picked.toPath(), "not a picture this decoder reads".getBytes());
        // The same result intent is handed to both screens, as a gallery picker would return it.
        Intent pick = new Intent().setData(Uri.fromFile(picked));
        AccountSettingActivity settings = accountSettings();
        tap(settings, R.id.img_user_profile_photo);
        // The photo tap opens a popup window; its gallery row starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_user_profile_photo_upload_gallery_bg).performClick();
        // The picker's request is answered with the unreadable file; the settings screen must stay
        // open.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        assertFalse(settings.isFinishing());

        // The same flow on the profile screen, where edit opens a dialog holding the photo and its
        // gallery choice.
        UserProfileActivity profile = open(UserProfileActivity.class, null);
        await("profile", () -> profile.findViewById(R.id.text_profile_user_email) != null
                && EMAIL.equals(text(profile, R.id.text_profile_user_email)));
        tap(profile, R.id.view_profile_edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_user_profile_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_user_profile_photo_upload_gallery_bg).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        assertFalse(profile.isFinishing());
    }

    @Test
    public void theNameAndThePasswordAreChangedInTheCloud() throws Exception {
        AccountSettingActivity settings = accountSettings();
        // Name change opens a page with first and last fields; submitting it updates the server
        // and the info row shows both names joined by a space.
        tap(settings, R.id.btn_account_setting_name_change);
        type(settings, R.id.customedit_accountsettings_changename_first, "Ann");
        type(settings, R.id.customedit_accountsettings_changename_last, "Lee");
        tap(settings, R.id.btn_account_info_name_change);
        await("name shown", () -> settings.findViewById(R.id.text_info_name) != null);
        assertEquals("Ann Lee", text(settings, R.id.text_info_name));

        HomeMenuJobsTest.assertShown(settings.findViewById(R.id.view_change_password_bg));
        tap(settings, R.id.view_change_password_bg);
        // Pairs of custom field id and expected hint string id; each hint is read from the inner
        // edit_custom_edittext.
        int[][] hints = {{R.id.edit_pw_change_old, R.string.popups_cloud_current_password}, {R.id.edit_pw_change_new, R.string.popups_cloud_new_password},
                {R.id.edit_pw_change_re_new, R.string.popups_cloud_confirm_new_password}};
        for (int[] h : hints)   // each field says which password it takes
            assertEquals(string(h[1]), String.valueOf(((TextView) settings.findViewById(h[0]).findViewById(R.id.edit_custom_edittext)).getHint()));
        // A wrong current password first: the tap leaves no progress spinner up, and the same new
        // values are then resent with the right old password.
        type(settings, R.id.edit_pw_change_old, "wrong-1");
        type(settings, R.id.edit_pw_change_new, "newpass99");
        type(settings, R.id.edit_pw_change_re_new, "newpass99");
        tap(settings, R.id.btn_account_info_pw_change);
        assertFalse(PTA_Application.isShowingCustomProgress());
        type(settings, R.id.edit_pw_change_old, PASSWORD);
        tap(settings, R.id.btn_account_info_pw_change);
        shows(R.string.user_password_change_success);
        // The session keeps the new password after a successful change.
        assertEquals("newpass99", session.get_cloud_password());

        // Checks the server directly, outside the screens: the stored profile has the new first
        // name, and the new password logs in.
        CloudController ctr = CloudController.getCloudController(null);
        assertEquals("Ann", ask(CloudController.CLOUD_RESULT_GET_USER_PROFILE,
                () -> ctr.getUserProfile(CloudController.CLOUD_RESULT_GET_USER_PROFILE)).getJSONObject("response").getString("firstName"));
        // BC_ERR_OK is the login reply's success code.
        assertEquals("BC_ERR_OK", ask(CloudController.CLOUD_RESULT_USER_LOGIN, () -> ctr.userLogin(EMAIL, "newpass99")).getString("resultcode"));
    }

    @Test
    public void theNamePageComesBackWithTheTypedNamesWhenAndroidRecreatesTheScreen() throws Exception {
        loggedIn();
        // The controller is kept so the screen can be recreated as Android does after a
        // configuration change.
        ActivityController<AccountSettingActivity> screen = Robolectric.buildActivity(AccountSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class)).setup().visible();
        await("account shown", () -> screen.get().findViewById(R.id.text_info_email) != null);
        tap(screen.get(), R.id.btn_account_setting_name_change);
        type(screen.get(), R.id.customedit_accountsettings_changename_first, "Ann");
        type(screen.get(), R.id.customedit_accountsettings_changename_last, "Lee");
        cloud.stop();   // no fresh account page replaces the one Android brings back
        // recreate saves the instance state, destroys the activity and builds a new one; the name
        // page and its typed text must come back from that saved state alone.
        screen.recreate();
        View first = screen.get().findViewById(R.id.customedit_accountsettings_changename_first);
        View last = screen.get().findViewById(R.id.customedit_accountsettings_changename_last);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.edit_custom_edittext)).getText().toString());
        assertEquals("Lee", ((TextView) last.findViewById(R.id.edit_custom_edittext)).getText().toString());
    }

    @Test
    public void thePasswordPagesResetLinkTakesTheHomeToThePasswordReset() throws Exception {
        AccountSettingActivity settings = accountSettings();
        // Opening the password page brings up its reset link.
        tap(settings, R.id.view_change_password_bg);
        HomeMenuJobsTest.assertShown(settings.findViewById(R.id.text_change_password_pwreset));
        tap(settings, R.id.text_change_password_pwreset);
        assertResult(settings, 999, 12);   // the home opens the login screen's reset page (GOTO 12)
    }

    @Test
    public void deletingTheAccountRemovesItAndLogsOut() throws Exception {
        AccountSettingActivity settings = accountSettings();
        HomeMenuJobsTest.assertShown(settings.findViewById(R.id.view_delete_account_bg));
        // The delete row opens a confirmation whose btn_account_delete sends the deletion.
        tap(settings, R.id.view_delete_account_bg);
        tap(settings, R.id.btn_account_delete);
        await("deleted", settings::isFinishing);
        // The settings screen hands back 999 with GOTO 16 and the session is cleared.
        assertResult(settings, 999, 16);
        assertFalse(session.isLogin());
        // The deleted account can no longer log in: the server answers BC_ERR_INVALID_PARAMETER
        // for its old credentials.
        assertEquals("BC_ERR_INVALID_PARAMETER", ask(CloudController.CLOUD_RESULT_USER_LOGIN,
                () -> CloudController.getCloudController(null).userLogin(EMAIL, PASSWORD)).getString("resultcode"));
    }
}
