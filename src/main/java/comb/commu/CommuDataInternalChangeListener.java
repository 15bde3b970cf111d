package comb.commu;

public interface CommuDataInternalChangeListener
{
	/**
	 * Called by the connector when it learns a value of the camera; dataChanged 0 is a setting
	 * (key, value), other codes are states.
	 */
	void onInternalDataChanged(int dataChanged, String key, String value);
}
