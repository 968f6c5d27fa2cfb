/*
 * Holds the bit flags passed to makeMovementFlags and the swipe threshold that SwipeCallback
 * reads; the defaults apply unless the fields are reassigned.
 */
package gov.nordatec.gov.gov.gov.widget.swipe;

public class SwipeConfig {
	public int getDragDirs() {
		return dragDirs;
	}

	public int getSwipeDirs() {
		return swipeDirs;
	}

	public int getFlags() {
		return flags;
	}

	public float getSwipeThreshold() {
		return swipeThreshold;
	}

	public int dragDirs = 3;
	public int swipeDirs = 7;
	public float swipeThreshold = 0.13f;
	public int flags = 0;
}
