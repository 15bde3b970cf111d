// Stand-in for Mapbox maps v10 (not served here): CameraAnimationsUtils, the camera plugin of a MapView.
package com.mapbox.maps.plugin.animation;

import com.mapbox.maps.MapView;

public final class CameraAnimationsUtils {
    private CameraAnimationsUtils() {
    }

    public static CameraAnimationsPlugin getCamera(MapView mapView) {
        return mapView.getPlugin("MAPBOX_CAMERA_PLUGIN_ID");
    }
}
