// Stand-in for Mapbox maps v10 (not served here): MapAnimationOptions, how long a camera animation runs.
package com.mapbox.maps.plugin.animation;

public final class MapAnimationOptions {
    private final long mDuration;

    private MapAnimationOptions(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public static final class Builder {
        private long mDuration;

        public Builder duration(long duration) {
            mDuration = duration;
            return this;
        }

        public MapAnimationOptions build() {
            return new MapAnimationOptions(mDuration);
        }
    }
}
