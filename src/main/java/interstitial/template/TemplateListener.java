package interstitial.template;

import android.view.View;

/**
 * What an interstitial template tells its controller.
 */
public interface TemplateListener {
    /**
     * An ad click; the view is null for the automatic click at the video's end.
     */
    void onAdClick(View view);

    /** The privacy link of the five elements was tapped. */
    void onFiveElementClick(View view, String url);

    /** The permission link of the five elements was tapped. */
    void onFiveElementSecondaryClick(View view, String url);

    void onCloseClick();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    /**
     * The video reached its end, the point of the automatic click passed to onAdClick with a null
     * view.
     */
    void onVideoEnd();
}
