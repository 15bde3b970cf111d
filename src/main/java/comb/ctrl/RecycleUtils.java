package comb.ctrl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees the drawables (bitmaps) a screen's views hold when the screen is destroyed.
 */
public class RecycleUtils {

	/**
	 * Clears the backgrounds and images of root and every view below it, and detaches the
	 * children of each group (an AdapterView's children belong to its adapter and stay).
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;

		root.setBackground(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
