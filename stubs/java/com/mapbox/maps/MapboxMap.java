// Stand-in for Mapbox maps v10 (not served here): MapboxMap. A plain renderer: it keeps the style,
// the camera (held to its zoom bounds) and the listeners, and tells the listeners as the real map
// would: camera changes at once, style and map loads (or a load error) right after loadStyleUri.
package com.mapbox.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData;
import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData;
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadErrorListener;
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener;
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    /** Size of the whole world in dp at zoom 0 (512-dp tiles, web mercator). */
    private static final double WORLD_DP = 512;

    private final MapView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CameraBounds mBounds = new CameraBounds(0, 22);
    private Point mCenter = Point.fromLngLat(0, 0);
    private double mZoom;
    private final List<OnCameraChangeListener> mCameraListeners = new ArrayList<>();
    private final List<OnMapLoadedListener> mMapLoadedListeners = new ArrayList<>();
    private final List<OnStyleLoadedListener> mStyleLoadedListeners = new ArrayList<>();
    private final List<OnMapLoadErrorListener> mLoadErrorListeners = new ArrayList<>();

    MapboxMap(MapView view) {
        mView = view;
    }

    public void loadStyleUri(String styleUri) {
        mMainHandler.post(() -> {
            if (styleUri == null || !styleUri.startsWith("mapbox://styles/")) {
                for (OnMapLoadErrorListener l : new ArrayList<>(mLoadErrorListeners))
                    l.onMapLoadError(new MapLoadingErrorEventData("invalid style URI: " + styleUri));
                return;
            }
            for (OnStyleLoadedListener l : new ArrayList<>(mStyleLoadedListeners)) l.onStyleLoaded(new StyleLoadedEventData());
            for (OnMapLoadedListener l : new ArrayList<>(mMapLoadedListeners)) l.onMapLoaded(new MapLoadedEventData());
        });
    }

    public void setCamera(CameraOptions options) {
        if (options.getCenter() != null) mCenter = options.getCenter();
        if (options.getZoom() != null) mZoom = Math.max(mBounds.getMinZoom(), Math.min(mBounds.getMaxZoom(), options.getZoom()));
        for (OnCameraChangeListener l : new ArrayList<>(mCameraListeners)) l.onCameraChanged(new CameraChangedEventData());
        mView.invalidate();
    }

    public CameraState getCameraState() {
        return new CameraState(mCenter, mZoom);
    }

    public CameraBounds getBounds() {
        return mBounds;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListeners.add(listener);
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapLoadedListeners.add(listener);
    }

    public void addOnStyleLoadedListener(OnStyleLoadedListener listener) {
        mStyleLoadedListeners.add(listener);
    }

    public void addOnMapLoadErrorListener(OnMapLoadErrorListener listener) {
        mLoadErrorListeners.add(listener);
    }

    /** View pixels of a coordinate, web mercator around the camera's center. */
    public float[] pixelForCoordinate(Point point) {
        // Returns a plain x, y pair where the real map returns a ScreenCoordinate, and takes no
        // bearing, pitch or padding into account, all of which the real projection applies.
        double scale = worldPixels();
        return new float[]{
                (float) (mView.getWidth() / 2.0 + (mercatorX(point.longitude()) - mercatorX(mCenter.longitude())) * scale),
                (float) (mView.getHeight() / 2.0 + (mercatorY(point.latitude()) - mercatorY(mCenter.latitude())) * scale)};
    }

    /**
     * Takes raw x and y where the real map takes a ScreenCoordinate; like the forward projection,
     * no bearing, pitch or padding is undone.
     */
    public Point coordinateForPixel(float x, float y) {
        double scale = worldPixels();
        double mx = mercatorX(mCenter.longitude()) + (x - mView.getWidth() / 2.0) / scale;
        double my = mercatorY(mCenter.latitude()) + (y - mView.getHeight() / 2.0) / scale;
        return Point.fromLngLat(mx * 360 - 180, Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))));
    }

    /** Ground meters one view pixel spans at the camera's center. */
    double metersPerPixel() {
        return 40075016.686 * Math.cos(Math.toRadians(mCenter.latitude())) / worldPixels();
    }

    void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mCameraListeners.clear();
        mMapLoadedListeners.clear();
        mStyleLoadedListeners.clear();
        mLoadErrorListeners.clear();
    }

    private double worldPixels() {
        return WORLD_DP * Math.pow(2, mZoom) * mView.getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
