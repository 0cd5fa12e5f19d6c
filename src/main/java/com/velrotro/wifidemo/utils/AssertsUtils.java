/*
 * Copies the bundled asset files into the app's cache directory so they can be opened as ordinary
 * files. The method lists the asset root, skips every entry that is a folder, and streams each
 * remaining file across through one shared buffer.
 */
package com.velrotro.wifidemo.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssertsUtils {

	/**
	 * Copies every top-level asset file (not folders, nor the files below them that a listing may
	 * name as paths) into the cache folder, replacing old copies.
	 */
	public static void copyAllAssertToCacheFolder(Context context) throws IOException {
		AssetManager assets = context.getAssets();
		String[] names = assets.list("");
		if (names == null) {
			return;
		}
		File dir = context.getCacheDir();
		byte[] buffer = new byte[8192];
		for (String name : names) {
			String[] children = assets.list(name);
			// Listing a plain file's name returns an empty array, so any entry with children is
			// taken as a folder and skipped.
			if (name.contains("/") || children != null && children.length > 0) {
				continue;
			}
			File file = new File(dir, name);
			InputStream in = assets.open(name);
			OutputStream out = new FileOutputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}
}
