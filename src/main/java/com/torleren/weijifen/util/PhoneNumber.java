/*
 * Thin wrapper whose result is exactly what InterfaceUtil.checkPhone returns for the same string.
 */
package com.torleren.weijifen.util;

/**
 * 手机号码校验
 */
public class PhoneNumber {

	/**
	 * 是否为手机号码（与 InterfaceUtil.checkPhone 同一规则）
	 */
	public static boolean isMobileNum(String number) {
		return InterfaceUtil.checkPhone(number);
	}
}
