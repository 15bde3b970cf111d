/*
 * Declares a single callback that receives the View that was clicked.
 */
package comb.gui.preference;

import android.view.View;

public interface PreferenceOneButtonClickListener
{
    public void onOneButtonClick(View v);
}
