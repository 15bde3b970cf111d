// Stand-in for Mapbox maps v10 (not served here): OnMapLoadedListener, called by the stand-in MapboxMap.
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData;

public interface OnMapLoadedListener {
    void onMapLoaded(MapLoadedEventData mapLoadedEventData);
}
