import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.tiku.picture.PreviewPictureActivity;
import com.solvito.yixue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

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
		Thread.sleep(1000);
		tap(missing);
		assertFalse(missing.isFinishing());
	}
}
