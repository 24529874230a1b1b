/*
 * Reads and writes whole text files as UTF-8, and reports failure by returning null or false
 * rather than throwing.
 */
package com.yz.yazhai.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读写本地文件中的文本内容
 */
public class LDFileHelper {

	/**
	 * 读取文件的全部内容
	 * 
	 * @param path
	 *            文件路径
	 * @return 文件内容，文件不存在或读取失败时返回null
	 */
	public static String loadContentFromLocalSystem(String path) {
		File file = new File(path);
		// A missing path or a directory gives null without opening anything.
		if (!file.isFile())
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks, so a file of any length is read fully; an empty file
			// yields an empty string.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding only after all bytes are collected keeps a multi-byte UTF-8 character that
			// spans two chunks intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 将内容写入文件，需要时创建上级目录
	 * 
	 * @param content
	 *            要写入的内容
	 * @param path
	 *            文件路径
	 * @param override
	 *            文件已存在时是否覆盖
	 * @return 写入成功返回true
	 */
	public static boolean saveContentToLocalSystem(String content, String path,
			boolean override) {
		if (content == null)
			return false;
		File file = new File(path);
		// With override false, an existing file is left untouched and the call returns false.
		if (file.exists() && !override)
			return false;
		File parent = file.getParentFile();
		// Missing parent directories are created first; if that fails, the write is not attempted.
		if (parent != null && !parent.exists() && !parent.mkdirs())
			return false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
