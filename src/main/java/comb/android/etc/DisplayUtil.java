package comb.android.etc;

import android.content.Context;

public class DisplayUtil {
    /**
     * In this method, px is converted to dp.
     *
     * @return dp
     */
    public float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * In this method, dp is converted to px.
     *
     * @return px
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
