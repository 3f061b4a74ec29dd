/*
 * Small shared helpers for screen density, background work on one cached thread pool, default
 * image display options and interrupt-aware sleeping.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {
	public static DisplayImageOptions options = DisplayImageOptions.createSimple();
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dip at density
		// 1.5 gives 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void executeTask(Runnable task) {
		sExecutor.execute(task);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so that callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
