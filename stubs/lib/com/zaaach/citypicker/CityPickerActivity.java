// Stand-in for CityPicker 1.x (com.zaaach.citypicker): a list of cities built in code; the tapped
// one goes back in the KEY_PICKED_CITY extra with RESULT_OK.
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CityPickerActivity extends Activity {
	public static final String KEY_PICKED_CITY = "picked_city";

	private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市",
			"南京市", "武汉市", "重庆市", "天津市", "西安市"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择城市");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra(KEY_PICKED_CITY, CITIES[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(list);
	}
}
