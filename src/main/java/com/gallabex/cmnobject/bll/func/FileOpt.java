package com.gallabex.cmnobject.bll.func;

import java.io.File;
import java.text.DecimalFormat;

public class FileOpt {
	/**
	 * Bytes of a file, or of every file under a folder.
	 */
	public static long getFileSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				size += getFileSize(children[i]);
			}
		} else {
			size = file.length();
		}
		return size;
	}

	/**
	 * Readable size such as "512.00B", "1.25MB".
	 */
	public static String formetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}
}
