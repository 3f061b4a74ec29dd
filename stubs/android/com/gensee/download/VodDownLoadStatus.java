/* Stand-in for the Gensee VOD SDK's download states (the SDK is served by no registry). */
package com.gensee.download;

public enum VodDownLoadStatus {
	BEGIN, START, WAIT, DENY, STOP, FINISH, FAILED;

	public int getStatus() {
		return ordinal();
	}
}
