/*
 * Serializable so that a list of these can travel as a broadcast extra to the download manager.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class VodDownEntity implements Serializable {
	public int nStatus;
	public String vodSubject;
	public int nPercent;
	public String downloadId;
	public long nLength;
}
