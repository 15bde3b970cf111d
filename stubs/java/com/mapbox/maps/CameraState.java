// Stand-in for Mapbox maps v10 (not served here): CameraState, the map's current camera.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public final class CameraState {
    private final Point mCenter;
    private final double mZoom;

    CameraState(Point center, double zoom) {
        mCenter = center;
        mZoom = zoom;
    }

    public Point getCenter() {
        return mCenter;
    }

    public double getZoom() {
        return mZoom;
    }
}
