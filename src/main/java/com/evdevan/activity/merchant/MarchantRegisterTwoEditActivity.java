/*
 * Edits an existing store's registration and also serves a new one: it fills name, phone, hours,
 * address, coordinates, logo and licence from the "busi" extra, or from a Baidu location fix when
 * there is no stored store. It loads the store's gallery images into a grid whose last cell is an
 * add placeholder. Camera or album picks arrive through PermissionGen and LQRPhotoSelectUtils and
 * are routed by imgchhose. Commit runs in a fixed chain: queued image deletes (Volley), then the
 * store-field update (OkHttp multipart), then the gallery upload, then MachantOperatorActivity.
 * mImgList and mlist must stay index-aligned throughout.
 */
package com.evdevan.activity.merchant;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.PermissionsActivity;
import com.evdevan.activity.bdmap.MapActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.baidu.LocationService;
import com.evdevan.bdmap.MyLocationListener;
import com.evdevan.modle.BusinessImgsEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.MerchanImaTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MyImageView;
import com.evdevan.ui.view.MyGridView;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.BitMapUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.PermissionsChecker;
import com.evdevan.utils.PhotoUtil;
import com.evdevan.utils.ToastUtil;
import com.lqr.picselect.LQRPhotoSelectUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 商户注册第二步
 */
public class MarchantRegisterTwoEditActivity extends BaseActvity {
    /**
     * One OkHttp client shared by the store-field update and the gallery upload; both calls are
     * enqueued asynchronously, so their callbacks run off the main thread.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Content type for the logo and licence file parts in updateMarchanRegister.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final int REQUESTCODE_PICK = 1;        // 相册选图标记
    private static final int REQUESTCODE_CUTTING = 2;    // 图片裁切标记
    private PhotoUtil photoUtil;
    private Uri imageUri;
    private ImageView photo_img;
    private EditText name_et, phone_et, time_Tv;
    private ImageView addr_tv;
    private MyImageView logo_img;
    private MyImageView zhizhao_img;
    private MyGridView mGridView;
    private TextView commit_tv;
    private LinearLayout img_ll, addr_ll;
    private ImageView fanhui_img;
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;   // 图片选择工具类
    private TextView marchant_register_logo_bn, marchant_register_zhizhao_bn;
    /**
     * Target of the next picked image: 1 logo, 2 licence, 3 gallery. It is set before
     * showChangeImg so that the LQRPhotoSelectUtils onFinish callback in init knows where to put
     * the file.
     */
    int imgchhose;
    /**
     * Grid data: one entry per gallery image plus a trailing placeholder entry (isload false) that
     * acts as the add button. Real images occupy indices 0..size-2.
     */
    private List<BusinessImgsEntity> mImgList;
    private PhotoImgTwoAdapter mImgtwoAdapter;
    private TextView addt_text;
    private ZProgressHUD mProgressHUD;
    private List<File> mFileList;
    private List<File> mAdapterFileList;
    /**
     * Parallel to mImgList without the placeholder, so index i here matches grid cell i. An empty
     * id marks a newly picked local file (imgstr set); a non-empty id marks an image already on
     * the server.
     */
    private List<MerchanImaTable> mlist;
    private EditText marchant_register_xxaddr;
    private int cameraorpic;
    // 百度地图
    private LocationService locationService;
    /**
     * Boxed coordinates filled from the stored business, a location fix or the map screen.
     * updateMarchanRegister rejects values below 1.
     */
    private Double lat;
    private Double lng;
    /**
     * 权限
     */
    private static final int REQUEST_PERMISSION = 4;
    /**
     * Only used by the PermissionsActivity path in startPermissionsActivity; picking images asks
     * for permissions through PermissionGen instead.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    // 需要申请的权限  安卓6.0及以上系统需要动态申请权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Also selects the onActivityResult branch that decodes the path returned by
     * photoUtil.getCallPhoto.
     */
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 105;

