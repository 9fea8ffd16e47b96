/*
 * Screen where a signed-in user registers a car: a plate made of a region abbreviation plus a
 * typed number, a city, frame and engine numbers, owner name and phone, and two optional licence
 * photos. At start it loads the city list, which sets the input hints and maps the chosen city
 * name to its code. On submit it posts a multipart form over OkHttp. A Handler then chains three
 * steps on the UI thread: check the upload reply, fetch the user's cars, and request a violation
 * refresh for the first car returned. Only after that does it show the success dialog, whose
 * callback closes the screen.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.evdevan.application.MyApplication;
import com.evdevan.modle.CitysEntity;
import com.evdevan.modle.MyCarEntity;
import com.evdevan.net.RequestParam;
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
import java.util.Arrays;
import java.util.List;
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
 * Acts as the click listener for its own views through the base activity, as the focus listener
 * for the three code fields, and as the finish callback of the success dialog.
 */
public class AddCarActivtity extends BaseActvity implements SucceedDiaLog.CallBackFinish, View.OnFocusChangeListener {
    private TextView cardHead_text, city_btn, commit_btn;
    private EditText num_et, engine_number_et, vin_et, username_et, phone_et;
    private ImageView sfzzm_img, sfzfm_img, fanhui_img, addcar_img;
    private GridView mGridView;
    private CarIdNameAdapter carIdNameAdapter;
    /**
     * Plate-prefix picker; built again on each open by showPop, so it stays null until the first
     * open.
     */
    private PopupWindow mPop;
    private RelativeLayout carNo_rl, addcar_findcity_rl;
    /**
     * Where the camera writes its photo; onActivityResult reads it for request code 0, so it must
     * be set before the camera returns.
     */
    private Uri imageUri;
    private PhotoUtil photoUtil;
    private List<File> mFileList; // the licence photos: front, back
    /**
     * Every city from the server, replaced whole when getCitys succeeds; empty until then, so city
     * lookups match nothing.
     */
    private List<CitysEntity> mCityList;
    /**
     * Cities whose abbreviation equals the current plate prefix; the first one supplies classno
     * and engineno.
     */
    private ArrayList<CitysEntity> plateCities;

    /**
     * Which licence image, front or back, the next picked photo goes to; set just before the photo
     * dialog opens.
     */
    private ImageView photo_img;
    /**
     * Content type sent for both photo parts, including the empty placeholder part.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * One client per screen instance, reused for every submit.
     */
    private final OkHttpClient client = new OkHttpClient();
    private ZProgressHUD mZProgressHUD;

    /**
     * Request code for the runtime storage permission asked from the camera menu item; it shares
     * its value with the gallery result code but goes to a permission request, not an activity
     * result.
     */
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 105;
    /**
     * Request code used when PermissionsActivity is started to ask for everything in PERMISSIONS.
     */
    private static final int REQUEST_PERMISSION = 4;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Storage read/write plus camera; openCamera and skipPic go on only when none of these is
     * missing.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * How many trailing characters of frame and engine number the selected city wants; "0" means
     * the full number, and the hints and labels are built from these values.
     */
    private String classno = "0", engineno = "0";
    /**
     * Server code of the chosen city, sent as cityCode; set only by a name match in getCity or in
     * the picker result.
     */
    private String cityCode;
    private TextView tv_chejiahao, tv_fadongji, tv_wanzhengchepaihao;
    /**
     * Region prefixes offered in the popup grid; the tapped position indexes this array directly.
     */
    private String[] cardIdNames = new String[]{"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂",
            "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼",};

    /**
     * Layout inflation is kept apart from initView so the base activity can call them in order.
     */
    @Override
    public void setView() {
        setContentView(R.layout.activity_addcar);
    }

