/*
 * Shows a list of city names passed in the "citys" intent extra and returns the tapped one to the
 * caller as the "cityname" extra with result code 100. The back image only closes the screen and
 * sets no result.
 */
package com.evdevan.activity.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.car_out.AddCarActivtity;

import java.util.ArrayList;
import java.util.List;

public class AddCarCityActivity extends BaseActvity implements AdapterView.OnItemClickListener {

	private ImageView city_fanhui;
	private ListView city_list;
	private AddCarCityAdapter addCarCityAdapter;
	private List<String> SourceDateList;

	@Override
	public void setView() {
		setContentView(R.layout.activity_add_car_city);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		city_fanhui = (ImageView) findViewById(R.id.city_fanhui);
		city_fanhui.setOnClickListener(this);
		city_list = (ListView) findViewById(R.id.city_list);
		city_list.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		SourceDateList = new ArrayList<String>();
		ArrayList<String> s = getIntent().getStringArrayListExtra("citys");
		// A missing extra leaves the list empty instead of failing. initData relies on initView
		// having already looked up city_list.
		if (s != null) {
			SourceDateList.addAll(s);
		}
		addCarCityAdapter = new AddCarCityAdapter(this, SourceDateList);
		city_list.setAdapter(addCarCityAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_fanhui:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(AddCarCityActivity.this,
				AddCarActivtity.class);
		// The position indexes SourceDateList directly, which matches the adapter rows because the
		// adapter is built over this same list.
		String city = SourceDateList.get(position);
		intent.putExtra("cityname", city);
		this.setResult(100, intent);
		finish();
	}
}
