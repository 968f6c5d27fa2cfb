/*
 * SwipeCallback calls this on the main thread once a drag or swipe ends.
 */
package gov.nordatec.gov.gov.gov.widget.swipe;

public interface OnSwipeListener {
	void onTouchCompleted();
}
