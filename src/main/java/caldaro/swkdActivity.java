/*
 * The single activity of the game. It records screen metrics, loads book 1 and checks for an
 * update. It then shows one swkdBaseLayout scene at a time. Scenes talk back only through
 * avContextHandler messages, which switch scenes or play short sounds. Activity lifecycle calls
 * are passed on to the current scene.
 */
package caldaro;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.cheerz.swkd1mi.R;

import updateapk.CzUpdateAPK;

/**
 * 主Activity：设定屏幕参数，载入第1册数据，检查更新，按消息切换场景并播放音效
 */
public class swkdActivity extends Activity {
	private swkdApp theApp;
	private swkdBaseLayout curLayout;   //当前场景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theApp = (swkdApp) getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		theApp.g_nScreenWidth = dm.widthPixels;
		theApp.g_nScreenHeight = dm.heightPixels;
		theApp.g_nDensity = dm.density;
		theApp.calcDeviceInfo();
		// The save folder must be set before any swkStructs loads a downloaded book, because those
		// paths are built from getSaveDir.
		CzDownLoadManager.initSaveDir(this);
		theApp.g_curPackage = 1;
		theApp.g_curLesson = 1;
		theApp.g_iniInfos = new swkStructs(this, 1);
		new CzUpdateAPK(this).checkUpdateApk();
		showScene(new GameStart(this));
	}

	/**
	 * 消息：what 1 切换场景(arg1 场景, arg2 册或课)；1001 按键音；1003 题目提示音(arg1 1~3)；1004 音效(arg1 编号)
	 */
	public Handler avContextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				changeScene(msg.arg1);
				break;
			case 1001:
				playSound(R.raw.hz_click);
				break;
			case 1003:
				// getIdentifier gives 0 when no raw resource has that name, and playSound then
				// plays nothing.
				playSound(getResources().getIdentifier("hz_ask_voice_" + msg.arg1, "raw", getPackageName()));
				break;
			case 1004:
				playSound(getResources().getIdentifier("hz_effect_" + msg.arg1, "raw", getPackageName()));
				break;
			}
		}
	};

	private void changeScene(int scene) {
		switch (scene) {
		case 0:
		case 1:
			showScene(new swkdHome(this));
			break;
		case 2:   //测试开始：听音选字
			showScene(new swkdSoundTest(this));
			break;
		case 3:
			showScene(new swkdWordTest(this));
			break;
		case 4:
			showScene(new swkdSentenceTest(this));
			break;
		case 5:
			showScene(new swkdAllWord(this));
			break;
		case 9:
			showScene(new swkdReview(this));
			break;
		case 10:
			showScene(new swkdGrade(this));
			break;
		case 11:
			showScene(new swkdGame(this));
			break;
		}
	}

	private void showScene(swkdBaseLayout layout) {
		if (curLayout != null) {
			// The old scene is released before the new one takes over.
			curLayout.dealloc();
		}
		curLayout = layout;
		setContentView(layout);
		// The handler is attached before initData because initData may send messages at once;
		// swkdSoundTest, for example, asks for a prompt sound there.
		layout.setContextHandler(avContextHandler);
		layout.initData();
	}

	private void playSound(int resId) {
		// Each sound gets its own player, which frees itself when playback completes.
		MediaPlayer mp = resId == 0 ? null : MediaPlayer.create(this, resId);
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		curLayout.m_bIsStop = true;
		curLayout.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		curLayout.resume();
	}

	@Override
	public void onBackPressed() {
		// onBackPress returns true when the scene handled the key itself. Otherwise the activity's
		// default back handling runs.
		if (!curLayout.onBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		curLayout.dealloc();
		super.onDestroy();
	}
}
