/*
 * The read-only side of a started load: its URL, target size, scale type and cache key.
 */
package app.sdk.media.image.core;

import android.widget.ImageView;

/**
 * A started load.
 */
public interface LoadRequest {
    String getUrl();

    int getWidth();

    int getHeight();

    ImageView.ScaleType getScaleType();

    String getKey();
}
