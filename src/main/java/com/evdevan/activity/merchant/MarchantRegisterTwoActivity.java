/*
 * Collects a store's name, phone, hours, address, map position, logo, license image and up to six
 * store photos, then posts them as a multipart form to an add endpoint or an update endpoint. The
 * "busi" extra decides which: a business with a nonzero id puts the screen in edit mode, which
 * pre-fills the fields and sends an update; otherwise a new store is registered. Pictures flow
 * from a chooser dialog through PermissionGen callbacks into LQRPhotoSelectUtils, whose finish
 * callback files each result by the imgchhose slot set just before the dialog opened. For a new
 * store the location service fills the coordinates and address, the map screen can replace them
 * through onActivityResult, and a successful response opens the operator screen.
 */
package com.evdevan.activity.merchant;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MarchantRegisterTwoActivity extends BaseActvity {

    /**
     * Store name, phone and business hours inputs; all three must be non-empty before either
     * submit method sends anything.
     */
    private EditText name_et,phone_et,time_Tv
            ;
    private ImageView   fanhui_img;
    /**
     * These views only display the chosen logo and license; the file paths that are actually
     * uploaded are kept separately in mlogopath and mlicensepath.
     */
    private MyImageView logo_img,zhizhao_img;
    private LinearLayout addr_ll,img_ll;
    /**
     * Store photo grid backed by mBitList through mImgAdapter; its last cell is always the add
     * placeholder.
     */
    private MyGridView mGridView;
    private PhotoImgAdapter mImgAdapter;
    private TextView commit_tv;
    private EditText marchant_register_xxaddr;
    private TextView addt_text;
    private ImageView photo_img,addr_tv;
    private PhotoUtil photoUtil;
    private ZProgressHUD mProgressHUD;
    /**
     * Business from the "busi" extra; non-null with a nonzero id means edit mode, and it is
     * forwarded to the operator screen after a successful submit.
     */
    private BusinessTable businessEntity;
    private TextView marchant_register_logo_bn,marchant_register_zhizhao_bn;

    private static final int REQUESTCODE_PICK = 1;// 相册选图标记
    /**
     * Request code shared by getAddr's map screen and startPhotoZoom; under this code
     * onActivityResult reads lat, lng and addres extras.
     */
    private static final int REQUESTCODE_CUTTING = 2;// 图片裁切标记
    /**
     * Uri of the last photoUtil camera capture, read back in onActivityResult under codes 0 and
     * 102.
     */
    private Uri imageUri;
    /**
     * Stored images of an existing business, appended by findMarchantImgs.
     */
    private List<BusinessImgsEntity> mImgList;
    /**
     * Bitmaps shown in the grid. The placeholder added in initData stays last because every new
     * image is inserted at size()-1, so a size of 7 means six photos plus the placeholder.
     */
    private List<Bitmap> mBitList;
    /**
     * Compressed files from single-image results under codes 0 and 105.
     */
    private List<File> mFileList;
    /**
     * Compressed files from grid results under codes 102 and 103; its size is logged on commit.
     */
    private List<File> mAdapterFileList;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private static final int REQUEST_PERMISSION = 4;
    private int cameraorpic;   //判断是当前是相机还是相册   0：相机    1：相册
    /**
     * Checked by PermissionsChecker before the photoUtil camera or gallery opens, and handed to
     * PermissionsActivity when any of them is missing.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private LocationService locationService;
    /**
     * Store coordinates; they are boxed, so null means no position yet, and uploadImg rejects null
     * as well as values below 1.
     */
    private Double lat,lng;
    private PhotoImgTwoAdapter mImgtwoAdapter;
    /**
     * Request code used by showDialog when it asks for storage write permission before opening the
     * camera.
     */
    private static final int REQUEST_TAKE_PHOTO_PERMISSION = 105; // 拍照权限申请返回
    /**
     * Absolute paths of store photos picked through LQRPhotoSelectUtils in slot 3; both submit
     * methods attach these as the img1 to img6 parts.
     */
    private List<String>mlist;
    /**
     * Target slot for the next LQRPhotoSelectUtils result: 1 logo, 2 license, 3 store photo grid.
     * It must be set before showChangeImg, because onFinish reads it only when the picture
     * arrives.
     */
    int imgchhose;
    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
    /**
     * Absolute paths of the picked logo and license files; null until picked, and the license
     * button refuses to open while mlogopath is empty.
     */
    String mlogopath,mlicensepath;//获取图片path
    //上传图片请求
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every file part in both uploads, including logo, license and photos, is labelled with this
     * type whatever the picked file's format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    public void setView() {
        setContentView(R.layout.activity_marchant_register);

    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        // Must run before any click reaches showChangeImg or any result reaches onActivityResult,
        // since both use mLqrPhotoSelectUtils.
        init();
        name_et = (EditText)findViewById(R.id.marchant_register_name);
        phone_et = (EditText)findViewById(R.id.marchant_register_phone);
        addr_tv = (ImageView)findViewById(R.id.marchant_register_addr);
        time_Tv = (EditText)findViewById(R.id.marchant_register_time);
        logo_img = (MyImageView) findViewById(R.id.marchant_register_logo);
        mGridView = (MyGridView)findViewById(R.id.marchant_register_gridview);
        zhizhao_img = (MyImageView)findViewById(R.id.marchant_register_zhizhao);
        commit_tv = (TextView)findViewById(R.id.marchant_register_commit);
        img_ll = (LinearLayout)findViewById(R.id.marchant_register_load_img);
        addr_ll = (LinearLayout)findViewById(R.id.marchant_register_addr_ll);
        addt_text = (TextView)findViewById(R.id.marchant_register_addr_text);
        fanhui_img = (ImageView)findViewById(R.id.marchant_register_fanhui);
        marchant_register_xxaddr =
                (EditText)findViewById(R.id.marchant_register_xxaddr);
        marchant_register_logo_bn = (TextView) findViewById(R.id.marchant_register_logo_text_bn);
        marchant_register_zhizhao_bn  = (TextView) findViewById(R.id.marchant_register_zhizhao_bn);

        // The activity itself is the listener; onClick dispatches on the view id.
        marchant_register_logo_bn.setOnClickListener(this);
        marchant_register_zhizhao_bn.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        logo_img.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
        img_ll.setOnClickListener(this);
        zhizhao_img.setOnClickListener(this);
        addr_ll.setOnClickListener(this);
        // These lists must exist before initData adds the grid placeholder and before any picker
        // result appends to them.
        mPermissionsChecker = new PermissionsChecker(this);
        photoUtil = new PhotoUtil(this);
        mImgList = new ArrayList<BusinessImgsEntity>();
        mBitList = new ArrayList<Bitmap>();
        mFileList = new ArrayList<File>();
        mAdapterFileList = new ArrayList<File>();
        mlist =new ArrayList<String>();
    }

    @Override
    public void initData() {
        // A missing extra gives null and selects the new-store branch below.
        businessEntity = getIntent().getParcelableExtra("busi");
        // Edit mode: fetch the stored images and copy the record into the form.
        if(businessEntity != null&&businessEntity.getId() != 0){
            findMarchantImgs();
            name_et.setText(businessEntity.getStoreName());
            phone_et.setText(businessEntity.getStorePhone());
            addt_text.setText(businessEntity.getCompanyAddress());
            time_Tv.setText(businessEntity.getBusinessHours());
            marchant_register_xxaddr.setText(businessEntity.getCompanyNum());
            // Missing or empty coordinates become 0.0, which fails the below-1 check in
            // updateMarchanRegister until the map screen supplies a position.
            if(businessEntity.getLat()==null
                    ||businessEntity.getLat().equals("")
                    ||businessEntity.getLng() == null
                    ||businessEntity.getLng().equals("")){
                lat = Double.parseDouble("0.0");
                lng = Double.parseDouble("0.0");
            }else {
                // The stored strings must be numeric, since parseDouble throws
                // NumberFormatException otherwise.
                lat = Double.parseDouble(businessEntity.getLat());
                lng = Double.parseDouble(businessEntity.getLng());
            }
        }else if(MyLocationListener.getMyBDLocation() != null){
            String city = MyLocationListener.getMyBDLocation().getCity();
            String addr = MyLocationListener.getMyBDLocation().getAddrStr();
            lat = MyLocationListener.getMyBDLocation().getLatitude();
            lng = MyLocationListener.getMyBDLocation().getLongitude();
            LogUtil.logi("ddd=="+city+"  "+addr+"   "+lat+"    "+lng);
            addt_text.setText(addr);
        }
        // This drawable becomes the trailing add placeholder; it must be the first entry so that
        // inserts at size()-1 keep it last.
        Bitmap bmp  = BitmapFactory.decodeResource(getResources(), R.mipmap.jiayoutwo);
        mBitList.add(bmp);
        mImgAdapter = new PhotoImgAdapter(this,mBitList);
        mGridView.setAdapter(mImgAdapter);
        // Tapping any cell, an existing photo included, opens the picker for another store photo.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imgchhose = 3;
                // Size 7 is six photos plus the placeholder, so a seventh photo is refused with a
                // toast.
                if(mBitList.size() == 7){
                    ToastUtil.showShort(MarchantRegisterTwoActivity.this,"最多只能六张照片");
                }else {
                        showChangeImg();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.marchant_register_fanhui:
                finish();
                break;
            // Opens the map screen; its result comes back under REQUESTCODE_CUTTING.
            case R.id.marchant_register_addr_ll:
                getAddr();
                break;
            // Slot 1: the next picked picture becomes the logo.
            case R.id.marchant_register_logo_text_bn:
                imgchhose = 1;
                showChangeImg();
                break;
            // Slot 3, with the same six-photo limit as a grid tap.
            case R.id.marchant_register_load_img:
                imgchhose = 3;
                if(mBitList.size() == 7){
                    ToastUtil.showShort(this,"最多只能六张照片");
                }else {
                    showChangeImg();
                }

                break;
            case R.id.marchant_register_zhizhao_bn:
                imgchhose = 2;
                // The license can be picked only after a logo path exists.
                if(mlogopath == null || mlogopath.equals("")){
                    ToastUtil.showShort(this,"请先上传门店LOGO");
                }else{
                    showChangeImg();
                }
                break;
            case R.id.marchant_register_commit:
                LogUtil.logi("tupian"+mFileList.size()+"   "+mAdapterFileList.size());
                // Existing businesses go to the update endpoint and anything else to the add
                // endpoint; both validate the form first and send nothing if a check fails.
                if(businessEntity != null&&businessEntity.getId() != 0){
                    updateMarchanRegister();
                }else{
                    uploadImg();
                }
                break;
        }
    }

    /**
     * 创建底部弹出框
     * @param isList
     */
    private void showDialog(final boolean isList) {
        // Bottom sheet for the photoUtil path. isList selects the grid request codes (102 camera,
        // 103 gallery) or the single-image codes (0 camera, 105 gallery), through openCamera and
        // skipPic.
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                cameraorpic = 0;
                                // Below API 23 permissions are granted at install time, so the
                                // camera opens directly.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    openCamera(isList);
                                } else {
                                    if (ContextCompat.checkSelfPermission(MarchantRegisterTwoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Only write storage is checked here. The answer comes
                                        // back under code 105 to onRequestPermissionsResult, which
                                        // passes every code on to PermissionGen.
                                        ActivityCompat.requestPermissions(MarchantRegisterTwoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_TAKE_PHOTO_PERMISSION);
                                    } else {
                                        openCamera(isList);
                                    }
                                }
                            }
                        }).addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        cameraorpic = 1;
                        skipPic(isList);
                    }
                }).show();
    }

    /**
     * 打开相机
     * @param isList
     */
    private void openCamera(boolean isList) {
        // On API 23 and above, any missing entry of PERMISSIONS sends the user to
        // PermissionsActivity instead of opening the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                // Code 102 routes the capture into the grid and code 0 into photo_img; the
                // returned Uri is kept for onActivityResult to decode.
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
    /**
     * The result returns to onActivityResult under REQUEST_PERMISSION (4).
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(MarchantRegisterTwoActivity.this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * 打开相册
     * @param isList
     */
    private void skipPic(boolean isList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                // Code 103 routes the gallery pick into the grid and 105 into photo_img.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logi("101112=="+requestCode);
// Every result goes to LQRPhotoSelectUtils first, so it can deliver its own picks to the onFinish
// set up in init; the switch then handles the photoUtil, map and crop codes.
mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    LogUtil.logi(imageUri.toString());
                    // The capture is decoded from imageUri, shown scaled in photo_img, and its
                    // compressed file is appended to mFileList.
                    if (imageUri != null && !imageUri.equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                .openInputStream(imageUri));
                        photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
                        mFileList.add(BitMapUtils.compressImage(bitmap));
                    }
                    LogUtil.logi(mFileList.size() + "du");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // This branch handles the map screen's result: it parses the lat and lng strings and
            // shows the returned address. A cancelled pick with no data leaves everything
            // unchanged.
            case REQUESTCODE_CUTTING:
               if(data != null){
                   lat = Double.parseDouble(data.getStringExtra("lat"));
                   lng = Double.parseDouble(data.getStringExtra("lng"));
                   LogUtil.logi("ddd=="+lat+"    "+lng);
                   addt_text.setText(data.getStringExtra("addres"));
               }

                break;
            case 102://拍照
                try {
                    if (imageUri != null && !imageUri.equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver()
                                .openInputStream(imageUri));
                        Bitmap b= PhotoUtil.compressScale(bitmap);
                        // Inserting at size()-1 keeps the placeholder last: starting from
                        // [placeholder], the photo goes to index 0, giving [photo, placeholder].
                        mBitList.add(mBitList.size()-1,b);
                        mImgAdapter.notifyDataSetChanged();
                        mAdapterFileList.add(BitMapUtils.compressImage(bitmap));
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 103://相册
                // getCallPhoto turns the gallery Intent into a file path; null or empty means
                // nothing was picked and the grid is untouched.
                String imgPathe = photoUtil.getCallPhoto(data);
                if (imgPathe != null && !imgPathe.equals("")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPathe);
                    Bitmap b = PhotoUtil.compressScale(bitmap);
                    mBitList.add(mBitList.size()-1,b);
                    mImgAdapter.notifyDataSetChanged();
                    mAdapterFileList.add(BitMapUtils.compressImage(bitmap));
                }
                break;
            // Single-image gallery result, handled like code 0 but decoded from a file path.
            case 105:
                String imgPath = photoUtil.getCallPhoto(data);
                if (imgPath != null && !imgPath.equals("")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    photo_img.setImageBitmap(PhotoUtil.compressScale(bitmap));
                    mFileList.add(BitMapUtils.compressImage(bitmap));
                }
                LogUtil.logi(mFileList.size() + "du");
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 为图片设计大小打开图片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Launches the system crop action for a square 1:1 crop scaled to 300 by 300, and asks for
        // the bitmap to be returned in the result's "data" extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        // The result comes back under REQUESTCODE_CUTTING.
        startActivityForResult(intent, REQUESTCODE_CUTTING);


    }

    /**
     * 显示裁剪之后的图片
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Reads the bitmap from the "data" extra, the form requested through return-data; when the
        // result has no extras nothing changes.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(this.getResources(), photo);
            photo_img.setImageDrawable(drawable);
        }
    }

    /**
     * 上传商家信息
     */
    private void uploadImg() {
        // Checks fields in order and stops at the first failure with a toast, so only one message
        // shows per tap. The position check requires lat and lng to be non-null and at least 1, so
        // a 0.0 default is rejected until a fix or the map supplies a point.
        if(name_et.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店名称不能为空");
        }else if(phone_et.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店电话不能为空");
        }else if(addt_text.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店地址不能为空");
        }else if(time_Tv.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店营业时间不能为空");
        }else if(time_Tv.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店营业时间不能为空");
        }else if(mlogopath == null || mlogopath.equals("")){
            ToastUtil.showShort(this, "请上传门店LOGO");
        }else if(mAdapterFileList.size()<0){
            ToastUtil.showShort(this, "请上传门店照片");
        }else if(mlicensepath == null || mlicensepath.equals("")){
            ToastUtil.showShort(this, "请上传营业执照");
        }else if(lat == null||lng == null||lat <1||lng <1){
            ToastUtil.showShort(this, "请定位门店");
        }else {
            // The spinner stays up until the request fails or answers.
            mProgressHUD = new ZProgressHUD(this);
            mProgressHUD.setMessage("加载中");
            mProgressHUD.setSpinnerType(2);
            mProgressHUD.show();
            MultipartBody.Builder builder = new
                    MultipartBody.Builder().setType(MultipartBody.FORM);
            // Uses the logged-in user's id from MyApplication.mUserTable, which must be set before
            // submitting.
            builder.addFormDataPart("uid",
                    "" + MyApplication.mUserTable.getId());
            builder.addFormDataPart("storeName", name_et.getText().toString().trim());
            builder.addFormDataPart("storePhone", phone_et.getText().toString().trim());

            // The same address text is sent as both storeAddress and companyAddress; the detail
            // field goes separately as companyNum.
            builder.addFormDataPart("storeAddress",
                    addt_text.getText().toString().trim()
            );
            builder.addFormDataPart("companyAddress",
                    addt_text.getText().toString().trim());
            builder.addFormDataPart("companyNum",marchant_register_xxaddr.getText().toString().trim());
            builder.addFormDataPart("lng", "" + lng);
            builder.addFormDataPart("lat", "" + lat);
            builder.addFormDataPart("businessHours", time_Tv.getText().toString().trim());
            // Logo and license were required by the checks above, so both paths are non-empty
            // here.
            File f1 = new File(mlogopath);
            builder.addFormDataPart("logo", f1.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                    f1));
            File f2 = new File(mlicensepath);
            builder.addFormDataPart("license", f2.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                    f2));
            // Photos map by position to img1 through img6; with three paths only img1 to img3 are
            // sent, and a path past the sixth would get no part.
            for(int i = 0;i<mlist.size();i++){
                File f = new File(mlist.get(i));
                if (f != null) {
                    if(i == 0){
                        builder.addFormDataPart("img1", f.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                                f));
                    }else if(i == 1){
                        builder.addFormDataPart("img2", f.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                                f));
                    }else if(i == 2) {
                        builder.addFormDataPart("img3", f.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                                f));
                    }else if(i == 3) {
                        builder.addFormDataPart("img4", f.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                                f));
                    }else if(i == 4) {
                        builder.addFormDataPart("img5", f.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                                f));
                    }else if(i == 5) {
                        builder.addFormDataPart("img6", f.getName(), RequestBody.create(MEDIA_TYPE_PNG,
                                f));
                    }
                }
            }
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url("https://app.merchant.example:8080/request/business/addBusiness")
                    .post(requestBody)
                    .build();
            // The call runs asynchronously and the spinner is dismissed on both outcomes.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logi(e.getLocalizedMessage());
                    mProgressHUD.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // response.body().string() consumes the body, so it can be read only once;
                    // when refused returns true for the response and body, nothing further
                    // happens.
                    mProgressHUD.dismiss();
                    String body = response.body().string();
                    LogUtil.logi("上传照片成功：response = " + body);
                    if (refused(response, body)) {
                        return;
                    }
                    // On success the operator screen opens, carrying businessEntity when there is
                    // one; this activity is not finished, so it stays on the back stack.
                    Intent in = new Intent(MarchantRegisterTwoActivity.this
                            , MachantOperatorActivity.class);
                    if(businessEntity != null){
                        in.putExtra("busi",businessEntity);
                        startActivity(in);
                    }else {
                        startActivity(in);
                    }
                }
            });
        }
    }

    /**
     * 跳转至百度地图
     */
