/*
 * Shows every member of a group in a grid, followed by an add tile and, when the logged-in id
 * equals group_user_id, a remove tile. Tapping add opens AddFriendToGroupActivity with the group
 * id in both branches, while remove passes the tile position to the listener set through
 * setOnClickListener. The list starts as an empty ArrayList and is replaced by setList. getView
 * inflates a fresh tile on each call and chooses its kind by comparing position with list.size().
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

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.AddFriendToGroupActivity;
import com.torleren.weijifen.apply.entity.MoreMemberBean;
import com.torleren.weijifen.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreMemberAdapter extends BaseAdapter {

    private List<MoreMemberBean.GroupBean> list;
    private Context context;
    /**
     * The logged-in id is read once from preferences and compared with group_user_id in getCount
     * and getView.
     */
    private String id;
    private String group_user_id;
    private String group_id;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    public MoreMemberAdapter(Context context,String group_user_id,String group_id) {
        this.group_user_id=group_user_id;
        // The list starts empty rather than null, so getCount and getView work before setList is
        // called; setList must then be given a non-null list.
        this.list=new ArrayList<MoreMemberBean.GroupBean>();
        this.group_id=group_id;
        this.context=context;
        id=PreferencesUtil.getPreferences("login_user_id","",context);
    }

    @Override
    public int getCount() {
        // With 6 members the owner gets 8 tiles (0 to 5 members, 6 add, 7 remove) and others get 7
        // (6 add only). group_user_id must be non-null.
        return group_user_id.equals(id)?list.size()+2:list.size()+1;
    }

    public void setList(List<MoreMemberBean.GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
        View view;
        if(position<list.size()){
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item,null);
            ImageView img= (ImageView) view.findViewById(R.id.item_img);
            TextView tv= (TextView) view.findViewById(R.id.item_text);
            // The image URL goes to ImageLoader as it is, with the display options from
            // BaseApplication.
            ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(),img, BaseApplication.imageOptions);
            tv.setText(list.get(position).getName());
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plus, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_plus);
            if(group_user_id.equals(id)){
                // For the owner, position list.size() is add and list.size()+1 is remove; getCount
                // produces no higher position.
                if(position==list.size()){
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.add_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The group id and the from_group_detail marker travel as extras, and
                            // the non-owner branch builds the same intent.
                            Intent intent=new Intent(context, AddFriendToGroupActivity.class);
                            intent.putExtra("from","from_group_detail");
                            intent.putExtra("group_id",group_id);
                            context.startActivity(intent);
                        }
                    });
                }else if(position==list.size()+1){
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.delete_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener must be set before this tile is tapped, and the
                            // position it receives is always list.size()+1.
                            onClickListener.listener(position);
                        }
                    });
                }
            }else{
                // Non-owners have only one extra tile, at list.size(), as getCount ensures.
                img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.add_friend));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, AddFriendToGroupActivity.class);
                        intent.putExtra("from","from_group_detail");
                        intent.putExtra("group_id",group_id);
                        context.startActivity(intent);
                    }
                });
            }
        }

        return view;
    }

    /**
     * This is the callback for the remove tile and receives that tile's position.
     */
    public interface OnClickListener{
        public void listener(int position);
    }
}
