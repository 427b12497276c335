/*
 * Shows the signed-in user's profile and runs the flow for changing the head image. A stored
 * login_user_id decides whether the login button or the profile block is shown. Most menu taps
 * check login first and then open another screen. getInfo loads the name, signature and image from
 * the server. The head change chains several screens through onActivityResult: a choice dialog
 * opens either the gallery or the camera, both results go to the system crop screen, and the
 * cropped bitmap is saved as a PNG, uploaded by setPhoto, and the returned image URL is cached and
 * shown. The camera tap sets storageMounted, and onActivityResult reads it again when the camera
 * result comes back.
 */
package com.torleren.weijifen.base.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseFragment;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.personalcenter.activity.AccountCenterActivity;
import com.torleren.weijifen.personalcenter.activity.AccountManagerActivity;
import com.torleren.weijifen.personalcenter.activity.LoginActivity;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.personalcenter.activity.PasswordManagement;
import com.torleren.weijifen.personalcenter.activity.SecurityActivity;
import com.torleren.weijifen.personalcenter.activity.SettingActivity;
import com.torleren.weijifen.personalcenter.entity.UserIcon;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import com.torleren.weijifen.util.Constants;

public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView head;
    private TextView name;
    private TextView desc;

    private View view;
    /**
     * Static, so other classes can read the last user info that getInfo loaded; it stays null
     * until a response with status "ok" arrives, and each such response replaces it.
     */
    public static UserInfoBean.Data data;
    /**
     * Kept in a field so the button callbacks of the head-image dialog can dismiss the same dialog
     * they belong to.
     */
    private Dialog dialog;
    private boolean isFullScreen;
    /**
     * Written when the camera option is tapped and read when CAMERA_REQUEST_CODE returns, so both
     * places build the file Uri only when external storage was mounted at tap time.
     */
    private boolean storageMounted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every findViewById lookup in initHeader and initWidget goes through this field, so those
        // methods can only run after the view has been inflated.
        view = inflater.inflate(R.layout.fragment_personal_center, null);
        initWidget();
        return view;
    }

    @Override
    public void initHeader() {
        // An empty stored id means nobody is signed in, so only the login/register button is shown
        // and the info block and set-head button are hidden; a non-empty id reverses all three.
        String idstr = PreferencesUtil.getPreferences("login_user_id", "", getActivity());
        if(TextUtils.isEmpty(idstr)){
            Button btn_login_reg = (Button) view.findViewById(R.id.btn_login_register);
            btn_login_reg.setVisibility(View.VISIBLE);
            btn_login_reg.setOnClickListener(this);

            view.findViewById(R.id.linear_info).setVisibility(View.GONE);
            view.findViewById(R.id.button_set_head).setVisibility(View.GONE);

        }else{
            view.findViewById(R.id.btn_login_register).setVisibility(View.GONE);

            view.findViewById(R.id.linear_info).setVisibility(View.VISIBLE);
            view.findViewById(R.id.button_set_head).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initWidget() {
        // Every clickable item sends its taps to this fragment's onClick, which picks the action
        // by view id.
        view.findViewById(R.id.button_set_head).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_setting).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_transfer_manager).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_account_mamager).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_friend_manager).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_safe_center).setOnClickListener(this);
        view.findViewById(R.id.linearlayout_personal_scan).setOnClickListener(this);

        head = (ImageView) view.findViewById(R.id.imageview_center_head);
        name = (TextView) view.findViewById(R.id.textview_center_name);
        desc = (TextView) view.findViewById(R.id.textview_center_desc);
        head.setOnClickListener(this);
        // The head, name and desc fields must be assigned before this call, because its
        // asynchronous response writes into them.
        getInfo();
    }

    @Override
    public void setWidgetState() {

    }

    /**
     * Returns true when no user id is stored, after starting LoginFirstActivity and finishing the
     * host activity; callers go on only when it returns false.
     */
    private boolean checkID() {
        String idstr = PreferencesUtil.getPreferences("login_user_id", "", getActivity());
        if (TextUtils.isEmpty(idstr)) {
            Intent intent = new Intent(getActivity(), LoginFirstActivity.class);
            intent.putExtra("MAIN_TOLOGIN", "MAIN_TOLOGIN4");
            startActivity(intent);
            getActivity().finish();
            return true;
        }
        return false;
    }

    private void getInfo() {
        NetUtils.Get(getActivity(), Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/getUserInfo.do"), NetUtils.constructeParams(getActivity()), new NetUtils.NetHandler<UserInfoBean>() {
            @Override
            public void handleBean(UserInfoBean userInfoBean) {
                // Only responses with status "ok" update the screen; any other status leaves the
                // earlier values in place.
                if ("ok".equals(userInfoBean.status)) {
                    data = userInfoBean.data;
                    // An empty name keeps the current text; for the signature, an empty string
                    // also keeps the old text, while null clears it to "".
                    if (!TextUtils.isEmpty(data.name))
                        name.setText(data.name);

                    if (!TextUtils.isEmpty(data.sign))
                        desc.setText(data.sign);
                    if(data.sign==null){
                        desc.setText("");
                    }
                    // With no image URL in the response, the URL cached under login_user_image is
                    // shown instead. Otherwise the new URL is cached, and the phone number is
                    // stored in this branch only, for setImageToView to read later.
                    if (TextUtils.isEmpty(data.imageUrl)) {
                        String imageUrl = PreferencesUtil.getPreferences("login_user_image", "", getActivity());
                        ImageLoader.getInstance().displayImage(imageUrl, head, BaseApplication.imageOptions);

                    } else {
                        PreferencesUtil.putPreferences("login_user_image", data.imageUrl, getActivity());
                        ImageLoader.getInstance().displayImage(data.imageUrl, head, BaseApplication.imageOptions);
                        if (!TextUtils.isEmpty(data.telNum)) {
                            // 储存手机号信息
                            PreferencesUtil.putPreferences("moble_phone_number", data.telNum, BaseApplication.getInstances());
                        }
                    }
                }
            }
        }, UserInfoBean.class);
    }

    @Override
    public void onClick(View v) {
        // Every item except the login button and the scanner goes through checkID, so signed-out
        // users are sent to login instead.
        switch (v.getId()) {
            case R.id.imageview_center_head:
                if (!checkID()) {
                    // Both dialog buttons only dismiss the dialog; onSelectData is left empty.
                    dialog = Utils.showDialog(getActivity(), Constants.DIALOG_HEAD_VIEW, new Utils.DialogButtonListener() {
                        @Override
                        public void onEnsureClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancleClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSelectData(String day) {
                        }
                    });
                }
                break;
            case R.id.linearlayout_setting:
                SettingActivity();
                break;
            case R.id.btn_login_register:
                InterfaceUtil.startInterface(getActivity(), LoginFirstActivity.class);
                break;
            case R.id.button_set_head:
                if (!checkID())
                    showDialog();
                break;
            case R.id.linearlayout_transfer_manager:
                if (!checkID())
                    InterfaceUtil.startInterface(getActivity(), AccountManagerActivity.class);
                break;
            case R.id.linearlayout_account_mamager:
                if (!checkID())
                    InterfaceUtil.startInterface(getActivity(), AccountCenterActivity.class);

                break;
            case R.id.linearlayout_friend_manager:
                if (!checkID())
                    InterfaceUtil.startInterface(getActivity(), UserListActivity.class, 3);
                break;
            case R.id.linearlayout_safe_center:
                if (!checkID())
                    GHesterCenter();
                break;

            case R.id.linearlayout_personal_scan:
                // Request code 1 makes onActivityResult read a "result" string from the scanner
                // and open it with a VIEW intent.
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                int SCANNIN_GREQUEST_CODE = 1;
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            default:
                break;
        }
    }

    public void SettingActivity() {
        Intent inbtent = new Intent(getActivity(), SettingActivity.class);
        startActivity(inbtent);
    }

    /*
     * 安全中心
     */
    public void SecurityCenter() {
        Intent intent = new Intent(getActivity(), SecurityActivity.class);
        startActivity(intent);
    }

    // 选择密码还是手势密码系统
    public void GHesterCenter() {
        // The flag defaults to "2" when unset; the value 2 opens PasswordManagement and any other
        // number opens LoginActivity.
        String boolgesture =PreferencesUtil.getPreferences("login_user_gesture", "2", getActivity());
        if (Integer.valueOf(boolgesture) == 2) {
            Intent intent = new Intent(getActivity(), PasswordManagement.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    private String[] items = new String[]{"本地图片", "拍照"};

    /**
     * 显示选择对话框
     */
    private void showDialog() {

        // Custom two-choice dialog with no title that closes on an outside touch; each choice
        // starts its activity for a result and then dismisses the dialog.
        final Dialog alertDialog = new Dialog(getActivity(), R.style
                .MyDialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(true);
        View v = View.inflate(getActivity(), R.layout.dialog_chooce_head, null);
        v.findViewById(R.id.tv_chooce_local_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery returns the picked image as a Uri in data.getData(), which the
                // IMAGE_REQUEST_CODE case passes straight to the crop step.
                Intent intentFromGallery = new Intent();
                // 设置文件类型
                intentFromGallery.setType("image/*");
                intentFromGallery.setAction(Intent.ACTION_PICK);
                startActivityForResult(intentFromGallery, Constants.IMAGE_REQUEST_CODE);
                alertDialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_action_from_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View view) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When storage is mounted, the camera writes the photo to a fixed file, shared
                // through FileProvider with read permission. When it is not mounted, no output
                // extra is set and the result handler shows a toast instead of cropping.
                storageMounted  = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                if(storageMounted) {
                    File file = new File(Environment.getExternalStorageDirectory(), Constants.IMAGE_FILE_NAME);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), Constants.FILE_CONTENT_FILEPROVIDER, file));
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(intentFromCapture, Constants.CAMERA_REQUEST_CODE);
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(v);
        alertDialog.show();
    }
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a canceled result is ignored; every other result code is routed by its request
        // code.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        // The scanner's "result" string is parsed as a Uri and handed to whichever
                        // app handles VIEW for it.
                        Uri content_url = Uri.parse(result);
                        Intent intent = new Intent("android.intent.action.VIEW",
                                content_url);
                        startActivity(intent);

                    }
                    break;

                case Constants.IMAGE_REQUEST_CODE:// 本地图片
                    // 调用剪切方法
                    startPhotoZoom(data.getData());
                    break;
                case Constants.CAMERA_REQUEST_CODE:// 拍照
                    // 调用剪切方法
                    if(storageMounted) {
                        // The Uri is rebuilt from the same directory and file name used at capture
                        // time, not taken from the result intent.
                        File tempFile = new File(Environment.getExternalStorageDirectory(), Constants.IMAGE_FILE_NAME);
                        startPhotoZoom(FileProvider.getUriForFile(getContext(), Constants.FILE_CONTENT_FILEPROVIDER, tempFile));
                    } else {
                        ToastUtils.show(getActivity(), "未找到存储卡，无法存储照片！");
                    }
                    break;
                case Constants.RESULT_REQUEST_CODE:// 裁剪
                    if (data != null) {
                        // 获取裁剪以后的照片,并展示照片
                        setImageToView(data);
                    }
                    break;
                default:
                    break;
            }

        }

    }
    /**
     * 调用图片剪辑程序
     */
    public void startPhotoZoom(Uri uri) {
        if (uri != null) {
            // Asks the crop screen for a 1:1 area scaled to 340 by 340 pixels. The bitmap comes
            // back in the "data" extra because of return-data, and it is also written back to the
            // input uri through "output". Read and write grants let the crop screen reach
            // FileProvider uris. The result returns with RESULT_REQUEST_CODE and is handled by
            // setImageToView.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 340);
            intent.putExtra("outputY", 340);
            intent.putExtra("return-data", true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("output", uri);
            startActivityForResult(intent, Constants.RESULT_REQUEST_CODE);
        }
    }
    /**
     * 保存裁剪之后的图片数据
     */

    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        // The crop result can come in two forms: a bitmap in the "data" extra, or a Uri in
        // data.getData(). Only the bitmap form is saved and uploaded.
        if (extras != null && extras.getParcelable("data") != null) {
            // 调取相机获取
            Bitmap bitmap = extras.getParcelable("data");
            FileOutputStream out = null;
            // The bitmap is saved as 999.png in the head_cammer folder under the app image
            // directory; any older file there is deleted first, so each crop overwrites the last
            // one.
            File file = new File(BaseApplication.getImgDir()+"head_cammer");
            file.mkdirs();// 创建文件夹
            String fileName = file + "/999.png";	// 保存的确切路径
            File file2 = new File(fileName);
            if (file2.exists()) {// 存在则在创建之前删除
                file2.delete();
            }
            try {
                out = new FileOutputStream(fileName);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);// 把数据写入文件
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The upload uses the user id stored at login and the phone number that getInfo
            // cached.
            String number = PreferencesUtil.getPreferences("moble_phone_number", "", getActivity());
            String userId = PreferencesUtil.getPreferences("login_user_id", "", getActivity());
            setPhoto(number, userId, file2);

            // The cropped bitmap is shown at once; on success, setPhoto later replaces it with the
            // image loaded from the server's URL.
            Drawable drawable = new BitmapDrawable(bitmap);
            head.setImageDrawable(drawable);
        } else {
            if(data.getData()!=null) {
                try {
                    // A result that carries only a Uri is shown from the content resolver, without
                    // saving or uploading it.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
                    head.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again each time the fragment comes back, so the screen reflects a login or profile
        // change made in another activity.
        initHeader();
        initWidget();
        getInfo();
    }

    public void setPhoto(String number, String userId, File userheadimg) {
        // The query carries the terminal type, OS, device IMEI and user id, and the file itself
        // goes up as the multipart part "userheadimg".
        String url = Constants.server("http://203.0.113.1:9102/LvScore_Service//visit/changeHead.do?terminalType=MOBILE&os=ANDROID&IMEI=")
                + NetUtils.getImei() + "&userId="
                + userId + "&userheadimg=" + userheadimg;
        Log.d("url",url);
        Ion.with(getContext())
                .load(url)
                    .setMultipartFile("userheadimg",userheadimg)
                .asJsonObject()
                .setCallback(new MyFutureCallback() {
                    @Override
                    public void onComplet(Exception e, JsonObject result) {
                            // A null result does nothing. On status "ok", the "data" object is
                            // parsed into UserIcon, and its image_url is cached under
                            // login_user_image, the key getInfo falls back to, and then shown in
                            // the head view.
                            if(result != null && result.get("status").getAsString().equals("ok")){
                                Gson gson = new Gson();
                                Type type = new TypeToken<UserIcon>() {
                                }.getType();
                                UserIcon userIcon = gson.fromJson(result.get("data"), type);
                                PreferencesUtil.putPreferences("login_user_image",userIcon.image_url,getContext());
                                ImageLoader.getInstance().displayImage(userIcon.image_url, head, BaseApplication.imageOptions);
                            }
                        }
                });
    }
}
