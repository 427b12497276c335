package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.GroupMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 入群申请列表（群消息界面创建了它，但没有放进任何列表）
 */
public class GroupApplyAdapter extends BaseAdapter {

    private List<GroupMsgBean.GroupBean> list = new ArrayList<>();
    private Context context;

    public GroupApplyAdapter(Context context) {
        this.context = context;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_apply, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_group_apply_name);
        tv_name.setText(list.get(position).getGroup_name());
        return view;
    }
}
