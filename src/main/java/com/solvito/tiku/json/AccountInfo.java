/*
 * Starts with an empty userId, which ExamApplication.getAccountInfo fills from preferences.
 */
package com.solvito.tiku.json;

public class AccountInfo {
	public String userId = "";
}
