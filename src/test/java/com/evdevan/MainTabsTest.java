package com.evdevan;

import android.support.v4.app.Fragment;

import com.evdevan.activity.main.MainActivity;
import com.evdevan.fragment.main.MainTwoFragment;
import com.evdevan.fragment.self.SelfFragment;
import com.evdevan.fragment.toutiao.TouTiaoFragment;
import com.evdevan.fragment.welfare.WelfareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {

	/** The fragment that shows in the tab container after a tap on the tab button. */
	private static boolean shows(MainActivity main, int tab, Class<? extends Fragment> kind) {
		main.findViewById(tab).performClick();
		return Backend.await(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			for (Fragment each : main.getSupportFragmentManager().getFragments())
				if (kind.isInstance(each) && each.isVisible() && each.getView() != null && each.getView().isShown())
					return f != null;
			return false;
		});
	}

	@Test
	public void eachOfTheFourTabsOpensItsScreen() {
		Backend.start();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shows(main, R.id.main_rb2, WelfareFragment.class));
		assertTrue(shows(main, R.id.main_rb3, TouTiaoFragment.class));
		assertTrue(shows(main, R.id.main_rb4, SelfFragment.class));
		assertTrue(shows(main, R.id.main_rb1, MainTwoFragment.class));
	}
}
