/*
 * Checks CityActivity opened with a list of names: all are listed at first, a search narrows them
 * to sorted rows with letter headers, a touch on the side index selects the first row under a
 * letter, and a pick finishes the screen with the chosen name. A row tapped before the search
 * answer arrives must pick nothing. The city names come from the server's
 * cityarea/getCtiyByArealevel with arealevel=2.
 */
package com.evdevan.car;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.city.CityActivity;
import com.evdevan.activity.city.SideBar;
import com.evdevan.ui.view.SearchEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.evdevan.car.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityPickTest extends AppTest {

	@Test
	public void picksACityFromTheIndexedList() throws Exception {
		Backend.start();
		// opened as MainFragment.getCity opens it: 选择全部 and the online cities
		ArrayList<String> citys = new ArrayList<String>();
		citys.add("选择全部");
		// Each area's areaname is added after 选择全部, so the list holds one more entry than the
		// server returned.
		for (Object area : Backend.post("cityarea/getCtiyByArealevel", "arealevel=2").getJSONArray("result"))
			citys.add(((JSONObject) area).getString("areaname"));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class).putStringArrayListExtra("citys", citys);
		// The "city" extra names the current city. The first assertion counts every entry passed
		// in, 选择全部 included.
		CityActivity city = Robolectric.buildActivity(CityActivity.class, in.putExtra("city", "北京市")).setup().get();
		assertEquals(citys.size(), ((ListView) city.findViewById(R.id.city_list)).getAdapter().getCount());
		SearchEditText search = city.findViewById(R.id.shousuo_et);
		search.setText("市");
		// The search is fired through the IME search action, as from the keyboard.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = city.findViewById(R.id.city_list);
		// a tap on a row still shown while the search is answered picks nothing
		float rowY = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
		// A down and an up at the same time and place, at the middle of row 2, make a tap. It is
		// sent before the search answer, and the screen must not finish.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, rowY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, rowY, 0));
		assertFalse(city.isFinishing());
		// The search answer leaves four rows. They are sorted by letter, so row 0 carries the
		// header B and the name 北京市.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 4));
		assertEquals("B", text(row(list, 0), R.id.item_city_sort_letter));
		assertEquals("北京市", text(row(list, 0), R.id.item_city_sort_name));

		// a touch on "S" of the side index goes to the first city under S
		SideBar index = city.findViewById(R.id.city_sb);
		// The touch height is a fixed fraction of the side bar's measured height, so it moves with
		// the bar's size. The overlay must read S, and row 2 must become selected.
		float y = index.getHeight() * (18.5f / 27);
		long t = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("S", text(city.getWindow().getDecorView(), R.id.tv_letter_overlay));
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("S", text(row(list, 2), R.id.item_city_sort_letter));
		assertEquals("上海市", text(row(list, 2), R.id.item_city_sort_name));

		// Picking row 2 finishes the screen with result code 100, with the name in the "cityname"
		// extra.
		list.performItemClick(row(list, 2), 2, 2);
		assertTrue(city.isFinishing());
		assertEquals(100, shadowOf(city).getResultCode());
		assertEquals("上海市", shadowOf(city).getResultIntent().getStringExtra("cityname"));
	}
}
