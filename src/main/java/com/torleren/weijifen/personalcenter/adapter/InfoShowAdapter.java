/*
 * Shows the chosen advert or interest tags as a read-only grid that ends in a "修改" cell, and runs
 * the dialog that edits them. The tags arrive as infos, the pieces of a string like "|1002|1005"
 * split on bars, and each is turned back into an index into the name and drawable arrays picked by
 * type. Tapping the last cell opens a full-screen dialog holding an InfoAdapter seeded with
 * infoStr. Saving sends that adapter's edited string to onSelectData, which builds a fresh
 * InfoShowAdapter from it, gives it to the activity, calls setHeight and closes the dialog; cancel
 * only dismisses.
 */
package com.torleren.weijifen.personalcenter.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.activity.AdvertInfoActivity;
import com.torleren.weijifen.util.Utils;

public class InfoShowAdapter extends BaseAdapter implements View.OnClickListener,
        Utils.DialogButtonListener {
    /**
     * Element 0 is the empty piece before the first bar, so tags start at index 1 and the array
     * length equals the tag count plus one, the extra cell being the change button.
     */
    public String[] infos;
    public String infoStr;
    private final AdvertInfoActivity context;
    private final String[] names;
    private final int[] selectors;
    private InfoAdapter.Holder holder;
    private Dialog dialog;
    private View alertView;
    private GridView gvInfo;
    private InfoAdapter adapter;
    private int type;

    public InfoShowAdapter(AdvertInfoActivity context, int type, String[] infos, String infoStr) {
        this.context = context;
        this.type = type;
        this.infos = infos;
        this.infoStr = infoStr;

        if (type == 9) {
            names = context.getResources().getStringArray(R.array.advert_name);
            selectors = context.advertDrawables;
        } else {
            names = context.getResources().getStringArray(
                    R.array.interest_name);
            selectors = context.interestDrawables;
        }
    }

    @Override
    public int getCount() {
        // 加一条 多的数据表示按钮
        return infos == null ? 1 : infos.length;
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

        if (convertView == null) {
            holder = new InfoAdapter.Holder();
            convertView = View.inflate(context, R.layout.item_info,
                    null);
            holder.logo = (CheckBox) convertView
                    .findViewById(R.id.cb_info_logo);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_info_name);
            convertView.setTag(holder);
        } else {
            holder = (InfoAdapter.Holder) convertView.getTag();
        }

        setViewHW(holder);

        // Boxes are disabled because this grid only displays the choice; editing happens in the
        // dialog.
        holder.logo.setEnabled(false);
        // The last position, or the only one when infos is null, becomes the change cell: the
        // checkbox is hidden and btn_change_info is shown and wired to onClick.
        if (infos == null || position == infos.length - 1) {
            holder.logo.setVisibility(View.GONE);
            View view = convertView.findViewById(R.id.btn_change_info);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.color_base_text));
            holder.name.setText("修改");
        } else {
            // Adds one to skip the empty leading piece and strips the 1000 offset, so with infos
            // ["", "1002", "1005"] position 0 shows item 2, position 1 shows item 5, and position
            // 2 is the change cell.
            int index = Integer.parseInt(infos[position + 1]) - 1000;
            holder.logo.setBackgroundResource(selectors[index]);
            holder.name.setText(names[index]);
            holder.name.setTextColor(context.getResources().getColor(
                    R.color.color_base_text));
        }

        return convertView;
    }

    private void setViewHW(InfoAdapter.Holder holder) {
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);

        float density = metric.density;
    }

    @Override
    public void onClick(View v) {
        // 保存最新的信息
        Utils.setContent(infoStr);

        dialog = showDialog(context, this);
    }

    @Override
    public void onEnsureClick() {

    }

    @Override
    public void onCancleClick() {
        dialog.dismiss();
    }

    @Override
    public void onSelectData(String data) {
        // The saved string becomes both the split array and the raw string of the replacement
        // adapter, so reopening the dialog starts from it.
        infoStr = data;

        if (type != 9) {
            context.setAdAdapter(new InfoShowAdapter(context, type, data
                    .split("\\|"), infoStr));
        } else {
            context.setInAdapter(new InfoShowAdapter(context, type, data
                    .split("\\|"), infoStr));
        }

        context.setHeight();

        dialog.dismiss();
    }

    public Dialog showDialog(Context context,
                             final Utils.DialogButtonListener listener) {

        // Assigned before initInfoDialog because setDialigStyle works on this dialog's window;
        // building the view first would style a null or earlier dialog.
        dialog = new Dialog(context, R.style.DialogTheme);

        // 获取布局
        View alertView = initInfoDialog(((AdvertInfoActivity) context),
                listener);

        dialog.setContentView(alertView);

        // Only type 7 keeps the dialog open on outside touches; other types keep the default.
        if (type == 7) {
            // 点击其他地方是否可以消失
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();

        return dialog;
    }

    private View initInfoDialog(final AdvertInfoActivity context,
                                final Utils.DialogButtonListener listener) {
        // 设置dialog 布局样式
        setDialigStyle();

        alertView = View.inflate(context, R.layout.dialog_chooce_info,
                null);

        gvInfo = (GridView) alertView.findViewById(R.id.gv_info);
        // Each opening builds a new InfoAdapter from the current infoStr, so ticks from a
        // cancelled dialog are dropped.
        adapter = new InfoAdapter(context, type, infoStr);

        alertView.findViewById(R.id.btn_save_advert).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the string the checkboxes edited, not infoStr, so the listener
                        // receives the new choice.
                        listener.onSelectData(adapter.infos);
                    }
                });
        alertView.findViewById(R.id.btn_cancle_advert).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancleClick();
                    }
                });

        gvInfo.setAdapter(adapter);

        return alertView;
    }

    private void setDialigStyle() {
        // 拿到dialog的window
        Window win = dialog.getWindow();
        // Leaves 50 pixels at the top of the otherwise full-screen window.
        win.getDecorView().setPadding(0, 50, 0, 0);
        // 获得布局属性
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 添加dialog的标记
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // The flags value was assigned rather than combined, so any flags the window already had
        // are replaced by FLAG_LAYOUT_IN_SCREEN alone.
        win.setAttributes(lp);
    }

}
