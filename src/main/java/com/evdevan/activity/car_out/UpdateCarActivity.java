/*
 * Lets the user edit a saved car and sends the changes to the server. initData fills the form from
 * the "car" extra. It splits the plate into its one-character region prefix and the rest, then
 * loads the city list, which preselects the car's city and sets cityCode. The prefix comes from a
 * popup grid and the city from a child screen, whose result also sets cityCode. Commit validates
 * the form and posts a multipart form with OkHttp. The background callback passes the reply to
 * mhandler, which parses it and shows a success dialog whose setFinish returns result 101.
 */
package com.evdevan.activity.car_out;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.PermissionsActivity;
import com.evdevan.activity.city.AddCarCityActivity;
import com.evdevan.modle.CitysEntity;
import com.evdevan.modle.MyCarTable;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.ActionSheetDialog;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.BitMapUtils;
import com.evdevan.utils.EditTextStr;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.PermissionsChecker;
import com.evdevan.utils.PhotoUtil;
import com.evdevan.utils.ToastUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改车辆
 */
public class UpdateCarActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish{
	private RelativeLayout update_car_findcity_rl, carNo_rl;
	private TextView cardHead_text, city_btn, commit_btn;
	private EditText num_et, vin_et, phone_et, username_et, engine_number_et;
	private ImageView sfzzm_img, sfzfm_img, photo_img,fanhui_img;

