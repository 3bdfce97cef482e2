// Working replacement for bither's libjpeg JNI compressor (not served by any reachable registry):
// writes the bitmap to the file as JPEG at the given quality.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
