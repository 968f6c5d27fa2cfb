/*
 * Exercises AppActivity's login and exit through ConsentManager, with MiCommplatform's static
 * loginCode and exitCode choosing the result of each login and exit request. ConsentManager comes
 * from getInstance, so its loggedIn flag is shared between tests and tearDown clears it. Inside an
 * ExitTrap, ending the app surfaces as an ExitTrap.Exit, which the test catches with assertThrows.
 */
package app.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.hs.views.ConfirmDialog;
import com.jr.ysqy.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import mimo.ads.core.internal.common.util.AppContext;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import support.AdServerRule;
import support.ExitTrap;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private AppActivity game;
    private ConsentManager consent;

    @Before
    public void setUp() {
        // With these codes login succeeds and a back press ends the app, unless a test changes
        // them.
        MiCommplatform.loginCode = 0;
        MiCommplatform.exitCode = 10001;
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        consent = ConsentManager.getInstance(game);
    }

    @After
    public void tearDown() {
        consent.loggedIn = false;
    }

    @Test
    public void gameStartsTheAdSdkLogsInAndLeavesOnBack() {
        assertSame(game, AppActivity.app);
        // Starting the game also starts the ad SDK, which shows when AppContext holds the
        // application.
        Waits.until(() -> AppContext.getContext() == RuntimeEnvironment.getApplication());
        assertTrue(consent.loggedIn);

        // With 10002 the back press leaves the activity running.
        MiCommplatform.exitCode = 10002;
        game.onBackPressed();
        assertFalse(game.isFinishing());

        MiCommplatform.exitCode = 10001;
        // With 10001 the back press ends the app: the trap records the exit and the activity is
        // finishing.
        try (ExitTrap trap = new ExitTrap()) {
            assertThrows(ExitTrap.Exit.class, game::onBackPressed);
            assertTrue(trap.exits > 0);
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void failedLoginOffersRetryOrExit() {
        List<Boolean> answers = new ArrayList<>();
        consent.loggedIn = false;
        // This code brings up a ConfirmDialog; setting loginCode to 0 before tapping yes lets the
        // retry succeed, which reports true to the callback and dismisses the dialog.
        MiCommplatform.loginCode = -102;
        consent.login(answers::add);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry instanceof ConfirmDialog);
        MiCommplatform.loginCode = 0;
        retry.findViewById(R.id.yes).performClick();
        assertEquals(List.of(true), answers);
        assertFalse(retry.isShowing());

        consent.loggedIn = false;
        // With -7 a different dialog appears, and its no button ends the app.
        MiCommplatform.loginCode = -7;
        consent.login(answers::add);
        Dialog unknown = ShadowDialog.getLatestDialog();
        assertFalse(unknown == retry);
        try (ExitTrap trap = new ExitTrap()) {
            assertThrows(ExitTrap.Exit.class, () -> unknown.findViewById(R.id.no).performClick());
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelEndsTheAppAndALoginInProgressIsIgnored() {
        consent.loggedIn = false;
        // After the reset, getLatestDialog can only return a dialog that this login shows.
        ShadowDialog.reset();
        MiCommplatform.loginCode = -18006;
        // With -18006 no dialog appears and the user stays logged out; a null callback is
        // accepted.
        consent.login(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(consent.loggedIn);

        // With -12 the app ends at once, with no dialog to answer.
        MiCommplatform.loginCode = -12;
        try (ExitTrap trap = new ExitTrap()) {
            assertThrows(ExitTrap.Exit.class, () -> consent.login(null));
        }
        assertTrue(game.isFinishing());
    }
}
