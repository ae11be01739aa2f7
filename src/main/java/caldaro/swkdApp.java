/*
 * Process-wide state shared by every page, which reaches it by casting the application context.
 * The fields hold the current lesson and package, screen size and scale factors, the loaded ini
 * data and a loading dialog. At startup the channel from manifest meta-data configures the
 * platform constants, then Bugly with automatic upgrade checks starts, then the Xiaomi game centre
 * SDK. calcDeviceInfo must run after the screen width and height are set and before layouts use
 * the scale factors.
 */
package caldaro;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import common.Platconst;

import java.util.List;

public class swkdApp extends Application {
	public int  g_curLesson;
	public int  g_curPackage;

	public float  g_nScale;
  	public float  g_nScaleX;
	public float  g_nScaleY;

	public int  g_nScreenWidth;
	public int  g_nScreenHeight;
	
	public int g_nWidthOffset;
	public int g_nHeightOffset;		
	
	public float  g_nDensity; 
	public swkStructs g_iniInfos;	
	public ProgressDialog g_loading;
	public boolean g_firstHome=true;


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here, before onCreate, makes classes in the secondary dex files
		// loadable by everything that starts later.
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		// The channel is read from the manifest meta-data first, because both initConfig and
		// Bugly use it.
		Platconst.platform = Platconst.getAppMetaData(this.getApplicationContext(),"MULT_CHANNEL");
		Platconst.initConfig(Platconst.platform);
		initBugly(Platconst.tencentBuglyAppID, Platconst.platform);

		// The Mi id and key come from final fields whose initialisers run at construction, before
		// onCreate.
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(MI_APP_ID);
		appInfo.setAppKey(MI_APP_KEY);
		MiCommplatform.Init( this, appInfo);

		super.onCreate();
	}
	private void initBugly(String appId,String channel) {
		Bugly.setIsDevelopmentDevice(this, true);
		Beta.autoInit = true;
		Beta.autoCheckUpgrade = true;
		// Upgrade checks recur every 60*1000 ms, one minute, and start 1 second after launch;
		// downloaded packages go to the public Downloads folder.
		Beta.upgradeCheckPeriod = 60 * 1000;
		Beta.initDelay = 1 * 1000;
		Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		Beta.showInterruptedStrategy = true;
		Beta.autoDownloadOnWifi = false;
		Beta.canShowApkInfo = true;
		BuglyStrategy strategy = new BuglyStrategy();
		strategy.setAppChannel(channel);
		// The false argument is Bugly's debug flag, and the strategy carries the channel read in
		// onCreate.
		Bugly.init(this, appId, false, strategy);
	}	
	/**
	 * Returns true only when a running process has this pid and a name equal to the package name,
	 * which is the main process.
	 */
	private boolean shouldInit() {
		ActivityManager am =(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public final String MI_APP_ID = "YOUR_MI_APP_ID";
	public final String MI_APP_KEY = "YOUR_MI_APP_KEY";

	
	/**
	 * Scales are measured against a 1024x768 design canvas; 1920x1080 gives scaleX 1.875 and
	 * scaleY 1.40625, and g_nScale takes the smaller, 1.40625. Both offsets are reset to zero.
	 */
	public void calcDeviceInfo(){
		g_nScaleX = g_nScreenWidth / 1024.0f;
		g_nScaleY = g_nScreenHeight / 768.0f;
		g_nScale = g_nScaleX < g_nScaleY ? g_nScaleX : g_nScaleY;
		g_nHeightOffset = 0;
		g_nWidthOffset = 0; 
        Log.d("Device Size:",  g_nScreenWidth + "," +  g_nScreenHeight  + "," + g_nScaleX + "," + g_nScaleY);
	}
	
	
}
