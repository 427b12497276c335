/*
 * Code and message pair; unlike CompeletFinish, it is not Serializable.
 */
package com.torleren.weijifen.home.entity;

public class CompletBean {

	public String code;
	public String message;
}
