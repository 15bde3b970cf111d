// Stand-in for Mapbox maps v10 (not served here): PointAnnotationManager, which keeps its point
// annotations and has the MapView redraw them when one is made or updated.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.MapView;

import java.util.ArrayList;
import java.util.List;

public class PointAnnotationManager {
    private final MapView mView;
    private final List<PointAnnotation> mAnnotations = new ArrayList<>();

    public PointAnnotationManager(MapView view) {
        mView = view;
    }

    public PointAnnotation create(PointAnnotationOptions options) {
        PointAnnotation annotation = new PointAnnotation(options);
        mAnnotations.add(annotation);
        mView.invalidate();
        return annotation;
    }

    public void update(PointAnnotation annotation) {
        if (mAnnotations.contains(annotation)) mView.invalidate();
    }

    public List<PointAnnotation> getAnnotations() {
        return mAnnotations;
    }
}
