// Stand-in for Mapbox maps v10 (not served here): OnMapClickListener, told the coordinate of a tap.
package com.mapbox.maps.plugin.gestures;

import com.mapbox.geojson.Point;

public interface OnMapClickListener {
    boolean onMapClick(Point point);
}
