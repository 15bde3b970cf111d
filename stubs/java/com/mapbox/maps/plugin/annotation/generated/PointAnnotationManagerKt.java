// Stand-in for Mapbox maps v10 (not served here): PointAnnotationManagerKt, the Java face of the
// Kotlin extension that makes a point annotation manager.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.plugin.annotation.AnnotationConfig;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;

public final class PointAnnotationManagerKt {
    private PointAnnotationManagerKt() {
    }

    public static PointAnnotationManager createPointAnnotationManager(AnnotationPlugin plugin, AnnotationConfig config) {
        return plugin.createAnnotationManager(config);
    }
}
