/* Stand-in for the Gensee VOD SDK's download entry (the SDK is served by no registry). */
package com.gensee.download;

public class VodDownLoadEntity {
	final String id;
	volatile int status = VodDownLoadStatus.WAIT.getStatus();
	volatile int percent;
	volatile long length;

	VodDownLoadEntity(String id) {
		this.id = id;
	}

	public String getDownLoadId() {
		return id;
	}

	public String getVodSubject() {
		return id;
	}

	public int getnStatus() {
		return status;
	}

	public int getnPercent() {
		return percent;
	}

	public long getnLength() {
		return length;
	}
}
