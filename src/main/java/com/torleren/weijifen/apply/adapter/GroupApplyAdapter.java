/*
 * Has no fields or behaviour, and the constructor discards its context.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;

/**
 * 入群申请列表的适配器（群消息界面只创建了它，没有放进任何列表，也没有给它数据）
 */
public class GroupApplyAdapter {

    public GroupApplyAdapter(Context context) {
    }
}
