/*
 * Polls every 20 ms for up to 500 rounds and runs queued main-looper work each round, so callbacks
 * posted by background threads are delivered. A final idle after the loop flushes any work that
 * was posted during the last sleep.
 */
import android.os.*;
import java.util.function.*;
import static org.robolectric.Shadows.shadowOf;

/** Idles the main looper until the condition holds (at most 10 s) while other threads run. */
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
