package comb.blackvuec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "comb.blackvuec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vendorcam";
  public static final int VERSION_CODE = 335;
  public static final String VERSION_NAME = "3.34";
  // Fields from build type: release
  public static final String APP_MANUAL_URL = "https://manual.vendor.example/docs/app/";
  // Fields from default config.
  public static final boolean BILLING = true;
  public static final boolean CLOUD_SUPPORT = true;
  public static final boolean MOVEMENT_DETECT = false;
  public static final boolean OEM = false;
  public static final boolean OEM_UI = false;
  public static final String QUICK_START_GUIDE_URL = "";
  public static final String BT_NAME = "VendorCam";
  public static final String COMPANY_NAME = "VendorSoft";
  public static final String DOWNLOAD_MOVIE_FOLDER = "VendorCam";
  public static final String INTERNAL_MOVIE_FOLDER = "VendorCamCInternal";
  public static final String NEW_APP_INFO = "https://updates.vendor.example/app/new_app_fw_info.json";
  public static final String NEW_APP_INFO_TEST = "https://updates.vendor.example/app/new_app_fw_info_test.json";
  public static final String NEW_FW_INFO = "https://updates.vendor.example/fw_folder/firmware_info.json";
  public static final String NEW_FW_INFO_TEST = "https://updates.vendor.example/fw_folder/firmware_info_test.json";
}
