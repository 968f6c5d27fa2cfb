package zN.zN.zN.gov.z.imageloader;

import java.util.Map;

import app.sdk.media.image.core.LoadInfo;
import app.sdk.media.image.core.LoadResult;

public class ImageResponse<T> implements LoadResult {

    public Map<String, String> headers;
    public T data;
    public boolean fromCache;
    public String url;
    public LoadInfo info;


    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public LoadInfo getInfo() {
        return info;
    }

    /**
     * Copies the data, the url and the request's load info. fromCache mirrors the request's cache
     * switch.
     */
    public ImageResponse populateFrom(ImageRequest request, T data) {

        this.data = data;
        url = request.getUrl();

        fromCache = request.isCacheEnabled();
        this.info = request.getLoadInfo();

        return this;
    }

    /**
     * Headers are stored first, and populateFrom fills in the remaining fields without touching
     * them; fromCache then tells where the data really came from.
     */
    public ImageResponse populateWithHeaders(ImageRequest request, T data, Map<String, String> headers, boolean fromCache) {
        this.headers = headers;

        populateFrom(request, data);
        this.fromCache = fromCache;

        return this;
    }
}
