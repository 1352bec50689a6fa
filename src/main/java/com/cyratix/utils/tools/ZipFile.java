/*
 * Streams a zip archive entry by entry into a target folder, rebuilding its folder tree and
 * overwriting files that already exist.
 */
package com.cyratix.utils.tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts zip archives.
 */
public class ZipFile {

	/**
	 * Extracts every entry of zip below outPath, creating folders as needed.
	 */
	public void UnZipFolder(File zip, String outPath) throws IOException {
		File outDir = new File(outPath);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buffer = new byte[SystemTools.BUFFER];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names resolve against outDir. For example, "a/b.txt" becomes
				// outPath/a/b.txt.
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// The parent folders are made here because an archive may list a file without a
				// separate entry for its folder.
				file.getParentFile().mkdirs();
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), SystemTools.BUFFER);
				try {
					int n;
					// read stops at the end of the current entry, and getNextEntry then moves on
					// to the next one.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
