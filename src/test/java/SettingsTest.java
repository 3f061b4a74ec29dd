import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.*;
import com.solvito.newer.tiku.login.LoginPhoneActivity;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.yixue.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	BackendServer server;
	MySharedPreferences prefs;

	@Before
	public void setUp() {
		ExamApplication.mActivityList.clear();
		ExamApplication.subjectParentName = "";
		ExamApplication.subjectParentId = 0;
		HomeActivity.SActivity = null;
		prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
		prefs.setStringValue("UserId", "u1");
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	void serve(String... users) throws Exception {
		server = new BackendServer(8765, new File("."), users);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the row, starts the screen that it asked for, picks an item and hands the result back. */
	static Activity pick(Activity from, int row, int position) throws Exception {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, position);
		assertTrue(picker.isFinishing());
		if (shadowOf(picker).getResultCode() == Activity.RESULT_OK)
			shadowOf(from).receiveResult(next, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return picker;
	}

	@Test
	public void openShowsAreaFromServer() throws Exception {
		serve("u1:44:4403:药学");
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(Idle.until(() -> text(s, R.id.tv_examarea).equals("广东 深圳")));
		assertEquals(4403, prefs.getIntValue("CityID", -1));
	}

	@Test
	public void failedRefreshOnlyDismissesDialog() throws Exception {
		ExamApplication.setProvince("北京");
		ExamApplication.setCityName("东城");
		serve("u2:44:4403:药学");
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		for (int i = 0; i < 2; i++) {
			pick(s, R.id.ll_subject, 0);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
			assertEquals("北京 东城", text(s, R.id.tv_examarea));
			server.stop(); // then the server can't be reached
		}
		server = null;
	}

	@Test
	public void themeSwitchRestylesOpenScreens() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.switchbutton).performClick();
		assertTrue(Idle.until(() -> HomeActivity.SActivity != home && HomeActivity.SActivity != null));
		assertEquals(1, prefs.getIntValue("theme", 0));
		assertEquals(1, ExamApplication.currentTheme);
		assertEquals(R.style.NightTheme, (int) shadowOf(HomeActivity.SActivity).callGetThemeResId());
		for (Activity a : ExamApplication.mActivityList)
			if (a instanceof SettingsActivity) a.findViewById(R.id.switchbutton).performClick();
		assertTrue(Idle.until(() -> ExamApplication.currentTheme == 0 && prefs.getIntValue("theme", 1) == 0));
	}

	@Test
	public void logoutClearsStateAndShowsLogin() {
		ConfigExam.subject_exam_level = 2;
		ExamApplication.subjectParentId = 1;
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		s.findViewById(R.id.btn_logout).performClick();
		assertEquals(-1, ConfigExam.subject_exam_level);
		assertEquals(-1, prefs.getIntValue("LevelID", 0));
		assertFalse(ExamApplication.getSubjectsState());
		assertEquals(0, prefs.getIntValue("Logined", 1));
		assertEquals("", ExamApplication.getAccountInfo().userId);
		assertTrue(home.isFinishing() && s.isFinishing());
		assertEquals(LoginPhoneActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		s.findViewById(R.id.btn_about).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals("易学题库 版本 1.0", ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}

	@Test
	public void areaPickIsShownAndKeptByServer() throws Exception {
		serve("u1:11:1101:药学");
		SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(Idle.until(() -> text(s, R.id.tv_examarea).equals("北京 东城")));
		pick(s, R.id.ll_area, 4);
		assertEquals("广东 深圳", text(s, R.id.tv_examarea));
		assertTrue(Idle.until(() -> server.users.get("u1")[1].equals("4403")));
		ExamApplication.setCityName("");
		SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(Idle.until(() -> text(again, R.id.tv_examarea).equals("广东 深圳")));
	}

	@Test
	public void subjectThenExamPick() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity s = c.get();
		assertEquals(View.GONE, s.findViewById(R.id.ll_select_exam).getVisibility());
		pick(s, R.id.ll_subject, 1);
		assertEquals(2, ExamApplication.subjectParentId);
		assertEquals("护理学", home.getTitle().toString());
		assertEquals("护理学", text(s, R.id.tv_examsubject));
		c.pause().resume();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_select_exam).getVisibility());
		pick(s, R.id.ll_select_exam, 2);
		assertEquals(3, ConfigExam.subject_exam_level);
		assertEquals(3, prefs.getIntValue("LevelID", -1));
	}
}
