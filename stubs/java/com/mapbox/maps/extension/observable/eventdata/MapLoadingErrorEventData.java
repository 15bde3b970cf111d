// Stand-in for Mapbox maps v10 (not served here): MapLoadingErrorEventData, why a style failed to load.
package com.mapbox.maps.extension.observable.eventdata;

public final class MapLoadingErrorEventData {
    private final String mMessage;

    public MapLoadingErrorEventData(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
