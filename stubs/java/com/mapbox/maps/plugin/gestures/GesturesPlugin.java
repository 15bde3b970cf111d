// Stand-in for Mapbox maps v10 (not served here): GesturesPlugin. Only taps are recognised: a touch
// that ends near where it began is a click at that coordinate, told to the click listeners.
package com.mapbox.maps.plugin.gestures;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class GesturesPlugin {
    private final MapView mView;
    private final List<OnMapClickListener> mClickListeners = new ArrayList<>();
    private float mDownX, mDownY;

    public GesturesPlugin(MapView view) {
        mView = view;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mClickListeners.add(listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < ViewConfiguration.get(mView.getContext()).getScaledTouchSlop()) {
            for (OnMapClickListener l : new ArrayList<>(mClickListeners)) {
                if (l.onMapClick(mView.getMapboxMap().coordinateForPixel(event.getX(), event.getY()))) break;
            }
        }
        return true;
    }
}
