/*
 * Launches SplashActivity with the package's launcher intent and walks through the first-run
 * privacy consent. The choice is kept in PrefsStorage under "privacy" and in
 * MiCommplatform.userAgreed, which setUp clears so each test starts undecided. Agreeing stores
 * "1", marks consent and starts AppActivity once; with "1" stored, a later launch skips the
 * dialog.
 */
package com.hs.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jr.ysqy.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import app.sdk.common.PrefsStorage;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MiCommplatform.userAgreed = false;
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunAsksForPrivacyThenEntersTheGameOnce() {
        SplashActivity splash = launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A width above zero shows the dialog was laid out, not just created.
        assertTrue(dialog.findViewById(R.id.privacy_agreement).getWidth() > 0);
        // Back is consumed while the dialog is waiting for an answer, so the splash stays open.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        TextView link = dialog.findViewById(R.id.privacy_url);
        // The privacy text carries clickable spans; the first opens a WebDialog, and its close
        // button dismisses it.
        ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        spans[0].onClick(link);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();

        dialog.findViewById(R.id.btn_agree).performClick();
        assertEquals("1", PrefsStorage.getString(app, "privacy"));
        assertTrue(MiCommplatform.userAgreed);
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second poll finds nothing, so the game was started only once.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeFinishesAndLaterRunsSkipTheDialog() {
        SplashActivity splash = launch();
        // Disagreeing finishes the splash without marking consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(MiCommplatform.userAgreed);

        // Storing "1" stands for an earlier agreement; the reset keeps the earlier dialog from
        // counting as a new one.
        PrefsStorage.put(app, "privacy", "1");
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
