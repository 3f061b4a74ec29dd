/*
 * Runs LiveDownloadService with the download manager screen and checks the livevod table through
 * DatabaseUtil. Actions go out as broadcasts under the same prefix the screen uses. Every wait
 * goes through Idle.until, because downloads run on other threads. start returns the row count
 * before each test, so new rows are found by offset.
 */
import android.app.*;
import android.content.*;
import android.widget.*;
import com.gensee.download.*;
import com.solvito.newer.tiku.test_activity.*;
import com.solvito.tiku.db.*;
import com.solvito.tiku.service.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VodDownloadTest {
	final Application app = RuntimeEnvironment.getApplication();
	final DatabaseUtil db = new DatabaseUtil(app);
	ListView rows;

	String status(String id) {
		return db.queryByVodId(id).status;
	}

	String row(int i) {
		return rows.getItemAtPosition(i) + "";
	}

	void send(String action, String id) {
		app.sendBroadcast(new Intent("com.solvito.kuaiji.tiku.live.vod." + action).putExtra("vodId", id));
	}

	/** The service, and the download manager with its rows of the downloads so far. */
	int start() throws Exception {
		Robolectric.buildService(LiveDownloadService.class).create();
		rows = (ListView) SettingsTest.child(Robolectric.setupActivity(SettingDowloadActivity.class));
		// A condition that holds at once, so pending main-looper work runs a single time.
		Idle.until(() -> true);
		return rows.getCount();
	}

	@Test
	public void addDownloadsIntoFolderAndDatabase() throws Exception {
		File dir = Files.createTempDirectory("vod").toFile(), local = new File(app.getFilesDir(), "lec1");
		byte[] data = new byte[300000];
		// A nonzero last byte makes a truncated copy fail the byte comparison.
		data[299999] = 7;
		Files.write(new File(dir, "lec1").toPath(), data);
		// The server hands out files from dir, so lec1 is fetched from there.
		BackendServer server = new BackendServer(8765, dir);
		int n = start();
		send("add", "lec1");
		assertTrue(Idle.until(() -> status("lec1").equals(VodDownLoadStatus.FINISH.getStatus() + "")));
		server.stop();
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertEquals(local.getPath(), db.queryByVodId("lec1").localPath);
		assertTrue(Idle.until(() -> row(n).equals("lec1  100%  已完成")));
		// An empty id must be rejected with a toast instead of starting a download.
		send("add", "");
		assertTrue(Idle.until(() -> "传入参数为空".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void managerStopsBeginsAndDeletes() throws Exception {
		// The first download hangs on a server that never answers, so the second one waits behind it.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Points downloads at a socket that accepts connections but never replies.
		System.setProperty("gensee.vod.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
		int n = start();
		send("add", "hang");
		send("add", "lec2");
		// Both rows must appear, with lec2 stored as status "100" while its row shows 0%.
		assertTrue(Idle.until(() -> rows.getCount() == n + 2 && status("lec2").equals("100")));
		assertEquals("lec2  0%  下载中", row(n + 1));
		// A tap on a running download sends stop; the second tap below sends begin.
		rows.performItemClick(null, n + 1, 0);
		String stop = VodDownLoadStatus.STOP.getStatus() + "";
		assertTrue(Idle.until(() -> status("lec2").equals(stop) && row(n + 1).endsWith("已暂停")));
		rows.performItemClick(null, n + 1, 0);
		assertTrue(Idle.until(() -> row(n + 1).endsWith("下载中")));
		// The listener is called directly; the row disappears only once the service reports the
		// new list.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, n + 1, 0);
		assertTrue(Idle.until(() -> rows.getCount() == n + 1));
		silent.close();
		// Cleared so that later tests use the default download address.
		System.clearProperty("gensee.vod.url");
	}
}
