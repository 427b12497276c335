/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.torleren.weijifen.integral.entity;

public class RecordBean {
}
