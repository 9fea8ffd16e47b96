/*
 * Shows the logged-in user's head image, name, phone and gender from MyApplication.mUserTable and
 * lets the user change gender or upload a new head image. Gender changes go through Volley. The
 * head image is read from a picked content Uri and sent as a multipart form through OkHttp. OkHttp
 * results are passed to handler as messages 100 or 101 so they are handled on the main thread.
 * Both paths end in updateUser, which stores the returned user and redraws the views with
 * showUser.
 */
package com.evdevan.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;
import com.evdevan.net.Config;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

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
 * 个人设置：头像、姓名、手机号、性别
 */
public class UserSelfActivity extends BaseActvity {
	/**
	 * Request code that ties the image picker result back to uploadHead.
	 */
	private static final int PICK_HEAD = 301;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	/**
	 * One client per screen, reused for every upload.
	 */
	private final OkHttpClient client = new OkHttpClient();
	private TextView fanhui_tv;
	private ImageView head_img;
	private LinearLayout head_ll, sex_ll;
	private TextView name_tv, phone_tv, sex_tv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_user_self);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.user_self_fanhui);
		head_ll = (LinearLayout) findViewById(R.id.user_self_head_ll);
		head_img = (ImageView) findViewById(R.id.user_self_head);
		name_tv = (TextView) findViewById(R.id.user_self_name);
		phone_tv = (TextView) findViewById(R.id.user_self_phone);
		sex_ll = (LinearLayout) findViewById(R.id.user_self_sex_ll);
		sex_tv = (TextView) findViewById(R.id.user_self_sex);
		fanhui_tv.setOnClickListener(this);
		head_ll.setOnClickListener(this);
		sex_ll.setOnClickListener(this);
	}

	@Override
	public void initData() {
		showUser();
	}

	private void showUser() {
		UsersEntity user = MyApplication.mUserTable;
		// Loads only a non-empty path, prefixed with Config.IMG_IP; otherwise the layout's image
		// stays.
		if (user.getHeadUrl() != null && !user.getHeadUrl().equals("")) {
			VolleyUtils.loadImage(this, Config.IMG_IP + user.getHeadUrl(), head_img);
		}
		name_tv.setText(user.getName());
		phone_tv.setText(user.getPhone());
		sex_tv.setText(user.getGender());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_self_fanhui:
			finish();
			break;
		case R.id.user_self_head_ll:
			Intent in = new Intent(Intent.ACTION_GET_CONTENT);
			in.setType("image/*");
			startActivityForResult(in, PICK_HEAD);
			break;
		case R.id.user_self_sex_ll:
			final String[] sexs = new String[] { "男", "女" };
			new AlertDialog.Builder(this).setTitle("性别")
					.setItems(sexs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is 0 or 1 and indexes the same array, so the gender sent is
							// exactly the tapped text.
							updateSex(sexs[which]);
						}
					}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, uploads nothing.
		if (requestCode == PICK_HEAD && resultCode == RESULT_OK && data != null && data.getData() != null) {
			uploadHead(data.getData());
		}
	}

	/**
	 * 修改性别
	 */
	private void updateSex(String sex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.mUserTable.getId() + "");
		params.put("gender", sex);
		VolleyUtils.doPostString(this, Config.SEX, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				updateUser(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(UserSelfActivity.this, "请求服务器失败，请稍后再试");
			}
		});
	}

	/**
	 * 上传头像（multipart: uid, headFile）
	 */
	private void uploadHead(Uri uri) {
		byte[] img;
		try {
			// Reads the whole image into memory in 4096-byte chunks before building the request.
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			img = out.toByteArray();
		} catch (IOException e) {
			ToastUtil.showShort(this, "读取图片失败");
			return;
		}
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		builder.addFormDataPart("uid", MyApplication.mUserTable.getId() + "");
		// Always named head.png with type image/png, whatever format was picked.
		builder.addFormDataPart("headFile", "head.png", RequestBody.create(MEDIA_TYPE_PNG, img));
		Request request = new Request.Builder().url(Config.TOUXIANG).post(builder.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.logi(e.toString());
				Message msg = new Message();
				msg.what = 101;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Any HTTP status reaches this path; the body is judged later only by its JSON
				// status.
				String body = response.body().string();
				LogUtil.logi("上传头像：response = " + body);
				Message msg = new Message();
				msg.what = 100;
				msg.obj = body;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 服务器返回修改后的用户
	 */
	private void updateUser(JSONObject response) {
		ResponseParser parser = new ResponseParser(this, response);
		// On failure the stored user and the views stay unchanged, but the server's message is
		// still shown.
		if (parser.getRespCode().getStatus() == 0) {
			try {
				UsersEntity user = parser.parseLoginInfo();
				if (user != null) {
					MyApplication.mUserTable = user;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showUser();
		}
		ToastUtil.showShort(this, parser.getRespMessage());
	}

	// 100: 头像上传返回, 101: 上传失败
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				try {
					// A body that is not JSON is reported as a failed upload.
					updateUser(new JSONObject((String) msg.obj));
				} catch (JSONException e) {
					ToastUtil.showShort(UserSelfActivity.this, "上传头像失败");
				}
				break;
			case 101:
				ToastUtil.showShort(UserSelfActivity.this, "上传头像失败");
				break;
			}
		}
	};
}
