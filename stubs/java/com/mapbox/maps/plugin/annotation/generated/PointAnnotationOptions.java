// Stand-in for Mapbox maps v10 (not served here): PointAnnotationOptions, what a new point annotation holds.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;

public class PointAnnotationOptions {
    Point mPoint;
    Bitmap mIcon;
    IconAnchor mIconAnchor = IconAnchor.CENTER;

    public PointAnnotationOptions withPoint(Point point) {
        mPoint = point;
        return this;
    }

    public PointAnnotationOptions withIconImage(Bitmap icon) {
        mIcon = icon;
        return this;
    }

    public PointAnnotationOptions withIconAnchor(IconAnchor anchor) {
        mIconAnchor = anchor;
        return this;
    }
}
