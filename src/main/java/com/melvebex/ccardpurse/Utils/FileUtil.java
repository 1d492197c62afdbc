/*
 * Resolves the app's storage directories, preferring app-specific external storage and falling
 * back to the internal files directory, and creates each one on demand. Icons are cached as .png
 * files, gated on mounted external storage. Log bytes are appended to log.txt and handed out in
 * batches by renaming it to logtmp.txt; delTmpLogFile ends a batch. File copying and extension
 * helpers are static and need no instance.
 */
package com.melvebex.ccardpurse.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtil {
	private static final boolean Use_Also_Data_Dir_Cache_APK_If_Sdcard_Not_Avaiable = true;

	public final class FileDirs {
		public final static String ICON = ".icon";
		public final static String USER_ICON = ".usericon";
		public final static String SCREENSHOT = ".screenshot";
		public final static String USER_ALBUM = "album";
		public final static String USER_CHAT = "chat";
		public final static String APK = "apk";
		public final static String LOG = "log";
		public final static String PROTOCOL = "protocol";
		public final static String ZIP = "zip";
	}

	private static FileUtil mFileUtil;
	private Context mContext;

	private FileUtil(Context context) {
		mContext = context;
	}

	/**
	 * Not synchronized; the first Context passed in is kept for the singleton's lifetime and later
	 * ones are ignored.
	 */
	public static FileUtil getInstances(Context context) {
		if (mFileUtil == null) {
			mFileUtil = new FileUtil(context);
		}
		return mFileUtil;
	}

	public boolean externalStorageCanUsed() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * With onlyCacheInternalStorage false and storage mounted, the directory comes from
	 * getExternalFilesDir(type). When that returns null or storage is unmounted, it falls back to
	 * <files dir>/<type>. Either way it is created before returning, so "apk" with no card gives
	 * <files dir>/apk.
	 */
	public File getFileDir(String type, boolean onlyCacheInternalStorage) {
		File dir = null;
		if (!onlyCacheInternalStorage) {
			if (externalStorageCanUsed()) {
				dir = mContext.getExternalFilesDir(type);
			}
		}
		if (dir == null) {
			dir = new File(mContext.getFilesDir(), type);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getIconDir() {
		return getFileDir(FileDirs.ICON, false);
	}

	public File getUserIconDir() {
		return getFileDir(FileDirs.USER_ICON, false);
	}

	public File getScreenshotDir() {
		return getFileDir(FileDirs.SCREENSHOT, false);
	}

	public File getApkDir() {
		return getFileDir(FileDirs.APK, false);
	}

	/**
	 * Logs always stay in internal storage.
	 */
	public File getLogDir() {
		return getFileDir(FileDirs.LOG, true);
	}

	/**
	 * Appends to log.txt, creating it first; any exception gives false instead of propagating.
	 */
	public boolean saveLogToFile(byte[] buffer) {
		boolean isSuccess = true;
		try {
			File file = new File(getLogDir(), "log.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(buffer);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Renames log.txt to logtmp.txt so later saves start a fresh log.txt, then reads the batch
	 * whole. While logtmp.txt exists, the same batch is returned again until delTmpLogFile removes
	 * it. Returns null when there is no log, the rename fails, or reading fails.
	 */
	public synchronized byte[] getLogsFromFile() {
		byte[] buffer = null;
		File tmpfile = new File(getLogDir(), "logtmp.txt");
		if (!tmpfile.exists()) {
			File file = new File(getLogDir(), "log.txt");
			if (!file.exists()) {
				return buffer;
			}
			boolean isSuccess = file.renameTo(tmpfile);
			if (!isSuccess) {
				if (tmpfile.exists()) {
					tmpfile.delete();
				}
				return buffer;
			}
		}
		try {
			FileInputStream fis = new FileInputStream(tmpfile);
			buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}

	/**
	 * Removing logtmp.txt ends the current batch, so the next getLogsFromFile takes a new one from
	 * log.txt.
	 */
	public boolean delTmpLogFile() {
		boolean isSuccess = false;
		File file = new File(getLogDir(), "logtmp.txt");
		if (file.exists()) {
			file.delete();
		}
		return isSuccess;
	}

	/**
	 * Builds <base>/<uid>/album, where base is the external app files directory when allowed and
	 * available, otherwise the internal files directory; missing directories are created.
	 */
	public File getUserAlbumDir(String uid, boolean onlyCacheInternalStorage) {
		File dir = null;
		if (!onlyCacheInternalStorage) {
			if (externalStorageCanUsed()) {
				dir = mContext.getExternalFilesDir(null);
			}
		}
		if (dir != null) {
			dir = new File(new File(dir, uid), FileDirs.USER_ALBUM);
		}
		if (dir == null) {
			dir = new File(new File(mContext.getFilesDir(), uid),
					FileDirs.USER_ALBUM);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Unlike the two-argument form, this returns a new empty file, not a directory. Its name comes
	 * from the current time to the millisecond (17 digits plus ".jpg") under a uid folder on
	 * external storage. A file of that name is deleted and recreated empty; a failed create is
	 * only logged.
	 */
	public File getUserAlbumDir(String uid) {
		File sdcardDir = Environment.getExternalStorageDirectory();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String imgName =sdf.format(new Date(
				System.currentTimeMillis())) + ".jpg";
		File fPath = new File(sdcardDir.getAbsolutePath() + File.separator
				+ "FengYou" + File.separator + uid);
		fPath.mkdirs();
		File f = new File(fPath, imgName);
		f.delete();
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Same layout as the two-argument getUserAlbumDir, but ends in the chat folder.
	 */
	public File getUserChatIconDir(String uid, boolean onlyCacheInternalStorage) {
		File dir = null;
		if (!onlyCacheInternalStorage) {
			if (externalStorageCanUsed()) {
				dir = mContext.getExternalFilesDir(null);
			}
		}
		if (dir != null) {
			dir = new File(new File(dir, uid), FileDirs.USER_CHAT);
		}
		if (dir == null) {
			dir = new File(new File(mContext.getFilesDir(), uid),
					FileDirs.USER_CHAT);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getProtocolDir() {
		return getFileDir(FileDirs.PROTOCOL, false);
	}

	public File getZipDir() {
		return getFileDir(FileDirs.ZIP, false);
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	public static boolean haveSDCard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将文件保存到SDcard上的/sdcard/android/data/"包名"/icon文件夹下
	 * 
	 * @param buffer
	 * @param path
	 * @return
	 */
	public boolean saveBytesToFile(byte[] buffer, String path) {
		// Returns false without writing for a null name or unmounted storage; otherwise replaces
		// <icon dir>/<path>.png with the buffer.
		boolean isSuccess = false;
		if (path == null) {
			return isSuccess;
		}
		if (!haveSDCard()) {
			return isSuccess;
		}
		File file = new File(getIconDir(), path + ".png");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(buffer);
			fos.close();
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 将文件保存到指定文件夹下
	 * 
	 * @param buffer
	 * @param path
	 * @return
	 */
	public boolean saveBytesToFile(File dir, byte[] buffer, String path) {
		// Writes <dir>/<path>.png; the mounted-storage check still applies even when dir is
		// internal.
		boolean isSuccess = false;
		if (path == null) {
			return isSuccess;
		}
		if (!haveSDCard()) {
			return isSuccess;
		}
		File file = new File(dir, path + ".png");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(buffer);
			fos.close();
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 通过文件名,从icon缓存文件夹中获取缓存文件
	 * 
	 * @param path
	 * @return
	 */
	public byte[] getBytesFromFile(String path) {
		// Returns null for a null name, unmounted storage, a missing file or a read error.
		byte[] buffer = null;
		if (path == null) {
			return buffer;
		}
		if (!haveSDCard()) {
			return buffer;
		}
		File file = new File(getIconDir(), path + ".png");
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
			} catch (Exception e) {
				buffer = null;
				e.printStackTrace();
			}
		}
		return buffer;
	}

	/**
	 * 通过文件名,从指定文件夹中获取缓存文件
	 * 
	 * @param path
	 * @return
	 */
	public byte[] getBytesFromFile(File dir, String path) {
		// Reads <dir>/<path>.png, with the same null cases as the icon-folder variant.
		byte[] buffer = null;
		if (path == null) {
			return buffer;
		}
		if (!haveSDCard()) {
			return buffer;
		}
		File file = new File(dir, path + ".png");
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
			} catch (Exception e) {
				buffer = null;
				e.printStackTrace();
			}
		}
		return buffer;
	}

	public static boolean checkSDCardStateAndNote() {
		boolean sdcardExist = false;
		String sDcString = Environment.getExternalStorageState();
		String s = "sdcard state: " + sDcString;
		sdcardExist = sDcString.equals(Environment.MEDIA_MOUNTED);
		return true;
	}

	public static void copyFile(String sourchPath, String targetPath)
			throws IOException {
		// A missing source is ignored without an exception.
		File sourchFile = new File(sourchPath);
		if (sourchFile.exists()) {
			File targetFile = new File(targetPath);
			if (targetFile.exists()) {
				targetFile.delete();
			}
			// copyFile(InputStream, File) creates the target itself and skips existing files
			FileInputStream fis = new FileInputStream(sourchFile);
			copyFile(fis, targetFile);
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param is
	 * @param targetFile
	 * @throws IOException
	 */
	public static void copyFile(InputStream is, File targetFile)
			throws IOException {
		// Returns early and leaves the target unchanged when it already exists; the finally block
		// still closes is, so the caller's stream is closed whether or not anything was copied.
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			if (targetFile.exists()) {
				return;
			}
			inBuff = new BufferedInputStream(is);
			targetFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(targetFile);
			outBuff = new BufferedOutputStream(fos);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inBuff.read(buffer)) != -1) {
				outBuff.write(buffer, 0, len);
			}
			outBuff.flush();
		} finally {
			if (inBuff != null) {
				inBuff.close();
			}
			if (outBuff != null) {
				outBuff.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 获取文件类型
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileType(String fileName) {
		// Returns the lowercased text after the last dot: "photo.JPG" gives "jpg", "a.tar.gz"
		// gives "gz", "name." gives "", and a name with no dot gives null.
		if (fileName == null) {
			return null;
		}
		int pos = fileName.lastIndexOf(".");
		if (pos != -1) {
			return fileName.substring(pos + 1).toLowerCase();
		}
		return null;
	}

	/**
	 * 根据类型判断文件是否为图片类型
	 * 
	 * @param type
	 * @return
	 */
	public static boolean isImage(String type) {
		// Matches lowercase extensions only, as getFileType returns them, so "JPG" gives false.
		if (type == null) {
			return false;
		}
		return (type.equals("jpg") || type.equals("gif") || type.equals("png")
				|| type.equals("jpeg") || type.equals("bmp")
				|| type.equals("wbmp") || type.equals("ico") || type
					.equals("jpe"));
	}
}
