/*
 * Sets up the app's working directories and provides small whole-file read, write and copy
 * helpers. init picks a root directory, preferring app-specific external storage and falling back
 * to internal storage when that is unavailable. It then creates the subdirectories and stores them
 * in the public static fields, which stay null until init runs. Reads load the whole stream into
 * memory through readAll.
 */
package com.brivorix.services;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 程序用到的目录和文件读写; init必须在其它成员被使用前调用
 */
public class FileServices {
	// 启动状态文件所在目录
	public static File USER_START_MARK;
	// 拍照和裁剪后的头像临时目录
	public static File USER_PHTOT_TEMP_PATH;
	// 裁剪后的头像文件名
	public static String USER_PHTOT_TEMP_NAME = "photo_temp.jpg";
	// 图片缓存目录
	public static File USER_IMAGE_CACHE;

	public static void init(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		USER_START_MARK = makeDir(new File(root, "mark"));
		USER_PHTOT_TEMP_PATH = makeDir(new File(root, "photo"));
		USER_IMAGE_CACHE = makeDir(new File(root, "image"));
	}

	private static File makeDir(File dir) {
		// The mkdirs result is ignored; it is false both on failure and when the directory already
		// exists.
		dir.mkdirs();
		return dir;
	}

	public static void save(String path, String content) throws IOException {
		// FileOutputStream truncates an existing file, so save replaces the content rather than
		// appending to it.
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String read(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return new String(readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				out.write(readAll(in));
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		return bytes.toByteArray();
	}

	/**
	 * 图片在本地缓存中的文件路径, 每个用户一个目录, 文件名取自url
	 */
	public static String getImageFileName(String username, String url) {
		File dir = makeDir(new File(USER_IMAGE_CACHE, username));
		// The file name is the url's hashCode written in hex, giving a short name that contains no
		// characters from the url.
		return new File(dir, Integer.toHexString(url.hashCode())).getPath();
	}
}
