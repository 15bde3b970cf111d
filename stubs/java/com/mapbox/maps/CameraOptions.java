// Stand-in for Mapbox maps v10 (not served here): CameraOptions, a camera change; unset parts keep
// the map's current value.
package com.mapbox.maps;

import com.mapbox.geojson.Point;

public final class CameraOptions {
    private final Point mCenter;
    private final Double mZoom;

    private CameraOptions(Point center, Double zoom) {
        mCenter = center;
        mZoom = zoom;
    }

    public Point getCenter() {
        return mCenter;
    }

    public Double getZoom() {
        return mZoom;
    }

    public static final class Builder {
        private Point mCenter;
        private Double mZoom;

        public Builder center(Point center) {
            mCenter = center;
            return this;
        }

        public Builder zoom(Double zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraOptions build() {
            return new CameraOptions(mCenter, mZoom);
        }
    }
}