	private PopupWindow mPop;
	private CarIdNameAdapter carIdNameAdapter;
	private GridView mGridView;
	private ZProgressHUD mProgressHUD;
	/**
	 * Code sent as the cityCode form part; written by findCityCode, by getCity when the shown city
	 * name matches, and by the city-picker result.
	 */
	private String cityCode;
	/**
	 * Starts empty and is replaced by the getCitys response, so the city lookups find nothing
	 * until that response arrives.
	 */
	private List<CitysEntity> mCityList;
	private MyCarTable carTable;
	private PhotoUtil photoUtil ;
	private Uri imageUri;
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * Compressed images in the order they were picked; upload sends index 0 as jszZ and each later
	 * one as jszF.
	 */
	private List<File> mFileList;
	/**
	 * Plate region prefixes shown in the popup grid; the clicked grid position indexes this array
	 * directly.
	 */
	private String[] cardIdNames = new String[] { "京", "津", "沪", "渝", "冀", "豫", "云", "辽","黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂","甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏","川", "宁", "琼"};
	private static final int REQUEST_PERMISSION = 4;
	/**
	 * Used as the request code for the gallery pick, handled in onActivityResult, and for the
	 * runtime storage permission request in showDialog.
	 */
	private static final int REQUEST_TAKE_PHOTO_PERMISSION = 105;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	/**
	 * On API 23 and up, camera and gallery are opened only when none of these three is missing;
	 * otherwise PermissionsActivity is shown.
	 */
	static final String[] PERMISSIONS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA };


	@Override
	public void setView() {
		setContentView(R.layout.activity_update_car);
	}
	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		mPermissionsChecker = new PermissionsChecker(this);
		photoUtil = new PhotoUtil(this);
		mFileList = new ArrayList<File>();
		mCityList = new ArrayList<CitysEntity>();
		cardHead_text=(TextView) findViewById(R.id.update_car_cardhead);
		city_btn=(TextView) findViewById(R.id.update_car_findcity);
		num_et=(EditText) findViewById(R.id.update_car_cardnum);
		vin_et=(EditText) findViewById(R.id.update_car_vin);
		engine_number_et = (EditText) findViewById(R.id.update_car_engine_number);
		username_et=(EditText) findViewById(R.id.update_car_username);
		phone_et=(EditText) findViewById(R.id.update_car_user_phone);
		commit_btn=(TextView) findViewById(R.id.update_car_commit);
		fanhui_img=(ImageView) findViewById(R.id.update_car_fanhui);
		carNo_rl=(RelativeLayout) findViewById(R.id.update_car_rl);

		update_car_findcity_rl=(RelativeLayout) findViewById(R.id.update_car_findcity_rl);
		//将车架号转为大写
		num_et.setTransformationMethod(new EditTextStr());
		vin_et.setTransformationMethod(new EditTextStr());
		engine_number_et.setTransformationMethod(new EditTextStr());
		cardHead_text.setOnClickListener(this);
		city_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		fanhui_img.setOnClickListener(this);
		carNo_rl.setOnClickListener(this);
		update_car_findcity_rl.setOnClickListener(this);


	}

	@Override
	public void initData() {
		// If the extra is absent the fields stay empty; getCitys and uploadImg still read
		// carTable.
		carTable = getIntent().getParcelableExtra("car");
		Log.d("asd_car",carTable+"");
		if(carTable!=null){
			String cp=carTable.getHphm();
			// Assumes hphm has at least one character; a plate of seven characters gives a
			// one-character head and a six-character number.
			String ch=cp.substring(0, 1);
			cardHead_text.setText(ch);
			String cn=cp.substring(1, cp.length());
			num_et.setText(cn);
			vin_et.setText(carTable.getClassno());
			engine_number_et.setText(carTable.getEngineno());
			phone_et.setText(carTable.getPhone());
			username_et.setText(carTable.getOwner());
		}
		// Runs after the prefix is set because its response matches cities against cardHead_text.
		getCitys();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_car_fanhui:
			finish();
			break;
		case R.id.update_car_rl:
			showPop();
			break;
		case R.id.update_car_findcity_rl:
			getCity();
			break;
		case R.id.update_car_commit:
			uploadImg();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前选择的车牌简称下所显示城市的code，并跳转到城市选择
	 */
	private void getCity() {
		// Collects the names of every city whose abbreviation equals the current prefix; these
		// become the choices shown by AddCarCityActivity.
		List<String> cityNames=new ArrayList<String>();
		String cardNo=cardHead_text.getText().toString().trim();
		for (int i = 0; i <mCityList.size(); i++) {
			if(cardNo.equals(mCityList.get(i).getAbbr())){
				// cityCode changes only if the shown city is among them; otherwise it keeps its
				// earlier value.
				if(city_btn.getText().toString().trim().equals(mCityList.get(i).getCityName()))
					cityCode=mCityList.get(i).getCityCode();
				cityNames.add(mCityList.get(i).getCityName());
			}
		}
		Intent in=new Intent(UpdateCarActivity.this, AddCarCityActivity.class);
		LogUtil.logi("lidehai",cityNames.size()+"");
		in.putStringArrayListExtra("citys", (ArrayList<String>) cityNames);
		// The picked name comes back under result code 100 and is handled in onActivityResult.
		startActivityForResult(in, 100);
	}

	/**
	 * 获取当前选择的车牌简称下所显示城市的code
	 */
	private void findCityCode() {
		List<String> cityNames=new ArrayList<String>();
		String cardNo=cardHead_text.getText().toString().trim();
		for (int i = 0; i <mCityList.size(); i++) {
			if(cardNo.equals(mCityList.get(i).getAbbr())
					&& city_btn.getText().toString().trim().equals(mCityList.get(i).getCityName())){
				// Needs both prefix and name to match; with several matches the last one wins.
				cityCode=mCityList.get(i).getCityCode();
				cityNames.add(mCityList.get(i).getCityName());
			}
		}
	}

	private void uploadImg() {
		String cardNo=cardHead_text.getText().toString().trim();
		String cardNum = num_et.getText().toString().trim();
		// The plate is the prefix plus the uppercased number, e.g. a prefix and "b1234" give six
		// characters and fail the length check below.
		cardNo=cardNo+cardNum.toUpperCase();
		// Checks run in this order and stop at the first failure; owner name and phone may be
		// empty.
		if(cardNo.length()<7){
			ToastUtil.showShort(this, "车牌号格式不对");
			return;
		}else if(city_btn.getText().toString().trim().equals("")){
			ToastUtil.showShort(this, "你还未选择城市");
			return;
		}else if(vin_et.getText().toString().trim().equals("")){
			ToastUtil.showShort(this, "车架号不能为空");
			return;
		}else if(engine_number_et.getText().toString().trim().equals("")){
			ToastUtil.showShort(this, "发动机号不能为空");
			return;
		}
		// Dismissed in onFailure or in mhandler once the reply arrives.
		mProgressHUD = new ZProgressHUD(this);
		mProgressHUD.setMessage("加载中");
		mProgressHUD.setSpinnerType(2);
		mProgressHUD.show();
		String vin = vin_et.getText().toString().trim();
		String engine_number = engine_number_et.getText().toString().trim();
		String username = username_et.getText().toString().trim();
		String phone = phone_et.getText().toString().trim();
		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM);
		// Identifies the record being updated, so carTable must be set.
		builder.addFormDataPart("carId", carTable.getId()+"");
		builder.addFormDataPart("hphm", cardNo);
		builder.addFormDataPart("cityCode", cityCode+"");
		builder.addFormDataPart("classno", vin.toUpperCase());
		builder.addFormDataPart("engineno", engine_number.toUpperCase());
		builder.addFormDataPart("name", username);
		builder.addFormDataPart("phone", phone);
		// With no images, empty text parts named jszZ and jszF are still sent.
		if(mFileList.size()<1){
			builder.addFormDataPart("jszZ", "");
			builder.addFormDataPart("jszF", "");
		}else{
			for (int i = 0; i < mFileList.size(); i++) {
				File f=new File( mFileList.get(i).getPath());
				LogUtil.logi("file=="+mFileList.get(i).getName());
				if (f != null) {
					// For three files the parts are jszZ, jszF, jszF.
					if (i == 0) {
						builder.addFormDataPart("jszZ", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
					} else {
						builder.addFormDataPart("jszF", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
					}
				}
			}
		}
		MultipartBody requestBody = builder.build();
		Request request = new Request.Builder()
				.url("https://app.carservice.example:8080/request/car/updMyCar")
				.post(requestBody)
				.build();
		// enqueue returns at once and runs the call on OkHttp's own thread, so view work is handed
		// to mhandler.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.logi(e.getLocalizedMessage());
				mProgressHUD.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Reads the whole body into one string; the body can be read only once.
				String body = response.body().string();
				LogUtil.logi("上传照片成功：response = " + body);
				Message msg = new Message();
				// Matches the case 200 branch in mhandler.
				msg.what = 200;
				msg.obj = body;
				mhandler.sendMessage(msg);
			}
		});


	}

	private void showPop() {
		// A new popup is built on each click, so each one starts with a fresh adapter.
		mPop = new PopupWindow(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(
				R.layout.car_id_name_grid_layout, null);
		mGridView = (GridView) view.findViewById(R.id.car_layout_id_name_grid);
		carIdNameAdapter = new CarIdNameAdapter(this, cardIdNames);
		mGridView.setAdapter(carIdNameAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the prefix changes here; the chosen city and cityCode keep their old
				// values.
				cardHead_text.setText(cardIdNames[position]);
				if (mPop != null && mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
		mPop.setContentView(view);
		mPop.setOutsideTouchable(true);
		// With a background drawable set, outside touches dismiss the popup on older Android
		// versions.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		// Pinned to the bottom of the screen, centred, relative to the addcar_ll view.
		mPop.showAtLocation((View) findViewById(R.id.addcar_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 获取城市码
	 */
	private void getCitys() {
		mProgressHUD = new ZProgressHUD(this);
		mProgressHUD.setMessage("加载中");
		mProgressHUD.setSpinnerType(2);
		mProgressHUD.show();
		// Posts with no parameters; the reply is handled on the main thread by the Volley
		// listener.
		VolleyUtils.doPostString(this, "https://app.carservice.example:8080/request/city/getCity", null,new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				mProgressHUD.dismiss();
				ResponseParser parser = new ResponseParser(UpdateCarActivity.this, response);
				// Only status 0 replaces mCityList; on any other status the list stays as it was.
				if(parser.getRespCode().getStatus()==0){
					mCityList=parser.parseCityList();
					for (int i = 0; i < mCityList.size(); i++) {
						if(cardHead_text.getText().toString().trim().equals(mCityList.get(i).getAbbr())){
							// A city is preselected only when both its abbreviation matches the
							// prefix and its code matches the saved car's code.
							if(carTable.getCityCode().equals(mCityList.get(i).getCityCode())){
								city_btn.setText(mCityList.get(i).getCityName());
								// Sets cityCode from the name just shown, keeping it in line with
								// the label.
								findCityCode();
							}
						}
					}
				}
				LogUtil.logi(response.toString());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.logi("错误"+error.toString());
				mProgressHUD.dismiss();
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through both switches: this one by request code for images, the next
		// by result code for the city picker.
		switch (requestCode) {
			case 0:
				try {
					// Camera result: imageUri was saved by openCamera when takePhoto was started
					// with request code 0.
					LogUtil.logi(imageUri.toString());
					Bitmap bitmap= BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
					photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
					// The preview shows a scaled bitmap, while the compressed file is queued for
					// upload.
					mFileList.add(BitMapUtils.compressImage(bitmap));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_TAKE_PHOTO_PERMISSION:
				try {
				String	imgPath=	photoUtil.getCallPhoto(data);
					// An empty path means nothing was chosen, so no file is added.
					if(!imgPath.equals("")){
						Bitmap bitmap=BitmapFactory.decodeFile(imgPath);
						photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
						  mFileList.add(BitMapUtils.compressImage(bitmap));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		switch (resultCode) {
		// Code 100 comes from the city picker.
		case 100:
			if(data!=null){
				String cityname=data.getStringExtra("cityname");
				city_btn.setText(cityname); 
				for (int i = 0; i < mCityList.size(); i++) {
					// Matches by name alone across the whole list, not just the current prefix;
					// the last match wins.
					if(cityname.equals(mCityList.get(i).getCityName())){
						cityCode=mCityList.get(i).getCityCode();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created as a field, so it is bound to the main thread and handleMessage can touch views.
	 */
	Handler mhandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200:
					mProgressHUD.dismiss();
					try {
						ResponseParser parser = new ResponseParser(UpdateCarActivity.this, new JSONObject((String) msg.obj));
						// A non-zero status shows the server's message; invalid JSON shows a
						// generic failure toast. Both break out and leave the screen open.
						if (parser.getRespCode().getStatus() != 0) {
							ToastUtil.showShort(UpdateCarActivity.this, parser.getRespMessage());
							break;
						}
					} catch (JSONException e) {
						ToastUtil.showShort(UpdateCarActivity.this, "修改车辆失败");
						break;
					}
					SucceedDiaLog d = new SucceedDiaLog(UpdateCarActivity.this, R.style.Dialog);
					// Registers this activity so the dialog can call setFinish.
					d.setFinishtyp(UpdateCarActivity.this);
					d.setTitle("修改车辆成功");
					d.show();

					break;
			}
		}
	};

	private void showDialog() {
		// Action sheet offering camera or album; neither option can be dismissed by touching
		// outside.
		new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				if (Build.VERSION.SDK_INT<23){
					openCamera();
				}else {
					// Below API 23 permissions are granted at install, so the camera opens
					// directly.
					if (ContextCompat.checkSelfPermission(UpdateCarActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(UpdateCarActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_TAKE_PHOTO_PERMISSION);

					}else { //具有权限
						openCamera();

					}
				}
			}
		}).addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				skipPic();
			}
		}).show();

	}
	private void openCamera() {
		// The Uri returned by takePhoto is kept for the case 0 branch of onActivityResult.
		if (Build.VERSION.SDK_INT >= 23) {
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
				startPermissionsActivity();
			} else {
				imageUri = photoUtil.takePhoto(0, false);
			}
		} else {
			imageUri = photoUtil.takePhoto(0, false);
		}
	}
	// 没有权限，跳转到设置界面让用户手动开启。
	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
	}
	private void skipPic() {
		// Same permission gate as openCamera; the gallery result returns under
		// REQUEST_TAKE_PHOTO_PERMISSION.
		if (Build.VERSION.SDK_INT >= 23){
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
				startPermissionsActivity();
			} else {
				photoUtil.callPhoto(REQUEST_TAKE_PHOTO_PERMISSION);
			}
		}else {
			photoUtil.callPhoto(REQUEST_TAKE_PHOTO_PERMISSION);
		}

	}
	@Override
	public void setFinish(boolean isFinish) {
		// Result 101 tells the caller the car was updated; isFinish is not read.
		setResult(101);
		finish();
	}
}
