/*
 * Covers the file copy and size helpers of Utils and SystemTools against real files in the cache
 * directory and Robolectric's emulated external storage, using note.txt and red.png from the test
 * assets. Each check reads both the helper's return flag and the files it left behind.
 */
package com.cyratix.utils.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** File helpers, on the assets of src/test/assets. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Expected contents of the note.txt asset.
	 */
	final byte[] note = "tiny test asset\n".getBytes();

	@Test
	public void fileHelpersCopyAndReadAssets() throws Exception {
		// The copy to the card needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File onCard = new File(Environment.getExternalStorageDirectory(), "babycare/a/note.txt");
		// The babycare/a directories do not exist yet; a true result with readable contents shows
		// the copy creates them.
		assertTrue(Utils.copyAssetFileToSDCard(app, "note.txt", onCard.getPath()));
		assertArrayEquals(note, SystemTools.readStream(new FileInputStream(onCard)));
		assertEquals(note.length, SystemTools.getFileSize(onCard.getPath()));
		// A directory reports size 0 rather than the total of its files.
		assertEquals(0, SystemTools.getFileSize(onCard.getParentFile()));

		File cached = new File(app.getCacheDir(), "note.txt");
		Files.write(cached.toPath(), "stale".getBytes()); // a copy of another length is replaced
		// An existing file of another length at the target is overwritten with the asset's bytes.
		assertTrue(SystemTools.copyFileFromAssets(app, "note.txt", cached.getPath()));
		assertArrayEquals(note, Files.readAllBytes(cached.toPath()));

		assertTrue(SystemTools.isFileExistInAssets(app, "red.png"));
		assertFalse(SystemTools.isFileExistInAssets(app, "none.txt"));
	}

	@Test
	public void copyFileKeepsOrDeletesSourceAndRefusesMissingOne() throws Exception {
		File src = new File(app.getCacheDir(), "src.txt");
		Files.write(src.toPath(), note);
		String out = app.getCacheDir() + "/out";
		// The last flag decides whether the source is deleted after copying; the out directory
		// does not exist beforehand and the copy creates it.
		assertTrue(Utils.copyFile(src.getPath(), out, "kept.txt", false));
		assertTrue(src.exists());
		// a copy whose last write fails (a full disk) is no move: the source stays
		assertFalse(Utils.copyFile(src.getPath(), "/dev", "full", true));
		assertTrue(src.exists());
		assertTrue(Utils.copyFile(src.getPath(), out, "moved.txt", true));
		assertFalse(src.exists());
		assertArrayEquals(note, Files.readAllBytes(new File(out, "kept.txt").toPath()));
		assertArrayEquals(note, Files.readAllBytes(new File(out, "moved.txt").toPath()));
		// After the move the source is gone, so the copy fails and leaves no target file behind.
		assertFalse(Utils.copyFile(src.getPath(), out, "none.txt", false));
		assertFalse(new File(out, "none.txt").exists());
	}
}
