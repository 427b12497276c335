package com.torleren.weijifen.apply.entity;

import java.io.Serializable;

/**
 * 搜索群结果的一项（搜索界面只声明了此类型的列表，未读取任何字段）
 */
public class GroupSearchBean implements Serializable {
}
