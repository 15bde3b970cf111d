// Stand-in for Mapbox maps v10 (not served here): CameraBounds, the zoom limits the camera is held to.
package com.mapbox.maps;

public final class CameraBounds {
    private final double mMinZoom;
    private final double mMaxZoom;

    CameraBounds(double minZoom, double maxZoom) {
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
    }

    public double getMinZoom() {
        return mMinZoom;
    }

    public double getMaxZoom() {
        return mMaxZoom;
    }
}
