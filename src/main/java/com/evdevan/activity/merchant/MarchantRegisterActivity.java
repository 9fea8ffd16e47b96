/*
 * Runs a form for registering a new merchant store or editing an existing one, chosen by whether
 * the "busi" extra carries a record with a non-zero id. The store's location comes from a cached
 * fix, a live location request or a map screen, and is kept in lat/lng and the address text. Logo
 * and license pictures are kept in mFileList, and gallery pictures in mBitList (previews) and
 * mAdapterFileList (files). Each picture comes back through onActivityResult under its own request
 * code. On commit, uploadImg or updateMarchanRegister checks the fields, posts everything as one
 * multipart form with OkHttp and then opens MachantOperatorActivity.
 */
package com.evdevan.activity.merchant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.PermissionsActivity;
import com.evdevan.activity.bdmap.MapActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.baidu.LocationService;
import com.evdevan.bdmap.MyLocationListener;
import com.evdevan.modle.BusinessImgsEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MyImageView;
import com.evdevan.ui.view.ActionSheetDialog;
import com.evdevan.ui.view.MyGridView;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.BitMapUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.PermissionsChecker;
import com.evdevan.utils.PhotoUtil;
import com.evdevan.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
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

import org.json.JSONObject;

/**
 * 商家注册
 */
public class MarchantRegisterActivity extends BaseActvity {

    /**
     * Used for the result of getAddr's map screen; startPhotoZoom also starts its crop activity
     * with this same code.
     */
    private static final int REQUESTCODE_PICK = 1;// 相册选图标记
    private static final int REQUESTCODE_CUTTING = 2;// 图片裁切标记

    /**
     * Set to 0 when the camera item is tapped and 1 for the gallery item.
     */
    private int cameraorpic; //标识是相机还是相册
    private LinearLayout img_ll;
    private MyGridView mGridView;
    /**
     * Scaled preview bitmaps shown by mImgAdapter in the grid. Each entry is added together with a
     * file in mAdapterFileList, so the two lists grow in step.
     */
    private List<Bitmap> mBitList;

    private ImageView fanhui_img, addr_tv;
    private MyImageView logo_img, zhizhao_img;
    private ImageView photo_img;

    private TextView commit_tv, addt_text;
    private LinearLayout addr_ll;
    private EditText name_et, phone_et, time_Tv;
    private EditText marchant_register_xxaddr;
    private TextView marchant_register_logo_bn,marchant_register_zhizhao_bn;
    /**
     * mFileList holds the logo at index 0 and the license at index 1. mAdapterFileList holds the
     * store pictures in the order they were picked.
     */
    private List<File> mFileList, mAdapterFileList;
    /**
     * Boxed so that null means no position yet; uploadImg rejects null before unboxing.
     */
    private Double lat, lng;

