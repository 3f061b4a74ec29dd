/*
 * Download manager that talks to LiveDownloadService only through broadcasts. onCreate starts the
 * service, registers for its list updates and then asks for the current list. Each update replaces
 * mDownloads and rebuilds mRows, which backs the list's adapter. A tap toggles a download between
 * begin and stop, and a long press asks for it to be deleted. The screen shows the outcome only
 * when the service broadcasts the list again.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gensee.download.VodDownLoadStatus;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.service.LiveDownloadService;

import java.util.ArrayList;
import java.util.List;

public class SettingDowloadActivity extends BaseActivity {
	/**
	 * Prefix of every action this screen sends or listens for.
	 */
	private static final String VOD = "com.solvito.kuaiji.tiku.live.vod.";
	private static final int STOP = VodDownLoadStatus.STOP.getStatus(), FAILED = VodDownLoadStatus.FAILED.getStatus(),
			FINISH = VodDownLoadStatus.FINISH.getStatus();
	/**
	 * The adapter holds this very list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private final List<String> mRows = new ArrayList<String>();
	private List<VodDownEntity> mDownloads = new ArrayList<VodDownEntity>();
	private ListView mListView;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			// mDownloads and mRows stay in step by index, and the click handlers rely on this to
			// map a row to its download.
			mDownloads = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
			mRows.clear();
			for (VodDownEntity e : mDownloads) {
				int s = e.nStatus;
				mRows.add(e.vodSubject + "  " + e.nPercent + "%  " + (s == FINISH ? "已完成" : s == STOP ? "已暂停" : s == FAILED ? "下载失败" : "下载中"));
			}
			((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("下载管理");
		mListView = setContentList(mRows);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on finished downloads are ignored; stopped or failed ones are begun again,
				// and any other status is stopped.
				int s = mDownloads.get(position).nStatus;
				if (s != FINISH) {
					sendBroadcast(new Intent(VOD + (s == STOP || s == FAILED ? "begin" : "stop")).putExtra("vodId", mDownloads.get(position).downloadId));
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> vodlist = new ArrayList<String>();
				vodlist.add(mDownloads.get(position).downloadId);
				sendBroadcast(new Intent(VOD + "delete").putStringArrayListExtra("vodlist", vodlist));
				return true;
			}
		});
		startService(new Intent(this, LiveDownloadService.class));
		IntentFilter filter = new IntentFilter(VOD + "notifyGClist");
		// The exported flag exists from Android 13 on; not exporting the receiver keeps other apps
		// from sending it list updates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// Sent after registering, so the reply to this request is not missed.
		sendBroadcast(new Intent(VOD + "notifylist.service"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
