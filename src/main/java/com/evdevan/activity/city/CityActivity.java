/*
 * Lets the user pick a city from an alphabetically grouped list, a row of fixed city labels or the
 * current city, and returns the chosen name as the "cityname" extra with result code 100. The full
 * list comes from the "citys" intent extra. filledData turns it into SortModel entries, which are
 * then sorted with PinyinComparator. A search sends the typed text to the server and replaces the
 * list with the matching area names, and the second search callback restores the full list from
 * the intent. Touching a side-bar letter jumps the list to that letter's first entry.
 */
package com.evdevan.activity.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.car_out.AddCarActivtity;
import com.evdevan.modle.TProvCityAreaEntity;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MylistView;
import com.evdevan.ui.view.SearchEditText;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CityActivity extends BaseActvity implements SearchEditText.OnSearchClickListener,
		SearchEditText.OnSearchClickListeners {

	private ImageView fanhui_img;
	private SearchEditText searchEditText;
	private MylistView mListView;
	private SideBar mSideBar;
	private TextView tv_letter_overlay;
	private SortAdapter mSortAdapter;
	/**
	 * This is the backing list for mSortAdapter and for every row-click lookup. Searches replace
	 * it rather than only changing it, so each replacement is paired with a new adapter.
	 */
	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Holds the raw search results, which the network callback appends to.
	 */
	private List<TProvCityAreaEntity> mTProvCityAreaEntityLists;
	private TextView tv_dangqian_city, tv_beijing_city, tv_shanghai_city, tv_guangzhou_city, tv_shenzheng_city,
			tv_hangzhou_city, tv_chengd_city;
	private String city;

	@Override
	public void setView() {
		setContentView(R.layout.activity_city);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		mTProvCityAreaEntityLists = new ArrayList<TProvCityAreaEntity>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mListView = (MylistView) findViewById(R.id.city_list);
		mSideBar = (SideBar) findViewById(R.id.city_sb);
		fanhui_img = (ImageView) findViewById(R.id.city_fanhui);
		searchEditText = (SearchEditText) findViewById(R.id.shousuo_et);
		searchEditText.setOnSearchClickListener(this);
		searchEditText.setOnSearchClickListeners(this);
		fanhui_img.setOnClickListener(this);

		tv_dangqian_city = (TextView) findViewById(R.id.tv_dangqian_city);
		tv_beijing_city = (TextView) findViewById(R.id.tv_beijing_city);
		tv_shanghai_city = (TextView) findViewById(R.id.tv_shanghai_city);
		tv_guangzhou_city = (TextView) findViewById(R.id.tv_guangzhou_city);
		tv_shenzheng_city = (TextView) findViewById(R.id.tv_shenzheng_city);
		tv_hangzhou_city = (TextView) findViewById(R.id.tv_hangzhou_city);
		tv_chengd_city = (TextView) findViewById(R.id.tv_chengd_city);
		tv_letter_overlay = (TextView) findViewById(R.id.tv_letter_overlay);

		tv_dangqian_city.setOnClickListener(this);
		tv_beijing_city.setOnClickListener(this);
		tv_shanghai_city.setOnClickListener(this);
		tv_guangzhou_city.setOnClickListener(this);
		tv_shenzheng_city.setOnClickListener(this);
		tv_hangzhou_city.setOnClickListener(this);
		tv_chengd_city.setOnClickListener(this);
		// 点击城市后返回所选城市
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Intent is only carried back through setResult, and the target class set here
				// does not start anything.
				Intent intent = new Intent(CityActivity.this, AddCarActivtity.class);
				String city = SourceDateList.get(position).getName();
				intent.putExtra("cityname", city);
				CityActivity.this.setResult(100, intent);
				finish();
			}
		});
		mSideBar.setTextView(tv_letter_overlay);
		// 设置右侧触摸监听
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mSortAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection yields -1 when no entry has that letter, so touching such
				// a letter leaves the list where it is.
				if (position != -1) {
					mListView.setSelection(position);
				}

			}
		});
	}

	@Override
	public void initData() {
		city = getIntent().getStringExtra("city");
		// A null or empty "city" extra puts a placeholder message in the current-city label
		// instead of a name.
		if (city == null || city.equals("")) {
			tv_dangqian_city.setText("暂无获取当前城市，请检查网络或则权限");
		} else {
			tv_dangqian_city.setText(city);
		}
		SourceDateList = new ArrayList<SortModel>();
		ArrayList<String> s = getIntent().getStringArrayListExtra("citys");
		// filledData returns a new list, so the ArrayList made just above is discarded. initData
		// needs initView to have built pinyinComparator and mListView first.
		SourceDateList = filledData(s);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		mSortAdapter = new SortAdapter(this, SourceDateList);
		mListView.setAdapter(mSortAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every label case returns that label's trimmed text as "cityname", so the caller receives
		// exactly what the layout shows.
		switch (v.getId()) {
		case R.id.city_fanhui:
			finish();
			break;
		case R.id.tv_dangqian_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_dangqian_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		case R.id.tv_beijing_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_beijing_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		case R.id.tv_shanghai_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_shanghai_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		case R.id.tv_guangzhou_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_guangzhou_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		case R.id.tv_shenzheng_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_shenzheng_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		case R.id.tv_hangzhou_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_hangzhou_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		case R.id.tv_chengd_city:
			intent = new Intent(this, AddCarActivtity.class);
			intent.putExtra("cityname", tv_chengd_city.getText().toString().trim());
			CityActivity.this.setResult(100, intent);
			finish();
			break;
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<String> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Each name becomes one SortModel whose sort letter is the upper-cased first character of
		// its pinyin from CharacterParser. For example, a pinyin starting with "s" gives "S",
		// while a first character outside A-Z gives "#".
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i));
			String pinyin = characterParser.getSelling(date.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onSearchClick(View view) {
		// The trimmed search text is sent as it is, including when it is an empty string.
		String name = searchEditText.getText().toString().trim();
		findAreas(name);

	}

	private void findAreas(String name) {
		// Both lists are emptied first because the callback appends to mTProvCityAreaEntityLists;
		// without this, results from earlier searches would accumulate. The adapter shows
		// SourceDateList, so it is told of the emptied list.
		SourceDateList.clear();
		mSortAdapter.notifyDataSetChanged();
		mTProvCityAreaEntityLists.clear();
		Map<String, String> params = new HashMap<String, String>();
		// The server receives the search text under the form field "name".
		params.put("name", name);
		VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/cityarea/getCtiyByName", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(CityActivity.this, response);
						// Only a status of 0 refreshes the list. Any other status, or an error
						// response, leaves the list empty as cleared above.
						if (parser.getRespCode().getStatus() == 0) {
							mTProvCityAreaEntityLists.addAll(parser.parseAreaEntityList());
							ArrayList<String> s = new ArrayList<String>();
							for (int i = 0; i < mTProvCityAreaEntityLists.size(); i++) {
								s.add(mTProvCityAreaEntityLists.get(i).getAreaname());
							}
							// Area names go through the same filledData and sort as the initial
							// list, so letter sections and side-bar jumps keep working on search
							// results.
							SourceDateList = filledData(s);
							// 根据a-z进行排序源数据
							Collections.sort(SourceDateList, pinyinComparator);
							mSortAdapter = null;
							// A fresh adapter is needed because SourceDateList now points to a new
							// list that the old adapter does not hold.
							mSortAdapter = new SortAdapter(CityActivity.this, SourceDateList);
							mListView.setAdapter(mSortAdapter);
							mSortAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	@Override
	public void onSearchClicks() {
		// Rebuilds the full list from the "citys" extra, undoing any search. The old list is
		// cleared before it is replaced by the new one from filledData.
		SourceDateList.clear();
		ArrayList<String> s = getIntent().getStringArrayListExtra("citys");
		SourceDateList = filledData(s);
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		mSortAdapter = null;
		mSortAdapter = new SortAdapter(this, SourceDateList);
		mListView.setAdapter(mSortAdapter);
		
	}
}
