// Stand-in for Mapbox maps v10 (not served here): ScaleBarPlugin, whether the MapView draws its scale bar.
package com.mapbox.maps.plugin.scalebar;

import com.mapbox.maps.MapView;

public class ScaleBarPlugin {
    private final MapView mView;
    private boolean mEnabled = true;

    public ScaleBarPlugin(MapView view) {
        mView = view;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        mView.invalidate();
    }
}
