/*
 * Drives the add-car screen from 我的车辆 against a running Backend. Setup logs in, opens the car list
 * from home grid position 0, taps its add row and waits for the frame number hint. Helpers pick a
 * plate prefix in a popup grid and a city on a separate screen, and feed album photos through the
 * sheet; tests then submit and read the stored car back through car/getMyCar. Every screen opened
 * through the Steps helpers is closed after each test.
 */
package com.evdevan.car;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.car_out.AddCarActivtity;
import com.evdevan.activity.car_out.CarOutActivity;
import com.evdevan.activity.city.AddCarCityActivity;
import com.evdevan.ui.view.SucceedDiaLog;
import com.lqr.picselect.LQRPhotoSelectUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.evdevan.car.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCarTest extends AppTest {
	/**
	 * The add screen opened in setup; prefixAndCity, photo and fill all act on it.
	 */
	private AddCarActivtity add;
	/**
	 * Id of the logged-in user, used to read that user's cars back from the server.
	 */
	private int uid;

	@After
	public void close() {
		// Closes every controller that Steps.fromHome and Steps.screen recorded, so no screen
		// survives into the next test.
		closeAll();
	}

	@Before
	public void open() throws Exception {
		Backend.start();
		uid = Backend.logIn("13907000004").getId();
		// Steps.fromHome opens MainActivity, clicks grid entry 0 and builds the screen that entry
		// started.
		CarOutActivity cars = fromHome(0, CarOutActivity.class).get();
		cars.findViewById(R.id.car_out_add_ll).performClick();
		// Steps.next asserts that the started intent names AddCarActivtity before it builds that
		// screen.
		add = next(cars, AddCarActivtity.class);
		EditText vin = add.findViewById(R.id.addcar_vin); // the cities have come
		// Later steps tap the city row and need this data in place;
		// theFrameNumberFieldBeforeTheCitiesCame covers the screen before it arrives.
		assertTrue(Backend.await(() -> "请输入完整的车架号".equals(String.valueOf(vin.getHint()))));
	}

	// the plate prefix from the grid, then the city from the prefix's cities
	private void prefixAndCity(int prefix, int city) {
		add.findViewById(R.id.addcar_rl).performClick();
		// The prefix row shows a PopupWindow rather than a screen, so it is fetched as the
		// application's latest popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = pop.getContentView().findViewById(R.id.car_layout_id_name_grid);
		// performItemClick needs a row view, so Steps.row builds one from the adapter; position
		// and id are both the index.
		grid.performItemClick(row(grid, prefix), prefix, prefix);
		add.findViewById(R.id.addcar_findcity_rl).performClick();
		AddCarCityActivity pick = next(add, AddCarCityActivity.class);
		ListView list = pick.findViewById(R.id.city_list);
		list.performItemClick(row(list, city), city, city);
		// The city screen finishes itself on a pick. Its result code and intent are then handed to
		// add by hand, because this test builds the two screens separately.
		assertTrue(pick.isFinishing());
		shadowOf(add).receiveResult(new Intent(add, AddCarCityActivity.class), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
	}

	// a photo from the album: the photo stand-in makes it, the album hands it back
	private void photo(int view) {
		add.findViewById(view).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(R.id.ui_sheet_items)).getChildAt(1).performClick();
		Intent album = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// A one-element array lets the callback lambda store the uri it receives.
		Uri[] got = new Uri[1];
		new LQRPhotoSelectUtils(add, (file, uri) -> got[0] = uri, false).selectPhoto();
		// -1 is the value of Activity.RESULT_OK; the uri goes back as the data of the album
		// intent.
		shadowOf(add).receiveResult(album, -1, new Intent().setData(got[0]));
	}

	@Test
	public void addsACarWithPhotos() throws Exception {
		// Storage and camera are granted before the form is filled, so the photo steps run with
		// those permissions already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		prefixAndCity(25, 1); // 粤, 深圳
		assertEquals("深圳", text(add.findViewById(R.id.addcar_findcity_rl), R.id.addcar_findcity));
		// Input is typed in lower case. The stored plate comes back upper-cased and joined to the
		// prefix: "b12345" becomes "粤B12345", and "lsv901" becomes "LSV901".
		type(add, R.id.addcar_cardnum, "b12345");
		type(add, R.id.addcar_vin, "lsv901");
		type(add, R.id.addcar_engine_number, "e77001");
		type(add, R.id.addcar_username, "李四");
		type(add, R.id.addcar_user_phone, "13907000004");
		photo(R.id.addcar_user_sfzzm);
		photo(R.id.addcar_user_sfzfm);
		add.findViewById(R.id.addcar_commit).performClick();
		assertTrue(dialog("添加车辆成功"));

		// Each test logs in with a fresh car list, so result index 0 is the car just added.
		JSONObject car = Backend.post("car/getMyCar", "uid=" + uid).getJSONArray("result").getJSONObject(0);
		assertEquals("粤B12345", car.getString("hphm"));
		// The prefix and city chosen with prefixAndCity(25, 1) are saved as cityCode GD_SZ.
		assertEquals("GD_SZ", car.getString("cityCode"));
		assertEquals("LSV901", car.getString("classno"));
		assertEquals("李四", car.getString("owner"));
		// The fields jszZ and jszF hold server paths. Each path must answer 200 with an image
		// content type and a non-empty body.
		for (String side : new String[] { "jszZ", "jszF" }) { // the photos, served back
			HttpURLConnection c = (HttpURLConnection) new URL("https://app.service.example:8080" + car.getString(side)).openConnection();
			assertTrue(c.getResponseCode() == 200 && c.getContentType().startsWith("image/") && c.getContentLength() > 0);
		}
	}

	// the form filled for 粤 and this plate number in 深圳
	private void fill(String plateNumber) {
		prefixAndCity(25, 1);
		type(add, R.id.addcar_cardnum, plateNumber);
		type(add, R.id.addcar_vin, "lsv901");
		type(add, R.id.addcar_engine_number, "e77001");
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsLeftOut() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// This screen is built directly rather than through Steps, so closeAll does not track it
		// and it is closed at the end of the test.
		ActivityController<AddCarActivtity> screen = Robolectric.buildActivity(AddCarActivtity.class).setup();
		screen.get().findViewById(R.id.addcar_user_sfzzm).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ui_sheet_items)).getChildAt(0).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent was started by the first instance, and the result is delivered only
		// after recreate, to the new instance. The test passes if that delivery throws nothing.
		screen.recreate();
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		screen.close();
	}

	@Test
	public void theBackPhotoAloneGoesAsTheBack() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// Only the back photo is given, before the rest of the form. The server must then store
		// jszF and leave jszZ null.
		photo(R.id.addcar_user_sfzfm);
		fill("B12346");
		add.findViewById(R.id.addcar_commit).performClick();
		assertTrue(dialog("添加车辆成功"));
		JSONObject car = Backend.post("car/getMyCar", "uid=" + uid).getJSONArray("result").getJSONObject(0);
		assertNull(car.getString("jszZ"));
		assertNotNull(car.getString("jszF"));
	}

	@Test
	public void aCarAddedBeforeIsRefused() throws Exception {
		// The same plate is stored on the server before the form is filled, so the commit meets an
		// existing car.
		car(uid, "粤B12347", false);
		fill("B12347");
		tapFor(add, R.id.addcar_commit, "该车辆已添加");
		// The refusal comes as a toast, and the latest dialog must not be the success dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SucceedDiaLog);
	}

	@Test
	public void theFrameNumberFieldBeforeTheCitiesCame() {
		// create() alone, with no wait, so the screen has not received its city data. Focusing the
		// frame field must still show the full-number hint text in tv_chejiahao.
		AddCarActivtity early = Robolectric.buildActivity(AddCarActivtity.class).create().get();
		early.findViewById(R.id.addcar_vin).requestFocus();
		assertEquals("请输入完整的车架号", text(early.getWindow().getDecorView(), R.id.tv_chejiahao));
	}

	@Test
	public void eachEmptyFieldIsNamed() {
		// The checks run in a fixed order. With every field empty, the plate is named first; then
		// the city, frame number and engine number follow, one per tap as each is filled.
		// prefixAndCity(0, 0) takes the first prefix and the first city.
		tapFor(add, R.id.addcar_commit, "车牌号格式不对");
		type(add, R.id.addcar_cardnum, "C54321");
		tapFor(add, R.id.addcar_commit, "你还未选择城市");
		prefixAndCity(0, 0);
		tapFor(add, R.id.addcar_commit, "车架号不能为空");
		type(add, R.id.addcar_vin, "LSV123456789");
		tapFor(add, R.id.addcar_commit, "发动机号不能为空");
	}
}
