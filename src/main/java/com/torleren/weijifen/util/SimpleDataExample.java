/*
 * Records and shows the last refresh time of a list on an XListView, stored in preferences under a
 * classification id.
 */
package com.torleren.weijifen.util;

import android.content.Context;

import com.torleren.weijifen.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleDataExample {

   
    public static void setFormat(String classifyId,Context context){
        // hh gives a 12-hour clock and the pattern has no AM/PM field; the wide gaps are kept in
        // the stored text.
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
        String    date    =    sDateFormat.format(new    Date());
        //设置刷新时间
       PreferencesUtil.putPreferences(classifyId, date, context);
    }

    public static void getFormat(String classifyId,Context context,XListView xlistView){
    	xlistView.stopRefresh();
    	xlistView.stopLoadMore();
       // This default is shown when setFormat has never run for this id.
       String time= PreferencesUtil.getPreferences(classifyId, "沒有加載", context);
       xlistView.setRefreshTime(time);
     }
    /**
     * Stores the current time first, so getFormat shows it at once.
     */
    public static void getsetFormat(String classifyId,Context context,XListView xlistview){
        setFormat(classifyId,context);
        getFormat(classifyId, context, xlistview);
    }

   

}