    /**
     * Absolute paths of the newly picked logo and licence; null until a pick finishes, and then
     * sent as file parts on commit.
     */
    String mlogopath;
    String mlicensepath;
    /**
     * Server ids of existing gallery images the user removed, awaiting deletion on commit. An id
     * leaves this list only when its delete succeeds, so failed ones are resent on the next
     * commit.
     */
    private List<String> detaillist;
    /**
     * Store record from the "busi" extra. A null record or id 0 is treated as "no existing store"
     * for address filling, yet the upload code reads its id and user id unconditionally.
     */
    private BusinessTable businessEntity;
    /**
     * Delete replies still outstanding. It is set to the queue size on commit and decremented on
     * every reply, success or error; while above zero, further commits are refused.
     */
    private int getnum;
    /**
     * Reset to 0 per commit and set to -1 by a failed delete reply.
     */
    private int getnumcode;

    @Override
    public void setView() {
        setContentView(R.layout.activity_marchant_register);
    }

    @Override
    public void initView() {

        setIsExit(true);
        setActionBarVib();
        init();
        name_et = (EditText) findViewById(R.id.marchant_register_name);
        phone_et = (EditText) findViewById(R.id.marchant_register_phone);
        addr_tv = (ImageView) findViewById(R.id.marchant_register_addr);
        time_Tv = (EditText) findViewById(R.id.marchant_register_time);
        logo_img = (MyImageView) findViewById(R.id.marchant_register_logo);
        mGridView = (MyGridView) findViewById(R.id.marchant_register_gridview);
        zhizhao_img = (MyImageView) findViewById(R.id.marchant_register_zhizhao);
        commit_tv = (TextView) findViewById(R.id.marchant_register_commit);
        img_ll = (LinearLayout) findViewById(R.id.marchant_register_load_img);
        addr_ll = (LinearLayout) findViewById(R.id.marchant_register_addr_ll);
        addt_text = (TextView) findViewById(R.id.marchant_register_addr_text);
        fanhui_img = (ImageView) findViewById(R.id.marchant_register_fanhui);
        marchant_register_xxaddr = (EditText) findViewById(R.id.marchant_register_xxaddr);
        marchant_register_logo_bn = (TextView) findViewById(R.id.marchant_register_logo_text_bn);
        marchant_register_zhizhao_bn = (TextView) findViewById(R.id.marchant_register_zhizhao_bn);
        marchant_register_logo_bn.setOnClickListener(this);
        marchant_register_zhizhao_bn.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        logo_img.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
        img_ll.setOnClickListener(this);
        zhizhao_img.setOnClickListener(this);
        addr_ll.setOnClickListener(this);
        mPermissionsChecker = new PermissionsChecker(this); // 申请权限 需要用到
        photoUtil = new PhotoUtil(this);
        // The lists start empty; findMarchantImgs fills mImgList and mlist and appends the
        // placeholder only after a successful reply.
        mImgList = new ArrayList<>();
        detaillist = new ArrayList<>();

        mFileList = new ArrayList<>();
        mAdapterFileList = new ArrayList<>();
        mlist = new ArrayList<>();

        mImgtwoAdapter = new PhotoImgTwoAdapter(MarchantRegisterTwoEditActivity.this, mImgList);
        mGridView.setAdapter(mImgtwoAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the last cell, the placeholder, starts a pick; taps on real images
                // do nothing here.
                if (mImgList.size() == position + 1) {
                    imgchhose = 3;
                    // Size 7 means six real images plus the placeholder, so the sixth image is the
                    // cap.
                    if (mImgList.size() == 7) {
                        ToastUtil.showShort(MarchantRegisterTwoEditActivity.this, "最多只能六张照片");
                    } else {
                        showChangeImg();
                    }
                }
            }
        });
        mImgtwoAdapter.setOnInnerClickListener(new PhotoImgTwoAdapter.onInnerClickListener() {
            @Override
            public void sc(int position) {
                // Deletes from the adapter's inner button. A local pick (empty id) only needs to
                // be dropped from both lists. A server image also has its id queued in detaillist
                // so the delete happens at commit. Both lists lose the same index, which keeps
                // them aligned.
                if (mlist.get(position).getId().equals("")) {
                    mImgList.remove(position);
                    mlist.remove(position);
                    mImgtwoAdapter.notifyDataSetChanged();
                } else {
                    detaillist.add(mlist.get(position).getId());
                    mImgList.remove(position);
                    mlist.remove(position);
                    mImgtwoAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes reporting a server error are ignored. Good fixes are handed to the handler as
            // message 123 so that view updates happen on the handler's thread.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                Message message = new Message();
                message.what = 123;
                message.obj = location;
                handler.sendMessage(message);
            }
        }

    };
    /**
     * Created with no Looper argument, so it binds to the thread constructing the activity and
     * processes the location messages posted by mListener.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    // The fix only fills address and coordinates when there is no existing store;
                    // for an existing one the stored address is kept and the fix is discarded.
                    if (businessEntity == null || businessEntity.getId() == 0) {
                        BDLocation bdLocation = (BDLocation) msg.obj;
                        String city = bdLocation.getCity();
                        String addr = bdLocation.getAddrStr();
                        MarchantRegisterTwoEditActivity.this.lat = bdLocation.getLatitude();
                        MarchantRegisterTwoEditActivity.this.lng = bdLocation.getLongitude();
                        LogUtil.logi("ddd==" + city + "  " + addr + "   " + lat + "    " + lng);
                        addt_text.setText(addr);
                    }
                    // Stops after the first usable fix whichever branch ran, so locating is a
                    // one-shot per start.
                    locationService.stop();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.marchant_register_fanhui:
                this.finish();
                break;
            case R.id.marchant_register_addr_ll:
                getAddr();
                break;
            case R.id.marchant_register_logo_text_bn:
                imgchhose = 1;
                showChangeImg();
                break;
            case R.id.marchant_register_load_img:
                imgchhose = 3;
                if (mImgList.size() == 7) {
                    ToastUtil.showShort(MarchantRegisterTwoEditActivity.this, "最多只能六张照片");
                } else {
                    showChangeImg();
                }
                break;
            case R.id.marchant_register_zhizhao_bn:
                imgchhose = 2;
                showChangeImg();
                break;
            case R.id.marchant_register_commit:
                LogUtil.logi("tupian" + mFileList.size() + "   " + mAdapterFileList.size());

                // Deletes from a previous commit are still outstanding, so the commit is refused
                // rather than issuing a second round.
                if (getnum > 0) {
                    ToastUtil.showShort(MarchantRegisterTwoEditActivity.this, "正在保存商户信息");
                } else {
                    // 待答复的删除数；上次失败的删除本次重发
                    getnum = detaillist.size();
                    // Example: two ids queued gives getnum 2. Each reply drops it by one, and the
                    // update runs only after the last success empties detaillist. If one fails,
                    // getnum reaches 0 with an id left, nothing more happens, and the next commit
                    // resends that id.
                    getnumcode = 0;
                    // Each deletphone call only enqueues a request; the replies that change
                    // getnumcode and detaillist arrive later.
                    if (detaillist.size() > 0) {
                        for (int a = 0; a < detaillist.size(); a++) {
                            if (getnumcode == -1) {
                                ToastUtil.showShort(MarchantRegisterTwoEditActivity.this, "系统错误");
                                break;
                            } else {
                                deletphone(detaillist.get(a));
                            }

                        }
                    } else {
                        // With nothing to delete, the chain goes straight to validation and the
                        // store-field update.
                        updateMarchanRegister();
                    }


                }

                break;
        }
    }

    /**
     * 启动权限申请页面
     */
    private void startPermissionsActivity() {
        // Opens PermissionsActivity for a result under code 4, passing the storage and camera
        // permissions in PERMISSIONS.
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }


    @Override
    public void initData() {
        // Reads views bound in initView, so it depends on initView having already run.
        businessEntity = getIntent().getParcelableExtra("busi");
        // An existing store: its gallery is fetched, and its logo and licence are loaded by
        // prefixing the server base address to their relative paths.
        if (businessEntity != null && businessEntity.getId() != 0) {
            findMarchantImgs();
            name_et.setText(businessEntity.getStoreName());
            phone_et.setText(businessEntity.getStorePhone());
            addt_text.setText(businessEntity.getCompanyAddress());
            time_Tv.setText(businessEntity.getBusinessHours());
            VolleyUtils.loadImage(this, "https://app.api.example:8080" + businessEntity.getLogoUrl(), logo_img);
            VolleyUtils.loadImage(this, "https://app.api.example:8080" + businessEntity.getLicenseUrl(), zhizhao_img);
            marchant_register_xxaddr.setText(businessEntity.getCompanyNum());

            // Coordinates are stored as strings. Missing or empty ones become 0.0, which the
            // lat/lng check in updateMarchanRegister rejects until the user relocates on the map.
            if (businessEntity.getLat() != null && !businessEntity.getLat().equals("") &&
                    businessEntity.getLng() != null && !businessEntity.getLng().equals("")) {
                lat = Double.parseDouble(businessEntity.getLat());
                lng = Double.parseDouble(businessEntity.getLng());
            } else {
                lat = 0.0;
                lng = 0.0;
            }
        } else {
            // A new store starts from the last fix cached by MyLocationListener, when one exists;
            // otherwise lat and lng stay null.
            if (MyLocationListener.getMyBDLocation() != null) {
                String city = MyLocationListener.getMyBDLocation().getCity();
                String addr = MyLocationListener.getMyBDLocation().getAddrStr();
                lat = MyLocationListener.getMyBDLocation().getLatitude();
                lng = MyLocationListener.getMyBDLocation().getLongitude();
                LogUtil.logi("ddd==" + city + "  " + addr + "   " + lat + "    " + lng);
                addt_text.setText(addr);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logi("101112==" + requestCode);
        // Passed to the photo selector first, so camera and album results reach its onFinish
        // callback before the request-code switch.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    LogUtil.logi(imageUri.toString());
                    if (imageUri != null) {
                        if (!imageUri.equals("")) {
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(imageUri));
                            photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
                            mFileList.add(BitMapUtils.compressImage(bitmap));
                        }
                    }
                    LogUtil.logi(mFileList.size() + "du");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            // getAddr launches MapActivity with this code, so this branch reads the chosen point.
            // The coordinates come back as strings under "lat" and "lng", and the address under
            // "addres".
            case REQUESTCODE_CUTTING:
                if (data != null) {
                    lat = Double.parseDouble(data.getStringExtra("lat"));
                    lng = Double.parseDouble(data.getStringExtra("lng"));
                    LogUtil.logi("ddd==" + lat + "    " + lng);
                    addt_text.setText(data.getStringExtra("addres"));
                }
                break;
            case REQUEST_TAKE_PHOTO_PERMISSION:

                String imgPath = photoUtil.getCallPhoto(data);
                if (imgPath != null) {
                    if (!imgPath.equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                        photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
                        mFileList.add(BitMapUtils.compressImage(bitmap));
                    }
                }

                LogUtil.logi(mFileList.size() + "du");
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deletphone(final String id) {
        // Deletes one server-side gallery image by id. It is called once per queued id on commit.
        Map<String, String> params = RequestParam.getDeleteMarchantImgParams(id);
        VolleyUtils.doPostString(MarchantRegisterTwoEditActivity.this, "https://app.api.example:8080/request/businessimg/delBusinessImg", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi("tupian" + response.toString());
                ResponseParser responseParser = new ResponseParser(MarchantRegisterTwoEditActivity.this, response);
                // Counts the reply before checking status, so getnum reaches 0 once every delete
                // has answered, whatever the outcome.
                getnum = getnum - 1;
                if (responseParser.getRespCode().getStatus() == 0) {
                    // success
                    detaillist.remove(id);
                    Log.d("asd_absize", getnum + "==" + detaillist.size());
                    // The update proceeds only after the last reply, and only if every queued id
                    // was deleted.
                    if (getnum == 0 && detaillist.isEmpty()) {
                        updateMarchanRegister();

                    }
                } else {
                    // A failure leaves the id in detaillist for a retry on the next commit.
                    getnumcode = -1;
                    Toast.makeText(MarchantRegisterTwoEditActivity.this, "系统错误删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error counts as answered but leaves the id queued, so the update is
                // not triggered from this round.
                getnum = getnum - 1;
            }
        });
    }

    /**
     * Final step of the commit chain, reached only after a successful store-field update.
     */
    private void uploadImg() {
        if (mProgressHUD == null) {
            mProgressHUD = new ZProgressHUD(this);
        }
        mProgressHUD.setSpinnerType(2);
        mProgressHUD.show();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("userId", "" + MyApplication.mUserTable.getId());
        builder.addFormDataPart("businessId", "" + businessEntity.getId());
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                // Sends the whole gallery in order as numbered pairs. Example: existing ids 5 and
                // 9 plus one new pick give imgId1=5 and imgId2=9 with empty img parts, and imgId3
                // empty with img3 carrying the file.
                builder.addFormDataPart("imgId" + (i + 1), mlist.get(i).getId());
                // Entries built from the server listing never get imgstr, so existing images send
                // an empty body and only new picks carry file data.
                if (mlist.get(i).getImgstr() == null) {
                    LogUtil.logi("ddddd=" + mlist.get(i).getId() + "     null");
                    builder.addFormDataPart("img" + (i + 1), null, RequestBody.create(MediaType.parse("media/type"), ""));
                } else {
                    LogUtil.logi("ddddd=" + mlist.get(i).getId() + "     " + mlist.get(i).getImgstr().getName());
                    builder.addFormDataPart("img" + (i + 1), mlist.get(i).getImgstr().getName(), RequestBody.create(MediaType.parse("media/type"), new File(mlist.get(i).getImgstr().getPath())));
                }


            }
        }

        MultipartBody requestBody = builder.build();

        //构建请求
        Request request = new Request.Builder()
                .url("https://app.api.example:8080/request/businessimg/updBusinessImg")//地址,接口
                .post(requestBody)//添加请求体
                .build();

        // Callbacks run on an OkHttp background thread. The progress HUD is dismissed on both
        // failure and response.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LogUtil.logi(e.getLocalizedMessage());
                mProgressHUD.dismiss();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mProgressHUD.dismiss();
                String body = response.body().string();
                // When refused(...) reports the reply as rejected, the flow stops here and no
                // navigation happens.
                if (refused(response, body)) {
                    return;
                }
                // On success the user moves on to the operator screen, carrying the store record
                // when there is one.
                Intent in = new Intent(MarchantRegisterTwoEditActivity.this, MachantOperatorActivity.class);
                if (businessEntity != null) {
                    in.putExtra("busi", businessEntity);
                    MarchantRegisterTwoEditActivity.this.startActivity(in);
                    mProgressHUD.dismiss();
                } else {
                    MarchantRegisterTwoEditActivity.this.startActivity(in);
                    mProgressHUD.dismiss();
                }
            }
        });
    }

    private void getAddr() {
        Intent in = new Intent(this, MapActivity.class);
        // The picked point comes back in onActivityResult under REQUESTCODE_CUTTING.
        startActivityForResult(in, REQUESTCODE_CUTTING);
    }

    @Override
    protected void onStart() {
        super.onStart();
        /*
         * 为保证低功耗，开启定位和不需要定位时，请和stop方法成对调用
         */

        locationService = ((MyApplication) getApplication()).locationService;
        // Registration here pairs with unregisterListener in onStop, so the listener is attached
        // only while the activity is visible.
        locationService.registerListener(mListener);
        // The "from" extra picks the location option: 0 (also the default) selects the default
        // client option, and 1 selects getOption. Any other value leaves the current option
        // unchanged.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Locating starts only while the address text is empty. A stored or already-picked address
        // suppresses it, also when the activity is restarted.
        if (addt_text.getText().toString().trim() == null || addt_text.getText().toString().trim().equals("")) {
            locationService.start();
        }
    }

    @Override
    protected void onStop() {
        /*
         * 停止定位服务
         */
        locationService.unregisterListener(mListener);
        // Stops even if the handler already stopped after a fix, matching the start/stop pairing
        // asked for by the location service.
        locationService.stop();
        super.onStop();
    }

    private void findMarchantImgs() {
        // Fetches the existing store's gallery and rebuilds both parallel lists from the reply.
        Map<String, String> params = RequestParam.getMarchantImgParams(businessEntity.getId() + "");

        VolleyUtils.doPostString(MarchantRegisterTwoEditActivity.this, "https://app.api.example:8080/request/businessimg/getBusinessImg", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi("tupian" + response.toString());
                ResponseParser responseParser = new ResponseParser(MarchantRegisterTwoEditActivity.this, response);
                // Only status 0 populates the grid. Any other status, or a network error, adds
                // nothing, not even the placeholder.
                if (responseParser.getRespCode().getStatus() == 0) {
                    mImgList.addAll(responseParser.parseMerchantImgs());
                    Log.d("asd_as1", mImgList.size() + "");
                    for (int i = 0; i < mImgList.size(); i++) {
                        Log.d("asd_a", mImgList.get(i).getId() + "");

                        // Server images are flagged as loaded and get a twin entry in mlist
                        // holding only the id, so uploadImg sends them with an empty file part.
                        mImgList.get(i).setIsload(true);
                        MerchanImaTable merchanImaTable = new MerchanImaTable();
                        merchanImaTable.setId(mImgList.get(i).getId() + "");
                        mlist.add(merchanImaTable);

                    }
                    Log.d("asd_as", mImgList.size() + "");
                    // The placeholder goes last, after all server images, which is why grid clicks
                    // test for the final position and new picks insert at size-1.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.jiayouthree);
                    BusinessImgsEntity businessImgsEntity = new BusinessImgsEntity();
                    businessImgsEntity.setBitmap(bmp);
                    businessImgsEntity.setIsload(false);
                    mImgList.add(businessImgsEntity);
                    mImgtwoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void getImgPost(String headName, ImageView imageView) {
        // Prepends the same server base address used by initData and loads the relative image path
        // into the view through Volley.
        VolleyUtils.loadImage(this, "https://app.api.example:8080" + headName, imageView);
    }

    /**
     * 更新商户信息
     */
    private void updateMarchanRegister() {


        // The checks run in order and stop at the first failure with its own toast, so only one
        // problem is reported per tap.
        if (name_et.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店名称不能为空");
            return;
        }

        if (phone_et.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店电话不能为空");
            return;
        }
        if (addt_text.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店地址不能为空");
            return;
        }
        if (time_Tv.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店营业时间不能为空");
            return;
        }
        if (time_Tv.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店营业时间不能为空");
            return;
        }
        // Coordinates are compared as numbers. The 0.0 set for a store without stored coordinates
        // fails here, as does any value below 1.
        if (lat < 1 || lng < 1) {
            ToastUtil.showShort(this, "请定位门店信息");
            return;
        }



        if (mProgressHUD == null) {
            mProgressHUD = new ZProgressHUD(this);
        }
        mProgressHUD.setMessage("加载中");
        mProgressHUD.setSpinnerType(2);
        mProgressHUD.show();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Requires businessEntity to be non-null, since its id and user id are read directly.
        builder.addFormDataPart("businessId", "" + businessEntity.getId());
        builder.addFormDataPart("uid", businessEntity.getUserId() + "");
        // Without a new logo pick an empty text "logo" field is sent instead of a file part.
        if (mlogopath != null && !mlogopath.equals("")) {
            File f1 = new File(mlogopath);
            builder.addFormDataPart("logo", f1.getName(), RequestBody.create(MEDIA_TYPE_PNG, f1));
        } else {
            builder.addFormDataPart("logo", "");
        }
        // Unlike the logo, a missing licence pick omits the "license" part entirely.
        if (mlicensepath != null && !mlicensepath.equals("")) {
            File f2 = new File(mlicensepath);
            builder.addFormDataPart("license", f2.getName(), RequestBody.create(MEDIA_TYPE_PNG, f2));
        }

        builder.addFormDataPart("storeName", name_et.getText().toString().trim());
        builder.addFormDataPart("storePhone", phone_et.getText().toString().trim());
        // storeAddress joins the located address and the detail text with no separator, e.g. "Road
        // A" and "No.3" become "Road ANo.3". The two parts are also sent separately as
        // companyAddress and companyNum.
        builder.addFormDataPart("storeAddress", addt_text.getText().toString().trim() + marchant_register_xxaddr.getText().toString().trim());
        builder.addFormDataPart("companyAddress", addt_text.getText().toString().trim());
        builder.addFormDataPart("companyNum", marchant_register_xxaddr.getText().toString().trim());
        builder.addFormDataPart("lat", lat + "");
        builder.addFormDataPart("lng", lng + "");
        builder.addFormDataPart("businessHours", time_Tv.getText().toString().trim());

        MultipartBody requestBody = builder.build();

        //构建请求
        Request request = new Request.Builder()
                .url("https://app.api.example:8080/request/business/updBusiness")//地址,接口
                .post(requestBody)//添加请求体
                .build();

        // On failure the chain ends with the HUD dismissed; the gallery upload is not attempted.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logi(e.getLocalizedMessage());
                mProgressHUD.dismiss();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.logi("上传照片成功：" + "response = " + body);
                mProgressHUD.dismiss();
                // uploadImg shows a progress HUD, so it is posted back to the UI thread from this
                // OkHttp worker thread.
                if (!refused(response, body)) {
                    // 图片上传会显示进度框，须回到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImg();
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示修改图片的对话框
     */
    private void showChangeImg() {
        // Index 0 is the camera, index 1 the album. The choice decides which permission set and
        // request code are used.
        CharSequence[] items = new CharSequence[]{"相机", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片来源");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Camera needs storage and camera permissions under code 10001. When they are
                // granted, PermissionGen calls takePhoto.
                if (which == 0) {
                    PermissionGen.with(MarchantRegisterTwoEditActivity.this)
                            .addRequestCode(10001)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .request();
                } else {
                    // The album needs only the storage permissions, under code 10002, which routes
                    // to selectPhoto or showTip2.
                    PermissionGen.needPermission(MarchantRegisterTwoEditActivity.this, 10002,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            }
                    );
                }

            }
        }).create().show();

    }

    /**
     * 初始化
     */
    private void init() {

        // One selector instance serves logo, licence and gallery picks. Its onFinish branches on
        // imgchhose as it stands when the result arrives.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // Logo and licence picks only record the file path and preview it; the file is
                // read when updateMarchanRegister builds its parts.
                if (imgchhose == 1) {
                    Glide.with(MarchantRegisterTwoEditActivity.this).load(outputUri).into(logo_img);
                    mlogopath = outputFile.getAbsolutePath();
                } else if (imgchhose == 2) {
                    mlicensepath = outputFile.getAbsolutePath();
                    Glide.with(MarchantRegisterTwoEditActivity.this).load(outputUri).into(zhizhao_img);
                } else if (imgchhose == 3) {
                    // Gallery picks are decoded and scaled for display, while the original file is
                    // kept in mlist for upload.
                    Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                    Bitmap b2 = PhotoUtil.compressScale(bitmap);
                    BusinessImgsEntity businessImgsEntity = new BusinessImgsEntity();
                    businessImgsEntity.setBitmap(b2);
                    businessImgsEntity.setIsload(false);
                    // Inserted just before the placeholder so it stays last. The matching mlist
                    // entry is appended, which keeps both lists on the same index.
                    mImgList.add(mImgList.size() - 1, businessImgsEntity);
                    mImgtwoAdapter.notifyDataSetChanged();
                    MerchanImaTable merchanImaTable = new MerchanImaTable();
                    merchanImaTable.setId("");
                    merchanImaTable.setImgstr(outputFile.getAbsoluteFile());
                    // The empty id marks this as a new image. Deleting it before commit drops it
                    // locally, and uploadImg sends it with its file.
                    mlist.add(merchanImaTable);

                }
            }
        }, true);
    }

    /** 权限申请结果交给 PermissionGen 处理 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results so PermissionGen can call the @PermissionSuccess or @PermissionFail
        // method matching each request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** 拍照 */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        // Runs only after the camera request 10001 is granted; the result comes back through
        // onActivityResult into the selector.
        mLqrPhotoSelectUtils.takePhoto();
    }

    /** 从相册选取 */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        // Runs only after the storage request 10002 is granted.
        mLqrPhotoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        // A denial only shows a toast; imgchhose keeps its value until the next pick attempt.
        Toast.makeText(getApplicationContext(), "不给我权限是吧，那就别玩了", Toast.LENGTH_SHORT).show();
    }

    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        Toast.makeText(getApplicationContext(), "不给我权限是吧，那就别玩了", Toast.LENGTH_SHORT).show();
    }
}
