/*
 * Converts between objects and byte arrays with Java serialization, returning null instead of
 * throwing on any failure.
 */
package com.torleren.weijifen.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与字节数组互相转换（Java 序列化，对象须实现 Serializable）
 */
public class ByteAndObjectChangeUtils {

	/**
	 * 字节数组转对象，失败返回 null
	 */
	public static Object byteToObject(byte[] bytes) {
		Object obj = null;
		try {
			ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bytes));
			// A null result means either a failed read or a serialized null, and callers cannot
			// tell them apart; the result must be cast to the expected type.
			obj = oi.readObject();
			oi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 对象转字节数组，失败返回 null
	 */
	public static byte[] objectToByte(Object obj) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(obj);
			oo.flush();
			bytes = bo.toByteArray();
			oo.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
}