private void getAddr(){
    // The map screen's result arrives in onActivityResult under REQUESTCODE_CUTTING, with lat, lng
    // and addres extras.
    Intent in = new Intent(MarchantRegisterTwoActivity.this
            , MapActivity.class);
    startActivityForResult(in,REQUESTCODE_CUTTING);
}

    /** 定位SDK监听函数 */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        // Called by the location SDK. Fixes of the server-error type are dropped; others are
        // passed to handler as message 123, so the form is updated on the handler's thread.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                Message msg = new Message();
                msg.what = 123;
                msg.obj = location;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Created along with the activity, so it is bound to the looper of the thread that constructs
     * it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 123:
                    // Only a new store takes the live fix, and edit mode keeps the saved address
                    // and coordinates; either way, one fix stops the service.
                    if(businessEntity == null||businessEntity.getId()==0){
                        BDLocation location = (BDLocation) msg.obj;
                        String city = location.getCity();
                        String addr = location.getAddrStr();
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                        LogUtil.logi("ddd=="+city+"  "+addr+"   "+lat+"    "+lng);
                        addt_text.setText(addr);
                    }
                    locationService.stop();
                    break;
            }
        }
    };



    @Override
    protected void onStart() {
        super.onStart();
        // The service belongs to MyApplication and is shared; the listener added here is removed
        // again in onStop.
        locationService = ((MyApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        // The "from" extra picks the option set: 0 or a missing extra gives the default client
        // option, 1 the service's own option, and any other value keeps the current option.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type ==1) {
            locationService.setLocationOption(locationService.getOption());
        }
        // Locating starts only while the address text is empty, so an address that was prefilled,
        // mapped or located earlier is not overwritten when the screen returns.
        if(addt_text.getText().toString().trim() == null || addt_text.getText().toString().trim().equals("")){
            locationService.start();
        }

    }

    @Override
    protected void onStop() {
        // Unregistering before stopping undoes what onStart set up.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    /**
     * 获取商家照片
     */
    private void findMarchantImgs() {
        // Requests this business's stored images by id; status 0 appends the parsed list to
        // mImgList, and network errors are ignored.
        Map<String, String> params = RequestParam.getMarchantImgParams(
                businessEntity.getId() + "");
        VolleyUtils.doPostString(this,
                "https://app.merchant.example:8080/request/businessimg/getBusinessImg", params,
                new VolleyUtils.VolleyListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.logi("tupian"+response.toString());
                        ResponseParser parser = new ResponseParser(MarchantRegisterTwoActivity.this, response);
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
     * 获取图片资源
     */
    private void getImgPost(String headName, ImageView imageView){
        // Prefixes the server base address to a server-relative image path and loads the result
        // into imageView.
        VolleyUtils.loadImage(MarchantRegisterTwoActivity.this, "https://app.merchant.example:8080"+headName
                , imageView);
    }

    /**
     * 修改门店信息
     */
    private void updateMarchanRegister() {
        // Same field checks as uploadImg, except that logo, license and photos are optional here.
        // lat and lng are unboxed, which relies on initData having assigned both in edit mode.
        if(name_et.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店名称不能为空");
        }else if(phone_et.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店电话不能为空");
        }else if(addt_text.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店地址不能为空");
        }else if(time_Tv.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店营业时间不能为空");
        }else if(time_Tv.getText().toString().equals("")){
            ToastUtil.showShort(this, "门店营业时间不能为空");
        }else if(lat <1||lng <1){
            ToastUtil.showShort(this, "请定位门店信息");
        }else {
            mProgressHUD = new ZProgressHUD(this);
            mProgressHUD.setMessage("加载中");
            mProgressHUD.setSpinnerType(2);
            mProgressHUD.show();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("businessId", "" + businessEntity.getId());
            builder.addFormDataPart("uid", businessEntity.getUserId() + "");
            // Without a new logo an empty logo field is still sent, whereas the license part is
            // left out entirely when no new license was picked.
            if (mlogopath != null && !mlogopath.equals("")) {
                File f1 = new File(mlogopath);
                builder.addFormDataPart("logo", f1.getName(), RequestBody.create(MEDIA_TYPE_PNG, f1));
            } else {
                builder.addFormDataPart("logo", "");
            }
            if (mlicensepath != null && !mlicensepath.equals("")) {
                File f2 = new File(mlicensepath);
                builder.addFormDataPart("license", f2.getName(), RequestBody.create(MEDIA_TYPE_PNG, f2));
            }
            // 新选的门店图片
            for (int i = 0; i < mlist.size(); i++) {
                // Only photos picked in this session are sent, numbered from img1; the stored
                // images in mImgList are not resent.
                File f = new File(mlist.get(i));
                builder.addFormDataPart("img" + (i + 1), f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
            }
            builder.addFormDataPart("storeName", name_et.getText().toString().trim());
            builder.addFormDataPart("storePhone", phone_et.getText().toString().trim());
            // storeAddress joins address and detail with no separator, so an address "A" with
            // detail "12" gives "A12", while companyAddress keeps the address alone.
            builder.addFormDataPart("storeAddress",
                    addt_text.getText().toString().trim() +
                            marchant_register_xxaddr.getText().toString().trim());
            builder.addFormDataPart("companyAddress",
                    addt_text.getText().toString().trim()
            );
            builder.addFormDataPart("companyNum", marchant_register_xxaddr.getText().toString().trim());
            builder.addFormDataPart("lat", "" + lat);
            builder.addFormDataPart("lng", "" + lng);
            builder.addFormDataPart("businessHours", time_Tv.getText().toString().trim());
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url("https://app.merchant.example:8080/request/business/updBusiness")
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logi(e.getLocalizedMessage());
                    mProgressHUD.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Here the spinner is dismissed only after the outcome is known, once in each
                    // branch.
                    String body = response.body().string();
                    LogUtil.logi("上传照片成功：response = " + body);
                    if (refused(response, body)) {
                        mProgressHUD.dismiss();
                        return;
                    }
                    Intent in = new Intent(MarchantRegisterTwoActivity.this
                            , MachantOperatorActivity.class);
                    if(businessEntity != null){
                        in.putExtra("busi",businessEntity);
                        startActivity(in);
                        mProgressHUD.dismiss();
                    }else {
                        startActivity(in);
                        mProgressHUD.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 拍照或者相册取照片
     */
    private void showChangeImg(){
        // Item 0 asks PermissionGen for camera and storage under 10001, item 1 for storage under
        // 10002. The grants come back through onRequestPermissionsResult, and PermissionGen then
        // calls takePhoto or selectPhoto, which launch LQRPhotoSelectUtils.
        final CharSequence[] items = {"相机","相册"};

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(items,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0) { //相机
                                    PermissionGen.with(MarchantRegisterTwoActivity.this)
                                            .addRequestCode(10001)
                                            .permissions(
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA)
                                            .request();
                                } else { //相册
                                    PermissionGen.needPermission(MarchantRegisterTwoActivity.this,
                                            10002,
                                            new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                }

                            }
                        }).create();
        dlg.show();

    }
    private void init() {
        // onFinish runs once for each picked picture and files it by imgchhose: 1 shows the logo
        // and keeps its path, 2 does the same for the license, and 3 inserts a scaled bitmap
        // before the grid placeholder and records the path in mlist. Any other value drops the
        // picture.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
               if(imgchhose == 1){
                   Glide.with(MarchantRegisterTwoActivity.this)
                           .load(outputUri)
                           .into(logo_img);
                   mlogopath = outputFile.getAbsolutePath();
               }else if(imgchhose == 2){
                   mlicensepath = outputFile.getAbsolutePath();
                   Glide.with(MarchantRegisterTwoActivity.this)
                           .load(outputUri)
                           .into(zhizhao_img);

               }else if(imgchhose == 3){
                   Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath());
                   Bitmap b= PhotoUtil.compressScale(bitmap);
                   mBitList.add(mBitList.size()-1,b);
                   mImgAdapter.notifyDataSetChanged();
                   mlist.add(outputFile.getAbsolutePath());
               }
            }
        }, true);
    }


    /**
     * PermissionGen matches the request code to the annotated methods below and calls the success
     * or fail one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 交给PermissionGen分发权限申请结果
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs once every permission requested under 10001 is granted; the camera result returns
     * through onActivityResult to the picker library.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        mLqrPhotoSelectUtils.takePhoto();
    }

    /**
     * Runs once storage access under 10002 is granted, opening the gallery through the picker
     * library.
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    /**
     * A denial under either code only shows a toast; no slot or path changes.
     */
    @PermissionFail(requestCode = 10001)
    private void showTip1() {
        Toast.makeText(getApplicationContext(), "不给我权限是吧，那就别玩了", Toast.LENGTH_SHORT).show();
    }

    @PermissionFail(requestCode = 10002)
    private void showTip2() {
        Toast.makeText(getApplicationContext(), "不给我权限是吧，那就别玩了", Toast.LENGTH_SHORT).show();
    }

}
