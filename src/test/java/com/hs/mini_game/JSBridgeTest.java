/*
 * Calls the JSBridge methods that the game script uses and checks what they return and what they
 * send back to the script. Every media source gets 2000 ms of playback, so idling 3 seconds plays
 * the reward video to its end, and Cocos2dxJavascriptJavaBridge.evaluated collects each script
 * string sent back.
 */
package com.hs.mini_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hs.views.WebDialog;
import com.jr.ysqy.mi.R;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import support.AdServerRule;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void scriptCallsShowTheRewardVideoAndThePrivacyPage() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The game activity is built first, and evaluated is cleared afterwards so strings from
        // start-up don't count.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();

        assertEquals("0", JSBridge.showVideo());
        // The player is started as an activity, and the test builds it itself from the recorded
        // intent.
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        RewardVideoAdActivity player = Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The count-down is tapped after the 2000 ms video has ended.
        player.findViewById(R.id.mimo_reward_tv_count_down).performClick();
        Waits.until(() -> Cocos2dxJavascriptJavaBridge.evaluated.size() == 2);
        // The script is told onShowVideo(2) and then onShowVideo(1), each only if
        // window.onShowVideo is defined.
        assertEquals(List.of("window.onShowVideo && window.onShowVideo(2)", "window.onShowVideo && window.onShowVideo(1)"),
                Cocos2dxJavascriptJavaBridge.evaluated);
        assertEquals("0", JSBridge.destroyVideo());

        assertEquals("0", JSBridge.showPrivacy());
        // The privacy dialog is shown through the main looper, so it exists only after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
        // showInter returns an empty string, while the other calls return "0".
        assertEquals("", JSBridge.showInter());
        assertEquals("0", JSBridge.getGID());
    }
}
