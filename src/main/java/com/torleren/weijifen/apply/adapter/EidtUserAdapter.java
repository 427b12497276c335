/*
 * Shows a friend list grouped by first letter, with one tick box per row. Tick state lives in a
 * boolean array parallel to the list rather than in the recycled row views. getView reuses rows
 * through ViewHolder and shows a letter header only on the first friend of each letter, found by
 * getPositionForSection. The row's position is stored in the checkbox tag so that a row click
 * toggles the right entry. getCheckedList reads the array in list order.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友拉入群：按首字母分组的好友列表，点击一行勾选/取消勾选
 */
public class EidtUserAdapter extends BaseAdapter {

    private Context context;
    private List<UserBean.Friend> list;
    private boolean[] checked; //每一行是否勾选

    public EidtUserAdapter(Context context, List<UserBean.Friend> list) {
        this.context = context;
        this.list = list;
        // The array is sized once from the list, so the list must not change length afterwards or
        // indexes fall out of step.
        this.checked = new boolean[list.size()];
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_user, null);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check_user);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(holder);
            // The click listener is attached only when a row is first inflated; later binds just
            // update the tag it reads.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 行的当前位置放在 checkBox 的 tag 里，复用的行也能找到对应的好友
                    int pos = (Integer) holder.checkBox.getTag();
                    // The array is flipped first and the checkbox then mirrors it, so a tick
                    // survives scrolling away and back.
                    checked[pos] = !checked[pos];
                    holder.checkBox.setChecked(checked[pos]);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBean.Friend friend = list.get(position);
        // 该字母第一次出现时显示字母标题
        if (position == getPositionForSection(friend.getSortLetters().charAt(0))) {
            // For example, with sort letters A, A, B, position 0 shows "A", position 1 hides the
            // header and position 2 shows "B".
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(friend.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // The tag is set on every bind so that a recycled row's click acts on the friend it now
        // shows.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(checked[position]);
        holder.name.setText(friend.getName());
        // The avatar loads asynchronously through the shared caching options.
        ImageLoader.getInstance().displayImage(friend.image_url, holder.head, BaseApplication.imageOptions);
        return convertView;
    }

    /**
     * 勾选的好友
     */
    public List<UserBean.Friend> getCheckedList() {
        List<UserBean.Friend> checkedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Results keep list order, not the order in which rows were ticked.
            if (checked[i]) {
                checkedList.add(list.get(i));
            }
        }
        return checkedList;
    }

    /**
     * 首字母为 section 的第一个好友的位置，没有则返回 -1
     */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose first character, in upper case, equals
        // section as a char code. For example, section 'B' (66) matches both "b" and "B".
        for (int i = 0; i < list.size(); i++) {
            String sortStr = list.get(i).getSortLetters();
            // sortLetters must be non-empty, otherwise charAt(0) throws.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView tvLetter;
        CheckBox checkBox;
        ImageView head;
        TextView name;
    }
}
