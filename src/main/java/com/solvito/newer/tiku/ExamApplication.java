/*
 * Holds process-wide state in static fields and wraps the "tiku" preferences file for login, user,
 * area and exam settings. onCreate must run first because it sets sApp, which every prefs call
 * needs. It then loads the saved theme and exam level into the statics, installs a default cookie
 * store for java.net HTTP connections, and starts the shared image loader. Screens derived from
 * BaseActivity add and remove themselves in mActivityList, and finishActivitys walks that list to
 * close them all.
 */
package com.solvito.newer.tiku;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvito.tiku.json.AccountInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.MySharedPreferences;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public class ExamApplication extends Application {
	/**
	 * BaseActivity reads 1 as the night theme; the value is loaded from the "theme" key, with 0 as
	 * the default.
	 */
	public static int currentTheme;
	public static String subjectParentName = "";
	/**
	 * Above zero once a subject has been picked, which is exactly what getSubjectsState reports.
	 */
	public static int subjectParentId;
	public static List<Activity> mActivityList = new ArrayList<Activity>();
	public static ImageLoader imageLoader;
	private static ExamApplication sApp;

	@Override
	public void onCreate() {
		super.onCreate();
		sApp = this;
		currentTheme = prefs().getIntValue("theme", 0);
		ConfigExam.subject_exam_level = prefs().getIntValue("LevelID", -1);
		// Keeps the server's session cookie, so later requests are made as the same user.
		CookieHandler.setDefault(new CookieManager());
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	private static MySharedPreferences prefs() {
		return MySharedPreferences.getMySharedPreferences(sApp);
	}

	public static void setLogined(boolean logined) {
		prefs().setIntValue("Logined", logined ? 1 : 0);
	}

	public static void ClearUserId() {
		prefs().setStringValue("UserId", "");
	}

	public static AccountInfo getAccountInfo() {
		AccountInfo info = new AccountInfo();
		info.userId = prefs().getStringValue("UserId");
		return info;
	}

	public static void finishActivitys() {
		// Iterates over a copy, because finishing can lead onDestroy to remove entries from
		// mActivityList while it is being walked.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
	}

	public static boolean getSubjectsState() {
		return subjectParentId > 0;
	}

	public static void setProvinceID(int id) {
		prefs().setIntValue("ProvinceID", id);
	}

	public static void setCityID(int id) {
		prefs().setIntValue("CityID", id);
	}

	public static void setProvince(String province) {
		prefs().setStringValue("Province", province);
	}

	public static String getProvince() {
		return prefs().getStringValue("Province");
	}

	public static void setCityName(String city) {
		prefs().setStringValue("CityName", city);
	}

	public static String getCityName() {
		return prefs().getStringValue("CityName");
	}

	public static void setMergerExamName(String name) {
		prefs().setStringValue("MergerExamName", name);
	}
}
