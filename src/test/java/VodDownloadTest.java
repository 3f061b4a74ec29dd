import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.gensee.download.VodDownLoadStatus;
import com.solvito.newer.tiku.test_activity.SettingDowloadActivity;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.service.LiveDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VodDownloadTest {
	static final String VOD = "com.solvito.kuaiji.tiku.live.vod.";
	final Application app = RuntimeEnvironment.getApplication();
	List<VodDownEntity> listed = new ArrayList<>();

	@SuppressWarnings("unchecked")
	void listen() {
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listed = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
			}
		}, new IntentFilter(VOD + "notifyGClist"), Context.RECEIVER_NOT_EXPORTED);
	}

	final DatabaseUtil db = new DatabaseUtil(app);

	String status(String id) {
		return db.queryByVodId(id).status;
	}

	@Test
	public void addDownloadsIntoFolderAndDatabase() throws Exception {
		File dir = Files.createTempDirectory("vod").toFile();
		byte[] data = new byte[300000];
		data[299999] = 7;
		Files.write(new File(dir, "lec1").toPath(), data);
		BackendServer server = new BackendServer(8765, dir);
		Robolectric.buildService(LiveDownloadService.class).create();
		listen();
		app.sendBroadcast(new Intent(VOD + "add").putExtra("vodId", "lec1"));
		String finish = VodDownLoadStatus.FINISH.getStatus() + "";
		assertTrue(Idle.until(() -> status("lec1").equals(finish)));
		server.stop();
		File local = new File(db.queryByVodId("lec1").localPath);
		assertEquals(app.getFilesDir(), local.getParentFile());
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertTrue(Idle.until(() -> listed.stream().anyMatch(e -> e.getDownloadId.equals("lec1") && e.getnPercent == 100)));
		app.sendBroadcast(new Intent(VOD + "add").putExtra("vodId", ""));
		assertTrue(Idle.until(() -> "传入参数为空".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void managerStopsBeginsAndDeletes() throws Exception {
		// The first download hangs on a server that never answers, so the second one waits behind it.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		System.setProperty("gensee.vod.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
		try {
			Robolectric.buildService(LiveDownloadService.class).create();
			SettingDowloadActivity screen = Robolectric.setupActivity(SettingDowloadActivity.class);
			ListView rows = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			app.sendBroadcast(new Intent(VOD + "add").putExtra("vodId", "hang"));
			app.sendBroadcast(new Intent(VOD + "add").putExtra("vodId", "lec2"));
			assertTrue(Idle.until(() -> rows.getCount() == 2 && status("lec2").equals("100")));
			assertEquals("lec2  0%  下载中", rows.getItemAtPosition(1));
			rows.performItemClick(null, 1, 1);
			String stop = VodDownLoadStatus.STOP.getStatus() + "";
			assertTrue(Idle.until(() -> status("lec2").equals(stop) && rows.getItemAtPosition(1).toString().endsWith("已暂停")));
			rows.performItemClick(null, 1, 1);
			assertTrue(Idle.until(() -> rows.getItemAtPosition(1).toString().endsWith("下载中")));
			rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
			assertTrue(Idle.until(() -> rows.getCount() == 1));
			rows.performItemClick(null, 0, 0);
			assertTrue(Idle.until(() -> rows.getItemAtPosition(0).toString().endsWith("已暂停")));
			silent.close();
			assertTrue(Idle.until(() -> status("hang").equals(stop)));
		} finally {
			silent.close();
			System.clearProperty("gensee.vod.url");
		}
	}
}
