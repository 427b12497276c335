/*
 * Lists apps to pay for, with each row showing a logo, a name, the price, the amount paid, the
 * amount still due and a pay button. getView reuses rows through a Holder in the row tag, and
 * fillView fills each row from its app entry and then attaches a new click listener bound to that
 * entry. A click stores the amount and the name with Utils and shows a pay dialog; confirming
 * closes the dialog and opens Payment with the app's ids, its name and the outstanding amount. The
 * single dialog field is shared by the dialog callbacks and handlEnsureClick.
 */
package com.torleren.weijifen.apply.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.Payment;
import com.torleren.weijifen.apply.entity.PayForBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private Holder holder;
	private final Context context;
	private List<PayForBean.App> list;
	/**
	 * This holds the dialog shown last; cancel and confirm both dismiss whatever this field refers
	 * to at that moment.
	 */
	private Dialog dialog;

	public AppListAdapter(Context context, List<PayForBean.App> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are built before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; rows are filled by position through fillView
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_app_list, null);
			holder.appLogo = (ImageView) convertView.findViewById(R.id.imageview_app_logo);
			holder.appName = (TextView) convertView.findViewById(R.id.textview_app_name);
			holder.appPrice = (TextView) convertView.findViewById(R.id.textview_app_price);
			holder.hasPay = (TextView) convertView.findViewById(R.id.textview_has_pay_amount);
			holder.needPay = (TextView) convertView.findViewById(R.id.textview_need_pay_amount);
			holder.payFor = (Button) convertView.findViewById(R.id.button_pay_for_all);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		fillView(holder, position);
		return convertView;
	}

	private void fillView(Holder holder, int position) {
		final PayForBean.App app = list.get(position);
		holder.appPrice.setText(app.money + "");
		ImageLoader.getInstance().displayImage(app.logo_url, holder.appLogo, BaseApplication.roundOptions);
		holder.hasPay.setText(app.paid_money + "");
		// The conditional mixes in the double 0.0, so the shown value is a double: money 50 with
		// paid_money 20 shows 30.0, and with paid_money 60 it shows 0.0.
		holder.needPay.setText((app.money - app.paid_money > 0 ? app.money - app.paid_money : 0.0) + "");

		// A fully paid app gets the paid background and a disabled button; any other the pay background
		// and an enabled button, also in a recycled row.
		if(app.paid_money>=app.money){
			holder.payFor.setBackgroundResource(R.drawable.btn_has_paid);
			holder.payFor.setEnabled(false);
		} else {
			holder.payFor.setBackgroundResource(R.drawable.selector_button_pay_for_ensure);
			holder.payFor.setEnabled(true);
		}
		holder.appName.setText(app.name);
		// The listener is attached after the state above, so every bind replaces the row's earlier
		// listener with one tied to this entry.
		handlerData(holder, app);
	}

	private void handlerData(Holder holder, final PayForBean.App app) {
		holder.payFor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The full money is handed to Utils here, not the outstanding part.
				Utils.setAmount(app.money + "");
				Utils.setContent(app.name);
				dialog = Utils.showDialog(context, Constants.DIALOG_PAY_FOR_ONE, new Utils.DialogButtonListener() {
					@Override
					public void onEnsureClick() {
						handlEnsureClick(app);
					}

					@Override
					public void onCancleClick() {
						dialog.dismiss();
					}

					@Override
					public void onSelectData(String date) {
					}
				});
			}
		});
	}

	private void handlEnsureClick(PayForBean.App app) {
		// The dialog is dismissed before Payment starts.
		dialog.dismiss();
		Intent intent = new Intent(context, Payment.class);
		intent.putExtra("COMMEN_KEY", 2);
		intent.putExtra("FRIEND_ID", app.app_uuid);
		// The app name is sent twice, under FRIEND_NAME and under name.
		intent.putExtra("FRIEND_NAME", app.name);
		intent.putExtra("FROM", app.dev_id);
		intent.putExtra("name", app.name);
		// This is the outstanding amount without the zero floor. The button is only enabled while
		// paid_money is below money, so on a click this value is positive.
		intent.putExtra("TRANSFER_AMMOUNT", app.money - app.paid_money);
		intent.putExtra("APP_ID", app.appid);
		context.startActivity(intent);
	}

	/**
	 * null is accepted here because getCount treats it as empty.
	 */
	public void reLoadData(List<PayForBean.App> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class Holder {
		public ImageView appLogo;
		public TextView appName;
		public TextView appPrice;
		public TextView hasPay;
		public TextView needPay;
		public Button payFor;
	}
}
