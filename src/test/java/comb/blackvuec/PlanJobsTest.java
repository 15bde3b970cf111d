/*
 * Robolectric tests drive the subscription, one-plan activation and profile screens against a
 * CloudStandIn, with a session logged in before each test and the server stopped after it. The
 * session field holds the controller whose plan state (subscribing type, one-plan flag, subscribed
 * name) the tests read after the screens act. Screens are opened and tapped with the AccountHost
 * helpers, and await polls for results that need not be ready when a tap returns.
 */
package comb.blackvuec;

import static comb.blackvuec.AccountHost.*;
import static comb.blackvuec.CloudStorageJobsTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import comb.ctrl.CloudController;
import comb.ctrl.CloudPasswordController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloud.CloudStandIn;

/**
 * The plan jobs, logged in against the cloud stand-in whose billing answers unpaid; the phone has
 * no app store, so its billing service can't be reached: nothing can be bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    private CloudPasswordController session;
    private CloudStandIn cloud;

    @Before
    public void loggedInToTheCloud() throws Exception {
        cloud = cloud();
        // Read once before logging in; every test reads plan state from this object afterwards.
        session = CloudPasswordController.getCloudPasswordController(null);
        loggedIn();
    }

    @After
    public void cloudDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void theSubscriptionShowsTheFreePlanAndNothingCanBeBought() throws Exception {
        InAppBillingActivity billing = open(InAppBillingActivity.class, new Intent().putExtra("GOTO", 400));
        // The free plan label is visible as soon as the screen opens.
        assertEquals(View.VISIBLE, billing.findViewById(R.id.text_subscribed_free_plan).getVisibility());
        shows(R.string.please_try_again);
        // The try-again dialog must be laid out with a height, not merely created, to count as
        // shown.
        assertTrue("the message shows", dialog().findViewById(R.id.custom_dialog_message).getHeight() > 0);

        assertTrue(onScreen(billing, R.id.btn_subscription_next_step));
        tap(billing, R.id.btn_subscription_next_step);
        // The progress indicator going away marks the plan answer as arrived.
        await("plan read", () -> !PTA_Application.isShowingCustomProgress());
        assertEquals(1, session.getSubscribingType());
        // After the plan is read, the subscribing type is 1 and the same button reads get_started.
        assertEquals(string(R.string.get_started), text(billing, R.id.btn_subscription_next_step));

        tap(billing, R.id.btn_subscription_next_step);
        // The cloud hands out a purchase payload; with no store to pay through, nothing is bought.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNotEquals(string(R.string.purchase_success), message());
        assertEquals(1, session.getSubscribingType());

        // ask makes the call and yields the parsed answer for that result code; paymentMethod
        // "none" shows the account holds no payment.
        assertEquals("none", ask(CloudController.CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO, () -> CloudController.getCloudController(null)
                .getSubscriptionInfo(CloudController.CLOUD_RESULT_GET_SUBSCRIPTION_INFO_IN_ACCOUNT_INFO)).getJSONObject("response").getString("paymentMethod"));
        dialog().findViewById(R.id.custom_dialog_ok_button_bg).performClick();
        // Closing the dialog ends the billing screen.
        assertTrue(billing.isFinishing());
    }

    @Test
    public void aOnePlanActivationIsRefusedWithoutAPurchase() throws Exception {
        // An empty cloud code and empty plan info describe a camera with no plan bought.
        OnePlanActivity plan = open(OnePlanActivity.class, new Intent().putExtra("CAMERA_SERIAL", "PSN0000001")
                .putExtra("CAMERA_CLOUD_CODE", "").putExtra("ONE_PLAN_INFO", ""));
        assertTrue(onScreen(plan, R.id.btn_one_plan_activation_activate));
        tap(plan, R.id.btn_one_plan_activation_activate);
        // The null check comes first because the failure view may not be inflated when polling
        // starts.
        await("refused", () -> plan.findViewById(R.id.text_one_plan_activation_failed) != null
                && plan.findViewById(R.id.text_one_plan_activation_failed).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.s_activation_failed), text(plan, R.id.text_one_plan_activation_failed_msg));
        assertFalse(session.getIsOnePlan());

        // Next tells why: the popup's SIM message shows.
        tap(plan, R.id.btn_one_plan_activating_next);
        // The SIM message lives in a Dialog, so it is read from the latest dialog rather than the
        // activity.
        TextView why = ShadowDialog.getLatestDialog().findViewById(R.id.view_one_plan_activation_failed_msg);
        assertTrue(why.isShown() && why.getText().length() > 0);
    }

    @Test
    public void anLteCamerasOnePlanIsActivatedAndTheCameraRegistered() throws Exception {
        // The camera is added as serial, model and name joined by colons, and the one plan under
        // the same serial with a SIM number.
        cloud.addCamera(EMAIL, "PSN0000003:DR750X LTE Plus:LTE car");
        cloud.addOnePlan("PSN0000003", "8982000000000000003");
        // The row passed in the intent matches the added camera by model, name and serial.
        CloudListCameraActivity.ListCameraRow camera = new CloudListCameraActivity.ListCameraRow("DR750X LTE Plus", 0, "LTE car", "PSN0000003",
                0, "", "", "", false, false, false, false, "1.000");
        OnePlanActivity plan = open(OnePlanActivity.class, new Intent().putExtra("LIST_CAMERA_ROW", camera).putExtra("CAMERA_SERIAL", "PSN0000003")
                .putExtra("CAMERA_CLOUD_CODE", camera.getCloudNum()).putExtra("ONE_PLAN_INFO", ""));
        tap(plan, R.id.btn_one_plan_activation_activate);
        // Activation pauses on a dialog whose GPS OK button must be pressed before the success
        // view appears.
        await("SIM activated", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_reg_allow_gps_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_reg_allow_gps_ok).performClick();
        await("activated", () -> plan.findViewById(R.id.view_one_plan_activated_successfully).getVisibility() == View.VISIBLE);
        assertTrue(session.getIsOnePlan());
    }

    @Test
    public void theProfileShowsThePlanAndUsageFromTheCloud() throws Exception {
        UserProfileActivity profile = open(UserProfileActivity.class, null);
        await("profile", () -> profile.findViewById(R.id.text_profile_user_email) != null
                && EMAIL.equals(text(profile, R.id.text_profile_user_email)));
        assertEquals(session.getSubscribedName(), text(profile, R.id.text_profile_subscribed_name));
        // The usage line starts with 1 / 3 as the cloud answers it.
        assertTrue(text(profile, R.id.text_profile_subscribed_info).startsWith("1 / 3"));
        assertEquals(string(R.string.upgrade), text(profile, R.id.text_profile_plan_upgrade));

        // Upgrade opens the subscription page for the account's free plan.
        assertTrue(onScreen(profile, R.id.view_profile_plan_upgrade_bg));
        tap(profile, R.id.view_profile_plan_upgrade_bg);
        // peekNextStartedActivity waits without consuming; getNextStartedActivity then takes the
        // intent.
        await("subscription page", () -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(profile).getNextStartedActivity();
        assertEquals(InAppBillingWebActivity.class.getName(), upgrade.getComponent().getClassName());
        InAppBillingWebActivity page = Robolectric.buildActivity(InAppBillingWebActivity.class, upgrade).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_inapp_billing)).getLastLoadedUrl();
        // The query carries user_plan=free for the account's free plan.
        assertTrue(url, url.startsWith("https://" + cloud.host() + "/app/subscription?user_plan=free"));

        tap(profile, R.id.view_profile_download_logout);
        // assertResult checks the profile's result against 999 and 3 after logout.
        assertResult(profile, 999, 3);
    }
}
