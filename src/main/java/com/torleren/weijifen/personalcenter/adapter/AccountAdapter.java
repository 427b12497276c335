/*
 * List adapter for the accounts stored on the device, one row per UserInfo with name, number and
 * avatar. A row is marked when its id matches the saved login_user_id preference. The list is held
 * by reference and getList returns it as it is, so outside edits show up after the next
 * notifyDataSetChanged; deleteAccount edits the list and refreshes by itself.
 */
package com.torleren.weijifen.personalcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torleren.weijifen.R;
import com.torleren.weijifen.shop.entity.UserInfo;
import com.torleren.weijifen.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号管理列表：本地保存的登录账号，当前登录的账号带标记
 */
public class AccountAdapter extends BaseAdapter {
    private final Context context;
    private List<UserInfo> list;

    public AccountAdapter(Context context, ArrayList<UserInfo> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never have to check for null.
        this.list = list == null ? new ArrayList<UserInfo>() : list;
    }

    public List<UserInfo> getList() {
        return list;
    }

    /**
     * 删除一个账号并刷新列表
     */
    public void deleteAccount(UserInfo userInfo) {
        for (int i = 0; i < list.size(); i++) {
            // Matches either the same object or an equal non-null userId. Only the first match is
            // removed, and the list is refreshed even when nothing matched.
            if (list.get(i) == userInfo
                    || (userInfo.getUserId() != null && userInfo.getUserId().equals(list.get(i).getUserId()))) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_account, null);
            holder.head = (ImageView) convertView.findViewById(R.id.imageview_account_head);
            holder.name = (TextView) convertView.findViewById(R.id.textview_account_name);
            holder.number = (TextView) convertView.findViewById(R.id.textview_account_number);
            holder.current = (TextView) convertView.findViewById(R.id.textview_account_current);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        UserInfo userInfo = list.get(position);
        holder.name.setText(userInfo.getName());
        holder.number.setText(userInfo.getNumber());
        // The default head is set before any load so a recycled row never keeps the previous
        // account's photo, whether this account's photo is still loading or it has none.
        holder.head.setImageResource(R.drawable.personal_head_default);
        if (!TextUtils.isEmpty(userInfo.getPhoto())) {
            ImageLoader.getInstance().displayImage(userInfo.getPhoto(), holder.head);
        }

        // 当前登录的账号
        String loginId = PreferencesUtil.getPreferences("login_user_id", "", context);
        // An account with a null userId is never marked; the preference is read again for every
        // row bound.
        if (userInfo.getUserId() != null && userInfo.getUserId().equals(loginId)) {
            holder.current.setVisibility(View.VISIBLE);
        } else {
            holder.current.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class Holder {
        ImageView head;
        TextView name;
        TextView number;
        TextView current;
    }
}
