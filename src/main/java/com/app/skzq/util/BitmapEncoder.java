/*
 * Compresses the bitmap to JPEG at full quality into memory and returns a stream over a copy of
 * those bytes, so the whole image is held in memory while the stream is used.
 */
package com.app.skzq.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapEncoder {

	/** 头像上传的PHOTO: 图片的JPEG字节流 */
	public static InputStream encode(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
}
