/*
 * Encodes a bitmap as PNG bytes for sharing, and can recycle the bitmap afterwards.
 */
package com.torleren.weijifen.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的工具
 */
public class WXUtil {

	/**
	 * 图片转成 PNG 字节数组（缩略图）
	 * 
	 * @param needRecycle 转换后是否回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect. Recycling happens only after
		// compress; when needRecycle is true, the caller must not use the bitmap again.
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
