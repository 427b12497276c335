/*
 * Builds query URLs from paired key and value lists, and fetches a URL as text with Ion. The Ion
 * callback packs the text into a Bundle under JSON_RESULT, sets what to NETURL_UI and sends it to
 * UIhandler, which unpacks it on the thread that created this object.
 */
package com.torleren.weijifen.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.cyberplayer.utils.T;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class NetUrl {
    public static final int NETUTL_LIST = 1000; // List<T> 网络异步请求
    public static final int NETURL_OBJECT = 2000; // T 网络异步请求
    public static final int NETURL_UI = 3000;

    /**
     * Bundle key shared by getJsonIon, which writes the body, and UIhandler, which reads it.
     */
    public static final String JSON_RESULT = "json_result";

    /**
     * Keys and values pair by index, so wordValue must be at least as long as word, and each pair
     * is appended as-is. For example, ["a","b"] with ["1","2"] gives BASE_URL + interName +
     * "?a=1&b=2"; empty lists leave just the trailing "?".
     */
    public void getHttpInterNet(String interName, List<String> word,List<String> wordValue) {
        String url = Constants.BASE_URL + interName + "?";
        for (int j = 0; j < word.size(); j++) {
            if (j == 0) {
            	url = url + word.get(j) + "=" + wordValue.get(j);
			}else{
				url = url + "&" + word.get(j) + "=" + wordValue.get(j);
			}
        }
    }

    public abstract class JsonResult extends NetUrl {
    }
    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates it, so a
     * NetUrl must be constructed on a thread that has one, such as the main thread.
     */
    Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NETURL_UI:

                    String jsonDate = msg.getData().getString(JSON_RESULT);

                    break;
            }
        }
    };

    public void getJsonIon(final String url, final Context context, final T t, final int typeJ) {
        Ion.with(context).load(url).
                asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                // The message is sent whether or not e is set, so the receiver may get a null
                // string.
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString(JSON_RESULT, s);
                msg.setData(bundle);
                msg.what = NETURL_UI;
                UIhandler.sendMessage(msg);
            }
        });
    }

}
