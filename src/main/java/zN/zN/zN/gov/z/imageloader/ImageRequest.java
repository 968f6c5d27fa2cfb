/*
 * Runs one image load as a queue of steps, starting with an InitialStep, on the engine's executor
 * once into or load calls submitTasks. Each step receives the request and may add further steps
 * with addTask, so the queue can grow while the worker polls it. The worker stops when the queue
 * is empty or the request is canceled. Results go through ResultDispatcher, which sets the bitmap
 * or error drawable on the target view only while the view's tag still equals this request's key.
 * It then passes the outcome to the caller's listener, either on the main thread or on the
 * reporting thread, depending on threadMode.
 */
package zN.zN.zN.gov.z.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bytedance.sdk.component.d.s;
import com.bytedance.sdk.component.d.t;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import app.sdk.media.image.core.LoadInfo;
import app.sdk.media.image.core.LoadListener;
import app.sdk.media.image.core.LoadRequest;
import app.sdk.media.image.core.LoadResult;
import app.sdk.media.image.core.RequestBuilder;
import app.sdk.media.image.core.RequestListener;
import app.sdk.media.image.core.StorageConfig;
import app.sdk.media.image.core.imageloader.storage.DefaultStorageConfig;
import app.sdk.media.image.core.steps.FailureStep;
import app.sdk.media.image.core.steps.InitialStep;
import app.sdk.media.image.core.steps.LoadStep;

public class ImageRequest implements LoadRequest {

    public Dispatcher dispatcher;
    /**
     * A thread-safe queue, because steps can be added through addTask while the worker thread
     * polls it.
     */
    public Queue<LoadStep> pendingTasks = new LinkedBlockingQueue<>();
    public String url;
    public String key;
    public String fallbackUrl;
    public int width;
    public int height;
    public ImageView.ScaleType scaleType;
    public Bitmap.Config bitmapConfig;
    /**
     * Defaults to true, and populateFrom copies it into a response's fromCache.
     */
    public boolean cacheEnabled = true;
    public boolean diskCacheEnabled;
    public boolean memoryCacheEnabled;
    public LoaderEngine engine;
    public LoadInfo loadInfo;
    public int priority;
    /**
     * Held weakly so a pending request does not keep a discarded view alive. Each use calls get()
     * again and allows for null.
     */
    public WeakReference<ImageView> targetRef;
    public t decodeMode;
    public s threadMode;
    public RequestListener requestListener;
    public StorageConfig source;
    /**
     * Volatile because the worker reads it before each step and addTask reads it too. Once it is
     * true, no new step is queued and the worker ends with failure 1003.
     */
    public volatile boolean canceled;
    /**
     * Bound to the main looper, so every view update and main-mode callback posted through it runs
     * on the UI thread, whichever thread built the request.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public LoadListener loadListener;
    public int errorResId;
    public Bitmap bitmap;


    public ImageRequest(ImageRequestBuilder builder) {
        this.url = builder.url;
        // loadListener is always wrapped, so it is never null even when no listener was given.
        this.loadListener = new ResultDispatcher(builder.loadListener);
        // Assigned before setKey below, because setKey writes the key tag onto the view only when
        // targetRef already holds it.
        targetRef = new WeakReference<>(builder.target);
        this.scaleType = builder.scaleType;
        this.bitmapConfig = builder.bitmapConfig;
        this.width = builder.width;
        this.height = builder.height;
        // Null choices are replaced here, so later code compares decodeMode and threadMode without
        // null checks.
        this.decodeMode = builder.decodeMode == null ? t.AUTO : builder.decodeMode;
        this.threadMode = builder.threadMode == null ? s.MAIN : builder.threadMode;
        this.requestListener = builder.requestListener;
        // The builder's key is used here as a storage directory, not as the request key; see
        // resolveSource.
        this.source = resolveSource(builder);
        // The fallback url also serves as the request key. Without it, the key is the md5 of the
        // url, set here so a reused view carries the newest request's key.
        if (!TextUtils.isEmpty(builder.fallbackUrl)) {
            setKey(builder.fallbackUrl);
            setFallbackUrl(builder.fallbackUrl);
        } else {
            // A null or empty url makes md5 return null. The key and the view tag are then null,
            // and matchesTag never lets a result reach the view.
            setKey(HashUtils.md5(url));
        }
        this.memoryCacheEnabled = builder.memoryCacheEnabled;
        this.diskCacheEnabled = builder.diskCacheEnabled;
        this.engine = builder.engine;
        this.errorResId = builder.errorResId;
        this.bitmap = builder.bitmap;

        // Seeds the queue so the worker has a first step to run; later steps arrive through
        // addTask.
        pendingTasks.add(new InitialStep());
    }

    public final void notifyFailure(int code, String message, Throwable ex) {
        // Reports the failure through a failure step and drops the pending steps
        new FailureStep(code, message, ex).run(this);
        // Clearing after the failure step means a worker still polling finds an empty queue and
        // stops.
        pendingTasks.clear();
    }

    public LoadListener getLoadListener() {
        return loadListener;
    }

    public void setKey(String key) {
        // The view is tagged with the key it is expected to show
        if (targetRef != null && targetRef.get() != null) {
            // matchesTag reads back the same tag id. A newer request on the same view overwrites
            // it, so older requests' results skip the view.
            targetRef.get().setTag(1094453505, key);
        }
        this.key = key;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getCacheKey() {
        // Concatenates the key with the decode mode's string form, so one key decoded in two modes
        // yields two distinct cache keys. A null key contributes the text null.
        return getKey() + getDecodeMode();
    }

    public boolean addTask(LoadStep task) {
        // After cancellation, new steps are refused with false, so the worker's queue only drains.
        if (canceled) {
            return false;
        }
        return pendingTasks.add(task);
    }

    /**
     * Wraps the caller's LoadListener, which may be null, adding view updates and choosing the
     * delivery thread. It reads the outer request's targetRef, key, errorResId, decodeMode and
     * threadMode.
     */
    public class ResultDispatcher implements LoadListener {

