/*
 * Shows group search results, one row per GroupDetailsBean.GroupBean, and opens the group details
 * screen from each row's add button. Callers pass the rows in through setList, which also asks the
 * attached list view to redraw. getCount and getView read that same list by position. The click
 * handler copies the row's name, username and two numeric ids into a GroupMsgBean.GroupBean and
 * sends it in the intent under the key from_Info_search.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.GroupDetailsActivity;
import com.torleren.weijifen.apply.entity.GroupDetailsBean;
import com.torleren.weijifen.apply.entity.GroupMsgBean;

import java.util.List;

public class SearchGroupAdapter extends BaseAdapter {
    /**
     * Rows to display; null until setList is called.
     */
    private List<GroupDetailsBean.GroupBean> list;
    private Context context;

    public SearchGroupAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<GroupDetailsBean.GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Treats a null list and an empty one alike, so no rows are requested before setList runs.
        if (list == null || list.size() == 0) return 0;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call rather than reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_friend, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_group);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_descr = (TextView) view.findViewById(R.id.tv_desc);
        TextView btn = (TextView) view.findViewById(R.id.btn_add);

        // Every row gets the same bundled head picture; nothing from the bean chooses the image.
        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.login_head_photo));
        tv_name.setText(list.get(position).getGroup_name());
        // Prefixes the bulletin with a label; a null bulletin is shown as the text null, by Java
        // string concatenation.
        tv_descr.setText("公告:" + list.get(position).getGroup_bulletin());
        // position is final so the listener can use it later; the entry is read from the list
        // again at click time, so the bean reflects what the list holds then.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetailsActivity.class);
                GroupMsgBean.GroupBean groupMsgBean = new GroupMsgBean.GroupBean();
                groupMsgBean.setGroup_name(list.get(position).getGroup_name());
                groupMsgBean.setGroup_username(list.get(position).getGroup_username());
                // The int ids are passed as their decimal text, so group id 42 becomes "42".
                groupMsgBean.setGroup_id(list.get(position).getGroup_id() + "");
                groupMsgBean.setGroup_user_id(list.get(position).getGroup_user_id() + "");
                intent.putExtra("from_Info_search", groupMsgBean);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
