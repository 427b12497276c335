/*
 * Scans QR codes with the camera view, then looks the scanned text up on the server and opens the
 * screen for the match. An intent extra chooses the lookup: "group_code" asks for a group and
 * opens its details, and anything else asks for a person and opens the transfer screen. The camera
 * runs between onStart and onStop. The resolving flag lets only one lookup run at a time: a scan
 * sets it, and a miss or a network failure clears it. When a match opens the next screen the
 * activity finishes, so the flag is never reset.
 */
package com.torleren.weijifen.home.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.GroupDetailsActivity;
import com.torleren.weijifen.apply.entity.GroupMsgBean;
import com.torleren.weijifen.apply.entity.ResolveGroupCodeBean;
import com.torleren.weijifen.integral.activity.TransferActivity;
import com.torleren.weijifen.personalcenter.entity.ResloveCodeBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class ScanCodeActivity extends Activity implements QRCodeView.Delegate {
    private ZXingView mQRCodeView;

    private Button btn_flash;
    /**
     * Mirrors the flashlight state, and the button label is switched along with it, so both must
     * be changed together wherever the light is turned on or off.
     */
    private boolean isOpen;
    private Dialog loadingDialog;
    /**
     * Read once from the launching intent. Only "group_code" selects the group lookup; null or any
     * other value falls through to the person lookup.
     */
    private String code_type;
    /**
     * Set when a scan is accepted and cleared only by the lookup callbacks, on a miss or a network
     * failure.
     */
    private boolean resolving;//扫到的码正在查询中
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        code_type = getIntent().getStringExtra("code_type");
        btn_flash = (Button) findViewById(R.id.btn_flash);
        btn_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQRCodeView != null) {
                    if (isOpen) {
                        mQRCodeView.closeFlashlight();
                        isOpen = false;
                        btn_flash.setText("开启手电筒");
                    } else {
                        isOpen = true;
                        mQRCodeView.openFlashlight();
                        btn_flash.setText("关闭手电筒");
                    }
                }
            }
        });
        Button mButtonBack = (Button) findViewById(R.id.button_back);
        TextView mTextViewTitle = (TextView) findViewById(R.id.textview_title);
        mTextViewTitle.setText("扫描二维码");
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registers this activity so that scan results and camera-open errors arrive in the two
        // delegate callbacks below.
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        mQRCodeView.stopSpot();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // While a lookup is pending, the new result is dropped but scanning is started again, so
        // the view keeps reading codes.
        if (resolving) {
            mQRCodeView.startSpot();
            return;
        }
        resolving = true;
       // A successful scan turns the light off and resets the flag and the label, so the toggle
       // starts from "off" on the next press.
       mQRCodeView.closeFlashlight();
        isOpen = false;
        btn_flash.setText("开启手电筒");
        vibrate();
        // Scanning restarts at once. Any result that arrives before the lookup ends hits the
        // resolving check above and starts no second request.
        mQRCodeView.startSpot();
        if(code_type!=null && code_type.equals("group_code")){
            resloveGroupCode(result);
        }else{
            reslovePersonCode(result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The dialog cannot be cancelled and its only button finishes the activity, so the user
        // leaves a scanner that has no camera.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("摄像头打开错误，请确认摄像头是否可用，或者相机权限开启，重新打开本页面");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private void resloveGroupCode(String result){
        // The request parameters start from NetUtils.constructeParams and add the scanned text as
        // "content".
        Map<String, String> map = NetUtils.constructeParams(this);
        map.put("content", result);
        NetUtils.Get(this, Constants.BASE_URL + "/resovleGroupCode.do", map, new NetUtils.NetHandler<ResolveGroupCodeBean>(){
            @Override
            public void handleBean(ResolveGroupCodeBean bean){
                // A match needs the code string "2000" and a non-empty group list. Only the first
                // group is used, and its numeric ids become strings through concatenation with "".
                if(bean.getCode().equals("2000") && bean.getGroup().size()>0){
                    Intent intent = new Intent(ScanCodeActivity.this, GroupDetailsActivity.class);
                    GroupMsgBean.GroupBean groupMsgBean = new GroupMsgBean.GroupBean();
                    groupMsgBean.setGroup_name(bean.getGroup().get(0).getGroup_name());
                    groupMsgBean.setGroup_username(bean.getGroup().get(0).getGroup_username());
                    groupMsgBean.setGroup_id(bean.getGroup().get(0).getGroup_id()+"");
                    groupMsgBean.setGroup_user_id(bean.getGroup().get(0).getGroup_user_id()+"");
                    intent.putExtra("from_Info_search", groupMsgBean);
                    startActivity(intent);
                    // The activity finishes right after the details screen starts, so resolving is
                    // left true.
                    finish();
                }else{
                    ToastUtils.show(ScanCodeActivity.this, "没有找到该群");
                    // Clearing the flag lets the next scanned code start a new lookup.
                    resolving = false;
                }
            }
            @Override
            public void netFail(Context context, Exception e){
                // A network failure only clears the flag, with no message, so the user can simply
                // scan again.
                resolving = false;
            }
        }, ResolveGroupCodeBean.class);
    }

    private void reslovePersonCode(String result){
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", result);
        NetUtils.Get(this, Constants.BASE_URL + "/resovlecode.do", map, new NetUtils.NetHandler<ResloveCodeBean>(){@Override
        public void handleBean(ResloveCodeBean bean){
            // A user counts as found only when the id is non-null and non-empty. The id and name
            // are handed to the transfer screen as FRIEND_ID and FRIEND_NAME.
            if(bean.getId()!=null && !bean.getId().equals("")){
                Intent intent = new Intent(ScanCodeActivity.this, TransferActivity.class);
                intent.putExtra("FRIEND_ID", bean.getId());
                intent.putExtra("FRIEND_NAME", bean.getName());
                startActivity(intent);
                finish();
            }else{
                ToastUtils.show(ScanCodeActivity.this, "没有该用户");
                resolving = false;
            }
        }
        @Override
        public void netFail(Context context, Exception e){
            resolving = false;
        }
        }, ResloveCodeBean.class);
    }
}
