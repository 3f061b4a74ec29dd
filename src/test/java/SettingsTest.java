/*
 * Tests the settings flow on real screens. open starts whatever activity a click requested, picks
 * a list row there and feeds RESULT_OK back to the caller, as the system would. Each test resets
 * the shared statics and stores user u1, because ExamApplication state outlives a single test.
 * Where a test needs the backend, a BackendServer on port 8765 is given user records, and tearDown
 * stops it.
 */
import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.solvito.newer.tiku.*;
import com.solvito.newer.tiku.login.*;
import com.solvito.newer.tiku.test_activity.*;
import com.solvito.tiku.util.*;
import com.solvito.yixue.R;
import java.io.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	BackendServer server;
	MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		// Statics survive between tests in the same process, so they are reset here.
		ExamApplication.mActivityList.clear();
		ExamApplication.subjectParentName = "";
		ExamApplication.subjectParentId = 0;
		prefs.setStringValue("UserId", "u1");
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	void serve(String user) throws Exception {
		server = new BackendServer(8765, new File("."), user);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T settings() {
		return (T) Robolectric.setupActivity(SettingsActivity.class);
	}

	static View child(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Clicks the view, starts the screen that it asked for, clicks a list row there and hands the result back. */
	static Activity open(Activity from, int view, int row) throws Exception {
		(view == 0 ? child(from) : from.findViewById(view)).performClick();
		// Robolectric records started activities instead of launching them, so the recorded intent
		// is built and set up by hand.
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity to = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// A negative row skips the list click, for screens that are only opened.
		if (row >= 0) {
			((ListView) child(to)).performItemClick(null, row, row);
			assertTrue(to.isFinishing());
		}
		// Only RESULT_OK is passed back, which runs the caller's onActivityResult with the picked
		// data.
		if (shadowOf(to).getResultCode() == Activity.RESULT_OK)
			shadowOf(from).receiveResult(next, Activity.RESULT_OK, shadowOf(to).getResultIntent());
		return to;
	}

	@Test
	public void launcherOpensSettings() throws Exception {
		// Finds the launcher activity from the manifest rather than by class name, then checks
		// that clicking its root content view opens settings.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.solvito.yixue");
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
		Activity home = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
		assertTrue(open(home, 0, -1) instanceof SettingsActivity);
	}

	@Test
	public void failedRefreshOnlyDismissesDialog() throws Exception {
		ExamApplication.setProvince("北京");
		ExamApplication.setCityName("东城");
		serve("u2:44:4403:药学");
		Activity s = settings();
		// In the first pass the server knows only u2, so the refresh for u1 fails; in the second
		// pass the server is stopped. Either way, the dialog must close and the saved area text
		// must stay.
		for (int i = 0; i < 2; i++) { // an unknown user, then no server
			open(s, R.id.ll_subject, 0);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
			assertEquals("北京 东城", text(s, R.id.tv_examarea));
			server.stop();
		}
		// Already stopped inside the loop, so tearDown must not stop it again.
		server = null;
	}

	@Test
	public void themeSwitchRestylesOpenScreens() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		settings().findViewById(R.id.switchbutton).performClick();
		// Switching the theme recreates the home screen, so SActivity must point at a new
		// instance.
		assertTrue(Idle.until(() -> HomeActivity.SActivity != home && HomeActivity.SActivity != null));
		// This holds only when the saved theme and currentTheme are both 1.
		assertEquals(1, prefs.getIntValue("theme", 0) + ExamApplication.currentTheme - 1);
		assertEquals(R.style.NightTheme, (int) shadowOf(HomeActivity.SActivity).callGetThemeResId());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // restoring the state raised no switch
		// The settings screen is looked up again because the theme change recreated it.
		for (Activity a : ExamApplication.mActivityList)
			if (a instanceof SettingsActivity) a.findViewById(R.id.switchbutton).performClick();
		assertTrue(Idle.until(() -> ExamApplication.currentTheme == 0 && prefs.getIntValue("theme", 1) == 0));
	}

	@Test
	public void logoutClearsStateAndShowsLogin() throws Exception {
		ConfigExam.subject_exam_level = 2;
		ExamApplication.subjectParentId = 1;
		Activity home = Robolectric.setupActivity(HomeActivity.class), s = settings();
		// Logout must open LoginPhoneActivity and reset exam level, subject, login flag and user
		// id, in both the statics and the preferences.
		assertTrue(open(s, R.id.btn_logout, -1) instanceof LoginPhoneActivity);
		assertEquals(-1, ConfigExam.subject_exam_level);
		assertEquals(-1, prefs.getIntValue("LevelID", 0));
		assertFalse(ExamApplication.getSubjectsState());
		assertEquals(0, prefs.getIntValue("Logined", 1));
		assertEquals("", ExamApplication.getAccountInfo().userId);
		assertTrue(home.isFinishing() && s.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		// The expected text joins the app name and the version in the same way AboutActivity does.
		assertEquals("易学题库 版本 1.0", ((TextView) child(open(settings(), R.id.btn_about, -1))).getText() + "");
	}

	@Test
	public void areaPickIsShownAndKeptByServer() throws Exception {
		serve("u1:11:1101:药学");
		Activity s = settings();
		// The area text first arrives from the server for u1, and CityID is saved along with it.
		assertTrue(Idle.until(() -> text(s, R.id.tv_examarea).equals("北京 东城"))); // from the server
		assertEquals(1101, prefs.getIntValue("CityID", -1));
		// Row 4 of the area list must show 广东 深圳 and send city id 4403 to the server.
		open(s, R.id.ll_area, 4);
		assertEquals("广东 深圳", text(s, R.id.tv_examarea));
		assertTrue(Idle.until(() -> server.users.get("u1")[1].equals("4403")));
		// With the local city name cleared, a new settings screen must get the area back from the
		// server.
		ExamApplication.setCityName("");
		Activity again = settings();
		assertTrue(Idle.until(() -> text(again, R.id.tv_examarea).equals("广东 深圳")));
	}

	@Test
	public void subjectThenExamPick() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		Activity s = c.get();
		assertEquals(View.GONE, s.findViewById(R.id.ll_select_exam).getVisibility());
		open(s, R.id.ll_subject, 1);
		assertEquals(2, ExamApplication.subjectParentId);
		assertEquals("护理学", home.getTitle() + "");
		assertEquals("护理学", text(s, R.id.tv_examsubject));
		// Pausing and resuming is what makes the exam row visible here.
		c.pause().resume();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_select_exam).getVisibility());
		open(s, R.id.ll_select_exam, 2);
		// Row 2 gives level 3, both in ConfigExam and under LevelID.
		assertEquals(3, ConfigExam.subject_exam_level);
		assertEquals(3, prefs.getIntValue("LevelID", -1));
	}
}
