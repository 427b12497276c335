/*
 * Binds the red-packet dialog's views. The constructor finds the avatar, name, message, close and
 * open views in the given layout and wires the two buttons to a listener slot. setData fills the
 * views from a RedPacketEntity, and the listener set later receives the clicks.
 */
package com.torleren.weijifen.view.redpackage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleren.weijifen.R;

/**
 * 红包弹框（dialog_red_packet）的控件：头像、名字、祝福语、关闭和拆红包按钮
 */
public class RedPacketViewHolder {
    private Context mContext;
    private TextView mTvClose;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvMsg;
    private TextView mTvOpen;
    /**
     * Read at click time, so the listener may be set before or after construction; while it is
     * null, clicks do nothing.
     */
    private OnRedPacketDialogClickListener mListener;

    public RedPacketViewHolder(Context context, View view) {
        mContext = context;
        mTvClose = (TextView) view.findViewById(R.id.tv_red_packet_close);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_red_packet_avatar);
        mTvName = (TextView) view.findViewById(R.id.tv_red_packet_name);
        mTvMsg = (TextView) view.findViewById(R.id.tv_red_packet_msg);
        mTvOpen = (TextView) view.findViewById(R.id.tv_red_packet_open);
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOpenClick();
                }
            }
        });
    }

    public void setData(RedPacketEntity entity) {
        // Glide loads the avatar asynchronously; if the load fails, the R.mipmap.pic_screen image
        // is shown instead.
        Glide.with(mContext).load(entity.avatar).error(R.mipmap.pic_screen).into(mIvAvatar);
        mTvName.setText(entity.name);
        mTvMsg.setText(entity.remark);
    }

    public void setOnRedPacketDialogClickListener(OnRedPacketDialogClickListener listener) {
        mListener = listener;
    }
}
