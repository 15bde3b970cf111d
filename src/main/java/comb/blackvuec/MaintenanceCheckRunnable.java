/*
 * Runnable that calls checkSystemMaintenanceInfo on mainActivity, which must be set first.
 */
package comb.blackvuec;

class MaintenanceCheckRunnable implements Runnable{
    MainActivity mainActivity;
    @Override
    public void run() {
        mainActivity.checkSystemMaintenanceInfo();
    }
}
