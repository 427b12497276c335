/*
 * Supplies the share targets for a grid: each row pairs the icon in itemImg with the title in
 * ItemTitle at the same index, and recycled row views reach their widgets through a ViewHolder
 * tag.
 */
package com.torleren.weijifen.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;

public class Adapter_GVshare extends BaseAdapter {

    private int itemImg[] =  {R.drawable.logo_wechat,R.drawable.logo_wechatmoments,R.drawable.logo_sinaweibo};
    private String ItemTitle[] ={"微信","朋友圈"};

    @Override
    public int getCount() {
        // Fixed at 2, so only the first two icons appear and every index stays within ItemTitle's
        // two entries.
        return 2;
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

        ViewHolder holder;

        // New rows are inflated with the application context and their widgets are cached in the
        // tag; recycled rows reuse that tag.
        if(convertView==null)
        {
            convertView = View.inflate(BaseApplication.context, R.layout.adapter_share,null);
            holder = new ViewHolder();
            holder.ivShareIcon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
            holder.tvShareTitle = (TextView) convertView.findViewById(R.id.tv_share_title);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivShareIcon.setBackgroundResource(itemImg[position]);
        holder.tvShareTitle.setText(ItemTitle[position]);


        return convertView;
    }
    public class ViewHolder{
        ImageView  ivShareIcon;
        TextView tvShareTitle;
    }
}
