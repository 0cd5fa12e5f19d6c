package com.gizwits.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.gizwits.opensource.appkit.CommonModule.GosDeploy;

/** The config file (GosDeploy.fileOutName) as text. */
public class AssetsUtils {

	/** Writes json as the config file; a failed write is only logged. */
	public static void saveFile(String json) {
		try {
			OutputStream out = new FileOutputStream(GosDeploy.fileOutName);
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String readFile() throws IOException {
		return read(new FileInputStream(GosDeploy.fileOutName));
	}

	/** Reads the stream as UTF-8 and closes it. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
