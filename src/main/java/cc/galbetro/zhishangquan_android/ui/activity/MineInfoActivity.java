/*
 * Shows a user's profile (icon, name, age, sex, city) from a UserDetailBean passed in the Intent
 * and lets each field be edited through popups, the image picker, or other activities. Each edit
 * path ends in editUserInfo, which sends a UserEditBean holding only the changed fields and, on
 * success, posts MineRefresh on AppBus and copies those fields back into userBean. A new icon goes
 * picker or camera, then crop, then onActivityResult, then uploadImage, which passes the returned
 * URL to editUserInfo. City changes arrive as an AddresSelectEvent on the bus, so the activity
 * must be registered (onStart) when the province screen posts it. Popups dim the window through
 * setBackgroundAlpha and restore it on dismiss.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.FileApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.UserEditBean;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.event.AddresSelectEvent;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineRefresh;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideImageLoader;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.ScreenUtil;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.CircleImageView;
import cc.galbetro.zhishangquan_android.widget.WheelView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MineInfoActivity extends BaseActivity {
    /**
     * Request codes for activities started from here.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_INTRODUCTION = 102;

    /**
     * Permission request codes; getPersimmions sends all three permissions under
     * REQUEST_PERMISSION_CAMERA, so only that case is handled in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 2;
    public static final int REQUEST_PERMISSION_STORAGE = 1;

    /**
     * Intent extra key under which the caller puts the UserDetailBean read in initData.
     */
    public static final String USER_DETIL_BEAN = "UserDetailBeaner";
    private CircleImageView mUserIcon;
    private TextView mUserName;
    private TextView mAge;
    private TextView mSex;
    private TextView mCity;
    private RelativeLayout mRvUserIcon;
    private RelativeLayout mRvUserName;
    private RelativeLayout mRvAge;
    private RelativeLayout mRvSex;
    private RelativeLayout mRvCtiy;
    private RelativeLayout mRvIntroduction;
    private PopupWindow namePopWindow;
    private PopupWindow agePopWindow;
    private PopupWindow sexPopWindow;
    private PopupWindow photoPopWindow;
    private ImagePicker imagePicker;
    /**
     * Screen width in pixels; each popup is made 100 pixels narrower than this.
     */
    private int screenWith;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Sex currently chosen, kept as a string ("1" for male, "2" when woman is picked) so the sex
     * popup's dismiss listener can compare it with userBean.getSex() + "" and send it unchanged in
     * a UserEditBean.
     */
    private String etSex;
    /**
     * Age labels "10" to "90", 81 entries, so the index of an age is age minus 10.
     */
    private List<String> ages = new ArrayList<>();
    /**
     * Local copy of the profile; it is the baseline each popup compares against to skip unchanged
     * values, and editUserInfo and addressSelect update it after edits.
     */
    private UserDetailBean userBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_info;
    }

    private void initTitle() {
        TitleBuilder title = new TitleBuilder(this);
        title.setTitleText("个人资料").build();
    }

    /**
     * Fills ages with the 81 labels 10..90 inclusive; it appends, so it relies on being called
     * once from initView.
     */
    private void initAges() {
        for (int i = 10; i <= 90; i++) {
            ages.add(i + "");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Screen width, ages and the picker are set up here because the popups and
        // onActivityResult read them later.
        screenWith = ScreenUtil.getScreenWidth(mContext);
        initAges();
        initTitle();
        initImagePicker();
        mUserIcon = (CircleImageView) findView(R.id.iv_user_icon);
        mUserName = (TextView) findView(R.id.tv_username);
        mAge = (TextView) findView(R.id.tv_age);
        mSex = (TextView) findView(R.id.tv_sex);
        mCity = (TextView) findView(R.id.tv_city);
        mRvUserIcon = (RelativeLayout) findView(R.id.rv_user_icon);
        mRvUserName = (RelativeLayout) findView(R.id.rv_user_name);
        mRvAge = (RelativeLayout) findView(R.id.rv_age);
        mRvSex = (RelativeLayout) findView(R.id.rv_sex);
        mRvCtiy = (RelativeLayout) findView(R.id.rv_city);
        mRvIntroduction = (RelativeLayout) findView(R.id.rv_introduction);
    }

    @TargetApi(23)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // grantResults follows this array's order: index 0 is CAMERA, index 1 is
            // WRITE_EXTERNAL_STORAGE, index 2 is READ_EXTERNAL_STORAGE.
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            this.requestPermissions(permissions, REQUEST_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result of getPersimmions; when camera and write-storage are both granted, the photo
        // requested from tv_take_pic is taken now, otherwise a toast names the failure. The
        // read-storage result at index 2 is not checked.
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToastShort(mContext, "权限被禁止，无法打开相机");
                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToastShort(mContext, "权限被禁止，无法使用");
                } else {
                    imagePicker.takePicture(this, REQUEST_CODE_TAKE_PHOTO);
                }
                break;
            }
        }
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Reads the extra from getIntent(); if it is absent, the views keep whatever the layout
        // shows.
        userBean = (UserDetailBean) getIntent().getSerializableExtra(USER_DETIL_BEAN);
        if (userBean != null) {
            GlideUtils.loadImage(userBean.getIcon(), mContext, mUserIcon);
            mUserName.setText(userBean.getUserName());
            mAge.setText(userBean.getAge() + "");
            // Any sex value other than 1 is shown as female, and etSex keeps the stored value. etSex
            // is kept as a string so it can be compared against getSex() + "" when the sex popup
            // closes.
            if (userBean.getSex() == 1) {
                mSex.setText("男");
                etSex = 1 + "";
            } else {
                etSex = userBean.getSex() + "";
                mSex.setText("女");
            }
            // The stored province is not shown; only the city name is.
            mCity.setText(userBean.getCity());
        }
    }

    @Override
    protected void setListener() {
        mRvUserIcon.setOnClickListener(this);
        mRvUserName.setOnClickListener(this);
        mRvAge.setOnClickListener(this);
        mRvSex.setOnClickListener(this);
        mRvCtiy.setOnClickListener(this);
        mRvIntroduction.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // One handler serves both the profile rows registered in setListener and the three buttons
        // of the photo popup registered in showPopSelectPic, which is why tv_cancle, tv_take_pic
        // and tv_photo_album appear here.
        switch (v.getId()) {
            case R.id.tv_cancle:
                photoPopWindow.dismiss();
                break;
            case R.id.rv_user_icon:
                showPopSelectPic();
                break;
            case R.id.rv_user_name:
                showPopUpdateName();
                break;
            case R.id.rv_introduction:
                //个人简绍
                Intent intent = new Intent(mContext, IntroductionActivity.class);
                // The current introduction is handed over so IntroductionActivity can show it; the
                // edited text comes back in onActivityResult under REQUEST_CODE_INTRODUCTION.
                intent.putExtra("introduction", userBean.getIntroduction());
                startActivityForResult(intent, REQUEST_CODE_INTRODUCTION);
                break;
            case R.id.rv_age:
                showPopSelectAge();
                break;
            case R.id.rv_sex:
                showPopSelectSex();
                break;
            case R.id.rv_city:
                // Started without a result code; the chosen province and city come back as an
                // AddresSelectEvent handled by addressSelect.
                Intent toProvince = new Intent(mContext, ProvinceSelectActivity.class);
                toProvince.putExtra("city_selected", userBean.getCity());
                startActivity(toProvince);
                break;
            case R.id.tv_take_pic:
                /*1.验证相机权限*/
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    /*2.申请权限*/
                    getPersimmions();
                } else {
                    //启动相机拍照
                    imagePicker.takePicture(this, REQUEST_CODE_TAKE_PHOTO);
                }
                // The popup closes whether the camera opened or a permission request was shown.
                photoPopWindow.dismiss();
                break;
            case R.id.tv_photo_album:
                openChoicePhoto();
                photoPopWindow.dismiss();
                break;
        }
    }

    /**
     * 初始化
     */
    private void initImagePicker() {
        // The picker is a shared singleton, so these settings also govern ImageGridActivity and
        // the crop screen started from here: one image, single mode, crop on, an 800 by 800
        // rectangular frame and a 1000 by 1000 saved file. Because crop is on, the camera branch
        // of onActivityResult always goes to the crop screen.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
        imagePicker.setMultiMode(false);
    }

    /**
     * 开启相册
     */
    private void openChoicePhoto() {
        //打开图片选择
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        // The grid returns the picked image with RESULT_CODE_ITEMS under REQUEST_CODE_SELECT,
        // handled in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    private void reviewPhoto() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are chosen by result code first, then request code, since the picker screens
        // return their own codes (RESULT_CODE_ITEMS, RESULT_CODE_BACK) rather than RESULT_OK.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // A picked image (REQUEST_CODE_SELECT) and a cropped photo (1002, the code used when
            // starting ImageCropActivity below) are handled alike: the first item is shown at once
            // from its local path, then uploaded.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);
                GlideUtils.loadImage(imageItem.path, mContext, mUserIcon);
                uploadImage(imageItem.path);
            } else if (data != null && requestCode == 1002) { //裁切后图片
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);
                GlideUtils.loadImage(imageItem.path, mContext, mUserIcon);
                uploadImage(imageItem.path);
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // Returning from a preview replaces the contents of selImageList with the images the
            // preview reports.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                selImageList.clear();
                selImageList.addAll(images);

            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // Camera result: the photo file is added to the gallery, made the sole selected image
            // at index 0, and then sent to the crop screen so that its result returns through the
            // 1002 branch above.
            ImagePicker.galleryAddPic(this, imagePicker.getTakeImageFile());
            ImageItem imageItem = new ImageItem();
            imageItem.path = imagePicker.getTakeImageFile().getAbsolutePath();
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, imageItem, true);
            if (imagePicker.isCrop()) {
                Intent intent = new Intent(mContext, ImageCropActivity.class);
                startActivityForResult(intent, 1002);  //单选需要裁剪，进入裁剪界面
            } else {
                // With crop off, the photo is returned to this activity's own caller and the
                // activity finishes.
                Intent resultData = new Intent();
                resultData.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, imagePicker.getSelectedImages());
                setResult(ImagePicker.RESULT_CODE_ITEMS, resultData);   //单选不需要裁剪，返回数据
                finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_INTRODUCTION) { //个人简绍返回
            // The new introduction is kept only in userBean here, so reopening
            // IntroductionActivity shows it.
            String introduciton = data.getStringExtra("introduction");
            userBean.setIntroduction(introduciton);
        }
    }

    private void showPopSelectAge() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_age, null);
        WheelView wv = (WheelView) view.findViewById(R.id.wv_age);
        wv.setItems(ages);
        // Maps the stored age to a wheel index via age minus 10; for example age 25 selects index
        // 15, label "25". Ages of 10 or below select index 10, label "20".
        if (userBean.getAge() > 10) {
            wv.setSeletion(userBean.getAge() - 10);
        } else {
            wv.setSeletion(10);
        }
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mAge.setText(item);
            }
        });
        // On a 1080-pixel screen this gives a 980-pixel window, shown 50 pixels right of and 10
        // pixels below the anchor's lower-left corner; the same sizing is used by every popup
        // here.
        int windowWith = screenWith - 100;
        agePopWindow = new PopupWindow(view, windowWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        agePopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        agePopWindow.setBackgroundDrawable(dw);
        setBackgroundAlpha(0.5f);
        // The age popup is anchored to the icon row, not the age row.
        agePopWindow.showAsDropDown(mRvUserIcon, 50, 10);
        agePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                String etAge = mAge.getText().toString();
                //年龄未改变
                if (etAge.equals(userBean.getAge() + "")) {
                    return;
                }
                UserEditBean bean = new UserEditBean();
                bean.setAge(mAge.getText().toString());
                editUserInfo(bean, true);
            }
        });
    }

    private void showPopSelectSex() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_sex, null);
        RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        RadioButton rb_man = (RadioButton) view.findViewById(R.id.rb_man);
        RadioButton rb_woman = (RadioButton) view.findViewById(R.id.rb_woman);
        // Pre-checks the radio matching the stored sex, any value other than 1 checking woman;
        // this is done before the listener is attached, so it does not change etSex.
        if (userBean.getSex() == 1) {
            rb_man.setChecked(true);
        } else {
            rb_woman.setChecked(true);
        }
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        mSex.setText("男");
                        etSex = 1 + "";
                        break;
                    case R.id.rb_woman:
                        mSex.setText("女");
                        etSex = 2 + "";
                        break;
                }
            }
        });
        int windowWith = screenWith - 100;
        sexPopWindow = new PopupWindow(view, windowWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        sexPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        sexPopWindow.setBackgroundDrawable(dw);
        setBackgroundAlpha(0.5f);
        sexPopWindow.showAsDropDown(mRvUserIcon, 50, 10);
        sexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                //用户性别未修改
                if (etSex.equals(userBean.getSex() + "")) {
                    return;
                }
                UserEditBean bean = new UserEditBean();
                bean.setSex(etSex);
                editUserInfo(bean, true);
            }
        });
    }

    private void showPopUpdateName() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_update_name, null);
        final EditText etName = (EditText) view.findViewById(R.id.et_name);
        TextView mSave = (TextView) view.findViewById(R.id.btn_save);
        TextView mCancle = (TextView) view.findViewById(R.id.btn_cancel);
        etName.setText(userBean.getUserName());
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is trimmed; an empty result shows a toast and keeps the popup open, an
                // unchanged name just closes it, and only a different name is sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastShort(mContext, "请输入名字");
                } else if (name.equals(userBean.getUserName())) {
                    namePopWindow.dismiss();
                } else {
                    UserEditBean bean = new UserEditBean();
                    bean.setUserName(name);
                    editUserInfo(bean, true);
                    namePopWindow.dismiss();
                }
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                namePopWindow.dismiss();
            }
        });
        int windowWith = screenWith - 100;
        namePopWindow = new PopupWindow(view, windowWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        namePopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        namePopWindow.setBackgroundDrawable(dw);
        setBackgroundAlpha(0.5f);
        namePopWindow.showAsDropDown(mRvUserName, 50, 10);
        namePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * The three buttons use this activity as their listener, so their clicks are handled in
     * onViewClick, which also dismisses this popup.
     */
    private void showPopSelectPic() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_photo, null);
        TextView mTakePic = (TextView) view.findViewById(R.id.tv_take_pic);
        TextView mPhotoalbum = (TextView) view.findViewById(R.id.tv_photo_album);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        mTakePic.setOnClickListener(this);
        mPhotoalbum.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        int windowWith = screenWith - 100;
        photoPopWindow = new PopupWindow(view, windowWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        photoPopWindow.setBackgroundDrawable(dw);
        setBackgroundAlpha(0.5f);
        photoPopWindow.showAsDropDown(mRvUserIcon, 50, 10);
        photoPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void uploadImage(String path) {
        // On success the response data is taken as the uploaded image's URL and saved as the new
        // icon. The view already shows the local file, and editUserInfo does not apply the icon to
        // the view or userBean.
        FileApiImpl.uploadImage(mContext, path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                String url = (String) responseModel.data;
                UserEditBean bean = new UserEditBean();
                bean.setIcon(url);
                editUserInfo(bean, true);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    /**
     * Sends the partial bean; on success posts MineRefresh when isRefresh is set and copies
     * non-empty name, age and sex back. Every caller here passes true. On failure only a toast
     * appears, so a label already changed by a popup keeps its new text.
     */
    private void editUserInfo(final UserEditBean bean, final boolean isRefresh) {
        UserApiImpl.editUserInfo(mContext, bean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                if (isRefresh) {
                    AppBus.getInstance().post(new MineRefresh());
                }
                // Only non-empty fields of the sent bean are copied back into the view and
                // userBean. Icon and city are not applied here.
                if (!TextUtils.isEmpty(bean.getUserName())) {
                    mUserName.setText(bean.getUserName());
                    userBean.setUserName(bean.getUserName());
                }
                if (!TextUtils.isEmpty(bean.getAge())) {
                    mAge.setText(bean.getAge());
                    // The age string comes from the wheel labels 10..90, so parseInt gets a plain
                    // integer here.
                    userBean.setAge(Integer.parseInt(bean.getAge()));
                }
                if (!TextUtils.isEmpty(bean.getSex())) {
                    // Only userBean is updated for sex; the label was set by the radio listener
                    // when the choice was made.
                    userBean.setSex(Integer.parseInt(bean.getSex()));
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window (0.0 to 1.0, lower is more transparent); popups
     * call it with 0.5 when shown and 1 on dismiss.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0~1.0,越小越透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is needed for addressSelect to receive events posted while
        // ProvinceSelectActivity is in front; it is removed in onDestroy.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void addressSelect(AddresSelectEvent event) {
        String province = event.getProvince();
        String city = event.getCity();
        mCity.setText(city);
        userBean.setCity(city);
        userBean.setProvince(province);
        UserEditBean bean = new UserEditBean();
        bean.setProvince(province);
        bean.setCity(city);
        editUserInfo(bean, true);
    }
}
