package com.evdevan;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.evdevan.net.VolleyUtils;

import org.junit.After;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests. After each test it runs the app's own threads out (an SMS countdown at once) and waits
 * until every request the app sent (Volley, okhttp, Glide) is answered, delivering what they post on the main
 * looper, so that nothing of one test runs in the next.
 */
public abstract class AppTest {

	@After
	public void settle() {
		long end = System.currentTimeMillis() + 10000;
		assertTrue("the app's requests did not end", Backend.await(() -> {
			endAppThreads(end);
			return appThreads(true).isEmpty() && requestsDone();
		}));
		// Volley's ImageLoader hands an image out 100 ms after it came; left in the queue, it would hold back every later one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	// a countdown sleeps a second a step: each interrupt ends one sleep early (the app prints each, unheard here);
	// a thread doing an okhttp call is left to end by itself
	private static void endAppThreads(long end) {
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		try {
			for (Thread t : appThreads(false))
				while (t.isAlive() && System.currentTimeMillis() < end) {
					t.interrupt();
					t.join(5);
				}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			System.setErr(err);
		}
	}

	// threads that run the app's code; those running an okhttp call of any of the app's clients only when asked
	private static List<Thread> appThreads(boolean withOkHttp) {
		List<Thread> app = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			boolean mine = false, okHttp = false;
			for (StackTraceElement frame : t.getValue()) {
				mine |= frame.getClassName().startsWith("com.evdevan.");
				okHttp |= frame.getClassName().equals("okhttp3.RealCall$AsyncCall");
			}
			if (t.getKey() != Thread.currentThread() && (okHttp ? withOkHttp : mine))
				app.add(t.getKey());
		}
		return app;
	}

	private static boolean requestsDone() {
		RequestQueue volley = (RequestQueue) field(VolleyUtils.class, null, "mQueue");
		if (volley != null && !((Collection<?>) field(RequestQueue.class, volley, "mCurrentRequests")).isEmpty())
			return false;
		Glide glide = (Glide) field(Glide.class, null, "glide");
		return glide == null || ((Map<?, ?>) field(Engine.class, field(Glide.class, glide, "engine"), "jobs")).isEmpty();
	}

	private static Object field(Class<?> kind, Object of, String name) {
		try {
			Field f = kind.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
