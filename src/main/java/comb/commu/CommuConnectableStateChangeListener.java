/*
 * Callback that receives a connectable value together with the current and previous publish
 * states.
 */
package comb.commu;

public interface CommuConnectableStateChangeListener
{
	void onConnectableStateChanged(int connectable, int publish_state, int prev_publish);
}
