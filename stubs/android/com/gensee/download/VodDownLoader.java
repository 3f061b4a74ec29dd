/*
 * Stand-in for the Gensee VOD SDK's downloader, which no registry serves. It downloads one lecture at
 * a time by an HTTP GET of <server address><vodId> into its folder; the address is the system property
 * gensee.vod.url (by default the back-end stand-in). The list lives as long as the process.
 */
package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VodDownLoader {
	public interface OnDownloadListener {
		void onDLFinish(String downLoadId, String localPath);
		void onDLPosition(String downLoadId, int position);
		void onDLPrepare(String downLoadId);
		void onDLStart(String downLoadId);
		void onDLStop(String downLoadId);
		void onDLError(String downLoadId, int errorCode);
	}

	private static final int WAIT = VodDownLoadStatus.WAIT.getStatus(), START = VodDownLoadStatus.START.getStatus(),
			STOP = VodDownLoadStatus.STOP.getStatus(), FAILED = VodDownLoadStatus.FAILED.getStatus(), DELETED = -1;
	private static final List<VodDownLoadEntity> sList = new ArrayList<VodDownLoadEntity>();
	private static volatile VodDownLoader sCurrent;
	private static VodDownLoadEntity sRunning;
	private final OnDownloadListener mListener;
	private final File mDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mAutoNext;

	private VodDownLoader(OnDownloadListener listener, File dir) {
		mListener = listener;
		mDir = dir;
	}

	public static VodDownLoader instance(Context context, OnDownloadListener listener, String dir) {
		synchronized (sList) {
			return sCurrent = new VodDownLoader(listener, dir == null ? context.getFilesDir() : new File(dir));
		}
	}

	public void setAutoDownloadNext(boolean autoNext) {
		mAutoNext = autoNext;
	}

	public List<VodDownLoadEntity> getDownloadList() {
		synchronized (sList) {
			return new ArrayList<VodDownLoadEntity>(sList);
		}
	}

	/** 0 queued, 1 already queued, 3 the folder can't be made, 5 empty id, 6 no server address. */
	public int download(String id) {
		if (id == null || id.isEmpty()) return 5;
		if (!mDir.isDirectory() && !mDir.mkdirs()) return 3;
		if (url().isEmpty()) return 6;
		synchronized (sList) {
			VodDownLoadEntity entity = find(id);
			int ret = 0;
			if (entity == null) {
				sList.add(new VodDownLoadEntity(id));
				post(() -> mListener.onDLPrepare(id));
			} else if (entity.status == STOP || entity.status == FAILED) {
				entity.status = WAIT;
			} else {
				ret = 1;
			}
			startNext();
			return ret;
		}
	}

	public void stop(String id) {
		synchronized (sList) {
			VodDownLoadEntity entity = find(id);
			if (entity != null && (entity.status == WAIT || entity.status == START)) {
				entity.status = STOP;
				if (entity != sRunning) post(() -> mListener.onDLStop(id));
			}
		}
	}

	public void delete(List<String> ids) {
		synchronized (sList) {
			for (String id : ids) {
				VodDownLoadEntity entity = find(id);
				if (entity != null) {
					sList.remove(entity);
					entity.status = DELETED;
					if (entity != sRunning) new File(mDir, id).delete();
				}
			}
		}
	}

	/** Detaches the listener; a running download stops and waits for the next instance. */
	public void release() {
		synchronized (sList) {
			if (sCurrent == this) sCurrent = null;
		}
	}

	private static String url() {
		return System.getProperty("gensee.vod.url", "http://127.0.0.1:8765/vod/");
	}

	private static VodDownLoadEntity find(String id) {
		for (VodDownLoadEntity entity : sList) {
			if (entity.id.equals(id)) return entity;
		}
		return null;
	}

	private void post(Runnable callback) {
		mHandler.post(() -> {
			if (sCurrent == this) callback.run();
		});
	}

	private void startNext() {
		for (VodDownLoadEntity entity : sList) {
			if (sRunning == null && entity.status == WAIT) {
				sRunning = entity;
				entity.status = START;
				new Thread(() -> fetch(entity)).start();
			}
		}
	}

	private void fetch(VodDownLoadEntity entity) {
		String id = entity.id;
		File file = new File(mDir, id);
		post(() -> mListener.onDLStart(id));
		boolean done = false, failed = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url() + id).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + conn.getResponseCode());
			entity.length = conn.getContentLengthLong();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long got = 0;
				int n;
				while ((n = in.read(buf)) > 0 && entity.status == START && sCurrent == this) {
					out.write(buf, 0, n);
					got += n;
					int percent = (int) (got * 100 / Math.max(entity.length, got));
					if (percent != entity.percent) {
						entity.percent = percent;
						post(() -> mListener.onDLPosition(id, percent));
					}
				}
				done = n <= 0;
			}
		} catch (IOException e) {
			failed = true;
		}
		synchronized (sList) {
			sRunning = null;
			if (entity.status == DELETED) {
				file.delete();
			} else if (entity.status == STOP) {
				post(() -> mListener.onDLStop(id));
			} else if (failed) {
				entity.status = FAILED;
				post(() -> mListener.onDLError(id, 1));
			} else if (done) {
				entity.status = VodDownLoadStatus.FINISH.getStatus();
				entity.percent = 100;
				post(() -> mListener.onDLFinish(id, file.getPath()));
			} else {
				entity.status = WAIT;
			}
			if (sCurrent != null && sCurrent.mAutoNext) sCurrent.startNext();
		}
	}
}
