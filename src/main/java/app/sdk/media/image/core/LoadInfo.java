package app.sdk.media.image.core;

/**
 * Extra information a request carries to its result.
 */
public interface LoadInfo {
}
