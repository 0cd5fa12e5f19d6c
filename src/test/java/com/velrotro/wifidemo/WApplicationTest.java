/*
 * Checks two effects of the application's start under Robolectric. Every file in src/main/assets
 * must end up in the cache directory with the same length. Lines written through GizLog must reach
 * a GizLog.log file whose text carries the app version and the bracketed fields of each line.
 */
package com.velrotro.wifidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.gizwits.log.GizLog;
import com.velrotro.wifidemo.utils.AssertsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WApplicationTest {

	@Test
	public void startCopiesEveryAssetToTheCache() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// Copies are compared by length only, against the assets folder of the source tree, so
		// this relative path needs the module directory as the working directory. Each cached copy
		// is then deleted, so the second pass proves that copyAllAssertToCacheFolder recreates it.
		for (File asset : new File("src/main/assets").listFiles()) {
			assertEquals(asset.getName(), asset.length(), new File(cache, asset.getName()).length());
			new File(cache, asset.getName()).delete();
		}
		// Again as WApplication does it, which must not stop at a path the host's listing names.
		AssertsUtils.copyAllAssertToCacheFolder(RuntimeEnvironment.getApplication());
		for (File asset : new File("src/main/assets").listFiles()) {
			assertEquals(asset.getName(), asset.length(), new File(cache, asset.getName()).length());
		}
	}

	@Test
	public void logLinesReachTheNativeLoggersFile() throws Exception {
		GizLog.b("test_req", "0", "a business line");
		GizLog.d("a debug line");
		// The log directory depends on the storage state: mounted external storage gives
		// GizLog/com.velrotro.wifidemo under its root, otherwise the app's files directory is
		// used.
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "GizLog/com.velrotro.wifidemo")
				: RuntimeEnvironment.getApplication().getFilesDir();
		File log = new File(dir, "GizLog.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.contains("\"app_version\":\"1.0\""));
		// A business line is written as its three arguments, each in brackets: the tag, the second
		// argument and the message.
		assertTrue(text, text.contains("[test_req][0][a business line]"));
		assertTrue(text, text.contains("[APPSYS][DEBUG]") && text.contains("[a debug line]"));
	}
}
