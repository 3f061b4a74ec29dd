package com.solvito.tiku.json;

/** A recorded lecture's download state as the database keeps it. */
public class LiveVod {
	public String vodId = "";
	public String status = "";
	public String localPath = "";
}
