// Stand-in for the Mapbox common library (not served here): Cancelable, a handle on a running
// operation such as a camera animation.
package com.mapbox.common;

public interface Cancelable {
    void cancel();
}
