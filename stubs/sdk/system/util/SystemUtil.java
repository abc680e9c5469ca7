/*
 * Stand-in for the utility library class system.util.SystemUtil: the app's image cache folder on
 * external storage and deleting a batch of cached files.
 */
package system.util;

import android.os.Environment;

import java.io.File;
import java.util.List;

public class SystemUtil {

	private static final String IMAGE_CACHE_DIR = "paopaojobc" + File.separator + "imagecache";
	private static final String FILE_SCHEME = "file://";

	/** Absolute path of the image cache folder, created if missing. */
	public static String getAppImageCacheDirectory() {
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** Deletes each file; paths may be plain or "file://" URIs. Missing files are skipped. */
	public static void deleteMultiFile(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path == null) {
				continue;
			}
			if (path.startsWith(FILE_SCHEME)) {
				path = path.substring(FILE_SCHEME.length());
			}
			File file = new File(path);
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
