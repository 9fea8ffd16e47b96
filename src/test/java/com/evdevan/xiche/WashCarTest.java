/*
 * Robolectric tests of finding car washes: the store list with its sort, type and district popups,
 * choosing another city, a store's page and the store map. Popup rows are reached through popup,
 * which looks in the latest popup window the application opened, so it only works right after the
 * tap that opened that popup. Ordering is checked with before on the names Wash.names reads from
 * the list, and overlays are counted on the BaiduMap taken from a BDMapActivity's map view. List
 * loads are asynchronous and are awaited, while sorting and filtering rows that are already loaded
 * are checked straight after the tap.
 */
package com.evdevan.xiche;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.bdmap.BDMapActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.xiche.WashCarActivity;
import com.evdevan.activity.xiche.WashCarDetailActivity;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WashCarTest extends AppTest {

	/**
	 * Looks up the view by id inside the content of the most recently shown popup window.
	 */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * True only when a is present and comes before b; for names [阳光洗车, 蓝天汽车美容], before(l, 阳光洗车,
	 * 蓝天汽车美容) is 0 >= 0 && 0 < 1, so true, and an absent b gives -1, so false.
	 */
	private static boolean before(List<String> l, String a, String b) {
		return l.indexOf(a) >= 0 && l.indexOf(a) < l.indexOf(b);
	}

	/**
	 * The map of the store-map screen, whose overlays the tests count.
	 */
	private static BaiduMap map(BDMapActivity a) {
		return ((MapView) a.findViewById(R.id.bdmap_stores_map)).getMap();
	}

	@Test
	public void findsCarWashesInTheCityFilteredAndSorted() throws Exception {
		Wash.allowLocation();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The home screen shows the city once the location fix has arrived, so the test waits for
		// it before opening the list.
		assertTrue(Backend.await(() -> Wash.text(main, R.id.main_fragment_addr).equals("北京市")));
		((GridView) main.findViewById(R.id.listview_header_gv)).performItemClick(null, 2, 2); // 到店洗车
		WashCarActivity wash = Wash.open(shadowOf(main).getNextStartedActivity());
		ListView lv = wash.findViewById(R.id.washcar_list);
		// The stores load asynchronously; the test waits until a known store appears.
		assertTrue(Backend.await(() -> Wash.names(lv).contains("蓝天汽车美容")));
		assertTrue(before(Wash.names(lv), "阳光洗车", "蓝天汽车美容")); // nearest first
		assertFalse(Wash.names(lv).contains("浦东洗车中心")); // another city

		// The assertion below runs without waiting, so picking a sort reorders the rows already
		// loaded.
		wash.findViewById(R.id.washcar_paixu_ll).performClick();
		popup(R.id.paixu_t2).performClick(); // 销量优先
		assertTrue(before(Wash.names(lv), "蓝天汽车美容", "阳光洗车"));
		wash.findViewById(R.id.washcar_paixu_ll).performClick();
		popup(R.id.paixu_t3).performClick(); // 附近优先
		assertTrue(before(Wash.names(lv), "阳光洗车", "蓝天汽车美容"));

		wash.findViewById(R.id.washcar_type_ll).performClick();
		// After this filter, the price column shows each store's price for the chosen wash type.
		popup(R.id.biaozhun_t2).performClick(); // 精细洗车: the Haidian store has none
		assertTrue(Wash.names(lv).contains("阳光洗车") && !Wash.names(lv).contains("蓝天汽车美容"));
		assertEquals("45.0", Wash.row(lv, Wash.names(lv).indexOf("阳光洗车"), R.id.washcar_item_price_text)); // its fine-wash price
		wash.findViewById(R.id.washcar_type_ll).performClick();
		popup(R.id.biaozhun_t1).performClick(); // 标准洗车

		wash.findViewById(R.id.washcar_diqu_ll).performClick();
		// The district list in the popup loads asynchronously, so the test waits for it before
		// choosing a row.
		assertTrue(Backend.await(() -> popup(R.id.area_pop_listview) != null));
		((ListView) popup(R.id.area_pop_listview)).performItemClick(null, 3, 3); // 选择全部, 东城区, 朝阳区, 海淀区
		assertEquals("海淀区", Wash.text(wash, R.id.washcar_diqu_tv));
		assertTrue(Wash.names(lv).contains("蓝天汽车美容") && !Wash.names(lv).contains("阳光洗车"));
		wash.findViewById(R.id.washcar_paixu_ll).performClick(); // the district holds while the sort popup is open
		assertTrue(Wash.names(lv).contains("蓝天汽车美容") && !Wash.names(lv).contains("阳光洗车"));
		popup(R.id.paixu_t3).performClick(); // 附近优先
		assertTrue(Wash.names(lv).contains("蓝天汽车美容") && !Wash.names(lv).contains("阳光洗车"));
	}

	@Test
	public void noPositionIsToldAndAnotherCityShowsItsApprovedStoresOnly() throws Exception {
		Backend.start();
		// Without granted location there is no position, and opening the list only shows this
		// toast.
		Robolectric.setupActivity(WashCarActivity.class); // location not allowed: the home screen has no position
		assertEquals("未获取到本地经纬度", ShadowToast.getTextOfLatestToast());

		// openList passes the device's city and coordinates as extras, as the home screen does.
		WashCarActivity wash = Wash.openList();
		wash.findViewById(R.id.washcar_addr_rl).performClick();
		Intent pick = shadowOf(wash).getNextStartedActivity();
		CityPickerActivity picker = Wash.open(pick);
		((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1); // 上海市
		// Hands the picker's own result code and intent back to the list, as the return from the
		// picker would.
		shadowOf(wash).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ListView lv = wash.findViewById(R.id.washcar_list);
		// The list reloads for the new city asynchronously.
		assertTrue(Backend.await(() -> Wash.names(lv).contains("浦东洗车中心")));
		assertEquals("上海市", Wash.text(wash, R.id.washcar_addr));
		assertFalse(Wash.names(lv).contains("徐汇汽车服务")); // under review
		assertFalse(Wash.names(lv).contains("阳光洗车"));
	}

	@Test
	public void showsAStoreWithPhotosServicesAndItsMap() throws Exception {
		WashCarDetailActivity detail = Wash.openStore("阳光洗车");
		// The photo pager is the first child of the logo container, and its adapter is set only
		// once the store has loaded.
		ViewPager photos = (ViewPager) ((ViewGroup) detail.findViewById(R.id.dingdan_detail_logo)).getChildAt(0);
		assertTrue(Backend.await(() -> photos.getAdapter() != null));
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(2, ((ListView) detail.findViewById(R.id.dingdan_detail_lv)).getAdapter().getCount());
		assertEquals("地址：88号", Wash.text(detail, R.id.dingdan_detail_addr));
		assertEquals("营业时间:08:00-20:00", Wash.text(detail, R.id.dingdan_detail_shijian));
		// The distance is shown with two decimals and a km suffix; only its form and its first
		// digit are fixed.
		assertTrue(Wash.text(detail, R.id.dingdan_detail_juli).matches("5\\.\\d\\dkm"));

		detail.findViewById(R.id.dingdan_detail_dianhua).performClick();
		// The phone button starts a dial intent with a tel: URI.
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.dingdan_detail_gengduo).performClick(); // 更多
		BDMapActivity mapScreen = Wash.open(shadowOf(detail).getNextStartedActivity());
		// A single overlay: the one store on the page.
		assertEquals(1, map(mapScreen).getOverlays().size());

		LocationManager location = (LocationManager) detail.getSystemService(Context.LOCATION_SERVICE);
		// Turning off both the GPS and network providers makes the next tap on 更多 also ask for GPS
		// in a dialog.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		detail.findViewById(R.id.dingdan_detail_gengduo).performClick(); // GPS off: 开启GPS?
		// Removes the map intent from the queue so that Wash.next later finds the settings intent.
		shadowOf(detail).getNextStartedActivity(); // the map again
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 设置
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Wash.next(detail).getAction());
	}

	@Test
	public void mapFromTheHomeScreenShowsTheApprovedStores() throws Exception {
		Wash.allowLocation();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.asss).performClick();
		BDMapActivity mapScreen = Wash.open(shadowOf(main).getNextStartedActivity());
		ListView lv = mapScreen.findViewById(R.id.bdmap_stores_list);
		// At least three stores are expected; the exact count is read from the adapter below.
		assertTrue(Backend.await(() -> lv.getAdapter().getCount() >= 3));
		// One map overlay per listed store.
		assertEquals(lv.getAdapter().getCount(), map(mapScreen).getOverlays().size());
		String names = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names += Wash.row(lv, i, R.id.bdmap_poi_name) + ",";
		// The joined names serve as the failure message.
		assertTrue(names, names.contains("阳光洗车") && names.contains("浦东洗车中心") && !names.contains("徐汇汽车服务"));
	}
}
