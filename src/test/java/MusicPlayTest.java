/*
 * Drives MusicPlayService only through its action broadcasts and checks both the service's
 * MediaPlayer, read by reflection, and the PLAY_STATE broadcasts it sends back. The shadow player
 * knows two 5000 ms sources: a local file that prepares at once, and a web URL whose preparation
 * is delayed by 1 ms, so the test can see playback start asynchronously. The steps run in order on
 * one service: play, pause, seek past the end and within the length, completion, play from the
 * web, then stop.
 */
import android.app.*;
import android.content.*;
import android.media.*;
import android.os.*;
import com.solvito.tiku.service.*;
import java.time.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.*;
import org.robolectric.util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {
	final Application app = RuntimeEnvironment.getApplication();

	static Intent action(String name) {
		return new Intent("com.solvito.kuaiji.tiku.action." + name);
	}

	void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling delivers the broadcast to the service before the next assertion runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsPausesSeeksCompletesAndStops() throws Exception {
		String path = "/sdcard/lesson.mp3", web = "https://x/a.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(web), new ShadowMediaPlayer.MediaInfo(5000, 1));
		List<Intent> states = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent);
			}
		}, new IntentFilter(action("PLAY_STATE").getAction()), Context.RECEIVER_NOT_EXPORTED);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
		MediaPlayer player = ReflectionHelpers.getField(service, "player");

		send(action("PLAY").putExtra("newmediapath", path));
		assertTrue(player.isPlaying());
		// State 1 comes with playback running, and the duration extra carries the 5000 ms
		// registered above.
		assertEquals(1, states.get(0).getIntExtra("playState", 0));
		assertEquals(5000, states.get(0).getIntExtra("playduration", 0));
		send(action("PAUSE"));
		assertFalse(player.isPlaying());
		send(action("SEEKTO").putExtra("currentProgress", 9000)); // past the end: ignored
		assertFalse(player.isPlaying());
		send(action("SEEKTO").putExtra("currentProgress", 3000));
		assertTrue(player.isPlaying());
		assertEquals(3000, player.getCurrentPosition());
		// 2100 ms of fake time covers the remaining 2000 ms of the clip from position 3000, so the
		// last state broadcast must carry state 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(4, states.get(states.size() - 1).getIntExtra("playState", 0));
		send(action("PLAY").putExtra("newmediapath", web));
		assertFalse(player.isPlaying()); // prepared off the main thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(player.isPlaying());
		Thread.sleep(100); // into the progress loop
		send(action("PLAY_STOP_SERVICE"));
		assertTrue(shadowOf(service).isStoppedBySelf());
		service.onDestroy();
		// The worker thread must have ended by the time onDestroy returns.
		assertFalse(((Thread) ReflectionHelpers.getField(service, "workThread")).isAlive()); // ended before release
	}
}
