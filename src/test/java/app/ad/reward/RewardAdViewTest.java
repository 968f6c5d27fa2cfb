/*
 * Plays a ten-second reward video under Robolectric and checks the count-down and volume controls
 * that RewardAdView binds to a VideoAdView. The media is registered with ShadowMediaPlayer under
 * the same path the ad is later given, and a create listener keeps each player's shadow so the
 * test can read its volume. The count-down text moves only as far as the test idles the main
 * looper.
 */
package app.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jr.ysqy.mi.R;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import ads.sdk.core.internal.media.video.VideoAdView;
import startup.impl.core.setup.SdkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdViewTest {
    @Test
    public void countsDownAddsTheSkipHintAndTogglesMute() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication());
        // Registers 10000 ms of media; only a path equal to the one passed to setVideoLocalPath
        // finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/ads/reward.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VideoAdView video = new VideoAdView(activity);
        // initViews inflates the controls into root, which is why they are looked up there.
        new RewardAdView(activity, video).initViews(root);
        BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"id\":7,\"videoAd\":true,\"skipMode\":5}", BaseAdInfo.class);
        ad.setVideoLocalPath("/ads/reward.mp4");
        video.setAdInfo(ad);

        TextView countDown = root.findViewById(R.id.mimo_reward_tv_count_down);
        // One second into 10000 ms leaves 9 seconds on the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9s", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Six seconds in, 4 seconds remain and the skip hint follows after a bar.
        assertEquals("4s | 跳过", countDown.getText().toString());

        ImageView volume = root.findViewById(R.id.mimo_reward_iv_volume_button);
        // Selected means sound on: the first click mutes, clears the selection and sets the
        // player's volume to 0, and the second click restores 1.
        assertTrue(volume.isSelected());
        volume.performClick();
        assertTrue(video.muted);
        assertFalse(volume.isSelected());
        assertEquals(0f, players.get(0).getLeftVolume(), 0f);
        volume.performClick();
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);
    }
}
