/*
 * Tests CzUpdateAPK's startup check, which reads version.ini from the server, compares its version
 * with the installed versionName and, on Wi-Fi, downloads the APK into the files directory as
 * <package>.apk, resuming a partial file with a range request. An APK whose signature differs from
 * the running app's is refused and deleted. Results are read from System.out captured into log,
 * the server's request list, whether the APK file exists, and the int preference
 * K_APK_DL_ID_<version>, where -5 means it was never written. setUp clears the static
 * apkDownloading flag so that a download from an earlier test can't block this one.
 */
package updateapk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

// 启动时的更新检查：version.ini、下载(断点续传)、签名校验
@RunWith(RobolectricTestRunner.class)
public class CzUpdateAPKTest {
	/**
	 * apkRequests counts only requests equal to this exact URL.
	 */
	static final String APK_URL = "http://update.download.example/android/swkd1mi.apk";
	static final File SERVED_APK = new File("stubs/www/update.download.example/android/swkd1mi.apk");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Activity activity;
	File apk;
	StubServer server;
	PrintStream stdout = System.out;
	ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		apk = new File(activity.getFilesDir(), activity.getPackageName() + ".apk");
		CzUpdateAPK.apkDownloading = false;
		// Output from the update code goes to log, which check() adds to its failure message.
		// tearDown puts the real stdout back.
		System.setOut(new PrintStream(log, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Makes a connected Wi-Fi network the active one. Without it, the check reports that Wi-Fi is
	 * needed and downloads nothing.
	 */
	void wifi() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A server whose version.ini offers the given version. */
	void serveVersion(String version) throws Exception {
		File dir = tmp.newFolder("update.download.example", "android");
		Files.write(new File(dir, "version.ini").toPath(),
				("cn.cheerz.swkd1mi|" + version + "|" + APK_URL + "\n").getBytes("UTF-8"));
		Files.copy(SERVED_APK.toPath(), new File(dir, "swkd1mi.apk").toPath());
		server = StubServer.start(tmp.getRoot());
	}

	/**
	 * Runs the check, then polls up to 200 times, idling the main looper and sleeping 50 ms each
	 * time, and idles once more before the final assertion.
	 */
	void check(BooleanSupplier done) throws Exception {
		new CzUpdateAPK(activity).checkUpdateApk();
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log.toString(), done.getAsBoolean());
	}

	int state(String version) {
		// -5 is returned only when the key was never stored.
		return CzUpdateUnity.getIntValueByKeyAndDefReturn(activity, "K_APK_DL_ID_" + version, -5);
	}

	long apkRequests() {
		return server.requests().stream().filter(APK_URL::equals).count();
	}

	@Test
	public void newerVersionOnWifiIsDownloadedAndRefusedBySignature() throws Exception {
		server = StubServer.start();
		wifi();
		// After the download, the signature check fails, so the file is removed, the version's
		// state becomes -1 and no dialog is shown. The logged size equals the served file's
		// length.
		check(() -> apkRequests() >= 2 && !apk.exists() && state("1.1") == -1);
		assertTrue(log.toString().contains("安装包签名与当前应用不一致"));
		assertTrue(log.toString().contains("下载完毕 文件大小:" + SERVED_APK.length()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 其他应用写不了下载目录
		assertFalse(Files.getPosixFilePermissions(activity.getFilesDir().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void versionsCompareByTheirNumberedParts() throws Exception {
		// 1.9 installed against 1.10.1 offered: compared part by part as numbers, 10 > 9 makes the
		// offered version newer, where a plain text compare would rank "1.10.1" below "1.9".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9";
		serveVersion("1.10.1");
		wifi();
		check(() -> apkRequests() >= 2 && state("1.10.1") == -1);
		assertTrue(log.toString().contains("低于最新版本"));
	}

	@Test
	public void partialApkIsResumedByRange() throws Exception {
		serveVersion("2.0");
		wifi();
		byte[] whole = Files.readAllBytes(SERVED_APK.toPath());
		// The first 100 bytes are already on disk and state 0 marks them as a partial download.
		// The request starts at byte 100, and the finished file's size equals the whole file, so
		// only the rest was appended.
		Files.write(apk.toPath(), Arrays.copyOf(whole, 100));
		CzUpdateUnity.setIntValueByKey(activity, "K_APK_DL_ID_2.0", 0); // 这个版本下到一半
		check(() -> apkRequests() >= 2 && !apk.exists() && state("2.0") == -1);
		assertTrue(log.toString().contains("下载起始点 - start:100"));
		// 只取了后半段：文件长度正好是服务器上的长度
		assertTrue(log.toString().contains("下载完毕 文件大小:" + whole.length));
		assertTrue(log.toString().contains("安装包签名与当前应用不一致"));
	}

	@Test
	public void sameVersionDownloadsNothingAndDropsAnOldApk() throws Exception {
		serveVersion("1.0");
		wifi();
		// A leftover APK is deleted when the offered version is not newer. The APK is never
		// requested, and the state stays unwritten.
		Files.write(apk.toPath(), new byte[10]);
		check(() -> log.toString().contains("超过最新版本"));
		assertEquals(0, apkRequests());
		assertFalse(apk.exists());
		assertEquals(-5, state("1.0"));
	}

	@Test
	public void mobileNetworkDownloadsNothing() throws Exception {
		server = StubServer.start();
		check(() -> log.toString().contains("请连接WIFI网络"));
		assertEquals(0, apkRequests());
		assertFalse(apk.exists());
	}

	@Test
	public void missingVersionIniChangesNothing() throws Exception {
		// An empty root has no version.ini, so the only request is the one for it and no state is
		// written.
		server = StubServer.start(tmp.getRoot());
		wifi();
		check(() -> log.toString().contains("没读到version.ini"));
		assertEquals(1, server.requests().size());
		assertEquals(-5, state("1.1"));
	}
}
