// Stand-in for Mapbox maps v10 (not served here): PointAnnotation, an icon at a coordinate. Changes
// show once the app passes the annotation to its manager's update.
package com.mapbox.maps.plugin.annotation.generated;

import android.graphics.Bitmap;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;

public class PointAnnotation {
    private Point mPoint;
    private Bitmap mIcon;
    private final IconAnchor mIconAnchor;

    PointAnnotation(PointAnnotationOptions options) {
        mPoint = options.mPoint;
        mIcon = options.mIcon;
        mIconAnchor = options.mIconAnchor;
    }

    public Point getPoint() {
        return mPoint;
    }

    public void setPoint(Point point) {
        mPoint = point;
    }

    public Bitmap getIconImageBitmap() {
        return mIcon;
    }

    public void setIconImageBitmap(Bitmap icon) {
        mIcon = icon;
    }

    public IconAnchor getIconAnchor() {
        return mIconAnchor;
    }
}
