/*
 * Carries only the sort letter that the pinyin comparator reads; there is no setter.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;

/**
 * 群，按首字母排序用（见 PinyinComparator2）
 */
public class GroupBean implements Serializable {

    private String sortLetters; //显示数据拼音的首字母

    public String getSortLetters() {
        return sortLetters;
    }
}
