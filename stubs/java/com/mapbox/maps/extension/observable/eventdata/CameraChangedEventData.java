// Stand-in for Mapbox maps v10 (not served here): CameraChangedEventData, the event a listener receives;
// it carries nothing the app reads.
package com.mapbox.maps.extension.observable.eventdata;

public final class CameraChangedEventData {
}
