/*
 * Backs a list of GroupBean groups the user created. setList swaps the data and triggers a redraw.
 * getCount reports zero while no list is set. Each getView inflates a new row showing a
 * placeholder avatar, the group name and the bulletin text.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.GroupListBean;

import java.util.List;

/**
 * 喝水群：我创建的群
 */
public class WaterGroupAdapter extends BaseAdapter {

    private List<GroupListBean.GroupBean> list;
    private Context context;

    public WaterGroupAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<GroupListBean.GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty until data arrives.
        if (list == null) return 0;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_water_group, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_water_group);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_water_group_name);
        TextView tv_bulletin = (TextView) view.findViewById(R.id.tv_water_group_bulletin);

        GroupListBean.GroupBean bean = list.get(position);
        // The same bundled avatar is shown for every group.
        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.login_head_photo));
        tv_name.setText(bean.getGroup_name());
        // Null bulletins become an empty suffix after "公告:", so "null" never appears.
        tv_bulletin.setText("公告:" + (bean.getGroup_bulletin() == null ? "" : bean.getGroup_bulletin()));
        return view;
    }
}
