// Stand-in for Mapbox maps v10 (not served here): AnnotationConfig, the layer and source an
// annotation manager draws into; the app uses the defaults, which hold nothing.
package com.mapbox.maps.plugin.annotation;

public class AnnotationConfig {
}
