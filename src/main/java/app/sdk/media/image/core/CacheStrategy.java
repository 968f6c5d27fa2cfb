package app.sdk.media.image.core;

/**
 * A cache policy.
 */
public interface CacheStrategy {
}
