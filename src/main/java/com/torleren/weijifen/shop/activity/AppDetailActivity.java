/*
 * Shows one app's details fetched from the server and lets the user download and install it.
 * onCreate sets up the header, then initView reads the app id from the launching intent and
 * requests the details through NetUtils.Get. The response callback stores the bean in
 * appDetailBean, fills the views and only then gives the install button its click listener.
 * Pressing install queues the APK with the system DownloadManager and registers a receiver that
 * opens the package installer when that download finishes. onDestroy unregisters that receiver.
 */
package com.torleren.weijifen.shop.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.ShopFragment;
import com.torleren.weijifen.shop.entity.AppDetailBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class AppDetailActivity extends Activity implements View.OnClickListener
{

	private String appId;
	/**
	 * Set only after a response with status "ok"; onClick and downLoadApk read its data field.
	 */
	private AppDetailBean appDetailBean;
	private ImageLoader loader;
	/**
	 * Holds the receiver registered by the latest download request; onDestroy unregisters this
	 * one.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		initHead();
		initView();
	}

	private void initView()
	{
		Intent beforeIntent = getIntent();
		appId = beforeIntent.getStringExtra(Constants.COMMEN_KEY);
		// AppManagerAdapter sets ShopFragment.applications just before starting this screen. If
		// that list or the id is missing, the views stay empty and no request is sent.
		if (appId == null || ShopFragment.applications == null )
		{
			ToastUtils.show(AppDetailActivity.this, "获取信息失败！");
			return;
		}

		ImageView image = (ImageView) findViewById(R.id.imageview_app_detail);
		TextView appName = (TextView) findViewById(R.id.textview_manager_app_name);
		TextView downLoad = (TextView) findViewById(R.id.textview_app_down_number);
		TextView price = (TextView) findViewById(R.id.textview_detail_price);
		TextView size = (TextView) findViewById(R.id.textview_detail_size);
		TextView year = (TextView) findViewById(R.id.textview_detail_year);
		TextView introduce = (TextView) findViewById(R.id.textview_product_introduce);
		getAppInfo(image, appName, downLoad, price, size, year, introduce);
	}

	private void fillView(AppDetailBean.Data appDetailBean, ImageView image,
			TextView appName, TextView downLoad, TextView price,
			TextView size, TextView year, TextView introduce)
	{

		loader = ImageLoader.getInstance();

		loader.displayImage(appDetailBean.logoUrl, image);
		appName.setText(appDetailBean.appName);
		// These bean fields are Strings, so setText shows them as text rather than looking them up
		// as resource ids.
		downLoad.setText(appDetailBean.downloadNum);
		price.setText(appDetailBean.income);
		size.setText(appDetailBean.size);
		year.setText(appDetailBean.annualFee);
		introduce.setText(appDetailBean.descr);

		// The install listener is attached only here, after appDetailBean has been set, so a click
		// before the response arrives does nothing.
		View install = findViewById(R.id.button_install);
		install.setOnClickListener(this);
	}

	private void getAppInfo(final ImageView image, final TextView appName,
			final TextView downLoad, final TextView price,
			final TextView size, final TextView year,
			final TextView introduce)
	{
		Map<String, String> params = NetUtils.constructeParams(AppDetailActivity.this);
		params.put("appId", appId);
		NetUtils.Get(AppDetailActivity.this, Constants.APP_DETAIL_URL, params,
				new NetUtils.NetHandler<AppDetailBean>()
				{
					public void handleBean(AppDetailBean data)
					{
						// Comparing as "ok".equals(...) sends a null status to the failure branch
						// instead of throwing.
						if ("ok".equals(data.status))
						{
							appDetailBean = data;
							fillView(data.data, image, appName, downLoad,
									price, size, year, introduce);
						}
						else
						{
							ToastUtils.show(AppDetailActivity.this, "获取应用详情失败！");
						}
					};
				}, AppDetailBean.class);
	}

	private void initHead()
	{
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("应用详情");
		View back = findViewById(R.id.iv_left_view);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_left_view:
				finish();
				break;
			case R.id.button_install:
				// Reached only once fillView has run, so appDetailBean and its data are already
				// filled.
				downLoadApk(appDetailBean.data.downloadUrl);
				break;
			default:
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void downLoadApk(String downLoadUrl)
	{
		if (!TextUtils.isEmpty(downLoadUrl))
		{
			final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(downLoadUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Every download is saved as Download/update.apk in external public storage, whichever
			// app it belongs to.
			request.setDestinationInExternalPublicDir("Download", "update.apk");
			request.setDescription(appDetailBean.data.appName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);

			// The returned id is what the receiver checks, because ACTION_DOWNLOAD_COMPLETE is
			// broadcast for every finished download, not only this one.
			final long refernece = dm.enqueue(request);

			// When this download completes, open the installer for the downloaded apk
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			receiver = new BroadcastReceiver()
			{
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// -1 is the fallback when the broadcast carries no download id.
					long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (refernece == myDwonloadID)
					{
						Intent install = new Intent(Intent.ACTION_VIEW);
						// Asks DownloadManager for the finished file's Uri by the same id, and the
						// installer intent is built from it with the APK MIME type.
						Uri downloadFileUri = dm.getUriForDownloadedFile(refernece);
						install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}
				}
			};
			registerReceiver(receiver, filter);
		}
		else
		{
			ToastUtils.show(AppDetailActivity.this, "还不能下载这个应用！");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// receiver stays null when no download was started, and unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if (receiver != null)
			unregisterReceiver(receiver);
	}
}
