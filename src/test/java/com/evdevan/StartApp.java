package com.evdevan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evdevan.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test; the build's test run leaves it out): starts the stand-in server, opens
 * MyApplication and the launcher MainActivity in Robolectric, and prints the texts the first screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

	@Test
	public void start() {
		Backend.start();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TextSwitcher notice = (TextSwitcher) main.findViewById(R.id.main_gonggao);
		// The ticker has text only once the server's first answers have arrived, so printing
		// before that would show an empty ticker.
		Backend.await(() -> ((TextView) notice.getCurrentView()).getText().length() > 0);
		StringBuilder shown = new StringBuilder();
		texts(main.getWindow().getDecorView(), shown);
		System.out.println("== " + main.getClass().getSimpleName() + " shows:" + shown);
	}

	/**
	 * Walks the view tree depth first and adds each non-empty TextView text on its own line, so
	 * the output follows on-screen order.
	 */
	private static void texts(View v, StringBuilder out) {
		// A view that is not shown hides its whole subtree too, so nothing inside it is printed.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append("\n").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
