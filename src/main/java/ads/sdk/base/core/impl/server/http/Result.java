/*
 * Pairs optional data with an optional error, letting a failed call still carry the server's
 * parsed reply.
 */
package ads.sdk.base.core.impl.server.http;

import com.miui.zeus.mimo.sdk.server.http.Error;

public class Result<T> {
    public final T mData;
    public final Error mError;

    public Result(Error error) {
        this.mData = null;
        this.mError = error;
    }

    public Result(T data) {
        mData = data;
        mError = null;
    }

    public Result(T data, Error error) {
        mData = data;
        mError = error;
    }

    public static <T> Result<T> ofDataAndError(T data, Error error) {
        // These factories use raw constructors, so the type parameter is unchecked here.
        return new Result(data, error);
    }

    public static <T> Result<T> ofError(Error error) {
        return new Result(error);
    }

    public static <T> Result<T> ofData(T data) {
        return new Result(data);
    }

    public T getData() {
        return mData;
    }

    public Error getError() {
        return mError;
    }

    public boolean isSuccess() {
        // Both conditions are required. ofDataAndError(response, Error.SERVER) has data but still
        // returns false, and so does an error-only result.
        return null != mData && null == mError;
    }
}
