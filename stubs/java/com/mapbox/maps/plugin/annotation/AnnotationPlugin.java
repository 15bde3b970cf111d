// Stand-in for Mapbox maps v10 (not served here): AnnotationPlugin, which holds a MapView's
// annotation managers; the MapView draws their annotations.
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

import java.util.ArrayList;
import java.util.List;

public class AnnotationPlugin {
    private final MapView mView;
    private final List<PointAnnotationManager> mManagers = new ArrayList<>();

    public AnnotationPlugin(MapView view) {
        mView = view;
    }

    public PointAnnotationManager createAnnotationManager(AnnotationConfig config) {
        PointAnnotationManager manager = new PointAnnotationManager(mView);
        mManagers.add(manager);
        return manager;
    }

    public List<PointAnnotation> getAnnotations() {
        List<PointAnnotation> all = new ArrayList<>();
        for (PointAnnotationManager manager : mManagers) all.addAll(manager.getAnnotations());
        return all;
    }
}
