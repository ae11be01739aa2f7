/*
 * Unpacks a zip archive into a folder and recreates the directory tree stored inside it. Each
 * entry is checked against the target folder before anything is written for it.
 */
package caldaro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
	/**
	 * Unpacks every entry of zipFile under folderPath, keeping the folders inside the archive.
	 * An entry whose path leads out of folderPath fails the whole unpacking.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File root = new File(folderPath);
		root.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName());
				// The canonical path resolves ".." and links. The trailing separator is added so
				// that a sibling such as /data/out2 does not pass as lying under /data/out. For
				// example, with root /a/out, entry "../x" becomes /a/x, and "/a/x/" does not start
				// with "/a/out/".
				if (!(target.getCanonicalPath() + File.separator).startsWith(root.getCanonicalPath() + File.separator)) {
					throw new IOException("entry outside " + folderPath + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A file entry can come before its folder's own entry, or the archive may have no
				// folder entry at all, so the parent folders are made here.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			}
		} finally {
			zf.close();
		}
	}
}
