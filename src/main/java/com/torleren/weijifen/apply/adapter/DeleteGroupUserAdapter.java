/*
 * Adds nothing to EidtUserAdapter; letter headers, tick state and getCheckedList all come from the
 * parent.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;

import com.torleren.weijifen.apply.entity.UserBean;

import java.util.List;

/**
 * 选择要移出群的成员：与拉好友入群相同的按首字母分组的列表，点击一行勾选/取消勾选
 */
public class DeleteGroupUserAdapter extends EidtUserAdapter {

    public DeleteGroupUserAdapter(Context context, List<UserBean.Friend> list) {
        super(context, list);
    }
}
