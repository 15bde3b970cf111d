// Stand-in for Mapbox maps v10 (not served here): MapView. A plain renderer: it draws no tiles, only
// the point annotations at their coordinates and the scale bar, hands taps to the gestures plugin,
// and serves the plugins the app asks for by id.
package com.mapbox.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.scalebar.ScaleBarPlugin;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final MapboxMap mMap = new MapboxMap(this);
    private final AnnotationPlugin mAnnotations = new AnnotationPlugin(this);
    private final ScaleBarPlugin mScaleBar = new ScaleBarPlugin(this);
    private final GesturesPlugin mGestures = new GesturesPlugin(this);
    private final Map<String, Object> mPlugins = new HashMap<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mStarted = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPlugins.put("MAPBOX_ANNOTATION_PLUGIN_ID", mAnnotations);
        mPlugins.put("MAPBOX_SCALEBAR_PLUGIN_ID", mScaleBar);
        mPlugins.put("MAPBOX_GESTURES_PLUGIN_ID", mGestures);
        mPlugins.put("MAPBOX_CAMERA_PLUGIN_ID", new CameraAnimationsPlugin(mMap));
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public MapboxMap getMapboxMap() {
        return mMap;
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String id) {
        return (T) mPlugins.get(id);
    }

    public void onStart() {
        mStarted = true;
        invalidate();
    }

    public void onStop() {
        mStarted = false;
    }

    public void onDestroy() {
        mStarted = false;
        mMap.destroy();
    }

    /** The stand-in holds no tile or glyph caches, so there is nothing to trim. */
    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) return;
        for (PointAnnotation annotation : mAnnotations.getAnnotations()) {
            Bitmap icon = annotation.getIconImageBitmap();
            if (icon == null || icon.isRecycled() || annotation.getPoint() == null) continue;
            float[] at = mMap.pixelForCoordinate(annotation.getPoint());
            canvas.drawBitmap(icon, at[0] - icon.getWidth() * annotation.getIconAnchor().x,
                    at[1] - icon.getHeight() * annotation.getIconAnchor().y, null);
        }
        if (mScaleBar.isEnabled()) drawScaleBar(canvas);
    }

    /** A bar of a round ground distance, at most a quarter of the view wide, top left. */
    private void drawScaleBar(Canvas canvas) {
        double metersPerPixel = mMap.metersPerPixel();
        double meters = Math.pow(10, Math.floor(Math.log10(metersPerPixel * getWidth() / 4)));
        if (!(meters > 0) || Double.isInfinite(meters)) return;
        float length = (float) (meters / metersPerPixel), x = getPaddingLeft() + mPaint.getTextSize(), y = 2 * mPaint.getTextSize();
        canvas.drawLine(x, y, x + length, y, mPaint);
        canvas.drawText(meters >= 1000 ? (long) (meters / 1000) + " km" : (long) meters + " m", x, y - mPaint.getTextSize() / 2, mPaint);
    }
}
