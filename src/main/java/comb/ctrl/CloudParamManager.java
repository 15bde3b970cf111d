/*
 * Builds the headers for a signed cloud API request. The signature is the SHA-256 hex digest of
 * the method, API server, URI, token, UTC timestamp and body, joined with "&". The same timestamp
 * string is placed in both the signature and the bcsDate header.
 */
package comb.ctrl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CloudParamManager {
    public static String getBCSDate() {
        // The output has eight date digits, 'T', six time digits and 'Z'. The UTC time zone makes
        // the 'Z' suffix correct.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String bcsDate = simpleDateFormat.format(new Date());

        return bcsDate;
    }

    public static String getSHA256(String str){
        String SHA = null;

        try{
            MessageDigest sh = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset, so a non-ASCII input hashes as that
            // charset encodes it.
            sh.update(str.getBytes());
            byte byteData[] = sh.digest();
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < byteData.length ; i++){
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving two zero-padded digits: 0x0a gives 266, then "10a", then "0a". The 32
                // bytes become 64 characters.
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }
            SHA = sb.toString();

        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
            // null is returned only when SHA-256 is not available.
            SHA = null;
        }
        return SHA;
    }

    public static String getAPIServerUrl() {
        return "https://gateway.dashcam-cloud.example:443";
    }

    public static HashMap<String, String> getHeader(String method, String uri, String cloudToken, String dataString) {
        String api_url = CloudController.API_SERVER;
        String bcsDate = getBCSDate();
        // The signature uses CloudController.API_SERVER, not getAPIServerUrl. Null arguments take
        // part in the concatenation as the text "null".
        String bcsSignature = getSHA256((method + "&" + api_url + "&" + uri + "&" + cloudToken + "&" + bcsDate + "&" + dataString));

        HashMap<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("Content-Type","application/json");
        headerParam.put("bcsToken", cloudToken);
        headerParam.put("bcsSignature", bcsSignature);
        headerParam.put("bcsDate", bcsDate);

        return headerParam;
    }
}
