package comb.blackvuec.Configuration;

import comb.blackvuec.PTA_Application;

/**
 * Settings editor of the 500GW. Its menu screen and extras are those of the other GW cameras, and
 * the 550GW editor already leaves setting mode for a 500GW on finish, so the editor is that one;
 * what is the 500GW's own is which version.bin it edits without asking checkVersion: the 500GW at
 * config version 1.040, 1.060 or 1.061.
 */
public class ConfigurationWIFI_500GWActMain extends ConfigurationWIFI_550GWActMain {

	@Override
	public boolean _IsValidConfigVersion(String model_name, String config_version, String firmware_language) {
		String configVer;
		switch(((PTA_Application) getApplicationContext()).ToModelType(model_name, config_version, firmware_language)) {
		case EnDeviceModelType500GW_1_040:
			configVer = "1.040";
			break;
		case EnDeviceModelType500GW_1_060:
			configVer = "1.060";
			break;
		case EnDeviceModelType500GW_1_061:
			configVer = "1.061";
			break;
		default:
			return false;
		}
		return configVer.equals(config_version);
	}
}
