/*
 * Sends HTTP requests and routes their results to a NetHandler. Post goes through Ion with form
 * body parameters; Get goes through one shared AsyncHttpClient with a five-second timeout. Both
 * parse the body into a bean with Utils.getBean, and both treat a "code" of 621 as a signal to
 * call BaseApplication's getOUt instead of the handler. constructeParams builds the standard
 * parameter map from stored preferences and the device id, and checkNetWork lets Get skip the
 * request when no network is active.
 */
package com.torleren.weijifen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.torleren.weijifen.BaseApplication;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class NetUtils {
	
	public static final int NETWORK_WIFI = 0;

	public static final int NETWORK_NOT_CONN = 1;
	public static final int NETWORK_ETC = 2;
	/**
	 * One flag shared by every Get call in the process: it is set on a first failure to mark that
	 * the retry is under way, and cleared once that retry also fails.
	 */
	public static boolean isReconnection;

	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		// Runs once when the class loads, before any Get can use the client; 5000 is in
		// milliseconds.
		client.setTimeout(5000);
	}
	public static <T> void Post(final Context context, String http, Map<String, String> paraMap, final NetHandler<T> handler,
			 final Class<T> clazz) {
		// Each map entry becomes one form body parameter; paraMap must be non-null.
		Builders.Any.B load = Ion.with(context).load(http);
		Set<String> keys = paraMap.keySet();
        for (String key:keys) {
            load.setBodyParameter(key,paraMap.get(key));
        }
        load.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                LogUtils.Log(2, "=========================");
                LogUtils.Log(2, String.valueOf(s));
                LogUtils.Log(2, "=========================");
                // A null or empty body goes to netFail with Ion's exception; any other body
                // reaches the 621 check and then the bean parse.
                if(s!=null && s.length()>0) {
                	try {
                		// 621: the server no longer knows this user, as in Get
                		if ("621".equals(new JSONObject(s).optString("code"))) {
                			BaseApplication.getInstances().getOUt();
                			return;
                		}
                	} catch (Exception ex) {
                		// A body that is not a JSON object is only logged here and still goes on
                		// to the Gson parse below.
                		ex.printStackTrace();
                	}
                	T bean = Utils.getBean(s, clazz);
                	handler.handleBean(bean);
                }else{
                	handler.netFail(context,e);
                }

            }
        });

	}


	/**
	 * userId falls back to "0" and telNum to "" when nothing is stored.
	 */
	public static Map<String, String> constructeParams(Context context){
		Map<String, String> map =  new HashMap<>();
		map.put("terminalType","MOBILE");
		map.put("OS","ANDROID");
		map.put("userId", PreferencesUtil.getPreferences("login_user_id", "0", context));
		map.put("telNum", PreferencesUtil.getPreferences("moble_phone_number", "", context));
		map.put("IMEI", getImei());
		return map;
	}
	public static <T> void Get(final Context context, String
			http, Map<String, String> paraMap, final NetHandler<T> handler, final
	Class<T> clazz) {
		// The application object is the Context passed to the retry and to netFail.
		final BaseApplication  instances = BaseApplication.getInstances();
		 
		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject
					response) {
				super.onSuccess(statusCode, headers, response);
				LogUtils.Log(2, "============================");
				LogUtils.Log(2,response.toString());
				LogUtils.Log(2, "============================");
				try {
					// code may be a number or a string in the JSON. toString turns both into text,
					// so 621 and "621" both end the request here without reaching the handler.
					Object state = response.opt("code");
					if(null != state ){
					String code = state.toString();
					if (code != null&& code.equals("621")) {
						instances.getOUt();
						return;
					}
					}

					}catch(Exception e){
					e.printStackTrace();
					}
					// handlerString runs before handleBean, and both get the same response; a
					// handler that overrides only handleBean gets the no-op default first.
					handler.handlerString(response);
					handler.handleBean(Utils.getBean(response.toString(),clazz));
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject
											  errorResponse) {
					// Trace with no network: the first call finds NETWORK_NOT_CONN and calls
					// onFailure directly, the flag becomes true and Get runs again. That second
					// call fails the same way, sees the flag, calls netFail with a null exception
					// and clears the flag.
					if(!isReconnection) {
						isReconnection = true;
						Get(instances, http, paraMap, handler, clazz);
					}else{
						handler.netFail(instances,null);
						isReconnection=false;
					}
				}
			};
			RequestParams params = new RequestParams();
				if (paraMap != null && paraMap.size() != 0) {
						// 取出所有keys
				Set<String> keys = paraMap.keySet();

				for (String key : keys) {
					params.put(key,paraMap.get(key));
				}
			}
			// Any active network, Wi-Fi or not, sends the request. With no active network the
			// client is skipped and onFailure runs with status 1 and an empty error object.
			if(checkNetWork()!= NetUtils.NETWORK_NOT_CONN) {
				client.get(http,params,responseHandler );
				return ;
			}
				responseHandler.onFailure(1, null,null,new JSONObject());
		}
	
	/**
	 * Reads from the application context, so no caller Context is needed. Any active network that
	 * is not Wi-Fi, such as mobile data, counts as NETWORK_ETC.
	 */
	public static int checkNetWork() {
		ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NETWORK_WIFI;
			}
			return NETWORK_ETC;
		}

		return NETWORK_NOT_CONN;
	}
	
	public static String getHostIP() {

	    String hostIp = null;
	    try {
	        Enumeration<NetworkInterface> nis = NetworkInterface
	                .getNetworkInterfaces();
	        InetAddress ia = null;
	        while (nis.hasMoreElements()) {
	            NetworkInterface ni = nis.nextElement();
	            Enumeration<InetAddress> ias = ni.getInetAddresses();
	            while (ias.hasMoreElements()) {
	                ia = ias.nextElement();
	                if (ia instanceof Inet6Address) {
	                    continue;// skip ipv6
	                }
	                String ip = ia.getHostAddress();
	                if (!"127.0.0.1".equals(ip)) {
	                    hostIp = ia.getHostAddress();
	                    break;
	                }
	            }
	        }
	    } catch (SocketException e) {
	        e.printStackTrace();
	    }
	    return hostIp;

	}
	
	
	/**
	 * Gets TelephonyManager from the application object, so the caller passes no Context.
	 */
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) BaseApplication.getInstances()
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	/**
	 * Callbacks for Get and Post. Only handleBean must be overridden; netFail and handlerString do
	 * nothing by default.
	 */
	public static abstract class NetHandler<T> {
		public abstract void handleBean(T t);
		public void netFail(Context context, Exception e){};
		public void handlerString(JSONObject object) {};
	}

}
