/*
 * Holds the sender name, avatar image address and greeting that RedPacketViewHolder.setData copies
 * into the red-packet dialog.
 */
package com.torleren.weijifen.view.redpackage;

/**
 * 红包弹框显示的数据
 */
public class RedPacketEntity {
    public String name;//发红包的人
    public String avatar;//头像地址
    public String remark;//祝福语

    public RedPacketEntity(String name, String avatar, String remark) {
        this.name = name;
        this.avatar = avatar;
        this.remark = remark;
    }
}
