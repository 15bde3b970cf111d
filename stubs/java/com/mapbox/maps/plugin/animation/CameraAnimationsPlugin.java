// Stand-in for Mapbox maps v10 (not served here): CameraAnimationsPlugin. easeTo moves the map's
// camera step by step to the target (center and zoom) over the animation's duration.
package com.mapbox.maps.plugin.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.mapbox.common.Cancelable;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.CameraState;
import com.mapbox.maps.MapboxMap;

public class CameraAnimationsPlugin {
    private final MapboxMap mMap;

    public CameraAnimationsPlugin(MapboxMap map) {
        mMap = map;
    }

    public Cancelable easeTo(CameraOptions target, MapAnimationOptions options, Animator.AnimatorListener listener) {
        CameraState from = mMap.getCameraState();
        // Options must be non-null here, whereas the real plugin accepts null animation options
        // and falls back to its default duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(options.getDuration());
        animator.addUpdateListener(a -> {
            float f = a.getAnimatedFraction();
            CameraOptions.Builder step = new CameraOptions.Builder();
            Point to = target.getCenter();
            if (to != null) {
                Point at = from.getCenter();
                step.center(Point.fromLngLat(at.longitude() + (to.longitude() - at.longitude()) * f,
                        at.latitude() + (to.latitude() - at.latitude()) * f));
            }
            if (target.getZoom() != null) step.zoom(from.getZoom() + (target.getZoom() - from.getZoom()) * f);
            mMap.setCamera(step.build());
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
        return animator::cancel;
    }
}
