import android.os.*;
import java.util.function.*;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the condition holds (at most 10 s); background threads go on meanwhile. */
class Idle {
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
