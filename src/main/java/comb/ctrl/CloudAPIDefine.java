/*
 * Holds constants for reaching the cloud gateway over HTTPS on port 443, two reassignable
 * credential fields, and the request paths for payment subscription calls.
 */
package comb.ctrl;

public class CloudAPIDefine {
    public static final String API_SERVER = "gateway.service.example";
    public static final String CLOUD_PORT = "443";

    public static String BCS_TOKEN = "YOUR_BCS_TOKEN";
    public static String SECRET_KEY = "YOUR_SECRET_KEY";

    public static final String HTTPS = "https://";

    // PAYMENT
    public static final String GET_SUBSCRIBE_INFO = "/Payment/GetSubscrInfo";
    public static final String GET_SUBSCRIBE_PAYLOAD = "/Payment/Subscribe";

}
