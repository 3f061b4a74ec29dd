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

/** Download manager: one row a lecture download; a tap begins or stops it, a long press deletes it. */
public class SettingDowloadActivity extends BaseActivity {
	private final List<String> mRows = new ArrayList<String>();
	private List<VodDownEntity> mDownloads = new ArrayList<VodDownEntity>();
	private ListView mListView;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		@SuppressWarnings("unchecked")
		public void onReceive(Context context, Intent intent) {
			mDownloads = (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
			mRows.clear();
			for (VodDownEntity entity : mDownloads) {
				int status = entity.getnStatus;
				mRows.add(entity.getVodSubject + "  " + entity.getnPercent + "%  "
						+ (status == VodDownLoadStatus.FINISH.getStatus() ? "已完成"
						: status == VodDownLoadStatus.STOP.getStatus() ? "已暂停"
						: status == VodDownLoadStatus.FAILED.getStatus() ? "下载失败" : "下载中"));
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
				int status = mDownloads.get(position).getnStatus;
				if (status == VodDownLoadStatus.STOP.getStatus() || status == VodDownLoadStatus.FAILED.getStatus()) {
					send("com.solvito.kuaiji.tiku.live.vod.begin", position);
				} else if (status != VodDownLoadStatus.FINISH.getStatus()) {
					send("com.solvito.kuaiji.tiku.live.vod.stop", position);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> vodlist = new ArrayList<String>();
				vodlist.add(mDownloads.get(position).getDownloadId);
				sendBroadcast(new Intent("com.solvito.kuaiji.tiku.live.vod.delete").putStringArrayListExtra("vodlist", vodlist));
				return true;
			}
		});
		startService(new Intent(this, LiveDownloadService.class));
		IntentFilter filter = new IntentFilter("com.solvito.kuaiji.tiku.live.vod.notifyGClist");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		sendBroadcast(new Intent("com.solvito.kuaiji.tiku.live.vod.notifylist.service"));
	}

	private void send(String action, int position) {
		sendBroadcast(new Intent(action).putExtra("vodId", mDownloads.get(position).getDownloadId));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
