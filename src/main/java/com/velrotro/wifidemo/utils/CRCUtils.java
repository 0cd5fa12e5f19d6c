/*
 * Computes one CRC32 checksum over a product key followed by a data block, so a change in either
 * alters the value.
 */
package com.velrotro.wifidemo.utils;

import java.util.zip.CRC32;

public class CRCUtils {

	/** CRC32 over the product key's bytes, then the data. */
	public static long CalculateCRC(String productKey, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(productKey.getBytes());
		crc.update(data);
		return crc.getValue();
	}
}
