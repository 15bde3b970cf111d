// Stand-in for Mapbox maps v10 (not served here): GesturesUtils, the gestures plugin of a MapView.
package com.mapbox.maps.plugin.gestures;

import com.mapbox.maps.MapView;

public final class GesturesUtils {
    private GesturesUtils() {
    }

    public static GesturesPlugin getGestures(MapView mapView) {
        return mapView.getPlugin("MAPBOX_GESTURES_PLUGIN_ID");
    }
}
