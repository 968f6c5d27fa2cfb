/*
 * Timer task that makes the manager load the unit after the failed one, with the same callback.
 */
package ad.reward;

import java.util.TimerTask;

class RetryTask extends TimerTask {
    final LoadListener loadListener;

    RetryTask(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void run() {
        loadListener.owner.loadAt(loadListener.index + 1, loadListener.callback);
    }
}
