/*
 * Starts the picker only on first creation, so a recreated activity waits for the pending result
 * instead of opening a second picker. Whatever comes back, the activity finishes; only a
 * successful copy sets a result.
 */
package com.skzq.user.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册: 用系统选择器选一张图片, 复制到应用缓存目录, 返回101和"checkedImgPaths"(该文件路径)
 */
public class AlbumActivity extends Activity {
	/**
	 * 101 is returned only after a successful copy; otherwise the activity's default canceled
	 * result with no data is left.
	 */
	private static final int PICK = 1, RESULT = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The same file name is used every time, so each pick overwrites the previous copy.
			File file = new File(getCacheDir(), "album.jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
				out.close();
				setResult(RESULT, new Intent().putExtra("checkedImgPaths", file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for cancels and failures too, so the activity never stays open after the picker
		// returns.
		finish();
	}
}