    /**
     * Every uploaded file part is labelled with this type, whatever format compressImage wrote.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private final OkHttpClient client = new OkHttpClient();
    private ZProgressHUD mProgressHUD;
    private PhotoImgAdapter mImgAdapter;
    /**
     * Read from the "busi" extra; when it is non-null with a non-zero id, the screen edits that
     * record instead of creating one.
     */
    private BusinessTable businessEntity;
    private List<BusinessImgsEntity> mImgList;
    /**
     * Taken from the application object in onStart, so it is null until the first onStart.
     */
    private LocationService locationService;
    /**
     * Receives location fixes that mListener posts with what 123. For a new store it copies the
     * fix's address and coordinates into the form. An edited record keeps its stored values.
     * Either way, locating stops after the first delivered fix.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 123:
                    if(businessEntity==null||businessEntity.getId()==0){
                        BDLocation bdLocation=(BDLocation) msg.obj;
                        String city=bdLocation.getCity();//获取市
                        String addr=bdLocation.getAddrStr();
                        lat=bdLocation.getLatitude();
                        lng=bdLocation.getLongitude();
                        LogUtil.logi("ddd=="+city+"  "+addr+"   "+lat+"    "+lng);
                        addt_text.setText(addr);
                    }
                    locationService.stop();
                    break;
            }
        }
    };
    /**
     * Forwards a fix to handler unless it is null or a server-error result, so the form fields are
     * changed in handleMessage rather than inside the listener.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        /**
         * 定位请求回调函数
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {

                Message message=new Message();
                message.what=123;
                message.obj=location;
                handler.sendMessage(message);
            }
        }

    };
    private Uri imageUri;
    private PhotoUtil photoUtil;


    @Override
    public void setView() {
        setContentView(R.layout.activity_marchant_register);
    }

    @Override
    public void initView() {
        // The two calls below come from BaseActvity, whose code is not part of this class.
        setIsExit(true);
        setActionBarVib();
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
        marchant_register_xxaddr= (EditText) findViewById(R.id.marchant_register_xxaddr);
        marchant_register_logo_bn= (TextView) findViewById(R.id.marchant_register_logo_text_bn);
        marchant_register_zhizhao_bn= (TextView) findViewById(R.id.marchant_register_zhizhao_bn);
        marchant_register_logo_bn.setOnClickListener(this);
        marchant_register_zhizhao_bn.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        logo_img.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
        img_ll.setOnClickListener(this);
        zhizhao_img.setOnClickListener(this);
        addr_ll.setOnClickListener(this);
        // Created here because both openCamera and skipPic query it before starting any picker.
        mPermissionsChecker = new PermissionsChecker(this);
        photoUtil = new PhotoUtil(this);
        mImgList = new ArrayList<>();
        mBitList = new ArrayList<>();
        mFileList = new ArrayList<>();
        mAdapterFileList = new ArrayList<>();
        // The adapter is built on mBitList itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show a new picture.
        mImgAdapter = new PhotoImgAdapter(this, mBitList);
        mGridView.setAdapter(mImgAdapter);

    }

    @Override
    public void initData() {
        // A record with id 0 is treated the same as no record: the screen starts as a new
        // registration.
        businessEntity = getIntent().getParcelableExtra("busi");
        if (businessEntity != null && businessEntity.getId()!=0) {
            // Fetches the saved store pictures in the background; the form fields below are filled
            // at once from the record.
            findMarchantImgs();
            name_et.setText(businessEntity.getStoreName());
            phone_et.setText(businessEntity.getStorePhone());
            addt_text.setText(businessEntity.getStoreAddress());
            time_Tv.setText(businessEntity.getBusinessHours());
            // Empty or missing coordinates fall back to 0.0. Both validators reject values below
            // 1, so the user must locate the store again before saving.
            if (businessEntity.getLat() != null && !businessEntity.getLat().equals("") && businessEntity.getLng() != null && !businessEntity.getLng().equals("")) {
                this.lat = Double.parseDouble(businessEntity.getLat());
                this.lng = Double.parseDouble(businessEntity.getLng());
            } else {
                lat = 0.0;
                lng = 0.0;
            }
            // The record holds relative paths; they are appended to the server base address before
            // loading.
            VolleyUtils.loadImage(this, "https://app.merchant-api.example:8080"+businessEntity.getLogoUrl(), logo_img);
            VolleyUtils.loadImage(this, "https://app.merchant-api.example:8080"+businessEntity.getLicenseUrl(), zhizhao_img);

        } else {
            // Uses a fix already cached by MyLocationListener. If there is none, the address stays
            // empty and onStart starts a live location request.
            if(MyLocationListener.getMyBDLocation()!=null){
                String city=MyLocationListener.getMyBDLocation().getCity();//获取市
                String addr=MyLocationListener.getMyBDLocation().getAddrStr();
                lat= MyLocationListener.getMyBDLocation().getLatitude();
                lng= MyLocationListener.getMyBDLocation().getLongitude();
                LogUtil.logi("ddd=="+city+"  "+addr+"   "+lat+"    "+lng);
                addt_text.setText(addr);
            }
        }
    }

    /**
     * Each picker stores its target view in photo_img before opening, so the shared result codes
     * in onActivityResult know which image to update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.marchant_register_fanhui:
                finish();
                break;
            case R.id.marchant_register_addr_ll:
                getAddr();
                break;
            case R.id.marchant_register_logo_text_bn:
                photo_img = logo_img;
                showDialog(false);
                break;

            case R.id.marchant_register_load_img:
                // Caps the gallery at six pictures, matching the img1 to img6 parts that uploadImg
                // can send.
                if (mBitList.size() == 6) {
                    ToastUtil.showShort(this, "最多只能六张照片");
                } else {
                    showDialog(true);
                }
                break;
            case R.id.marchant_register_zhizhao_bn:
                // The license goes in slot 1 of mFileList, so a logo must already fill slot 0.
                // Otherwise the insert at index 1 would fail on an empty list.
                if (mFileList.size() < 1) {
                    ToastUtil.showShort(this, "请先上传门店LOGO");
                } else {
                    photo_img = zhizhao_img;
                    showDialog(false);
                }
                break;
            case R.id.marchant_register_commit:
                LogUtil.logi("tupian" + mFileList.size() + "   " + mAdapterFileList.size());
                // Edit mode sends updBusiness; otherwise a new store is posted.
                if (businessEntity != null&&businessEntity.getId()!=0) {
                    updateMarchanRegister();
                } else {
                    uploadImg();
                }
                break;
        }
    }

    /**
     * isList true sends the picture to the gallery list (request codes 102 and 103). False sends
     * it to photo_img (codes 0 and 105). The sheet cannot be dismissed by tapping outside it.
     */
    private void showDialog(final boolean isList) {
        new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        cameraorpic = 0;
                        // Before API 23 permissions are granted at install, so the camera opens
                        // directly.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            openCamera(isList);
                        } else {
                            //先判断是否有权限。
                            if (ContextCompat.checkSelfPermission(MarchantRegisterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                //申请WRITE_EXTERNAL_STORAGE权限
                                ActivityCompat.requestPermissions(MarchantRegisterActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_TAKE_PHOTO_PERMISSION);
                            } else {
                                //有权限
                                openCamera(isList);
                            }
                        }
                    }
                }).addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            // The gallery item skips the write-permission request here, but skipPic still checks
            // the full PERMISSIONS set on API 23 and above.
            @Override
            public void onClick(int which) {
                cameraorpic = 1;
                skipPic(isList);
            }
        }).show();
    }
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Request code passed to PermissionsActivity; onActivityResult has no case for it, so that
     * result reaches only the default branch and super.
     */
    private static final int REQUEST_PERMISSION = 4; // 系统权限管理页面的参数
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 105; // 请求相机权限码

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Keeps the returned Uri in imageUri, because the camera result handler decodes the photo from
     * that Uri rather than from the result Intent.
     */
    private void openCamera(boolean isList) {
        // 缺少权限时, 进入权限配置页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three permissions is missing, the permission screen opens instead and
            // no photo is taken. The user has to tap the sheet item again after granting.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                if (isList) {
                    imageUri = photoUtil.takePhoto(102, false);
                } else {
                    imageUri = photoUtil.takePhoto(0, false);
                }
            }
        } else {
            if (isList) {
                imageUri = photoUtil.takePhoto(102, false);
            } else {
                imageUri = photoUtil.takePhoto(0, false);
            }
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * 选择相册
     *
     * @param isList
     */
    private void skipPic(boolean isList) {
        // 缺少权限时, 进入权限配置页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same permission gate as openCamera; the chosen path is then read with
            // photoUtil.getCallPhoto in onActivityResult.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                if (isList) {
                    photoUtil.callPhoto(103);
                } else {
                    photoUtil.callPhoto(105);
                }
            }
        } else {
            if (isList) {
                photoUtil.callPhoto(103);
            } else {
                photoUtil.callPhoto(105);
            }
        }
    }

    /**
     * Dispatches on the request codes set by the pickers: 0 and 105 fill photo_img and mFileList,
     * 102 and 103 append to the gallery lists, and REQUESTCODE_CUTTING reads the map result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logi("101112==" + requestCode);
        switch (requestCode) {
            case 0://拍照
                try {
                    LogUtil.logi(imageUri + "");
                    if (resultCode == RESULT_OK && imageUri != null && !imageUri.equals("")) {
                        // The full-size bitmap is kept for the upload file, while only the scaled
                        // copy from compressScale is shown on screen.
                        Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(imageUri));
                        photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
                        // 第一张为LOGO，第二张为营业执照，重选时替换
                        int slot = photo_img == logo_img ? 0 : 1;
                        // Replacing keeps the order fixed. For example, with [logo, license],
                        // re-taking the logo gives slot 0: index 0 is removed, leaving [license],
                        // and the new logo is inserted at 0 to give [newLogo, license]. Picking
                        // the license first time with [logo] gives slot 1; size 1 is not greater
                        // than 1, so it is simply added at index 1.
                        if (mFileList.size() > slot) {
                            mFileList.remove(slot);
                        }
                        mFileList.add(slot, BitMapUtils.compressImage(bitmap));
                    }
                    LogUtil.logi(mFileList.size() + "du");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CUTTING:
                // Expects "lat", "lng" and "addres" string extras from MapActivity.
                // Double.parseDouble throws if either coordinate extra is missing or not numeric.
                if (data != null) {
                    lat = Double.parseDouble(data.getStringExtra("lat"));
                    lng = Double.parseDouble(data.getStringExtra("lng"));
                    LogUtil.logi("ddd==" + lat + "    " + lng);
                    addt_text.setText(data.getStringExtra("addres"));
                }
                break;
            case 102: // 门店图片拍照返回
                try {
                    if (resultCode == RESULT_OK && imageUri != null && !imageUri.equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(imageUri));
                        Bitmap b = PhotoUtil.compressScale(bitmap);
                        // The preview and its file are added together, so mBitList index i and
                        // mAdapterFileList index i describe the same picture.
                        mBitList.add(b);
                        mImgAdapter.notifyDataSetChanged();
                        mAdapterFileList.add(BitMapUtils.compressImage(bitmap));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 103: // 门店图片从相册返回
                    String imgPathe = photoUtil.getCallPhoto(data);
                    if (imgPathe != null && !imgPathe.equals("")) {
                        // No resultCode check here; a cancelled pick is skipped only if
                        // getCallPhoto returns null or an empty path.
                        Bitmap bitmap = BitmapFactory.decodeFile(imgPathe);
                        Bitmap b = PhotoUtil.compressScale(bitmap);
                        mBitList.add(b);
                        mImgAdapter.notifyDataSetChanged();
                        mAdapterFileList.add(BitMapUtils.compressImage(bitmap));
                    }
                break;
            case 105: // 调用相册后返回
                String imgPath = photoUtil.getCallPhoto(data);
                if (imgPath != null && !imgPath.equals("")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
                    // Same slot rule as the camera case: slot 0 when photo_img is the logo view,
                    // slot 1 for the license view.
                    int slot = photo_img == logo_img ? 0 : 1;
                    if (mFileList.size() > slot) {
                        mFileList.remove(slot);
                    }
                    mFileList.add(slot, BitMapUtils.compressImage(bitmap));

                }
                LogUtil.logi(mFileList.size() + "du");
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Starts the system crop activity for a square image. Its result comes back under
        // REQUESTCODE_CUTTING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data the cropper puts the bitmap itself in the result extras under "data",
        // which is the key setPicToView reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 把Bitmap设置到imageview中
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // A result without extras leaves photo_img unchanged.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            photo_img.setImageDrawable(drawable);
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast per failure. The post
     * is built only when every check passes.
     */
    private void uploadImg() {
        if (name_et.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店名称不能为空");
        } else if (phone_et.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店电话不能为空");
        } else if (addt_text.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店地址不能为空");
        } else if (time_Tv.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店营业时间不能为空");
        } else if (time_Tv.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店营业时间不能为空");
        } else if (mFileList.size() < 1) {
            ToastUtil.showShort(this, "请上传门店LOGO和营业执照");
        } else if (mFileList.size() < 2) {
            ToastUtil.showShort(this, "请上传营业执照");
        } else if (lat == null || lng == null || lat < 1 || lng < 1) {
            ToastUtil.showShort(this, "请定位门店");
        } else {
            mProgressHUD = new ZProgressHUD(this);
            mProgressHUD.setMessage("加载中");
            mProgressHUD.setSpinnerType(2);
            mProgressHUD.show();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The owner id comes from the logged-in user held in MyApplication.mUserTable, not
            // from businessEntity.
            builder.addFormDataPart("uid", "" + MyApplication.mUserTable.getId());
            builder.addFormDataPart("storeName", name_et.getText().toString().trim());
            builder.addFormDataPart("storePhone", phone_et.getText().toString().trim());
            builder.addFormDataPart("storeAddress", addt_text.getText().toString().trim());
            // For a new store, companyAddress repeats the located address, and the detail field
            // goes separately as companyNum.
            builder.addFormDataPart("companyAddress", addt_text.getText().toString().trim());
            builder.addFormDataPart("companyNum",marchant_register_xxaddr.getText().toString().trim());
            builder.addFormDataPart("lng", lng + "");
            builder.addFormDataPart("lat", lat + "");
            builder.addFormDataPart("businessHours", time_Tv.getText().toString().trim());
            // 第一张为LOGO，第二张为营业执照
            for (int i = 0; i < mFileList.size(); i++) {
                File f = new File(mFileList.get(i).getPath());
                if (f != null) {
                    if (i == 0) {
                        builder.addFormDataPart("logo", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));

                    } else {
                        builder.addFormDataPart("license", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                    }
                }
            }
            // Picture i goes in part img(i+1). An index past 5 matches no branch and is not sent,
            // which fits the six-picture cap in onClick.
            for (int i = 0; i < mAdapterFileList.size(); i++) {
                File f = new File(mAdapterFileList.get(i).getPath());
                if (f != null) {
                    if (i == 0) {
                        builder.addFormDataPart("img1", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));

                    } else if (i == 1) {
                        builder.addFormDataPart("img2", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                    } else if (i == 2) {
                        builder.addFormDataPart("img3", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                    } else if (i == 3) {
                        builder.addFormDataPart("img4", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                    } else if (i == 4) {
                        builder.addFormDataPart("img5", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                    } else if (i == 5) {
                        builder.addFormDataPart("img6", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
                    }
                }
            }
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().url("https://app.merchant-api.example:8080/request/business/addBusiness").post(requestBody).build();
            // enqueue returns at once; the response is handled later in the callbacks while the
            // progress HUD stays up.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logi(e.getLocalizedMessage());
                    mProgressHUD.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    mProgressHUD.dismiss();
                    // The body is read into a string once, because an OkHttp response body can be
                    // consumed only one time.
                    String body = response.body().string();
                    LogUtil.logi("上传照片成功：response = " + body);
                    // When refused reports true for this response, the screen stays open;
                    // otherwise the operator screen is started.
                    if (refused(response, body)) {
                        return;
                    }
                    Intent in = new Intent(MarchantRegisterActivity.this, MachantOperatorActivity.class);
                    // Both branches start the same activity; the record is attached only when one
                    // was passed in.
                    if (businessEntity != null) {
                        in.putExtra("busi", businessEntity);
                        startActivity(in);
                    } else {
                        startActivity(in);
                    }

                }
            });
        }

    }

    /**
     * Opens the map picker; its coordinates and address return through onActivityResult under
     * REQUESTCODE_CUTTING.
     */
    private void getAddr() {
        Intent in = new Intent(this, MapActivity.class);
        startActivityForResult(in, REQUESTCODE_CUTTING);
    }

    @Override
    protected void onStart() {
        // Registered on every onStart and unregistered in onStop, so the listener is attached only
        // while the screen is visible.
        super.onStart();
        //获取locationservice实例
        locationService = ((MyApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        // A "from" value of 0 (also the default) uses the default client option and 1 uses the
        // service's other option. Any other value leaves the current option unchanged.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Locating starts only while the address text is empty, so an address already filled in is
        // not requested again after returning to this screen.
        if (addt_text.getText().toString().trim() == null || addt_text.getText().toString().trim().equals("")) {
            locationService.start();
        }
    }

    @Override
    protected void onStop() {
        // Unregistering before stopping means no fix can reach handler after the screen is hidden.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    /**
     * Posts the store id and, when the parsed status is 0, appends the returned pictures to
     * mImgList. Network errors are ignored and leave the list unchanged.
     */
    private void findMarchantImgs() {
        Map<String, String> params = RequestParam.getMarchantImgParams("" + businessEntity.getId());
        VolleyUtils.doPostString(this, "https://app.merchant-api.example:8080/request/businessimg/getBusinessImg", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi("tupian"+response.toString());
                ResponseParser parser = new ResponseParser(MarchantRegisterActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    mImgList.addAll(parser.parseMerchantImgs());
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * @param headName
     * @param imageView
     * @explain 加载图片到imageView
     */
    private void getImgPost(String headName, ImageView imageView) {
        VolleyUtils.loadImage(this, "https://app.merchant-api.example:8080" + headName, imageView);
    }

    /**
     * Validates like uploadImg, but does not require new logo or license files, since the record
     * already has them.
     */
    private void updateMarchanRegister() {
        if (name_et.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店名称不能为空");
        } else if (phone_et.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店电话不能为空");
        } else if (addt_text.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店地址不能为空");
        } else if (time_Tv.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店营业时间不能为空");
        } else if (time_Tv.getText().toString().equals("")) {
            ToastUtil.showShort(this, "门店营业时间不能为空");
        } else if (lat < 1 || lng < 1) {
            ToastUtil.showShort(this, "请定位门店信息");
        } else {
            mProgressHUD = new ZProgressHUD(this);
            mProgressHUD.setMessage("加载中");
            mProgressHUD.setSpinnerType(2);
            mProgressHUD.show();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("businessId", "" + businessEntity.getId());
            builder.addFormDataPart("uid", "" + businessEntity.getUserId());
            // With no new logo, a plain empty "logo" field is sent in place of a file part. The
            // "license" part is left out entirely when no new license was picked.
            if (mFileList.size() > 0) {
                File f1 = new File(mFileList.get(0).getPath());
                builder.addFormDataPart("logo", f1.getName(), RequestBody.create(MEDIA_TYPE_PNG, f1));
            } else {
                builder.addFormDataPart("logo", "");
            }
            if (mFileList.size() > 1) {
                File f2 = new File(mFileList.get(1).getPath());
                builder.addFormDataPart("license", f2.getName(), RequestBody.create(MEDIA_TYPE_PNG, f2));
            }
            // 新选的门店图片
            for (int i = 0; i < mAdapterFileList.size(); i++) {
                File f = mAdapterFileList.get(i);
                builder.addFormDataPart("img" + (i + 1), f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
            builder.addFormDataPart("storeName", name_et.getText().toString().trim());
            builder.addFormDataPart("storePhone", phone_et.getText().toString().trim());
            // Here storeAddress is the located address with the detail text appended directly,
            // with no separator between them.
            builder.addFormDataPart("storeAddress", addt_text.getText().toString().trim()+marchant_register_xxaddr.getText().toString().trim());
            builder.addFormDataPart("companyAddress", addt_text.getText().toString().trim());
            builder.addFormDataPart("companyNum",marchant_register_xxaddr.getText().toString().trim());
            builder.addFormDataPart("lat", lat + "");
            builder.addFormDataPart("lng", lng + "");
            builder.addFormDataPart("businessHours", time_Tv.getText().toString().trim());
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().url("https://app.merchant-api.example:8080/request/business/updBusiness").post(requestBody).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logi(e.getLocalizedMessage());
                    mProgressHUD.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The HUD stays up until the body has been read, and is then dismissed on both
                    // the refused and the success path.
                    String body = response.body().string();
                    LogUtil.logi("上传照片成功：response = " + body);
                    if (refused(response, body)) {
                        mProgressHUD.dismiss();
                        return;
                    }
                    // On success the operator screen opens with the same record that was passed
                    // in, not with data from the response.
                    Intent in = new Intent(MarchantRegisterActivity.this, MachantOperatorActivity.class);
                    if (businessEntity != null) {
                        in.putExtra("busi", businessEntity);
                        startActivity(in);
                        mProgressHUD.dismiss();
                    } else {
                        startActivity(in);
                        mProgressHUD.dismiss();
                    }

                }
            });
        }

    }


}
