/*
 * Provides one shared instance. The nested holder class is initialized on the first getInstance
 * call, and SwipeCallback calls setActive(false) after each gesture.
 */
package gov.nordatec.gov.gov.gov.widget.swipe;

public class TouchController {
	public static class TouchControllerHolder {
		public static final TouchController INSTANCE = new TouchController();

		public static TouchController getInstance() {
			return INSTANCE;
		}
	}

	public TouchController() {
	}

	public static TouchController getInstance() {
		return TouchControllerHolder.getInstance();
	}

	public void setActive(boolean active) {
	}

	public void setThreshold(int threshold) {
	}
}
