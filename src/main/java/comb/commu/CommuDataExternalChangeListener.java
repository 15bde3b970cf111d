/*
 * Callback for data and state changes, plus the integer codes used with it.
 */
package comb.commu;

public interface CommuDataExternalChangeListener
{
	int SETTINGS_CHANGED = 0;
	int STATE_CHANGED = 1;

	int COMMU_STREAM_CLOSE = 2; //stream closes
	int COMMU_STREAM_CLOSE_BY_HDMI = 3; //stream closes by HDMI cable
	int COMMU_STREAM_NOT_CONNECTED = 4;
	int COMMU_STREAM_DATA_ERROR = 5;
	int COMMU_POPUP_OPENED = 6;
	int COMMU_POPUP_CLOSED = 7;
	int COMMU_CARD_FULL = 8;
	int COMMU_LOW_BATTERY = 9;
	int COMMU_STREAM_CLOSE_BY_USB = 10;
	/**
	 * This shares the value 10 with COMMU_STREAM_CLOSE_BY_USB, so a code of 10 alone cannot tell
	 * the two apart.
	 */
	int COMMU_STREAM_TIMEOUT = 10;
	int COMMU_PROTOCOL_FILE_ERROR = 20;
	int YES_USE_CONFIGURATION = 1000;
	int NO_USE_CONFIGURATION = 1001;
	int YES_USE_DOWNLOAD = 1002;
	int NO_USE_DOWNLOAD = 1003;
	int YES_IN_SETTING = 1004;
	int NO_IN_SETTING = 1005;
	int YES_CONNECTABLE_STATE = 1010;
	int NO_CONNECTABLE_STATE = 1011;

	void onExternalDataChanged(int dataChanged, int stateFlag, int prev_publish);
}
