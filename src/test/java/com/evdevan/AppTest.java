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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests. After each test it runs the app's own threads out (an SMS countdown at once) and waits
 * until every request the app sent (Volley, okhttp, Glide) is answered, delivering what they post on the main
 * looper, so that nothing of one test runs in the next.
 */
public abstract class AppTest {

	@After
	public void settle() {
		// This 10 s limit is for interrupting threads; Backend.await keeps its own 10 s limit for
		// the whole wait.
		long end = System.currentTimeMillis() + 10000;
		if (!Backend.await(() -> {
			endOwnThreads(end);
			// Each pass interrupts the app's threads again, then needs all four kinds of work to
			// be gone at once.
			return ownThreads().isEmpty() && okHttpCalls().isEmpty() && volleyRequests().isEmpty() && glideJobs().isEmpty();
		}))
			fail("the app's requests did not end: " + stillOpen());
		// Volley's ImageLoader hands an image out 100 ms after it came; left in the queue, it would hold back every later one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	// a countdown sleeps a second a step: each interrupt ends one sleep early (the app prints each, unheard here)
	private static void endOwnThreads(long end) {
		PrintStream err = System.err;
		// Standard error is silenced only while interrupting, and restored even when join fails.
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		try {
			for (Thread t : ownThreads())
				while (t.isAlive() && System.currentTimeMillis() < end) {
					t.interrupt();
					// The short join gives the thread time to wake and end before it is
					// interrupted again, until the limit.
					t.join(5);
				}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			System.setErr(err);
		}
	}

	// the threads the app started itself: an app class's run() just above Thread.run
	private static List<Thread> ownThreads() {
		List<Thread> own = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = t.getValue();
			// The last frame is Thread.run. A pool worker's frame above it belongs to the pool, so
			// pooled threads are not counted here.
			if (stack.length > 1 && stack[stack.length - 2].getClassName().startsWith("com.evdevan."))
				own.add(t.getKey());
		}
		return own;
	}

	// the threads running an okhttp call of any of the app's clients
	private static List<Thread> okHttpCalls() {
		List<Thread> calls = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : t.getValue())
				if (frame.getClassName().equals("okhttp3.RealCall$AsyncCall")) {
					calls.add(t.getKey());
					break;
				}
		return calls;
	}

	// the requests in Volley's queue not yet answered and delivered
	private static Collection<?> volleyRequests() {
		// A null queue means Volley was never used, which counts as no requests.
		RequestQueue volley = (RequestQueue) field(VolleyUtils.class, null, "mQueue");
		return volley == null ? Collections.emptySet() : (Collection<?>) field(RequestQueue.class, volley, "mCurrentRequests");
	}

	private static Map<?, ?> glideJobs() {
		Glide glide = (Glide) field(Glide.class, null, "glide");
		// Glide's instance stays null until first use. The engine's jobs map holds the loads still
		// running.
		return glide == null ? Collections.emptyMap() : (Map<?, ?>) field(Engine.class, field(Glide.class, glide, "engine"), "jobs");
	}

	private static String stillOpen() {
		StringBuilder b = new StringBuilder();
		List<Thread> threads = ownThreads();
		threads.addAll(okHttpCalls());
		for (Thread t : threads)
			b.append("thread ").append(t.getName()).append(Arrays.toString(Arrays.copyOf(t.getStackTrace(), 6))).append("; ");
		return b.append("requests ").append(volleyRequests()).append("; glide ").append(glideJobs()).toString();
	}

	private static Object field(Class<?> kind, Object of, String name) {
		try {
			Field f = kind.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			// A field that is not found fails the test, rather than letting it pass without
			// waiting.
			throw new AssertionError(e);
		}
	}
}