        public LoadListener delegate;


        public ResultDispatcher(LoadListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailed(final int code, final String message, final Throwable ex) {
            final ImageView view = targetRef.get();
            // The error drawable is set only if an id was given and the view still carries this
            // request's key. The update is posted because failures may be reported off the main
            // thread.
            if (view != null && errorResId != 0 && matchesTag(view)) {
                mainHandler.post(() -> view.setImageResource(errorResId));
            }
            // With s.MAIN the listener runs on the main thread through the handler. Otherwise it
            // runs directly on whichever thread reported the result.
            if (threadMode == s.MAIN) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onFailed(code, message, ex);
                        }
                    }
                });
            } else {
                if (delegate != null) {
                    delegate.onFailed(code, message, ex);
                }
            }
        }

        @Override
        public void onSuccess(final LoadResult response) {
            final ImageView view = targetRef.get();
            // Skipped for t.RAW and for data that is not a Bitmap; the listener below is notified
            // either way.
            if (view != null && decodeMode != t.RAW && matchesTag(view)) {
                if (response.getData() instanceof Bitmap) {
                    final Bitmap bitmap = (Bitmap) response.getData();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
            if (threadMode == s.MAIN) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onSuccess(response);
                        }
                    }
                });
            } else {
                if (delegate != null) {
                    delegate.onSuccess(response);
                }
            }
        }

        /**
         * Compares against the request's current key. A view whose tag was overwritten by a newer
         * request, or never set, returns false and is left untouched.
         */
        public final boolean matchesTag(ImageView target) {
            if (target != null) {
                Object tag = target.getTag(1094453505);
                if (tag != null) {
                    return tag.equals(key);
                }
            }
            return false;
        }
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final LoadRequest submitTasks() {
        try {
            // Without an engine there is no executor, so the failure is reported at once on the
            // caller's thread through the wrapped listener. For s.MAIN, that listener still posts
            // to the main thread.
            if(this.engine == null){
                if (loadListener != null) {
                    loadListener.onFailed(1005, "not init !", null);
                }

                return this;
            }

            ExecutorService executorService = engine.getExecutor();
            // With no executor nothing runs and no listener is called; the request is returned
            // anyway.
            if (executorService != null) {
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Steps run one at a time in queue order. Steps added meanwhile are
                            // picked up by the next poll, and cancellation is checked before each
                            // poll.
                            while (!canceled) {
                                LoadStep task = pendingTasks.poll();

                                if (task == null) {
                                    break;
                                }

                                if (requestListener != null) {
                                    requestListener.onStepStart(task.getName(), ImageRequest.this);
                                }
                                task.run(ImageRequest.this);
                                if (requestListener != null) {
                                    requestListener.onStepEnd(task.getName(), ImageRequest.this);
                                }
                            }

                            // A cancel seen between steps is reported as failure 1003. An empty
                            // queue ends the loop with no report from here.
                            if (canceled) {
                                notifyFailure(1003, "canceled", null);
                            }
                        } catch (Throwable e) {
                            // Any throwable from a step or a step listener becomes failure 2000
                            // with its message, and notifyFailure drops the remaining steps.
                            notifyFailure(2000, e.getMessage(), e);
                            if (requestListener != null) {
                                // Sent under the name exception, because the failing step's own
                                // end was never reported.
                                requestListener.onStepEnd("exception", ImageRequest.this);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only errors raised while handing the task to the executor, such as a rejected
            // submit, land here. Errors inside the worker are handled above.
            Log.e("ImageRequest", e.getMessage());
        }

        return this;
    }

    public LoadInfo getLoadInfo() {
        return loadInfo;
    }

    public int getPriority() {
        return priority;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public t getDecodeMode() {
        return decodeMode;
    }

    public LoaderEngine getEngine() {
        return engine;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public StorageConfig getSource() {
        return source;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public String getKey() {
        return key;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    /**
     * An explicit storage config comes first. Failing that, the builder's key is taken as a
     * directory path, and otherwise the default storage config is used.
     */
    public final StorageConfig resolveSource(ImageRequestBuilder builder) {
        if (builder.source != null) {
            return builder.source;
        }
        if (!TextUtils.isEmpty(builder.key)) {
            return DefaultStorageConfig.fromDirectory(new File(builder.key));
        }
        return DefaultStorageConfig.createDefault();
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Collects options for one request. into or load(listener) builds the ImageRequest from these
     * fields and submits it, so the builder is read only at that moment.
     */
    public static class ImageRequestBuilder implements RequestBuilder {

        public String url;
        public ImageView target;
        public String key;
        public String fallbackUrl;
        public int width;
        public int height;
        public ImageView.ScaleType scaleType;
        public Bitmap.Config bitmapConfig;
        public t decodeMode;
        public boolean diskCacheEnabled;
        public boolean memoryCacheEnabled;
        public LoaderEngine engine;
        public s threadMode;
        public LoadListener loadListener;
        public RequestListener requestListener;
        public StorageConfig source;
        public int placeholderResId;
        public int errorResId;
        public Bitmap bitmap;

        public ImageRequestBuilder(LoaderEngine engine) {
            this.engine = engine;
        }

        @Override
        public RequestBuilder setRequestListener(RequestListener listener) {
            this.requestListener = listener;
            return this;
        }

        @Override
        public RequestBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        @Override
        public LoadRequest into(ImageView target) {
            this.target = target;
            // The placeholder is set synchronously on the calling thread, before the request is
            // built; an id of zero means none.
            if (target != null && placeholderResId != 0) {
                target.setImageResource(placeholderResId);
            }
            return new ImageRequest(this).submitTasks();
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public RequestBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        @Override
        public RequestBuilder setFallbackUrl(String fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        @Override
        public RequestBuilder setDiskCacheEnabled(boolean enabled) {
            this.diskCacheEnabled = enabled;
            return this;
        }

        @Override
        public RequestBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        @Override
        public RequestBuilder setKey(String key) {
            this.key = key;
            return this;
        }

        @Override
        public RequestBuilder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @Override
        public LoadRequest load(LoadListener listener) {
            this.loadListener = listener;
            // With no target view, results reach only the given listener, since the weak reference
            // holds null.
            return new ImageRequest(this).submitTasks();
        }

        @Override
        public RequestBuilder setDecodeMode(t decodeMode) {
            this.decodeMode = decodeMode;
            return this;
        }

        /**
         * The defaults (decode to a Bitmap, deliver on the main thread) are set by the request.
         */
        @Override
        public RequestBuilder defaultOptions() {
            return this;
        }

        @Override
        public RequestBuilder placeholder(int drawableResId) {
            this.placeholderResId = drawableResId;
            return this;
        }

        @Override
        public RequestBuilder error(int drawableResId) {
            this.errorResId = drawableResId;
            return this;
        }

    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setLoadInfo(LoadInfo loadInfo) {
        this.loadInfo = loadInfo;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
