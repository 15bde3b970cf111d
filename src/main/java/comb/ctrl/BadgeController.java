/*
 * Keeps one process-wide badge counter and broadcasts each change as a BADGE_COUNT_UPDATE intent
 * naming the app's loading activity. The broadcast uses the context passed to the latest
 * getBadgeController call.
 */
package comb.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BadgeController {
    private static BadgeController mBadgeController = null;
    private static Context mContext = null;
    private static Activity mActivity = null;
    /**
     * Held in memory only, so it starts again at 0 with each new process.
     */
    private int mBadgeCount = 0;

    public static BadgeController getBadgeController(Context context) {
        if (mBadgeController == null)
            mBadgeController = new BadgeController();

        // Each call replaces the shared context, so later broadcasts go through the most recent
        // caller's context.
        mContext = context;
        return mBadgeController;
    }

    private void setBadgeCount(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", "comb.blackvuec");
        intent.putExtra("badge_count_class_name", "comb.blackvuec.LoadingActivity");
        intent.putExtra("badge_count", count);
        mContext.sendBroadcast(intent);
    }

    public void plusBadgeConut() {
        mBadgeCount++;
        setBadgeCount(mBadgeCount);
    }

    public void resetBadgeCount() {
        mBadgeCount = 0;
        setBadgeCount(mBadgeCount);
    }

    public void setDisplayBadgeCount(int count) {
        mBadgeCount = count;
        setBadgeCount(mBadgeCount);
    }
}
