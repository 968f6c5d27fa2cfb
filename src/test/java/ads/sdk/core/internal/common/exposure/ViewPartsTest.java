/*
 * Checks three view helpers on Robolectric's paused main looper, where idleFor moves the fake
 * clock forward and runs all due work. The helpers are the exposure checker, which reports a view
 * once it is shown; the guide, which pulses its target's scale while running; and the text size
 * span, which draws at a density-scaled size centred in its line.
 */
package ads.sdk.core.internal.common.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;

import adsdk.internal.core.common.base.span.TextSizeSpan;
import shared.common.base.core.lib.guide.GuideManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {
    /**
     * Runs every main-looper task and animation frame due within the next ms milliseconds of fake
     * time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void exposureIsReportedOnceWhenTheViewIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The host window reports the app visible, as the system does for a shown activity.
        root.getViewRootImpl().dispatchAppVisibility(true);
        View adView = new View(activity);
        AtomicInteger shows = new AtomicInteger();
        new Handler(Looper.getMainLooper()).post(
                new ViewExposureChecker(new Handler(Looper.getMainLooper()), adView, shows::incrementAndGet));
        idleFor(1000);
        // A second of checks while the view is detached gives no report.
        assertEquals(0, shows.get());

        root.addView(adView, new FrameLayout.LayoutParams(100, 100));
        idleFor(1000);
        // Attached at 100x100, the view is reported within a second, and a further second of
        // checks adds no second report.
        assertEquals(1, shows.get());
        idleFor(1000);
        assertEquals(1, shows.get());
    }

    @Test
    public void guidePulsesItsTargetUntilStopped() {
        // With the choreographer paused, animation frames advance only as the looper clock is
        // moved forward.
        ShadowChoreographer.setPaused(true);
        View button = new View(Robolectric.buildActivity(Activity.class).setup().get());
        GuideManager guide = new GuideManager(false);
        guide.setTarget(button);
        guide.start();
        idleFor(100);
        idleFor(250);
        float grown = button.getScaleX();
        // After 350 ms the target has grown above its normal scale.
        assertTrue(grown > 1f);
        idleFor(650);
        assertTrue(guide.isRunning());
        // At 1000 ms the scale has come back down while the guide still runs, so it pulses rather
        // than stopping at its peak.
        assertTrue(button.getScaleX() < grown);
        guide.cancel();
        assertFalse(guide.isRunning());
    }

    @Test
    public void spanDrawsAtItsOwnDensityScaledSizeCentredInTheLine() {
        TextPaint paint = new TextPaint();
        paint.density = 3f;
        paint.setTextSize(20f);
        float[] drawn = new float[2];
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint p) {
                drawn[0] = p.getTextSize();
                drawn[1] = y;
            }
        };
        new TextSizeSpan(12).draw(canvas, "ad", 0, 2, 0f, 0, 60, 100, paint);
        // The span size 12 is scaled by the paint's density 3, giving 36 px.
        assertEquals(36f, drawn[0], 0f);
        TextPaint sized = new TextPaint(paint);
        sized.setTextSize(36f);
        Paint.FontMetricsInt metrics = sized.getFontMetricsInt();
        // Baseline plus half of ascent plus descent is the text's vertical centre, which must sit
        // at 50, halfway between top 0 and bottom 100.
        assertEquals(50f, drawn[1] + (metrics.ascent + metrics.descent) / 2f, 1f);
        // The caller's paint keeps its 20 px size after drawing.
        assertEquals(20f, paint.getTextSize(), 0f);
    }
}
