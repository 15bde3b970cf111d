/*
 * Keeps a JSON settings object given at construction and defines two integer mode codes, 100 for
 * push and 101 for email.
 */
package comb.ctrl;

import org.json.JSONObject;

public class PushEmailNotificationSettingInfoManager {
    public static int SETTING_MODE_PUSH                  = 0x64;    //100
    public static int SETTING_MODE_EMAIL                 = 0x65;    //101

    private JSONObject mJSONObjectSettingInfo = null;

    public PushEmailNotificationSettingInfoManager(JSONObject jObject) {
        mJSONObjectSettingInfo = jObject;
    }

}
