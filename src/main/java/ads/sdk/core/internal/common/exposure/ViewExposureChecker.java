package ads.sdk.core.internal.common.exposure;

import android.os.Handler;
import android.view.View;

import mimo.ads.core.internal.common.util.ViewUtils;

/**
 * Run on its handler, it checks whether its view is shown enough (half its height on screen);
 * until then it posts itself again, and once it is, it tells the listener a single time.
 */
public class ViewExposureChecker implements Runnable {
    private static final double VISIBLE_RATIO = 0.5;
    private static final long CHECK_INTERVAL = 200;
    private final Handler handler;
    private final View view;
    private final ExposureListener listener;
    /**
     * Set once the view counted as shown; any later run, even one already posted, returns at once.
     */
    private boolean shown;

    public ViewExposureChecker(Handler handler, View view, ExposureListener listener) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (shown) {
            return;
        }
        if (ViewUtils.isVisibleRatio(view, VISIBLE_RATIO)) {
            shown = true;
            listener.onAdShow();
        } else {
            // Polls every 200 ms until the view reaches the ratio; nothing here limits the number
            // of checks.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    }

    public interface ExposureListener {
        void onAdShow();
    }
}
