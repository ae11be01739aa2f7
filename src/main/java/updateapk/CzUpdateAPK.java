/*
 * Checks a remote version list for a newer build of the running app, downloads the APK into the
 * app's files directory with resume support, and offers to install it. checkUpdateApk starts the
 * flow. ConfigDownloadListener parses the list and picks one of three paths from a persisted
 * download state: -1 means a fresh download, 0 means resume, and 2 means verify the file and
 * install it. download and DownloadThreadPro run off the main thread and report back through
 * installHandler. ApkDownloadCheckFailRun polls every five seconds to restart a download that
 * stopped while the state was still 0.
 */
package updateapk;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import network.CzAndHttpGet;
import network.CzAsyncHttpListener;
import network.CzHttpNetworkUtils;

public class CzUpdateAPK {

	/**
	 * Static, so it is shared by every instance; it is true while a DownloadThreadPro is
	 * transferring and tells the watchdog and onComplete whether a download is running.
	 */
	public static boolean apkDownloading;

	String mSerVersion = null;
	String mLocalVersion = null;
	String mUpdateUrl = null;
	String mDlIdKey = null;
	/**
	 * Download state, mirrored into storage under mDlIdKey: -1 is none or failed, 0 is in
	 * progress, and 2 is complete and verified.
	 */
	int mDlState = -1;

	Context context;

	final String version_ini_url = "http://update.download.example/android/version.ini";

	Handler installHandler;
	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that built this
	 * object; the watchdog runnables run there.
	 */
	Handler ckDownloadFail = new Handler();

	String apk_download_destination = null;

