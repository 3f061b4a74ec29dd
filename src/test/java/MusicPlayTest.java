import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;

import com.solvito.tiku.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {
	static final String ACTION = "com.solvito.kuaiji.tiku.action.";
	final Application app = RuntimeEnvironment.getApplication();

	void send(String action, String key, Object value) {
		Intent intent = new Intent(ACTION + action);
		if (value instanceof Integer) intent.putExtra(key, (Integer) value);
		else if (key != null) intent.putExtra(key, (String) value);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playsPausesSeeksCompletesAndStops() {
		String path = "/sdcard/lesson.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<Intent> states = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				states.add(intent);
			}
		}, new IntentFilter(ACTION + "PLAY_STATE"), Context.RECEIVER_NOT_EXPORTED);
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
		MediaPlayer player = ReflectionHelpers.getField(service, "player");

		send("PLAY", "newmediapath", path);
		assertTrue(player.isPlaying());
		assertEquals(1, states.get(0).getIntExtra("playState", 0));
		assertEquals(5000, states.get(0).getIntExtra("playduration", 0));
		send("PAUSE", null, null);
		assertFalse(player.isPlaying());
		send("SEEKTO", "currentProgress", 9000); // past the end: ignored
		assertFalse(player.isPlaying());
		send("SEEKTO", "currentProgress", 3000);
		assertTrue(player.isPlaying());
		assertEquals(3000, player.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(4, states.get(states.size() - 1).getIntExtra("playState", 0));
		send("PLAY_STOP_SERVICE", null, null);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
