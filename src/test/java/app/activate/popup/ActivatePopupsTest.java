/*
 * Tests the two activate popups, a dialog and a floating window, that ask whether to open an
 * installed app. Each reports shown, the open and cancel taps, and dismissed through
 * ActivatePopupListener. Each closes when its duration runs out or when StateBroadcaster
 * dispatches true. Time runs through the main looper's idleFor, so durations pass without real
 * waiting. setUp initialises the SDK and registers ActivityTracker before building the host
 * activity.
 */
package app.activate.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import app.sdk.internal.ads.core.activate.ActivateAdInfo;
import gov.nordatec.gov.gov.gov.helper.ActivityTracker;
import gov.nordatec.gov.gov.gov.helper.StateBroadcaster;
import startup.impl.core.setup.SdkInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class ActivatePopupsTest {
    /**
     * The title expected for an app named Local App, with the name in quotes.
     */
    private static final String TITLE = "您已安装\"Local App\",现在要打开吗？";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final ActivatePopup.ActivatePopupListener listener = new ActivatePopup.ActivatePopupListener() {
        public void onCancelClicked(View view) { heard.add("cancel"); }
        public void onOpenClicked(View view) { heard.add("open"); }
        public void onDismissed() { heard.add("dismissed"); }
        public void onShown() { heard.add("shown"); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        SdkInitializer.initialize(app);
        // ActivityTracker is registered before the activity is built so it can track that
        // activity.
        ActivityTracker.getInstance().register(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Depth-first search, root first and then children in order, for the first TextView whose text
     * equals text; it returns null when none matches, so a performClick on the result then fails
     * the test.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main-looper tasks due within ms of virtual time; advance(0) runs only what is due
     * now.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The views held by the activity's window manager, where the float popup adds its window.
     */
    private List<View> floating() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void dialogAsksOnTheCurrentActivityPassesTapsAndClosesAfterItsDuration() {
        ActivateDialogPopup popup = new ActivateDialogPopup();
        // 3000 is the popup's duration in ms; advance(0) then runs the posted show.
        popup.show(new ActivateAdInfo("Local App", null, 3000), listener);
        advance(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.findViewById(android.R.id.content);
        // Taps do not close the dialog: both reach the listener, and the dialog stays up until
        // 3000 ms have passed.
        find(content, "打开").performClick();
        assertNotNull(find(content, TITLE));
        find(content, "取消").performClick();
        assertEquals(List.of("shown", "open", "cancel"), heard);
        assertTrue(dialog.isShowing());
        advance(3000);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("shown", "open", "cancel", "dismissed"), heard);
        // The popup drops its dialog on dismissal, so the later dismiss adds no second dismissed
        // event.
        assertNull(popup.dialog);
        popup.dismiss();
        assertEquals(4, heard.size());
    }

    @Test
    public void dialogClosesWhenTheAppGoesToTheBackgroundAndNeedsAnActivity() {
        ActivateDialogPopup popup = new ActivateDialogPopup();
        popup.show(new ActivateAdInfo("", null, 60_000), listener);
        advance(0);
        // An empty app name still builds the title, with empty quotes.
        assertNotNull(find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "您已安装\"\",现在要打开吗？"));
        // true closes the dialog at once, long before its 60 s duration.
        StateBroadcaster.getInstance().dispatch(true);
        advance(0);
        assertEquals(List.of("shown", "dismissed"), heard);

        ShadowDialog.reset();
        // The most recently started activity is finished here, so neither popup shows and no
        // listener call is added beyond the earlier two.
        Robolectric.buildActivity(Activity.class).setup().get().finish();
        popup.show(new ActivateAdInfo("Local App", null, 3000), listener);
        new ActivateFloatPopup().show(new ActivateAdInfo("Local App", null, 3000), listener);
        advance(0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, heard.size());
    }

    @Test
    public void floatWindowShowsTheAppOverTheActivityAndGoesAfterItsDurationOrInTheBackground() {
        ActivateFloatPopup popup = new ActivateFloatPopup();
        // The icon URI names a file that is not there, yet the wait below still expects a drawable
        // on the icon view.
        popup.show(new ActivateAdInfo("Local App", "file:///missing/icon.png", 3000), listener);
        advance(0);
        // The popup's view is the last one added to the window manager.
        ActivatePopupStyleViewB content = (ActivatePopupStyleViewB) floating().get(floating().size() - 1);
        assertTrue(content.isAttachedToWindow());
        ImageView icon = (ImageView) content.getChildAt(0);
        Waits.until(() -> icon.getDrawable() != null);
        find(content, "取消").performClick();
        find(content, "打开").performClick();
        // The taps leave the window attached; only the 3000 ms timeout removes it.
        advance(3000);
        assertFalse(content.isAttachedToWindow());
        assertEquals(List.of("shown", "cancel", "open", "dismissed"), heard);
        popup.dismiss();

        heard.clear();
        popup.show(new ActivateAdInfo("Local App", null, 60_000), listener);
        advance(0);
        // true removes the window well before its 60 s duration.
        StateBroadcaster.getInstance().dispatch(true);
        advance(0);
        assertEquals(List.of("shown", "dismissed"), heard);
        // After that dismissal the popup no longer holds its window.
        assertNull(popup.floatWindow);
    }
}
