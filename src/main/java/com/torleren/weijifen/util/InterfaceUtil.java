/*
 * Starts activities with at most one extra, shows and hides one progress dialog held in a static
 * field, and checks phone numbers against a fixed pattern.
 */
package com.torleren.weijifen.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.weijifen.R;

public class InterfaceUtil {
 /**
  * Holds only the dialog from the latest showProgressDialog call, and closeProgressDialog can
  * reach no earlier one.
  */
 private static Dialog dialog;
	public  static void startInterface(Context context,Class<? extends Activity> clazz) {
		context.startActivity(new Intent(context,clazz));
	}
//两个以上Activity之间的传值 
	public  static void startInterface(Context context,Class<? extends Activity> clazz,int type){
		// The started activity reads this int under "FROM".
		context.startActivity(new Intent(context,clazz).putExtra("FROM",type));
		
	}
	//从Ui之间到另一个Ui之间的传值
	public static void startInterface(Context context,
			Class<? extends Activity> clazz, String info) {
		context.startActivity(new Intent(context,clazz).putExtra("COMMEN_KEY",info));
		
	}

	//从一个带参数的Ui到带参数的Ui
	public static void startInterface(Context context,
			Class<? extends Activity> clazz ,
			int type, String userId) {
		// The started activity reads the id under "USER_ID".
		context.startActivity(new Intent(context,clazz).putExtra("USER_ID",userId));
	}
	public static void showProgressDialog(Context context){
		  dialog = new Dialog(context,R.style.MyDialog);
			dialog.setContentView(R.layout.proessdialog);

		    dialog.show();
		
	}
	/**
	 * Does nothing if no progress dialog has been shown yet.
	 */
	public static void closeProgressDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	
		
		
		}
	
	/**
	 * Null or empty gives false. Otherwise the whole string must be 1, then 3x, 45 or 47, 5x
	 * except 54, 7 with 0, 1, 3, 5, 6, 7 or 8, or 8x, then eight more digits. For example,
	 * "13812345678" passes and "14612345678" fails on 46.
	 */
	public static boolean checkPhone(String checkPhone) {
		String check = "^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$";
		return TextUtils.isEmpty(checkPhone) ? false : checkPhone.matches(check);
	}
	
	
}
