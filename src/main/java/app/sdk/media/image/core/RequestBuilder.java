package app.sdk.media.image.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bytedance.sdk.component.d.t;

/**
 * Sets up one load; into or load(listener) starts it.
 */
public interface RequestBuilder {
    RequestBuilder setRequestListener(RequestListener listener);

    RequestBuilder setBitmapConfig(Bitmap.Config bitmapConfig);

    /**
     * A width or height above zero turns on power-of-two downsampling in InitialStep's decode.
     */
    RequestBuilder setWidth(int width);

    RequestBuilder setHeight(int height);

    RequestBuilder setFallbackUrl(String fallbackUrl);

    RequestBuilder setDiskCacheEnabled(boolean enabled);

    RequestBuilder setKey(String key);

    RequestBuilder setScaleType(ImageView.ScaleType scaleType);

    /**
     * With RAW the result holds the undecoded bytes; any other mode yields a Bitmap.
     */
    RequestBuilder setDecodeMode(t decodeMode);

    RequestBuilder defaultOptions();

    /**
     * Shown in the view as soon as into runs.
     */
    RequestBuilder placeholder(int drawableResId);

    /**
     * Shown in the view when the load fails.
     */
    RequestBuilder error(int drawableResId);

    LoadRequest into(ImageView target);

    LoadRequest load(LoadListener listener);
}
