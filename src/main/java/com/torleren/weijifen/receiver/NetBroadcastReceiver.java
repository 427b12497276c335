/*
 * Reacts to connectivity broadcasts by classing the network through NetUtils and posting that
 * class to a static handler. On wifi or another connection, the handler resends every offline
 * advert completion stored in the local CompletAdvert table; with no connection it only shows a
 * toast. Each resend is a GET request through Ion, and a row is deleted only once its request
 * finishes without an exception, so failed ones stay stored for the next change.
 */
package com.torleren.weijifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.greendao.CompletAdvertDao;
import com.torleren.weijifen.home.entity.CompletAdvert;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.NetUtils;
import com.koushikdutta.ion.Ion;

import java.net.URLEncoder;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class NetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Shared with the request callbacks, which delete through it; setComplete assigns it, so it is
	 * set only once setComplete has run.
	 */
	private static CompletAdvertDao completAdvertDao;
	private static List<CompletAdvert> completAdverts;

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class, and
	 * messages posted from onReceive are handled there afterwards rather than inside onReceive.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetUtils.NETWORK_WIFI:
				// 设置离线完成处理
				setComplete();
				break;
			case NetUtils.NETWORK_NOT_CONN:
				Toast.makeText(BaseApplication.getInstances(), "当前网络无连接！", Toast.LENGTH_SHORT).show();

				break;
			case NetUtils.NETWORK_ETC:
				// 设置离线完成处理
				setComplete();

				Toast.makeText(BaseApplication.getInstances(), "您的网络切换到非wifi环境！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private static void setComplete() {
		completAdvertDao = BaseApplication.getInstances().getDaoSession().getCompletAdvertDao();
		completAdverts = completAdvertDao.loadAll();
		if (completAdverts != null && completAdverts.size() > 0) {
			for (int i = 0; i < completAdverts.size(); i++) {
				CompletAdvert completAdvert = completAdverts.get(i);

				Log.d("VideoViewPlayActivity", completAdvert.toString());

				// Requests are fired without waiting, so all stored rows are sent at once and may
				// finish in any order.
				getAdvertComplete(completAdvert.getUserId(), completAdvert.getAdId(), completAdvert.getPrice(),
						completAdvert.getDate());
			}
		}
	}

	/**
	 * 广告完成回调接口
	 */
	public static void getAdvertComplete(String userId, String adId, String price, String finishTime) {

		// Only finishTime is URL-encoded; the other values are appended as given.
		String url = Constants.BASE_URL + "/visit/finishAd.do?terminalType=MOBILE&os=ANDROID&IMEI="
				+ NetUtils.getImei() + "&userId=" + userId + "&adId=" + adId + "&price=" + price + "&finishTime="
				+ URLEncoder.encode(finishTime);

		LogUtils.Log(5, url);

		Ion.with(BaseApplication.getInstances()).load(url).asJsonObject().setCallback(new MyFutureCallback() {

			@Override
			public void onCompleted(Exception e, JsonObject result) {
				// 服务器已答复才删除这条离线完成，请求失败的留到下次联网再提交
				if (e == null) {
					// Deletes the row whose primary key is adId.
					completAdvertDao.deleteByKey(adId);
				}
				super.onCompleted(e, result);
			}

			@Override
			public void onComplet(Exception e, JsonObject result) {
				// 接收回调数据
				Log.d("VideoViewPlayActivity", "离线提交成功赚钱-------------");

			}
		});

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		int netWork = NetUtils.checkNetWork();
		Message message = new Message();
		switch (netWork) {
		case NetUtils.NETWORK_WIFI:
			message.what = NetUtils.NETWORK_WIFI;
			handler.sendMessage(message);
			break;
		case NetUtils.NETWORK_NOT_CONN:
			// 当前无网络
			message.what = NetUtils.NETWORK_NOT_CONN;
			handler.sendMessage(message);
			break;
		case NetUtils.NETWORK_ETC:
			// 你的网络切换到非wifi环境！请注意您的流量消耗
			message.what = NetUtils.NETWORK_ETC;
			handler.sendMessage(message);
			break;

		default:
			break;
		}

	}

}
