/*
 * Exposes methods to page scripts through a WebView JavaScript bridge. It forwards a launch
 * request to a static Handler, buffers timestamped log lines in memory, and saves, reads and
 * deletes text files in a config folder on external storage, each located through
 * resolveConfigFile.
 */
package com.torsalia.phoneapp;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtil {

	/**
	 * handler must be assigned before startLuncherWindow runs, or that call throws a
	 * NullPointerException.
	 */
	public static FileUtil instance = new FileUtil();
	public List<String> logList = new ArrayList<String>();
	public static Handler handler;

	@JavascriptInterface
	public void startLuncherWindow() {
		// The receiving Handler decides what 100, 21, 22 and the string mean.
		Message msg = handler.obtainMessage(100, 21, 22,
				"postMessage");
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void writeLog(String log) {
		// The timestamp is prepended with no separator, and nothing here clears the list.
		logList.add(new Date().toLocaleString() + log);

	}

	@JavascriptInterface
	public boolean flashLog() {

		StringBuffer allLog = new StringBuffer();
		for (int i = 0; i < logList.size(); i++) {
			allLog.append(logList.get(i));
			allLog.append("\n");
		}
		// Each flush rewrites log.txt with every entry so far, so earlier lines repeat across
		// flushes.
		return saveFile(allLog.toString(), "log.txt");

	}

	@JavascriptInterface
	public boolean saveFile(String fileContent, String fileName) {
		try {

			File folder = new File(Environment.getExternalStorageDirectory(),
					"/ydwConfig/");
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// A rejected name throws here and, like any failure below, returns false.
			File file = resolveConfigFile(fileName);
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();

			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				outputStream.write(fileContent.getBytes());
			} finally {
				outputStream.close();
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@JavascriptInterface
	public void deletefile(String fileName) {
		try {

			File file = resolveConfigFile(fileName);
			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String getFile(String fileName) {
		try {
			File file = resolveConfigFile(fileName);
			FileInputStream inStream = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int length = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			try {
				while ((length = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, length);
				}
			} finally {
				inStream.close();
			}
			byte[] data = outStream.toByteArray();
			outStream.close();

			return new String(data);

		} catch (Exception e) {
			e.printStackTrace();
			// Null covers a missing file, a rejected name and any read error alike.
			return null;
		}
	}

	private static File resolveConfigFile(String fileName) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(),
				"/ydwConfig/");
		File file = new File(Environment.getExternalStorageDirectory(),
				"/ydwConfig/" + fileName);
		String base = folder.getCanonicalPath() + File.separator;
		// The trailing separator keeps a sibling folder such as ydwConfigX from matching the
		// prefix.
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("File is outside the config folder: " + fileName);
		}
		return file;
	}
}