    /**
     * Binds every view and wires click, focus and text listeners; it must run before initData,
     * because the city callback writes hints into vin_et and engine_number_et.
     */
    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        mPermissionsChecker = new PermissionsChecker(this);
        photoUtil = new PhotoUtil(this);
        // Fixed-size list holding two nulls: set works and add would throw, so the slot indexes 0
        // and 1 stay fixed.
        mFileList = Arrays.asList(new File[2]);
        mCityList = new ArrayList<CitysEntity>();
        plateCities = new ArrayList<CitysEntity>();
        tv_chejiahao = (TextView) findViewById(R.id.tv_chejiahao);
        tv_fadongji = (TextView) findViewById(R.id.tv_fadongji);
        cardHead_text = (TextView) findViewById(R.id.addcar_cardhead);
        tv_wanzhengchepaihao = (TextView) findViewById(R.id.tv_wanzhengchepaihao);
        city_btn = (TextView) findViewById(R.id.addcar_findcity);
        num_et = (EditText) findViewById(R.id.addcar_cardnum);
        num_et.setOnFocusChangeListener(AddCarActivtity.this);
        vin_et = (EditText) findViewById(R.id.addcar_vin);
        vin_et.setOnFocusChangeListener(AddCarActivtity.this);
        engine_number_et = (EditText) findViewById(R.id.addcar_engine_number);
        engine_number_et.setOnFocusChangeListener(AddCarActivtity.this);
        username_et = (EditText) findViewById(R.id.addcar_username);
        phone_et = (EditText) findViewById(R.id.addcar_user_phone);
        commit_btn = (TextView) findViewById(R.id.addcar_commit);
        sfzzm_img = (ImageView) findViewById(R.id.addcar_user_sfzzm);
        sfzfm_img = (ImageView) findViewById(R.id.addcar_user_sfzfm);
        fanhui_img = (ImageView) findViewById(R.id.addcar_fanhui);
        carNo_rl = (RelativeLayout) findViewById(R.id.addcar_rl);
        addcar_img = (ImageView) findViewById(R.id.addcar_img);
        addcar_findcity_rl = (RelativeLayout) findViewById(R.id.addcar_findcity_rl);
        carNo_rl.setEnabled(true);
        carNo_rl.setFocusable(true);
        cardHead_text.setOnClickListener(this);
        city_btn.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        sfzzm_img.setOnClickListener(this);
        sfzfm_img.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        carNo_rl.setOnClickListener(this);
        addcar_findcity_rl.setOnClickListener(this);
        // Each of these three fields gets its own transformation instance.
        num_et.setTransformationMethod(new EditTextStr());
        vin_et.setTransformationMethod(new EditTextStr());
        engine_number_et.setTransformationMethod(new EditTextStr());
        num_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The confirm icon appears once six or more characters are typed, so "12345" hides it
            // and "123456" shows it.
            @Override
            public void afterTextChanged(Editable s) {
                if (num_et.length() >= 6) {
                    addcar_img.setVisibility(View.VISIBLE);
                } else {
                    addcar_img.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts the only data load, the async city list request.
     */
    @Override
    public void initData() {
        getCitys();
    }

    /**
     * Routes each click by view id; both licence images share showDialog and differ only in which
     * view becomes photo_img.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addcar_fanhui:
                finish();
                break;
            case R.id.addcar_rl:
                // A tap while the popup is open closes it; otherwise a new popup is built and
                // shown.
                if (mPop == null || !mPop.isShowing()) {
                    showPop();
                } else {
                    mPop.dismiss();
                }
                break;
            case R.id.addcar_findcity_rl:

                getCity();
                break;
            case R.id.addcar_user_sfzzm:
                photo_img = sfzzm_img;
                showDialog();
                break;
            case R.id.addcar_user_sfzfm:
                photo_img = sfzfm_img;
                showDialog();
                break;
            case R.id.addcar_commit:
                uploadImg();
                break;
        }
    }

    /**
     * Gathers the names of cities whose abbreviation equals the plate prefix, for example every
     * city tagged with the prefix shown in cardHead_text, and opens the picker with request code
     * 100. As a side effect, if the current city text matches one of those names, cityCode is
     * refreshed before the picker opens.
     */
    private void getCity() {
        ArrayList<String> cityNames = new ArrayList<String>();
        String cardNo = cardHead_text.getText().toString().trim();
        for (int i = 0; i < mCityList.size(); i++) {
            if (cardNo.equals(mCityList.get(i).getAbbr())) {
                if (city_btn.getText().toString().trim().equals(mCityList.get(i).getCityName()))
                    cityCode = mCityList.get(i).getCityCode();
                cityNames.add(mCityList.get(i).getCityName());
            }
        }
        Intent in = new Intent(AddCarActivtity.this,
                AddCarCityActivity.class);
        LogUtil.logi("devuser", cityNames.size() + "");
        in.putStringArrayListExtra("citys", cityNames);
        // The picked name comes back through onActivityResult and is matched there by result code
        // 100.
        startActivityForResult(in, 100);
    }

    /**
     * Validates the form in a fixed order, shows a toast for the first failure, and only when all
     * checks pass shows the progress HUD and sends the form. The photos are optional, but the two
     * photo parts are always sent.
     */
    private void uploadImg() {
        String cardNo = cardHead_text.getText().toString().trim();
        String cardNum = num_et.getText().toString().trim();
        LogUtil.logi("cardno=" + cardNum.toUpperCase());
        // Only the typed part is upper-cased; the prefix is a fixed character from the grid.
        cardNo = cardNo + cardNum.toUpperCase();

        Log.d("asd_carbno", cardNo + "==" + cardNo.length());

        // Length counts the prefix: one prefix character plus "A1234" gives 6 and passes, plus
        // "A123456" gives 8 and fails.
        if (cardNo.length() > 7 || cardNo.length() < 6) {
            ToastUtil.showShort(this, "车牌号格式不对");
        } else if (city_btn.getText().toString().trim().equals("")) {
            ToastUtil.showShort(this, "你还未选择城市");
        } else if (vin_et.getText().toString().trim().equals("")) {
            ToastUtil.showShort(this, "车架号不能为空");
        } else if (!vin_et.getText().toString().trim().equals("")) {
            String nu = vin_et.getText().toString().trim();
            LogUtil.logi("nu=" + nu.length() + "    " + nu);
            if (engine_number_et.getText().toString().trim().equals("")) {
                ToastUtil.showShort(this, "发动机号不能为空");
            } else {
                // A new HUD is made for each submit; every later success or failure path dismisses
                // this same instance.
                mZProgressHUD = new ZProgressHUD(AddCarActivtity.this);
                mZProgressHUD.setMessage("加载中");
                mZProgressHUD.setSpinnerType(2);
                mZProgressHUD.show();
                String vin = vin_et.getText().toString().trim();
                String engine_number = engine_number_et.getText().toString()
                        .trim();
                String username = username_et.getText().toString().trim();
                String phone = phone_et.getText().toString().trim();

                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                builder.addFormDataPart("uid", MyApplication.mUserTable.getId()
                        + "");
                builder.addFormDataPart("hphm", cardNo);
                builder.addFormDataPart("cityCode", cityCode);
                // Frame and engine numbers are sent upper-cased under the server's classno and
                // engineno field names.
                builder.addFormDataPart("classno", vin.toUpperCase());
                builder.addFormDataPart("engineno", engine_number.toUpperCase());
                builder.addFormDataPart("name", username);
                builder.addFormDataPart("phone", phone);
                // Slot 0 is sent as jszZ and slot 1 as jszF. An unset slot still sends a part with
                // that name, a null filename and an empty body, so the form always has both
                // fields.
                for (int i = 0; i < mFileList.size(); i++) {
                    File f = mFileList.get(i);
                    String side = i == 0 ? "jszZ" : "jszF";
                    if (f != null) {
                        LogUtil.logi(side + "=" + f.getPath());
                        builder.addFormDataPart(side, f.getName(),
                                RequestBody.create(MEDIA_TYPE_PNG, f));
                    } else {
                        builder.addFormDataPart(side, null,
                                RequestBody.create(MEDIA_TYPE_PNG, ""));
                    }
                }

                MultipartBody requestBody = builder.build();
                Request request = new Request.Builder()
                        .url("https://app.carservice.example:8080/request/car/addMyCar")
                        .post(requestBody).build();
                // enqueue returns at once and the callbacks run on an OkHttp worker thread, so the
                // reply body is posted to mhandler rather than handled here.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        mZProgressHUD.dismiss();
                        Log.d("asd_ee", e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        // The body can be read only once; the raw string is handed on, and the
                        // Handler parses it on the UI thread.
                        String body = response.body().string();
                        LogUtil.logi("上传照片成功：" + "response = " + body);
                        Message msg = new Message();
                        msg.what = 200;
                        msg.obj = body;
                        mhandler.sendMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * Asks the server to refresh violations for one car id. On status 0 it posts 203, which shows
     * the success dialog; a non-zero status posts nothing and leaves the HUD showing, and a
     * network error only dismisses the HUD.
     */
    private void Refenish(int carId) {
        Map<String, String> params = RequestParam.getGxWzParams(carId + "");
        VolleyUtils.doPostString(this, "https://app.carservice.example:8080/request/carillegal/getNewIllegal", params,
                new VolleyUtils.VolleyListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.logi(response.toString());
                        Log.d("asd_q2", response.toString());
                        ResponseParser parser = new ResponseParser(
                                AddCarActivtity.this, response);
                        if (parser.getRespCode().getStatus() == 0) {
                            Log.d("asd_q3", response.toString());
                            Message message = new Message();
                            message.what = 203;
                            mhandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("asd_q344", error.toString());
                        mZProgressHUD.dismiss();
                    }

                });

    }

    /**
     * Fetches the user's car list after a successful upload and posts it as message 202; a
     * non-zero status or a network error only logs and does not dismiss the HUD.
     */
    private void findCarMsgs() {
        Map<String, String> params = RequestParam
                .getFindCarParams(MyApplication.mUserTable.getId() + "");
        VolleyUtils.doPostString(this, "https://app.carservice.example:8080/request/car/getMyCar", params,
                new VolleyUtils.VolleyListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.logi("response=" + response.toString());
                        Log.d("asd_eqe", response.toString());
                        ResponseParser parser = new ResponseParser(
                                AddCarActivtity.this, response);
                        if (parser.getRespCode().getStatus() == 0) {
                            List<MyCarEntity> carList = parser
                                    .parseCarMsgList();
                            Message message = new Message();
                            message.what = 202;
                            message.obj = carList;
                            mhandler.sendMessage(message);

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("asd_eeee", error.toString());
                    }
                });
    }

    // 200: car upload answered, 202: car list loaded, 203: violations refreshed
    Handler mhandler = new Handler() {
        // Runs on the thread whose looper was current when the field was built, the activity's
        // main thread here. It continues the submit chain step by step: a non-zero status or bad
        // JSON in 200 stops the chain with a toast, and otherwise each step triggers the next
        // request.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    try {
                        ResponseParser parser = new ResponseParser(AddCarActivtity.this, new JSONObject((String) msg.obj));
                        if (parser.getRespCode().getStatus() != 0) {
                            mZProgressHUD.dismiss();
                            ToastUtil.showShort(AddCarActivtity.this, parser.getRespMessage());
                            // Leaves the switch without reaching findCarMsgs, so a rejected upload
                            // ends the chain here.
                            break;
                        }
                    } catch (JSONException e) {
                        mZProgressHUD.dismiss();
                        ToastUtil.showShort(AddCarActivtity.this, "添加车辆失败");
                        break;
                    }
                    findCarMsgs();
                    break;
                case 202:
                    // Uses the first car in the list as the one just added and refreshes its
                    // violations.
                    List<MyCarEntity> carList = (List<MyCarEntity>) msg.obj;
                    Log.d("asd_q1", carList.get(0).getId() + "");
                    Refenish(carList.get(0).getId());
                    break;
                case 203:
                    Log.d("asd_q4", ":!1111");
                    SucceedDiaLog d = new SucceedDiaLog(AddCarActivtity.this,
                            R.style.Dialog);
                    // When the dialog reports finish, setFinish closes this screen.
                    d.setFinishtyp(AddCarActivtity.this);
                    d.setTitle("添加车辆成功");
                    d.show();
                    // Last point of the success path, where the HUD started in uploadImg is
                    // dismissed.
                    mZProgressHUD.dismiss();
                    break;
            }
        }
    };

    /**
     * Builds a fresh full-width popup holding a grid of the prefixes and shows it at the bottom of
     * the page root view.
     */
    @SuppressWarnings("deprecation")
    private void showPop() {
        mPop = new PopupWindow(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(
                R.layout.car_id_name_grid_layout, null);
        mGridView = (GridView) view
                .findViewById(R.id.car_layout_id_name_grid);
        carIdNameAdapter = new CarIdNameAdapter(AddCarActivtity.this, cardIdNames);
        mGridView.setAdapter(carIdNameAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The prefix text changes on every tap, even when the popup is no longer showing.
                cardHead_text.setText(cardIdNames[position]);
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                    // The matching list is rebuilt from mCityList for the new prefix. With no
                    // match, classno and engineno keep their earlier values, so the hints keep the
                    // last city's lengths.
                    plateCities.clear();
                    String cardNo = cardHead_text.getText().toString().trim();
                    for (int i = 0; i < mCityList.size(); i++) {
                        if (cardNo.equals(mCityList.get(i).getAbbr())) {
                            plateCities.add(mCityList.get(i));
                        }
                    }
                    if (plateCities != null && plateCities.size() > 0) {
                        classno = plateCities.get(0).getClassno();
                        engineno = plateCities.get(0).getEngineno();
                    }
                    if (classno.equals("0")) {
                        vin_et.setHint("请输入完整的车架号");
                    } else {
                        // For example, classno "6" gives a hint asking for the last 6 characters,
                        // and "0" asks for the whole number.
                        vin_et.setHint("请输入车架号后" + classno + "位");
                    }

                    if (engineno.equals("0")) {
                        engine_number_et.setHint("请输入完整的发动机号");
                    } else {
                        engine_number_et.setHint("请输入发动机号后" + engineno + "位");
                    }

                }
            }
        });
        mPop.setContentView(view);
        mPop.setOutsideTouchable(true);
        // A non-null background makes outside touches close the popup on older platform versions,
        // together with setOutsideTouchable.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.showAtLocation((View) findViewById(R.id.addcar_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Loads all cities once with no parameters. On status 0 it replaces mCityList, adds the cities
     * whose abbreviation matches the current prefix, and sets the hints from the first match.
     */
    private void getCitys() {
        VolleyUtils.doPostString(this, "https://app.carservice.example:8080/request/city/getCity", null,
                new VolleyUtils.VolleyListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ResponseParser parser = new ResponseParser(
                                AddCarActivtity.this, response);
                        if (parser.getRespCode().getStatus() == 0) {
                            // The list is replaced, not merged, so lookups made later in getCity
                            // and the picker result see only this response.
                            mCityList = parser.parseCityList();
                            String cardNo = cardHead_text.getText().toString().trim();
                            for (int i = 0; i < mCityList.size(); i++) {
                                if (cardNo.equals(mCityList.get(i).getAbbr())) {
                                    plateCities.add(mCityList.get(i));
                                }
                            }

                            classno = plateCities.get(0).getClassno();
                            engineno = plateCities.get(0).getEngineno();

                            if (classno.equals("0")) {
                                vin_et.setHint("请输入完整的车架号");
                            } else {
                                vin_et.setHint("请输入车架号后" + classno + "位");
                            }

                            if (engineno.equals("0")) {
                                engine_number_et.setHint("请输入完整的发动机号");
                            } else {
                                engine_number_et.setHint("请输入发动机号后" + engineno + "位");
                            }
                        }
                        LogUtil.logi(response.toString());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.logi("错误" + error.toString());
                    }
                });
    }

    /**
     * The first switch handles photo results by request code: 0 for the camera and 105 for the
     * gallery. The second switch handles the city picker by result code 100, so the picker must
     * return that code and not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    LogUtil.logi(imageUri + "");
                    if (resultCode == RESULT_OK && imageUri != null && !imageUri.equals("")) {
                        Bitmap bitmap = BitmapFactory
                                .decodeStream(getContentResolver()
                                        .openInputStream(imageUri));
                        photo_img.setImageBitmap(PhotoUtil
                                .compressScale(bitmap));
                        // The full bitmap is shown scaled, and a compressed file made from the
                        // same bitmap fills the slot for the image being edited: 0 for the front
                        // view and 1 for any other.
                        mFileList.set(photo_img == sfzzm_img ? 0 : 1, BitMapUtils.compressImage(bitmap));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 105:
                try {
                    String imgPath = photoUtil.getCallPhoto(data);
                    if (imgPath != null && !imgPath.equals("")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the size and allocates no pixels, so a large
                        // photo is measured before it is loaded.
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(imgPath, options);
                        int bitmapheight = options.outHeight;
                        int bitmapwidth = options.outWidth;
                        int minlenght = Math.min(bitmapheight, bitmapwidth);
                        int fsize = 2;
                        // The sample size is the shorter side divided by 100, truncated. For
                        // 4000x3000 it is 3000/100 = 30, for 150 it is 1, and a shorter side of
                        // 100 or less keeps the default 2.
                        if (minlenght > 100) {
                            float ssize = minlenght / 100f;
                            fsize = (int) ssize;
                        }
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = fsize;
                        // The second decode loads pixels at the chosen sample size, so a 4000x3000
                        // photo with size 30 comes back at about 133x100.
                        Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath, options);

                        photo_img.setImageBitmap(PhotoUtil
                                .compressScale(bitmap1));
                        mFileList.set(photo_img == sfzzm_img ? 0 : 1, BitMapUtils.compressImage(bitmap1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        switch (resultCode) {
            case 100:
                // Sets cityCode from the last city whose name equals the returned one; with no
                // match cityCode keeps its earlier value, while the text still changes.
                if (data != null) {
                    String cityname = data.getStringExtra("cityname");
                    for (int i = 0; i < mCityList.size(); i++) {
                        if (cityname.equals(mCityList.get(i).getCityName())) {
                            cityCode = mCityList.get(i).getCityCode();
                        }
                    }
                    city_btn.setText(cityname);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Two-item sheet that cannot be dismissed by an outside tap: camera or gallery. Both go on to
     * the permission checks in openCamera or skipPic.
     */
    private void showDialog() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Runtime permissions exist only from API 23, so below that the
                                // camera opens at once.
                                if (Build.VERSION.SDK_INT < 23) {
                                    openCamera();
                                } else {
                                    if (ContextCompat
                                            .checkSelfPermission(
                                                    AddCarActivtity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Only write storage is asked here, under code 105; camera
                                        // and read permissions are checked again in openCamera.
                                        ActivityCompat
                                                .requestPermissions(
                                                        AddCarActivtity.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        REQUEST_TAKE_PHOTO_PERMISSION);
                                    } else {
                                        openCamera();
                                    }
                                }

                            }
                        })
                .addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                    skipPic();
                            }
                        }).show();
    }

    /**
     * On API 23 and above it opens PermissionsActivity if any of PERMISSIONS is missing; otherwise
     * it starts the capture under request code 0 and keeps the returned uri for onActivityResult.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mPermissionsChecker.lacksPermissions(
                    PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                imageUri = photoUtil.takePhoto(0, false);
            }
        } else {
            imageUri = photoUtil.takePhoto(0, false);
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION,
                PERMISSIONS);
    }


    /**
     * Same permission gate as openCamera, but it opens the gallery under request code 105, which
     * onActivityResult reads through photoUtil.
     */
    private void skipPic() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mPermissionsChecker.lacksPermissions(
                    PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                photoUtil.callPhoto(105);
            }
        } else {
            photoUtil.callPhoto(105);
        }
    }

    /**
     * Finish callback from the success dialog; the flag is ignored and the screen always closes.
     */
    @Override
    public void setFinish(boolean isFinish) {
        finish();
    }

    /**
     * While a code field has focus, its hint is cleared and the helper label above it shows the
     * same prompt. On losing focus the hint comes back only if the field is still empty, and the
     * label is hidden again with INVISIBLE, so it keeps its layout space.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.addcar_cardnum:
                if (hasFocus) {
                    num_et.setHint("");
                    tv_wanzhengchepaihao.setVisibility(View.VISIBLE);
                } else {
                    String ss = num_et.getText().toString().trim();
                    if (ss == null || ss.equals("")) {
                        num_et.setHint("请填写完整车牌号");
                    }
                    tv_wanzhengchepaihao.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.addcar_vin:
                if (hasFocus) {
                    tv_chejiahao.setVisibility(View.VISIBLE);
                    if (classno.equals("0")) {
                        vin_et.setHint("");
                        tv_chejiahao.setText("请输入完整的车架号");
                    } else {
                        vin_et.setHint("");
                        // For example, engineno or classno "6" here shows a prompt for the last 6
                        // characters, built from the current city values at focus time.
                        tv_chejiahao.setText("请输入车架号后" + classno + "位");
                    }
                } else {
                    String addc = vin_et.getText().toString().trim();
                    if (addc.equals("") || addc == null) {
                        if (classno.equals("0")) {
                            vin_et.setHint("请输入完整的车架号");
                        } else {
                            vin_et.setHint("请输入车架号后" + classno + "位");
                        }
                    }
                    tv_chejiahao.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.addcar_engine_number:
                if (hasFocus) {
                    tv_fadongji.setVisibility(View.VISIBLE);
                    if (engineno.equals("0")) {
                        engine_number_et.setHint("");
                        tv_fadongji.setText("请输入完整的发动机号");
                    } else {
                        engine_number_et.setHint("");
                        tv_fadongji.setText("请输入发动机号后" + engineno + "位");
                    }
                } else {
                    String en = engine_number_et.getText().toString().trim();
                    if (en == null || en.equals("")) {
                        if (engineno.equals("0")) {
                            engine_number_et.setHint("请输入完整的发动机号");
                        } else {
                            engine_number_et.setHint("请输入发动机号后" + engineno + "位");
                        }

                    }
                    tv_fadongji.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
