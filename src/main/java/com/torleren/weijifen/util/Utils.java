/*
 * Builds and shows app dialogs picked by id, parses JSON with Gson, and asks the server whether a
 * bank card or a payment password is set. showDialog keeps the dialog and its content view in
 * static fields. The dialog builders read the amount and content strings stored earlier by
 * setAmount and setContent, so those setters must run before showDialog. A separate static field
 * backs the progress spinner, and the setting checks run through NetUtils.Get and reduce the reply
 * to a boolean.
 */
package com.torleren.weijifen.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.android.picker.DatePicker;
import com.google.gson.Gson;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.entity.InfoBean;
import com.torleren.weijifen.personalcenter.adapter.InfoAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class Utils {
	/**
	 * The latest dialog from showDialog; getDialog, closeDialog and the head view's tap handler
	 * all act on it.
	 */
	private static Dialog dialog;
	private static View alertView;
	/**
	 * amount and content persist across calls, so a value set for one dialog stays until it is
	 * replaced.
	 */
	private static String amount;
	private static String content;
	private static Dialog	loading;
	private static InfoAdapter adapter;
	private static GridView gvInfo;
	public static Dialog showDialog(final Context context, int id, final DialogButtonListener listener) {
	// The dialog is assigned before initDialogView runs because getHeadView reads its window.
	dialog = new Dialog(context, R.style.MyDialog);
		alertView = initDialogView(context, id, listener);
		dialog.setContentView(alertView);
		// The update dialog cannot be dismissed by touching outside it, so only its buttons close
		// it.
		if(id == Constants.DIALOG_UPDATA_VERSION){
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		return dialog;
	}
	public static Dialog getDialog(){
		return dialog;
	}
	public static View getAlertView() {
		return alertView;
	}
	public static void setAmount(String val){
		amount = val;
	}
	public static void setContent(String val){
		content =val;
	}
	/**
	 * Picks a layout by id and wires its buttons to listener. Three ids share the pay-for-all
	 * layout, and any id not listed throws RuntimeException.
	 */
	private static View initDialogView(Context context, int id, final DialogButtonListener listener) {
		switch (id) {
		case Constants.DIALOG_PAY_FOR_ALL:
			alertView = getPayForAllView(context, listener);
			break;
		case Constants.DIALOG_PAY_FOR_ONE:
			alertView = getPayForOne(context, listener);
			break;
		case Constants.DIALOG_TRANSFER_TO_FRIEND_SUCCESS:
			alertView = getPayForAllView(context, listener);
			break;
		case Constants.DIALOG_ADD_PROVIDER_SHOW_ID:
			alertView = getPayForAllView(context, listener);
			break;
		case Constants.DIALOG_HEAD_VIEW:
			alertView = getHeadView(context, listener);
			break;
		case Constants.DIALOG_BIRTHDAY_CHOOCE:
			alertView = View.inflate(context,R.layout.dialog_chooce_date,null);
			// The picker is read when the ensure button is tapped, so the date sent is the one
			// showing at that moment.
			DatePicker datePicker = (DatePicker) alertView.findViewById(R.id.datepicker_birthday);

			alertView.findViewById(R.id.button_get_birthday_ensure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSelectData(datePicker.getDate());
				}
			});
			alertView.findViewById(R.id.button_get_birthday_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onCancleClick();
				}
			});
			break;
		case Constants.DIALOG_UPDATA_VERSION:
			alertView = View.inflate(context,R.layout.dialog_version,null);
			TextView tv = (TextView) alertView.findViewById(R.id.tv_update_content);
			// When content is not set, the layout's own text stays.
			if(content!=null)
				tv.setText(content);
			alertView.findViewById(R.id.button_ensure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onEnsureClick();
				}
			});
			alertView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCancleClick();
				}
			});

			break;
		case Constants.DIALOG_ENSURE_PLAY_VIDEO:
			alertView = View.inflate(context,R.layout.dialog_play_notify,null);
			alertView.findViewById(R.id.button_ensure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEnsureClick();
				}
			});
			alertView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCancleClick();
				}
			});
			break;
		case Constants.DIALOG_ENSURE_DOWN_VIDEO:
            // Uses the same layout as the play notice, with its text replaced by a mobile-data
            // download warning.
            alertView = View.inflate(context,R.layout.dialog_play_notify,null);
			((TextView) alertView.findViewById(R.id.tv_update_content)).setText("您当前不是在WIFI状态是可能会产生流量资费，您要继续下载吗？");
			alertView.findViewById(R.id.button_ensure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEnsureClick();
				}
			});
			alertView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCancleClick();
				}
			});

			break;
		default:
			throw new RuntimeException("The dialog contentView is not exist!");
		}
		return alertView;
	}

	private static View getHeadView(final Context context, final DialogButtonListener listener){
		// Makes the window fill the screen with a 50-pixel top inset before the view is set.
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 50, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		win.setAttributes(lp);

		alertView = View.inflate(context,R.layout.dialog_show_user_head,null);
		ImageView imageView = (ImageView) alertView.findViewById(R.id.iv_user_head);
		String url =  PreferencesUtil.getPreferences("login_user_image", "", context);
		ImageLoader.getInstance().displayImage(url, imageView);
		// Tapping anywhere on the view closes the dialog.
		alertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialog!=null)
				dialog.dismiss();
			}
		});
		return alertView;
	}
	private static View getPayForOne(final Context context , final DialogButtonListener listener) {
        View v = View.inflate(context,R.layout.dialog_pay_one,null);
		TextView tvAmount =(TextView) v.findViewById(R.id.tv_payfor_one_amount);
		TextView tvName =(TextView) v.findViewById(R.id.tv_payfor_one_name);
		tvAmount.setText(amount);
		tvName.setText(content);
		v.findViewById(R.id.button_payfor_one_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onEnsureClick();
			}
		});
		v.findViewById(R.id.button_payfor_one_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onCancleClick();
			}
		});

		return v;
	}
	private static View getPayForAllView(Context context, DialogButtonListener listener){
		View v = View.inflate(context, R.layout.dialog_pay_all, null);
		if(v!=null)
		((TextView)v.findViewById(R.id.tv_payfor_amount)).setText(amount);
		// A null listener leaves both buttons without handlers.
		if(listener!=null){
		v.findViewById(R.id.button_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEnsureClick();
			}
		});
		v.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancleClick();
			}
		});}

		return v;
	}

	
	
	/**
	 * Button callbacks for showDialog. Each dialog calls only the ones its buttons use; the
	 * birthday picker, for instance, calls onSelectData and onCancleClick.
	 */
	public interface DialogButtonListener {
		public void onEnsureClick();
		public void onCancleClick();
		public void onSelectData(String select);
	}
	
	
	public static void showProgressDialog(Context context){
		  // Kept in loading, apart from dialog, so the spinner and another dialog are shown and
		  // closed independently.
		  loading  = new Dialog(context,R.style.MyDialog);
		loading.setContentView(R.layout.proessdialog);

		    loading.show();
		
	}
	public static void closeProgressDialog(){
		LogUtils.Log(2, "=========================");
		LogUtils.Log(2, "超 ==>closeProgressDialog()");
		LogUtils.Log(2, "=========================");
		if(null != loading){
			loading.dismiss();
		}

	}
	
	/**
	 * 获取当前客户端版本信息
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			// The package name is fixed, so the version comes from that package whatever context
			// is passed.
			pi = pm.getPackageInfo("com.torleren.weijifen", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return pi.versionCode;
	}

	public static <T> T getBean(String json, Class<T> clazz)
	{
		// Fields map by name; JSON that does not fit clazz makes Gson throw JsonSyntaxException.
		return new Gson().fromJson(json, clazz);
	}
	/**
	 * 是否设置银行卡
	 */
	public static void isBankSeted(Context context, final IsSetting isSetting) {
		String url = Constants.BASE_URL + "/visit/ishaveBank.do";
		// Sends the shared terminal, user, phone and IMEI parameters.
		Map<String, String> map = NetUtils.constructeParams(context);

		NetUtils.Get(context, url, map, new NetUtils.NetHandler<InfoBean>() {


			@Override
			public void handleBean(InfoBean infoBean) {
				handleSetting(infoBean, isSetting);
			}
		},InfoBean.class);
	}
	/**
	 * 是否设置支付密码
	 */
	public static void isPayWordSeted(Context context,final IsSetting isSetting) {
		String url = Constants.BASE_URL + "/visit/ishavePayPassword.do";
		Map<String, String> map = NetUtils.constructeParams(context);
		NetUtils.Get(context, url, map, new NetUtils.NetHandler<InfoBean>() {

			@Override
			public void handleBean(InfoBean bean) {
				handleSetting(bean, isSetting);
			}
		},InfoBean.class);
	}

	private static void handleSetting(InfoBean bean, IsSetting isSetting) {
		// Only status "ok" together with data.status 0 counts as not set. Any other case, such as
		// status "error", reports true.
		if("ok".equals(bean.status) && bean.data.status == 0){
			isSetting.isSetting(false);
		}else{
			isSetting.isSetting(true);
		}
	}

	/**
	 * Dismisses only the showDialog dialog; the spinner needs closeProgressDialog.
	 */
	public static void closeDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	/**
	 * One-method callback that receives the result of isBankSeted or isPayWordSeted.
	 */
	public static abstract class IsSetting {
		public abstract void isSetting(boolean isSetting);
	}
}
