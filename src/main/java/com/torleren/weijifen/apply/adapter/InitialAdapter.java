/*
 * Fills a grid with the logged-in user's tile first, then one tile per friend, then an add tile
 * and a remove tile. The user name is read from preferences once, at construction, and friends
 * arrive through setList. getView inflates a new tile on each call and picks its kind by comparing
 * position with size, which setList keeps at the friend count plus 3.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InitialAdapter extends BaseAdapter {

    private List<UserBean.Friend> list;
    private Context context;
    private String name;
    /**
     * This starts at 3 to match the empty case, where positions 0, 1 and 2 are the user, add and
     * remove tiles.
     */
    private int size=3;

    public InitialAdapter(Context context) {
        this.context = context;
        name = PreferencesUtil.getPreferences("login_user_name", "", context);
    }

    @Override
    public int getCount() {
        if (list == null || list.size()==0) {
            return 3;
        } else return list.size()+3;
    }

    public void setList(List<UserBean.Friend> list) {
        this.list = list;
        // This must match getCount. With 4 friends size is 7, so 0 is the user, 1 to 4 are
        // friends, 5 is add and 6 is remove. The list passed in must be non-null.
        this.size=list.size()+3;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile is inflated on every call, and convertView is not used.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item, null);
        ImageView img= (ImageView) view.findViewById(R.id.item_img);
        TextView tv= (TextView) view.findViewById(R.id.item_text);
        if(position==0){
            img.setImageDrawable(context.getResources().getDrawable(R.mipmap.login_head_photo));
            tv.setText(name);
        }else if(position==size-2){
            img.setImageDrawable(context.getResources().getDrawable(R.mipmap.add_friend));
            tv.setText("");
        }else if(position==size-1){
            img.setImageDrawable(context.getResources().getDrawable(R.mipmap.delete_friend));
            tv.setText("");
        }else{
            // Friend tiles are shifted by one to make room for the user tile, so position 3 shows
            // list entry 2.
            ImageLoader.getInstance().displayImage(list.get(position-1).image_url,img, BaseApplication.imageOptions);
            tv.setText(list.get(position-1).getName());
        }

        return view;
    }
}
