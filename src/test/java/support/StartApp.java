/*
 * Boots the app once under Robolectric and prints its first screen as text. The rule starts the
 * local server and sets the server property before the test, so the launched activity's requests
 * go to loopback. The package manager's launch intent names the activity class, and setup() drives
 * it through its start-up lifecycle. Then either the latest showing dialog or the activity window
 * is walked depth first, and each visible TextView that has text is printed.
 */
package support;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on this machine (not part of the test suite): the server stand-in comes up, the
 * manifest's launcher activity starts under Robolectric, and what its first screen shows is
 * printed. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name is only known from the manifest, so it is loaded reflectively; asSubclass
        // throws ClassCastException if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        System.out.println("ad server stand-in: " + adServer.server.baseUrl());
        System.out.println("launched: " + cls.getName());
        // A dialog that is showing after start-up is printed instead of the activity window behind
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("showing: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView());
        } else {
            print(activity.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
