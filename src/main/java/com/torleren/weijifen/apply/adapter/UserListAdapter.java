/*
 * Backs one search results list that shows either people or applications, chosen by the type given
 * to the constructor: 1 or 3 show the users list, 2 shows the apps list. The constructor supplies
 * apps; users arrive later through reLoadUserData, and reLoadAppData swaps the apps list, each
 * asking the list to redraw. getView reuses row views through a Holder kept as the row's tag,
 * fills them from the matching list, and tags the add button with the row position so one listener
 * per row can find the tapped entry. A tap opens the add-provider screen for an app or
 * FriendInvalidateActivity for a person.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.AddProviderActivity;
import com.torleren.weijifen.apply.entity.AllAppBean;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.apply.entity.UsersBean;
import com.torleren.weijifen.integral.activity.FriendInvalidateActivity;
import com.torleren.weijifen.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    /**
     * Holder of the row most recently bound in getView; it is overwritten on each call, so it
     * refers to the current row only while getView runs.
     */
    private  Holder holder;
    /**
     * Set to the ImageLoader singleton each time a row is filled.
     */
    public  ImageLoader loader;
    /**
     * 搜索类型 1、3：人 2：应用
     */
    private  int type;
    private  int refreshType;
    private final Context context;
    /**
     * Application rows, read when type is 2.
     */
    private List<AppsBean.Application>apps;
    /**
     * User rows, read when type is 1 or 3; null until reLoadUserData is called, and getCount
     * reports 0 rows while it is null.
     */
    private List<UsersBean.UserBeanInfo>users;
    public UserListAdapter(Context context,List<AppsBean.Application>applications,int type) {
        this.type = type;
        this.context = context;
        this.apps = applications;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Any type other than 1, 2 or 3 leaves count at 0, so the list shows nothing.
        switch (type) {
            case 1:
                count =(users==null ? 0 : users.size());
                break;
            case 2:
                count =(apps==null ? 0 : apps.size());
                break;
            case 3:
                count =(users==null ? 0 : users.size());
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row builds its Holder and listener once; a recycled row gets both back from its
        // view tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_search_provider, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.imageview_logo);
            holder.name = (TextView) convertView.findViewById(R.id.textview_name);
            holder.des = (TextView) convertView.findViewById(R.id.textview_des);
            holder.addUser = (Button) convertView.findViewById(R.id.button_add_user);
            holder.onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the button tag written at the end of getView, so a
                    // recycled row's listener acts on the entry the row shows now, not the one it
                    // was created for.
                    int position = (Integer)v.getTag();
                    if(type==2){
                        startAddProvider(position);
                    }else{
                        startAddFriend(position);
                    }

                }
            };
            holder.addUser.setOnClickListener(holder.onClickListener);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        LogUtils.Log(2,"超 ==== adapter  type === >"+type);
        // Types 1 and 3 share the user binding.
        switch (type) {
            case 1:
            case 3:
                filluserData(holder,users.get(position));
                break;
            case 2:
                fillAppData(holder,apps.get(position));
                break;
        }
        // Written on every bind, recycled rows included, so the listener always reads the current
        // position.
        holder.addUser.setTag(position);
        return convertView;
    }
    private void filluserData(Holder holder,UsersBean.UserBeanInfo userBean) {
        loader = ImageLoader.getInstance();
        if(!TextUtils.isEmpty(userBean.image_url)){
            loader.displayImage(userBean.image_url, holder.logo,BaseApplication.roundOptions);//设置用户头像
        }
        // Status 1 marks the user as added: the added label, the pressed background, and the
        // button made unclickable. Status 0 restores the add label, the selector background and
        // clickability.
        if(userBean.status==1){
             holder.addUser.setBackgroundResource(R.drawable.shape_pay_button_pressed_circle);
             holder.addUser.setText("已添加");
             holder.addUser.setClickable(false);
         }else if(userBean.status==0){
             holder.addUser.setText("添加");
             holder.addUser.setBackgroundResource(R.drawable.selector_button_pay_for_ensure);
             holder.addUser.setClickable(true);
         }
           holder.name.setText(userBean.name);
           holder.des.setText(userBean.sign);
    }
    /**
     * Same binding as for users, reading the application's logoUrl, status, name and descr
     * instead.
     */
    private void fillAppData(Holder holder,AppsBean.Application appBean) {
        loader = ImageLoader.getInstance();
        if(!TextUtils.isEmpty(appBean.logoUrl)){
            loader.displayImage(appBean.logoUrl, holder.logo,BaseApplication.roundOptions);
        }
        if(appBean.status==1){
            holder.addUser.setBackgroundResource(R.drawable.shape_pay_button_pressed_circle);
            holder.addUser.setText("已添加");
            holder.addUser.setClickable(false);
        }else if(appBean.status==0){
            holder.addUser.setText("添加");
            holder.addUser.setBackgroundResource(R.drawable.selector_button_pay_for_ensure);
            holder.addUser.setClickable(true);
        }
        holder.name.setText(appBean.name);
        holder.des.setText(appBean.descr);
    }
    /**
     * Same binding for an AllAppBean.Applications entry.
     */
    private void fillAllAppData(Holder holder,AllAppBean.Applications appBean) {
        loader = ImageLoader.getInstance();
        if(!TextUtils.isEmpty(appBean.logoUrl)){
            loader.displayImage(appBean.logoUrl, holder.logo,BaseApplication.roundOptions);
        }
        if(appBean.status==1){
            holder.addUser.setBackgroundResource(R.drawable.shape_pay_button_pressed_circle);
            holder.addUser.setText("已添加");
            holder.addUser.setClickable(false);
        }else if(appBean.status==0){
            holder.addUser.setText("添加");
            holder.addUser.setBackgroundResource(R.drawable.selector_button_pay_for_ensure);
            holder.addUser.setClickable(true);
        }
        holder.name.setText(appBean.name);
        holder.des.setText(appBean.descr);
    }
     /**
      * Caches a row's child views and its click listener so a recycled row skips the view lookups
      * and listener creation.
      */
     public class Holder{
         public ImageView logo;
         public TextView name;
         public TextView des;
         public Button addUser;
         private View.OnClickListener onClickListener;
     }

    /**
     * Replaces the user list and redraws; it only shows when type is 1 or 3.
     */
    public void reLoadUserData(List<UsersBean.UserBeanInfo>userList) {
        this.users = userList;
        notifyDataSetChanged();
    }
    /**
     * Replaces the application list given to the constructor and redraws.
     */
    public void reLoadAppData(List<AppsBean.Application>appList) {
        this.apps = appList;
        notifyDataSetChanged();
    }
    /**
     * 跳转添加应用界面
     */
    private void startAddProvider(int position){
        // Passes the tapped application's id and name as the APP_ID and APP_NAME extras.
        Intent intent = new Intent(context, AddProviderActivity.class);
        AppsBean.Application application = apps.get(position);
        intent.putExtra("APP_ID",""+application.id);
        intent.putExtra("APP_NAME",application.name);
        context.startActivity(intent);
    }
    /**
     * 跳转添加好友界面
     */
    private void startAddFriend(int position){
        // Passes the tapped user's friendid as the FRIEND_ID extra.
        Intent intent = new Intent(context, FriendInvalidateActivity.class);
        intent.putExtra("FRIEND_ID",users.get(position).friendid);
        context.startActivity(intent);
    }
}
