// Stand-in for Mapbox maps v10 (not served here): OnStyleLoadedListener, called by the stand-in MapboxMap.
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;

public interface OnStyleLoadedListener {
    void onStyleLoaded(StyleLoadedEventData styleLoadedEventData);
}
