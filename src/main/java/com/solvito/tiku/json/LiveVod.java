/*
 * Row of the livevod table; empty strings mark fields that were not loaded from the database.
 */
package com.solvito.tiku.json;

public class LiveVod {
	public String vodId = "";
	public String status = "";
	public String localPath = "";
}
