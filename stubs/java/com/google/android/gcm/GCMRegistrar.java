// Stand-in for the GCM client library (not served here): GCMRegistrar. The old push service is gone,
// so no registration id is ever issued: register and unregister are answered at once by the app's
// GCMIntentService with what that service reports (an error, or "unregistered").
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    private GCMRegistrar() {
    }

    /** Throws when the device lacks the services package that carried GCM. */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /** Throws when the app declares no &lt;package&gt;.GCMIntentService to receive the answers. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(intentService(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + intentService(context).getClassName() + " in the manifest");
        }
    }

    public static void register(Context context, String... senderIds) {
        answer(context, EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
    }

    public static void unregister(Context context) {
        answer(context, EXTRA_UNREGISTERED, context.getPackageName());
    }

    /** Empty: the push service never issues an id. */
    public static String getRegistrationId(Context context) {
        return "";
    }

    private static ComponentName intentService(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    private static void answer(Context context, String key, String value) {
        context.startService(new Intent(ACTION_REGISTRATION).setComponent(intentService(context)).putExtra(key, value));
    }
}
