/*
 * Serializable pair of a code string and a message string.
 */
package com.torleren.weijifen.home.entity;

import java.io.Serializable;

public class CompeletFinish implements Serializable{
	public String code;
	public String message;
}
