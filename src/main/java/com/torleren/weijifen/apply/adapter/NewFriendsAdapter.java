/*
 * Lists friend requests with the requester's name and verification text, and declares the
 * OnClickListener callback that NewFriendAdapter also uses. The caller supplies data with setList
 * and a callback with setOnItemListener. Each row is inflated fresh and forwards its position when
 * the row or its look button is tapped.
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
import com.torleren.weijifen.apply.entity.FriendApllyBean;

import java.util.List;

/**
 * 好友申请列表；点击一行（或“查看”）回调该行在列表中的位置
 */
public class NewFriendsAdapter extends BaseAdapter {

    private List<FriendApllyBean.FriendInfoBean> list;
    private Context context;
    private OnClickListener onClickListener;

    public NewFriendsAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<FriendApllyBean.FriendInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Zero rows until a list is set, so the view never touches a null list.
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_friends, null);
        ImageView img = (ImageView) view.findViewById(R.id.iv_new_friends_head);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_new_friends_name);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_new_friends_info);
        TextView btn = (TextView) view.findViewById(R.id.btn_new_friends_look);

        img.setImageDrawable(context.getResources().getDrawable(R.mipmap.login_head_photo));
        tv_name.setText(list.get(position).getUser_name());
        // A null request_info leaves the text empty, because TextView shows nothing for null.
        tv_info.setText(list.get(position).getRequest_info());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Only the index is passed, so the caller must look the entry up in the same
                    // list it gave to setList.
                    onClickListener.listener(position);
                }
            }
        };
        view.setOnClickListener(listener);
        btn.setOnClickListener(listener);
        return view;
    }

    /**
     * The callback receives the tapped row's position; it is shared by both friend and group
     * message lists.
     */
    public interface OnClickListener {
        public void listener(int position);
    }
}
