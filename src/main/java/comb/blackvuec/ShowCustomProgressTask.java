/*
 * Runnable that asks a WifiCameraListActivity to create its custom progress display with the
 * stored title and message.
 */
package comb.blackvuec;

class ShowCustomProgressTask implements Runnable {

	String newMessageStr = null;
	String newTitleStr = null;
	WifiCameraListActivity wifiCameraListActivity;

	@Override
	public void run() {
		wifiCameraListActivity.createCustomProgress(newTitleStr, newMessageStr);
	}
	
	
	
	
}
