// Working replacement for the afinal library's HTTP client (afinal is not served by any reachable
// registry): download really fetches the URL into the file on a background thread and reports
// progress, success or failure on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		new Thread() {
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + status);
					}
					final long count = conn.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long current = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
					}
					out.close();
					in.close();
					final long done = current;
					handler.post(new Runnable() {
						public void run() {
							callBack.onLoading(count < 0 ? done : count, done);
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
