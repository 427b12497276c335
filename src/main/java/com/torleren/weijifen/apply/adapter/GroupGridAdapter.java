/*
 * Builds the grid of a group's members plus action tiles, with the tile count and the kind of each
 * tile decided by the member list and by whether the logged-in id equals group_user_id. getView
 * never reuses convertView; each call inflates either a member tile with a name and avatar or a
 * plus tile whose image and click target depend on position. Add and remove clicks pass the tile
 * position to the listeners set through setOnAddClickListener and setOnLessClickListener, and
 * these must be set before a tile is tapped. setList replaces the members and refreshes the grid.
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
import com.torleren.weijifen.apply.entity.GroupDetailsBean;
import com.torleren.weijifen.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows group members followed by an add tile. A remove tile follows too when the logged-in user's
 * id equals group_user_id. At most 13 members are shown.
 */
public class GroupGridAdapter extends BaseAdapter {

    /**
     * This stays null until setList is called; getCount and getView treat null the same as an
     * empty list.
     */
    private List<GroupDetailsBean.GroupUserBean> list;

    private OnAddClickListener onAddClickListener;

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public void setOnLessClickListener(OnLessClickListener onLessClickListener) {
        this.onLessClickListener = onLessClickListener;
    }

    private OnLessClickListener onLessClickListener;
    /**
     * The comparison with id is redone on every getCount and getView call, while id itself is read
     * only once, in the constructor.
     */
    private String group_user_id;
    private String id;
    private Context context;

    public GroupGridAdapter(Context context, String group_user_id) {
        this.group_user_id = group_user_id;
        this.context = context;
        // This is the logged-in user's id, and comparing it with group_user_id decides whether the
        // remove tile appears.
        id = PreferencesUtil.getPreferences("login_user_id", "", context);
    }

    @Override
    public int getCount() {
        // group_user_id must be non-null. Example counts: with no members, 2 for the owner and 1 for
        // others. With 5 members, 7 or 6. With 14 or more, 15 or 14, because only 13 members are
        // shown.
        if (list == null || list.size() == 0) {
            return group_user_id.equals(id) ? 2 : 1;
        } else if (list.size() < 14) {
            return group_user_id.equals(id) ? list.size() + 2 : list.size() + 1;
        } else
            return group_user_id.equals(id) ? 15 : 14;
    }

    public void setList(List<GroupDetailsBean.GroupUserBean> list) {
        this.list = list;
        // The refresh makes getCount recompute the tile count from the new size.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Only positions below list.size() have an entry; the tile positions after the members
        // have none.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // In the empty case, position 0 is the add tile and position 1 the remove tile for the
        // owner. For anyone else, every position gets the add tile, and getCount gives them only
        // position 0.
        if (list == null || list.size() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_plus, null);
            ImageView img = (ImageView) view.findViewById(R.id.img_plus);
            if (group_user_id.equals(id)) {
                if (position == 1) {
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.delete_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLessClickListener.listener(position);
                        }
                    });
                } else if (position == 0) {
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.add_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddClickListener.listener(position);
                        }
                    });
                }
            } else {
                img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.add_friend));
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddClickListener.listener(position);
                    }
                });
            }
            return view;
        } else if (list.size() < 14) {
            // With 1 to 13 members, positions below size are members, position size is add and
            // size+1 is remove. For 5 members, 0 to 4 are members, 5 is add and 6 is remove, and
            // position 6 exists only for the owner.
            if (position < list.size()) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.item_img);
                TextView tv = (TextView) view.findViewById(R.id.item_text);
                // A null or empty image URL falls back to the default head photo instead of
                // starting a load.
                if (list.get(position).getImage_url() != null && !list.get(position).getImage_url().equals("")) {
                    ImageLoader.getInstance().displayImage(list.get(position).getImage_url(), img, BaseApplication.imageOptions);
                } else {
                    img.setImageDrawable(context.getResources().getDrawable(R.mipmap.login_head_photo));
                }
                tv.setText(list.get(position).getName());
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_plus, null);
                ImageView img = (ImageView) view.findViewById(R.id.img_plus);
                if (position == list.size()) {
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.add_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddClickListener.listener(position);
                        }
                    });
                } else {
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.delete_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLessClickListener.listener(position);
                        }
                    });
                }
            }
        } else {
            // With 14 or more members, only the first 13 are drawn, 13 is add and 14 is remove. A
            // group of 20 shows members 0 to 12 and leaves the other 7 out.
            if (position < 13) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.item_img);
                TextView tv = (TextView) view.findViewById(R.id.item_text);
                // Here the URL goes to ImageLoader without the null or empty check used in the
                // smaller case.
                ImageLoader.getInstance().displayImage(list.get(position).getImage_url(), img, BaseApplication.imageOptions);
                tv.setText(list.get(position).getName());
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_plus, null);
                ImageView img = (ImageView) view.findViewById(R.id.img_plus);
                if (position == 13) {
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.add_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddClickListener.listener(position);
                        }
                    });
                } else {
                    img.setImageDrawable(parent.getResources().getDrawable(R.mipmap.delete_friend));
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLessClickListener.listener(position);
                        }
                    });
                }
            }
        }

        // A fresh view is built on each call and convertView is never used, so no tile carries a
        // listener or image from another position.
        return view;
    }

    /**
     * This receives the add tile's position, which is 0 when the list is empty, list.size() with 1
     * to 13 members and 13 otherwise.
     */
    public interface OnAddClickListener {
        public void listener(int position);
    }

    /**
     * This receives the remove tile's position, which is 1, list.size()+1 or 14 under the same
     * three cases.
     */
    public interface OnLessClickListener {
        public void listener(int position);
    }
}
