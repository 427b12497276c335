package com.torleren.weijifen.view.redpackage;

/**
 * 红包弹框的点击回调
 */
public interface OnRedPacketDialogClickListener {
    /*关闭*/
    void onCloseClick();

    /*拆红包*/
    void onOpenClick();
}
