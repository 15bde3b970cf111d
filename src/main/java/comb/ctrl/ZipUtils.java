package comb.ctrl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the firmware package.
 */
public class ZipUtils {

	/**
	 * Extracts every entry of zipFile below targetDir, keeping the folders of the package. While
	 * it reads, the share of the package read so far (0..100) goes to handler as a message with
	 * "type" = "unzip_progress" and "unzip_total" = percent, each time it changes. Returns 0 when
	 * all entries were written; failures throw.
	 *
	 * @param fileNameToLowerCase writes the entry names in lower case
	 */
	public static int unzip_with_state(File zipFile, File targetDir, boolean fileNameToLowerCase, final Handler handler) throws IOException {
		final long total = Math.max(1, zipFile.length());
		final long[] read = { 0 };
		final int[] lastPercent = { -1 };

		InputStream counting = new FilterInputStream(new FileInputStream(zipFile)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				if (n > 0) {
					read[0] += n;
					int percent = (int) (read[0] * 100 / total);
					if (percent != lastPercent[0]) {
						lastPercent[0] = percent;
						sendProgress(handler, percent);
					}
				}
				return n;
			}
		};

		byte[] buffer = new byte[64 * 1024];
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(counting));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				String name = fileNameToLowerCase ? entry.getName().toLowerCase() : entry.getName();
				File target = new File(targetDir, name);
				String base = targetDir.getCanonicalPath();
				String dest = target.getCanonicalPath();
				if (!dest.equals(base) && !dest.startsWith(base + File.separator)) {
					throw new IOException("Entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = zis.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
		return 0;
	}

	private static void sendProgress(Handler handler, int percent) {
		if (handler == null)
			return;
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("type", "unzip_progress");
		bundle.putInt("unzip_total", percent);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
