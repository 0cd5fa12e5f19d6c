package com.velrotro.wifidemo;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.gizwits.log.GizLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WApplicationTest {

	@Test
	public void startCopiesTheAssetsToTheCache() {
		File product = new File(RuntimeEnvironment.getApplication().getCacheDir(),
				"c4d2e8a1f05b4b7c9e3d6a2f817b0e59.json");
		assertTrue(product.length() > 0);
	}

	@Test
	public void logLinesReachTheNativeLoggersFile() throws Exception {
		GizLog.b("test_req", "0", "a business line");
		GizLog.d("a debug line");
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? new File(Environment.getExternalStorageDirectory(), "GizLog/com.velrotro.wifidemo")
				: RuntimeEnvironment.getApplication().getFilesDir();
		File log = new File(dir, "GizLog.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.contains("\"app_version\":\"1.0\""));
		assertTrue(text, text.contains("[test_req][0][a business line]"));
		assertTrue(text, text.contains("[APPSYS][DEBUG]") && text.contains("[a debug line]"));
	}
}
