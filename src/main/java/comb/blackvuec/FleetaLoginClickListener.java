/*
 * Click handler that builds the web app-login URL and opens it with an ACTION_VIEW intent. It
 * reads the user's email and both tokens from the billing activity's controllers at click time,
 * not when the listener is created.
 */
package comb.blackvuec;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import comb.ctrl.CloudController;

class FleetaLoginClickListener implements View.OnClickListener{
    final private InAppBillingWebActivity activity;
    FleetaLoginClickListener(final InAppBillingWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view){
                            // Uri.encode keeps "@" literal in the email; the JWT and cloud user
                            // token are fully percent-encoded so they cannot break the query.
                            String url = CloudController.FLEETA_WEB_URL+ "app-login?email=" +
                                    Uri.encode(activity.mCloudCtr.getUserEmail(), "@") +
                                    "&jwt_token=" +
                                    Uri.encode(activity.mPasswordCtr.getJSONWebToken()) +
                                    "&user_token=" +
                                    Uri.encode(activity.mPasswordCtr.get_cloud_user_token());

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);

    }
}
