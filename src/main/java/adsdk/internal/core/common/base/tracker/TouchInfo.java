/*
 * Touch-down and touch-up coordinates plus width and height, added to ad actions as params.
 */
package adsdk.internal.core.common.base.tracker;

public class TouchInfo {
    public int downX;
    public int downY;
    public int height;
    public int upX;
    public int upY;
    public int width;
}
