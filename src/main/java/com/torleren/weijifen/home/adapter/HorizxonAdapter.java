package com.torleren.weijifen.home.adapter;

/**
 * 横向分类导航的适配器（首页只声明了此类型的字段，未创建也未使用）
 */
public class HorizxonAdapter {
}
