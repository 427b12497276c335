/*
 * Drives the grid of checkable tags in the selection dialog, taking the advert or interest name
 * and drawable arrays according to type. The choice is kept as one string, infos, in which each
 * ticked item at position p appears as a bar followed by 1000+p, so positions 0 and 3 give
 * "|1000|1003". getView ticks each box from that string, and its listener adds or removes the
 * item's piece as the box changes, refusing a new tick once eight are held. The caller reads infos
 * back when the user saves.
 */
package com.torleren.weijifen.personalcenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.activity.AdvertInfoActivity;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.ToastUtils;

public class InfoAdapter extends BaseAdapter {
    /**
     * Public so the dialog's save button can read the edited choice; it starts as the string
     * passed to the constructor.
     */
    public String infos = "";
    private final AdvertInfoActivity context;
    private int[] selector;
    private String[] names;
    private Holder holder;
    private int type;

    public InfoAdapter(AdvertInfoActivity context, int type, String infos) {
        this.context = context;
        this.type = type;
        this.infos = infos;
    }

    @Override
    public int getCount() {

        // Reloads names and selector on every call, and getView indexes both by position, so
        // getCount must run before getView, as the adapter view does when it lays out items.
        if (9 == type) {
            names = context.getResources().getStringArray(R.array.advert_name);
            selector = context.advertDrawables;
            return names.length;
        } else {
            names = context.getResources().getStringArray(
                    R.array.interest_name);
            selector = context.interestDrawables;
            return names.length;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 2 yields "|1002"; the 1000 offset keeps each piece four digits long while
        // position stays below 9000.
        final String tag = "|" + (1000 + position);

        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_info, null);
            holder.logo = (CheckBox) convertView.findViewById(R.id.cb_info_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_info_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.logo.setOnCheckedChangeListener(null); // 复用的视图不触发上一位置的监听
        if (infos.contains(tag)) {
            holder.logo.setChecked(true);
        } else {
            holder.logo.setChecked(false);
        }
        holder.logo.setBackgroundResource(selector[position]);
        holder.name.setText(names[position]);

        holder.logo
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {

                            // 没有包含上
                            if (!infos.contains(tag)) {

                                // 选择上限
                                if (infos.split("\\|").length >= 9) {
                                    // Splitting "|1000|..." keeps the empty piece before the first
                                    // bar, so eight chosen tags give length 9 and reach this
                                    // branch; the refresh rebinds the row and unticks the box,
                                    // since its piece was never added.
                                    notifyDataSetChanged();
                                    ToastUtils.show(context, "最多可以选择八个标签");
                                } else {
                                    infos = infos + tag;
                                    LogUtils.Log(2, "-------------" + infos);
                                }
                            }
                        } else {
                            // Unticking removes this position's piece wherever it sits in the
                            // string.
                            infos = infos.replace(tag, "");
                            LogUtils.Log(2, "-------------" + infos);
                        }
                    }
                });

        return convertView;
    }

    public static class Holder {
        public CheckBox logo;
        public TextView name;
    }
}
