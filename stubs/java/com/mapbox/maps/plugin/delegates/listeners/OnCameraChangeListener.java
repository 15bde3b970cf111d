// Stand-in for Mapbox maps v10 (not served here): OnCameraChangeListener, called by the stand-in MapboxMap.
package com.mapbox.maps.plugin.delegates.listeners;

import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;

public interface OnCameraChangeListener {
    void onCameraChanged(CameraChangedEventData cameraChangedEventData);
}
