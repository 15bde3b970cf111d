// Stand-in for Mapbox maps v10 (not served here): IconAnchor, the point of an annotation's icon that
// sits on its coordinate, as fractions of the icon's width and height.
package com.mapbox.maps.extension.style.layers.properties.generated;

public enum IconAnchor {
    CENTER(0.5f, 0.5f),
    BOTTOM(0.5f, 1f);

    public final float x;
    public final float y;

    IconAnchor(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
