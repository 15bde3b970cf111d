// Stand-in for Mapbox maps v10 (not served here): OnMapLoadErrorListener, called by the stand-in MapboxMap.
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData;

public interface OnMapLoadErrorListener {
    void onMapLoadError(MapLoadingErrorEventData eventData);
}