	public CzUpdateAPK(Context ctn) {
		// Only what == 1 is handled, with the downloaded File in obj. Messages sent from worker
		// threads are shown on the constructing thread's Looper, which the dialog needs.
		installHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					final File file = (File) msg.obj;
					// The install prompt is dropped when another app is on top. The state stays 2,
					// so a later checkUpdateApk verifies the file again and re-sends the message.
					if (!CzUpdateAPK.isApplicationInForeground(context)) {
						return;
					}
					// Readable and executable for all, writable by owner only, so the installer
					// opened through the intent can read a file inside this app's private
					// directory.
					file.setReadable(true, false);
					file.setExecutable(true, false);
					file.setWritable(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(false);
					builder.setMessage("即将为您安装新版本");
					builder.setTitle("新版更新");
					builder.setPositiveButton("好",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.fromFile(file),
											"application/vnd.android.package-archive");
									context.startActivity(intent);
									dialog.dismiss();
								}
							});
					builder.show();
				}
				super.handleMessage(msg);
			}
		};
		// The handler reads context only when a message arrives, so assigning it after the handler
		// is created is fine.
		context = ctn;
		String package_name = context.getPackageName();
		// The directory is created from the path with its trailing slash; then the file name is
		// appended, for example filesDir + "/com.x.y.apk".
		makeDirectory(apk_download_destination = context.getFilesDir()
				.getAbsolutePath() + "/");
		apk_download_destination += (package_name + ".apk");
		System.out.println("apk dir size = " + apk_download_destination);
	}

	/**
	 * Strips one trailing slash, creates missing parent directories, and opens permissions the
	 * same way as the APK file.
	 */
	private void makeDirectory(String dir) {
		if (String.valueOf(dir.charAt(dir.length() - 1)).equals("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}

		File targetDirectory = new File(dir);

		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		}
		targetDirectory.setExecutable(true, false);
		targetDirectory.setReadable(true, false);
		targetDirectory.setWritable(true);

	}

	/**
	 * The result arrives asynchronously in ConfigDownloadListener.onComplete.
	 */
	public void checkUpdateApk() {
		// get version.ini file from version_ini_url
		System.out.println("更新APK - 检查新版本");
		CzUpdateUnity.makeDirectory(apk_download_destination);
		CzAndHttpGet mTask = new CzAndHttpGet(context,
				new ConfigDownloadListener(), version_ini_url);
		mTask.execute();
	}

	public static boolean isApplicationInForeground(final Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; an empty list gives false.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return !rti.isEmpty()
				&& rti.get(0).topActivity.getPackageName().equals(
						context.getPackageName());
	}

	/** 检查是否完整 */

	void checkApkCompleteness(final String downUrl, final String localpath) {
		// Must run off the main thread because it opens a connection. Any exception is swallowed
		// and leaves the state unchanged.
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int file_size = conn.getContentLength();
				final File DownloadFile = new File(localpath);
				long local_size = DownloadFile.length();
				// The partial file is kept, so downloadApkByCzDownloader resumes from its current
				// length rather than starting over.
				if (local_size != file_size) {
					mDlState = -1;
					CzUpdateUnity.setIntValueByKey(context, mDlIdKey, -1);
					downloadApkByCzDownloader();
				} else if (!isSignedLikeInstalledPackage(DownloadFile)) {
					System.out.println("安装包签名与当前应用不一致");
					setRenewDownload(DownloadFile);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = DownloadFile;
					installHandler.sendMessage(msg);

				}
			}
		} catch (Exception e) {

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Parses lines where the fields are separated by "|". The first line that contains the package
	 * name and has at least three fields gives the server version in field 1 and the download URL
	 * in field 2.
	 */
	class ConfigDownloadListener implements CzAsyncHttpListener {

		@Override
		public void onComplete(String res) {

			if (res == null) {
				System.out.println("更新APK - 没读到version.ini");
				return;
			}
			String str[] = CzUpdateUnity.readLongText(res, true);
			if (str == null) {
				System.out.println("更新APK - 没读到version.ini");
				return;
			}
			String packName = null;
			String[] items = null;
			if ((str != null)) {
				packName = context.getPackageName();
				for (int i = 0; i < str.length; i++) {
					if (str[i].contains(packName)) {
						items = str[i].split("\\|");
						if (items.length >= 3) {
							mSerVersion = items[1];
							mUpdateUrl = items[2];
							mLocalVersion = null;
							PackageInfo pi;
							try {
								pi = context.getPackageManager().getPackageInfo(
										packName, 0);
								mLocalVersion = pi.versionName;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							break;
						}
					}
				}
			}

			System.out.println("更新APK - server Version = " + mSerVersion
					+ ", local Version  = " + mLocalVersion + ", url = "
					+ mUpdateUrl);

			// A missing line or an unreadable local version stops the check silently.
			if (mSerVersion == null || mLocalVersion == null
					|| mUpdateUrl == null) {
				return;

			}
			// The key includes the server version, so a state saved for an older release never
			// applies to a newer one.
			mDlIdKey = "K_APK_DL_ID_" + mSerVersion;

			// When no newer version exists, any leftover APK is removed.
			if (!checkHasHigherVersion()) {
				deleteUpdateApk();
				return;
			}

			if (CzHttpNetworkUtils.checkNetworkInfo(context) == -1) {
				System.out.println("更新APK - 请连接WIFI网络");
				return;
			}

			mDlState = CzUpdateUnity.getIntValueByKeyAndDefReturn(context,
					mDlIdKey, -1);

			if (mDlState == -1) { // 不存在
				System.out.println("更新APK - 无下载记录，下载新版本apk");
				deleteUpdateApk();
				mDlState = -1;
				CzUpdateUnity.setIntValueByKey(context, mDlIdKey, -1);
				downloadApkByCzDownloader();

			} else if (mDlState == 0) {
				// A state of 0 without an active transfer means an earlier run was interrupted, so
				// the download is resumed.
				if (apkDownloading) {
					return;
				}

				downloadApkByCzDownloader();
			} else if (mDlState == 2) {
				// The check is moved to a thread because checkApkCompleteness does network I/O.
				new Thread() {
					@Override
					public void run() {
						checkApkCompleteness(mUpdateUrl,
								apk_download_destination);
					}
				}.start();
			}

		}

	}

	/**
	 * Returns true only when the local version is strictly lower.
	 */
	boolean checkHasHigherVersion() {
		String currVersion = mSerVersion;
		String localVersion = mLocalVersion;
		int order = compareVersion(localVersion, currVersion);
		if (order >= 0) {
			System.out.println("更新APK - 当前:" + localVersion + "超过最新版本:"
					+ currVersion);
			return false;
		} else if (order < 0) {
			System.out.println("更新APK - 当前:" + localVersion + "低于最新版本:"
					+ currVersion);
			return true;
		}
		return false;
	}

	/** 按点分段逐段比较数字：1.10 高于 1.9，缺的段算 0 */
	static int compareVersion(String a, String b) {
		// Compares piece by piece up to the longer length, for example "2.0" equals "2", and
		// "1.10" against "1.9" returns 1.
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = versionPart(x, i), q = versionPart(y, i);
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		// Uses only the leading digits of a part, so "2beta" counts as 2; a missing part or one
		// with no leading digit counts as 0.
		String digits = i < parts.length ? parts[i].replaceFirst("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	void deleteUpdateApk() {
		File mfile = new File(apk_download_destination);
		if (!mfile.exists()) {
			return;
		}

		if (mfile.delete()) {
			System.out.println("更新APK - 删除了安装包，成功");
		} else {
			System.out.println("更新APK - 删除了安装包，失败");
		}
	}

	void downloadApkByCzDownloader() {
		// Downloads only over Wi-Fi; otherwise it returns and waits for a later check.
		if (CzHttpNetworkUtils.checkNetworkInfo(context) != ConnectivityManager.TYPE_WIFI) {
			System.out.println("更新APK - 请连接WIFI网络");
			return;
		}

		new Thread() {

			@Override
			public void run() {
				download(mUpdateUrl, apk_download_destination);
			}

		}.start();

	}

	/**
	 * This first connection is used only to confirm HTTP 200 and read the total length;
	 * DownloadThreadPro opens its own ranged connection. Any failure resets the state to -1.
	 */
	public void download(String downUrl, final String localpath) {
		HttpURLConnection conn = null;
		try {

			URL url;
			try {
				url = new URL(downUrl);
				conn = (HttpURLConnection) url.openConnection();
			} catch (Exception e) {
				apkDownloading = false;
				mDlState = -1;
				CzUpdateUnity.setIntValueByKey(context, mDlIdKey, -1);
				return;
			}

			try {
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					apkDownloading = true;
					mDlState = 0;
					CzUpdateUnity.setIntValueByKey(context, mDlIdKey, 0);

					int file_size = conn.getContentLength();
					File targetFile = new File(localpath);

					targetFile.setReadable(true, false);
					targetFile.setExecutable(true, false);
					targetFile.setWritable(true);

					// Starts the watchdog on the main Looper before the transfer thread begins.
					ckDownloadFail.post(new ApkDownloadCheckFailRun());

					new DownloadThreadPro(url, targetFile, file_size)
							.start();
				}
			} catch (Exception e) {
				apkDownloading = false;
				mDlState = -1;
				CzUpdateUnity.setIntValueByKey(context, mDlIdKey, -1);
				return;
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Re-posts itself every 5000 ms while downloading. Once the flag clears, a state still at 0
	 * means the thread failed without resetting, so the download is retried from the partial file.
	 */
	class ApkDownloadCheckFailRun implements Runnable {
		@Override
		public void run() {
			if (apkDownloading) {
				ckDownloadFail.postDelayed(new ApkDownloadCheckFailRun(), 5000);
			} else {
				if (mDlState == 0) { // 下载失败
					downloadApkByCzDownloader();
				}
			}

		}

	}

	/**
	 * Appends to the target file starting at its current length, then checks the size and
	 * signature before marking the state as 2.
	 */
	private final class DownloadThreadPro extends Thread {

		private URL url;
		private File file;
		private int fileLen;
		private long done;

		public DownloadThreadPro(URL url, File file, int fileLen) {
			this.url = url;
			this.file = file;
			this.fileLen = fileLen;
		}

		@Override
		public void run() {
			BufferedInputStream bis = null;
			RandomAccessFile fos = null;
			HttpURLConnection conn = null;
			int block = 1024 * 10;
			try {
				System.out.println("threadid:" + this.getId() + " start.");
				// The file's current length is the resume offset; for an empty file the whole body
				// is requested.
				long startPosition = file.length();
				long endPosition = fileLen;
				done = file.length();
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(0);
				conn.setReadTimeout(30 * 1000);
				conn.setRequestProperty("Range", "bytes=" + startPosition + "-"
						+ endPosition);
				System.out.println("总大小:" + endPosition);
				fos = new RandomAccessFile(file, "rws");
				System.out.println("下载起始点 - start:" + startPosition);
				fos.seek(startPosition);
				if (done != fileLen) {
					// A 200 reply instead of 206 means the Range header was ignored. setLength(0)
					// truncates the file and also moves the write pointer back to 0, so the full
					// body overwrites from the start.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // 服务器不理会Range，整个重下
						fos.setLength(0);
					}
					bis = new BufferedInputStream(conn.getInputStream());
					byte[] buf = new byte[block];
					int len = 0;
					while ((len = bis.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
				}

				System.out.println("下载完毕 文件大小:" + file.length());

				// Success requires the size on disk to equal the length the server reported in
				// download.
				if (file.length() == fileLen) {
					if (!isSignedLikeInstalledPackage(file)) {
						System.out.println("下载时发生错误:安装包签名与当前应用不一致");
						setRenewDownload(file);
						return;
					}
					file.setReadable(true, false);
					file.setExecutable(true, false);
					file.setWritable(true);
					apkDownloading = false;
					mDlState = 2;
					CzUpdateUnity.setIntValueByKey(context, mDlIdKey, 2);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = file;
					installHandler.sendMessage(msg);
				} else {
					System.out.println("下载时发生错误:下载长度不等于服务器文件长度");
					setRenewDownload(file);
					return;
				}
			} catch (Exception e) {
				System.out.println("下载时发生错误:" + e.getMessage());
				// mDlState is left at 0 here, which is what makes the watchdog retry.
				apkDownloading = false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}

		}
	}

	/**
	 * Accepts the archive only if it parses, has this app's package name, and carries the same set
	 * of signatures as the installed app; order and duplicates are ignored. Any exception gives
	 * false.
	 */
	private boolean isSignedLikeInstalledPackage(File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] a = archive.signatures;
			Signature[] b = installed.signatures;
			return a != null && b != null && a.length > 0
					&& new HashSet<Signature>(Arrays.asList(a))
							.equals(new HashSet<Signature>(Arrays.asList(b)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The file is deleted and the state reset on a separate thread. Clearing apkDownloading with
	 * the state at -1 stops the watchdog without a retry; the next checkUpdateApk starts a fresh
	 * download.
	 */
	private void setRenewDownload(final File file) {
		System.out.println("下载时出现了错误 : 重新下载");

		new Thread() {
			@Override
			public void run() {
				if (file.exists()) {
					file.delete();
				}

				apkDownloading = false;
				mDlState = -1;
				CzUpdateUnity.setIntValueByKey(context, mDlIdKey, -1);
			}
		}.start();
	}

}
