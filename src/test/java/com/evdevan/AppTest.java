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
 * Base of the tests. After each test it runs the SMS countdowns out, waits until the app's other threads have
 * ended and every request it sent (Volley, okhttp, Glide) is answered, and delivers the answers on the main
 * looper, so that nothing of one test runs in the next.
 */
public abstract class AppTest {

	@After
	public void settle() throws InterruptedException {
		// a countdown sleeps a second a step: each interrupt ends one sleep early (the app prints each, unheard here)
		long end = System.currentTimeMillis() + 10000;
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		try {
			for (Thread t : appThreads())
				if (sleepsInApp(t))
					while (t.isAlive() && System.currentTimeMillis() < end) {
						t.interrupt();
						t.join(5);
					}
		} finally {
			System.setErr(err);
		}
		assertTrue("the app's requests did not end", Backend.await(() -> appThreads().isEmpty() && requestsDone()));
		// Volley's ImageLoader hands an image out 100 ms after it came; left in the queue, it would hold back every later one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static boolean sleepsInApp(Thread t) {
		StackTraceElement[] stack = t.getStackTrace();
		return stack.length > 1 && stack[0].getMethodName().equals("sleep")
				&& stack[1].getClassName().startsWith("com.evdevan.");
	}

	// threads that run the app's code, or an okhttp call of any of the app's clients
	private static List<Thread> appThreads() {
		List<Thread> app = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement frame : t.getValue())
					if (frame.getClassName().startsWith("com.evdevan.")
							|| frame.getClassName().equals("okhttp3.RealCall$AsyncCall")) {
						app.add(t.getKey());
						break;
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
