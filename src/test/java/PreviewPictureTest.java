/*
 * Opens PreviewPictureActivity on a temporary 200 by 20 PNG through a file URL. It waits until the
 * matrix TextView shows a RectF, which marks the picture as loaded, then taps outside the picture
 * to close the screen with the expected animation. A second run with a missing file checks that
 * the same tap leaves the screen open.
 */
import android.content.*;
import android.graphics.drawable.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.solvito.tiku.picture.*;
import com.solvito.yixue.R;
import java.awt.image.*;
import java.io.*;
import java.time.*;
import javax.imageio.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewPictureTest {
	static PreviewPictureActivity open(String url) {
		return Robolectric.buildActivity(PreviewPictureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PreviewPictureActivity.class).putExtra("previewURL", url)).setup().get();
	}

	/** A tap at the top left corner, outside the wide, low picture. */
	static void tap(PreviewPictureActivity a) {
		ImageView view = a.findViewById(R.id.iv_photo);
		long t = SystemClock.uptimeMillis();
		// A down and up pair 50 ms apart at (2, 2) counts as a tap; idling for a second afterwards
		// lets any delayed tap handling run.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void showsZoomsAndClosesOnTap() throws Exception {
		File png = File.createTempFile("preview", ".png");
		ImageIO.write(new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		PreviewPictureActivity a = open("file://" + png.getPath());
		TextView matrix = a.findViewById(R.id.tv_current_matrix);
		assertTrue(Idle.until(() -> matrix.getText().toString().startsWith("RectF")));
		assertTrue(((ImageView) a.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);
		tap(a);
		assertTrue(a.isFinishing());
		assertEquals(R.anim.animation, shadowOf(a).getPendingTransitionEnterAnimationResourceId());

		PreviewPictureActivity missing = open("file:///no/such.png");
		// Gives the failed load time to finish before the tap.
		Thread.sleep(1000);
		tap(missing);
		assertFalse(missing.isFinishing());
	}
}
