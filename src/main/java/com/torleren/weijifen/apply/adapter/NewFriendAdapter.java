/*
 * Lists GroupBean messages and picks, for each row, whether it is an invitation or a join request.
 * Taps are reported by position through the callback interface declared in NewFriendsAdapter.
 * setList replaces the data and redraws. The row and its look button share one listener that
 * forwards the row index, which the caller uses to index its own list.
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
import com.torleren.weijifen.apply.entity.GroupMsgBean;

import java.util.List;

/**
 * 群消息列表（入群邀请、入群申请）；点击一行（或“查看”）回调该行在列表中的位置
 */
public class NewFriendAdapter extends BaseAdapter {

    private List<GroupMsgBean.GroupBean> list;
    private Context context;
    private NewFriendsAdapter.OnClickListener onClickListener;

    public NewFriendAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<GroupMsgBean.GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemListener(NewFriendsAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Zero rows until setList is called.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_friend, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_new_friend_group);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_new_friend_group_name);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_new_friend_group_info);
        TextView btn = (TextView) view.findViewById(R.id.btn_new_friend_look);

        GroupMsgBean.GroupBean bean = list.get(position);
        // Every row uses the bundled placeholder avatar.
        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.login_head_photo));
        tv_name.setText(bean.getGroup_name());
        // user_id 与 receive 相同：邀请我入群；否则：申请加入我的群
        if (bean.getUser_id() != null && bean.getUser_id().equals(bean.getReceive())) {
            // For example, user_id "7" with receive "7" gives an invitation, while receive "9" or
            // a null user_id falls to the join-request text.
            tv_info.setText("邀请你加入群");
        } else {
            tv_info.setText("申请加入群");
        }
        // position is final so the anonymous listener can capture it; the value is the row's index
        // when it was bound.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that happen before setOnItemListener is called are dropped.
                if (onClickListener != null) {
                    onClickListener.listener(position);
                }
            }
        };
        view.setOnClickListener(listener);
        btn.setOnClickListener(listener);
        return view;
    }
}
