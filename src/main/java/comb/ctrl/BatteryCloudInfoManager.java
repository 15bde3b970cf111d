/*
 * Lazily created singleton whose only behavior is its accessor, which builds the instance on first
 * call without locking, so concurrent first calls could each create one.
 */
package comb.ctrl;

public class BatteryCloudInfoManager {

    private final String TAG = "BatteryCloudInfoManager";
    private final int STATUS_CLOSE = 0;
    private static BatteryCloudInfoManager mBatteryCloudInfoManager;
    private static CloudController mContorller;

    private BatteryCloudInfoManager() {

    }

    public static BatteryCloudInfoManager getBatteryWebSocketController() {

        if (mBatteryCloudInfoManager == null) {
            mBatteryCloudInfoManager = new BatteryCloudInfoManager();
        }

        return mBatteryCloudInfoManager;
    }

}
