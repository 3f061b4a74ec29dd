/*
 * Runs the recorded-lesson download queue in the background, driven by broadcasts from the app's
 * screens and by callbacks from the downloader. On creation it resumes queued or interrupted
 * entries and listens for add, delete, begin, stop and list-refresh actions. Each downloader
 * callback writes the new state into the matching database row through DatabaseUtil, then
 * notifyData rebroadcasts a snapshot of the whole queue. The downloader is created in onCreate and
 * released in onDestroy, so every handler relies on it being non-null in between.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.utils.GenseeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements VodDownLoader.OnDownloadListener{
	private static final String TAG = "DownloadService";
	private LiveReceiver receiver;
	private IntentFilter filter;
	private DatabaseUtil baseUtil;
	private VodDownLoader mVodDownLoader;
	private String currentVodId;
	/**
	 * Passed to Toast.makeText as the duration argument.
	 */
	private static final int DURTIME = 2000;
	/**
	 * Static, so the sequence number on outgoing list broadcasts keeps rising across service
	 * instances within one process.
	 */
	private static int index=0;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		baseUtil = new DatabaseUtil(LiveDownloadService.this);
		mVodDownLoader = VodDownLoader.instance(LiveDownloadService.this, this,
				null);
		// With auto-next on, finishing one item lets the downloader move on to the next queued
		// item by itself.
		mVodDownLoader.setAutoDownloadNext(true);
		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
		// Re-queues every entry whose status is START, BEGIN, WAIT or DENY, so downloads
		// interrupted when the service last stopped pick up again; entries in any other status are
		// left as they are.
		for (int i = 0; i < downloadList.size(); i++) {
			if (downloadList.get(i).getnStatus() == VodDownLoadStatus.START
					.getStatus() ||
					downloadList.get(i).getnStatus() == VodDownLoadStatus.BEGIN
					.getStatus() ||
					downloadList.get(i).getnStatus() == VodDownLoadStatus.WAIT
					.getStatus() ||
					downloadList.get(i).getnStatus() == VodDownLoadStatus.DENY
					.getStatus()) {
				mVodDownLoader.download(downloadList.get(i).getDownLoadId());
			
			}
		}
		
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.kuaiji.tiku.live.vod.add");
		filter.addAction("com.solvito.kuaiji.tiku.live.vod.delete");
		filter.addAction("com.solvito.kuaiji.tiku.live.vod.begin");
		filter.addAction("com.solvito.kuaiji.tiku.live.vod.stop");
		filter.addAction("com.solvito.kuaiji.tiku.live.vod.notifylist.service");

		// From Android 13 on, a runtime receiver must state whether it is exported; not exported
		// keeps these actions to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}

	protected class LiveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvito.kuaiji.tiku.live.vod.add".equals(action)) {
				String vodId = intent.getStringExtra("vodId");
				download(vodId);
			}else if(("com.solvito.kuaiji.tiku.live.vod.delete").equals(action)){
				ArrayList<String> vodlist = intent.getStringArrayListExtra("vodlist");
				mVodDownLoader.delete(vodlist);
				notifyData(1);
				
			}else if(("com.solvito.kuaiji.tiku.live.vod.begin").equals(action)){
				String vodId = intent.getStringExtra("vodId");
				mVodDownLoader.download(vodId);
				notifyData(2);
				
			}else if(("com.solvito.kuaiji.tiku.live.vod.stop").equals(action)){
				String vodId = intent.getStringExtra("vodId");
				mVodDownLoader.stop(vodId);
				notifyData(3);
			}else if(("com.solvito.kuaiji.tiku.live.vod.notifylist.service").equals(action)){
				notifyData(4);
			}

		}
	}
	/**
	 * Queues one item and shows a toast for the result codes 1, 3, 4, 5 and 6; any other code,
	 * including a successful queueing, shows nothing.
	 */
	private void download(String vodId){
		mVodDownLoader.setAutoDownloadNext(true);
		// Locks on the service instance, so this call and its result handling never overlap
		// another block that locks the same object.
		synchronized (this) {
		int ret = mVodDownLoader.download(vodId);
		// Result codes returned by the downloader
		switch (ret) {
		case 1:
			Toast.makeText(LiveDownloadService.this, "录制件已在下载队列中",
					DURTIME).show();
			break;

		case 4:
			Toast.makeText(LiveDownloadService.this, "目标不存在", DURTIME)
					.show();
			break;

		case 5:
			Toast.makeText(LiveDownloadService.this, "传入参数为空", DURTIME)
					.show();
			break;

		case 6:
			Toast.makeText(LiveDownloadService.this, "下载地址为空", DURTIME)
					.show();
			break;

		case 3:
			Toast.makeText(LiveDownloadService.this, "SD卡异常", DURTIME)
					.show();
			break;
		}
	   }
	}
	/**
	 * Copies status, subject, percent, id and length of each downloader entry into a serializable
	 * list and broadcasts it with the next sequence number; the tag argument is not put into the
	 * intent.
	 */
	private void notifyData(int tag) {
		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
		List<VodDownEntity> downlist = new ArrayList<VodDownEntity>();
		for (int i = 0; i < downloadList.size(); i++) {
			VodDownEntity entity = new VodDownEntity();
			entity.nStatus = downloadList.get(i).getnStatus();
			entity.vodSubject = downloadList.get(i).getVodSubject();
			entity.nPercent = downloadList.get(i).getnPercent();
			entity.downloadId = downloadList.get(i).getDownLoadId();
			entity.nLength = downloadList.get(i).getnLength();
			downlist.add(entity);

		}
		Intent intent = new Intent("com.solvito.kuaiji.tiku.live.vod.notifyGClist");
		intent.putExtra("vodentity",(Serializable) downlist);
		intent.putExtra("index", index++);
		sendBroadcast(intent);
	}
	
	

	@Override
	public void onDLFinish(String downLoadId, String localPath) {
		GenseeLog.i(TAG, "onDLFinish downLoadId = " + downLoadId);
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status=VodDownLoadStatus.FINISH.getStatus()+"";
		vodBean.localPath=localPath;
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(5);

	}

	@Override
	public void onDLPosition(String downLoadId, int position) {
		notifyData(6);
	}

	@Override
	public void onDLPrepare(String downLoadId) {
		GenseeLog.i(TAG, "onDLPrepare downLoadId = " + downLoadId);
		// The row's status is set to the literal "100" here, before onDLStart replaces it with
		// START.
		currentVodId = downLoadId;
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status="100";
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(7);
	}

	@Override
	public void onDLStart(String downLoadId) {
		GenseeLog.i(TAG, "onDLStart downLoadId = " + downLoadId);
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status=VodDownLoadStatus.START.getStatus()+"";
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(8);
	}

	@Override
	public void onDLStop(String downLoadId) {
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// The row is changed and the list broadcast only when its stored status is not "".
		if (!"".equals(vodBean.status)) {
			vodBean.status=VodDownLoadStatus.STOP.getStatus()+"";
			baseUtil.UpdateVodId(vodBean, downLoadId);
			notifyData(9);
		}
	}

	@Override
	public void onDLError(String vodId, int errorCode) {
		LiveVod vodBean = baseUtil.queryByVodId(vodId);
		vodBean.status = VodDownLoadStatus.FAILED.getStatus() + "";
		baseUtil.UpdateVodId(vodBean, vodId);
		notifyData(10);

	}
	@Override
	public void onDestroy() {
		// Unregisters before releasing the downloader, so no broadcast can reach a handler after
		// the downloader is gone.
		unregisterReceiver(receiver);
		// 释放下载器
		mVodDownLoader.release();
		mVodDownLoader = null;
		super.onDestroy();
	}
	

}
