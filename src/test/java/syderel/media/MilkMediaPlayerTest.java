/*
 * Tests MilkMediaPlayer playing a raw resource on Robolectric's shadow media player. The media
 * info provider gives every source a 1000 ms duration with no preparation delay, so playback time
 * depends only on the looper's clock.
 */
package syderel.media;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import syderel.minicontact.lib.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MilkMediaPlayerTest {
	@Test
	public void playsARawResourceAndLoops() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With 1 as the last argument, the player is still playing at 1500 ms and has stopped by
		// 2500 ms. Playback therefore lasts beyond one 1000 ms pass but ends within the time
		// checked.
		MilkMediaPlayer player = new MilkMediaPlayer(RuntimeEnvironment.getApplication(), R.raw.news_pro, 1);
		player.start();
		assertTrue(player.getMediaPlayer().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(player.getMediaPlayer().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(player.getMediaPlayer().isPlaying());
		// destroy drops the player's MediaPlayer, so the getter returns null afterwards.
		player.destroy();
		assertNull(player.getMediaPlayer());
	}
}
