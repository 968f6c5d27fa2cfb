/*
 * Describes one interstitial template layout as a set of getters, so the same binding code can
 * fill any layout that implements them. Media, controls, app details and compliance views are each
 * fetched on their own.
 */
package interstitial.template;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

/**
 * The views of an interstitial template layout, for InterstitialTemplateView to bind; a layout
 * without one of them gives null.
 */
public interface ViewProvider {
    ViewGroup getImageVideoContainer();

    ViewGroup getAdContainer();

    ImageView getVolumeBtnView();

    ProgressBar getVideoProgressView();

    /**
     * Returned as its own type, so callers can use its video methods without a cast.
     */
    InterstitialVideoView2 getVideoView();

    InterstitialSkipCountDownView getSkipCountDownView();

    ImageView getCloseBtnView();

    MimoTemplateScoreView getScoreView();

    ImageView getVideoBackgroundView();

    ViewGroup getBottomContentView();

    /**
     * The icon comes as a ViewFlipper, so an implementation can hold more than one icon child to
     * switch between.
     */
    ViewFlipper getAppIconView();

    /**
     * The only getter that returns a number instead of a view: the radius used to round the app
     * icon.
     */
    int getAppIconRoundingRadius();

    TextView getDownloadView();

    TextView getBrandView();

    TextView getSummaryView();

    MimoTemplateAppInfoView getAppInfoView();

    MimoTemplateMarkView getMarkView();

    TextView getDspView();

    MimoTemplateFiveElementsView getFiveElementsView();
}
