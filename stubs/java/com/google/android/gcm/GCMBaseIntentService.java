// Stand-in for the GCM client library (not served here): GCMBaseIntentService, which hands the push
// service's answers to the app's callbacks. The stand-in GCMRegistrar only ever sends errors and
// "unregistered" answers; no message or registration id arrives.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + String.join(",", senderIds));
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null || !GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) return;
        Context context = getApplicationContext();
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        if (error != null) {
            onError(context, error);
        } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
            onUnregistered(context, "");
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    protected abstract void onError(Context context, String errorId);

    /** Whether to retry a registration error that allows it: yes, unless the app says otherwise. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
