/*
 * Home scene. It shows the book picker, the current book label and buttons for words, test, game,
 * grades, login and register. Picking book 1, or a book whose folder hz_<p>_w exists, reloads
 * g_iniInfos at once. Picking any other book starts a download. downHandler shows a progress bar
 * while it runs and picks the book again once the files are unpacked. All other buttons send
 * scene-change messages to the activity, or open LoginActivity.
 */
package caldaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cheerz.swkd1mi.R;

import usercenter.LoginActivity;

/**
 * 主页：选择第1~7册（第2~7册需要下载），进入全部字词、测试、游戏、成绩、登录和注册
 */
public class swkdHome extends swkdBaseLayout {
	private CzDownLoadManager downloader;
	private czProgress progress;
	private int downPackage;   //正在下载的册

	public swkdHome(Context context) {
		super(context);
	}

	@Override
	public void initData() {
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_gbg, -1, 1.0, 1.0, this, 0.5, 0.5);
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_bg, -1, 1.0, 1.0, this, 0.5, 0.5);
		swkdTools.addLabel(getContext(), "第" + theApp.g_curPackage + "册", 512, 130, 2, this, 0.5, 0.5, 0xff5d4037);
		// 册按钮 tag 11~17
		for (int p = 1; p <= 7; p++) {
			// x = 512 + (p - 4) * 120 centres the row, so book 1 sits at 152 and book 7 at 872.
			// Tags 11 to 17 are mapped back to books by tag - 10.
			swkdTools.createButton(getContext(), 512 + (p - 4) * 120, 250,
					getResources().getIdentifier("hz_main_book" + p, "drawable", getContext().getPackageName()),
					getResources().getIdentifier("hz_main_book" + p + "_1", "drawable", getContext().getPackageName()),
					10 + p, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		}
		swkdTools.createButton(getContext(), 262, 450, R.drawable.hz_main_words, R.drawable.hz_main_words1, 21, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.createButton(getContext(), 512, 450, R.drawable.hz_main_test, R.drawable.hz_main_test1, 22, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.createButton(getContext(), 762, 450, R.drawable.hz_test_game, R.drawable.hz_test_game1, 23, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.createButton(getContext(), 262, 580, R.drawable.hz_test_grade, R.drawable.hz_test_grade1, 24, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.createButton(getContext(), 512, 580, R.drawable.hz_main_login, R.drawable.hz_main_login1, 25, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.createButton(getContext(), 762, 580, R.drawable.hz_main_regist, R.drawable.hz_main_regist1, 26, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		downloader = new CzDownLoadManager((Activity) getContext());
		downloader.setDownLoadMsgHandle(downHandler);
	}

	private void choosePackage(int p) {
		// Book 1 ships with the app. Other books count as present only once their unpacked folder
		// exists.
		if (p == 1 || downloader.isFileExist("hz_" + p + "_w")) {
			theApp.g_curPackage = p;
			theApp.g_curLesson = p;
			theApp.g_iniInfos = new swkStructs(getContext(), p);
			((TextView) getChildByTag(2)).setText("第" + p + "册");
			return;
		}
		// Only one download runs at a time; clicks meanwhile are ignored. downPackage remembers
		// which book the download messages belong to.
		if (!downloader.isDownLoading) {
			downPackage = p;
			downloader.downFileByName("hz_" + p + "_w");
		}
	}

	private View.OnClickListener buttonEventListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = v.getId();
			swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
			if (tag > 10 && tag < 18) {
				choosePackage(tag - 10);
			} else if (tag == 21) {   //全部字词
				swkdTools.sendMsg(avContextHandler, 1, 5, theApp.g_curPackage);
			} else if (tag == 22) {   //测试
				// Both question sets are drawn before scene 2 opens. The sound test reads
				// hz_sound_t_con and, at its end, hz_test_con.get(0).
				theApp.g_iniInfos.create_soundtest(theApp.g_iniInfos.lessonindex);
				theApp.g_iniInfos.create_testcon(theApp.g_iniInfos.lessonindex);
				swkdTools.sendMsg(avContextHandler, 1, 2, theApp.g_iniInfos.lessonindex);
			} else if (tag == 23) {   //游戏
				theApp.g_iniInfos.roomindex = 1;
				theApp.g_iniInfos.hz_home_page_btn_value = theApp.g_curPackage;
				theApp.g_iniInfos.loadgameitem(getContext(), theApp.g_curPackage);
				swkdTools.sendMsg(avContextHandler, 1, 11, 0);
			} else if (tag == 24) {   //成绩
				swkdTools.sendMsg(avContextHandler, 1, 10, theApp.g_iniInfos.lessonindex);
			} else if (tag == 25 || tag == 26) {   //登录、注册
				Intent intent = new Intent(getContext(), LoginActivity.class);
				intent.putExtra("mode", tag == 25 ? LoginActivity.LOGIN_MODE : LoginActivity.REGIST_MODE);
				getContext().startActivity(intent);
			}
		}
	};

	/**
	 * 下载消息：0 开始，1 下载中，2 下载完成，3 解压完成，-1 失败
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Download messages can still arrive after this scene has been replaced, so they are
			// dropped then.
			if (m_bIsDie) {
				return;
			}
			// Messages 0 to 2 update the bar. Message 3 removes it and loads the new book. -1 only
			// removes it.
			if (msg.what >= 0 && msg.what <= 2) {
				downloading(downPackage);
			} else {
				downloadend();
				if (msg.what == 3) {
					choosePackage(downPackage);
				}
			}
		}
	};

	@Override
	public void downloading(int itemIndex) {
		if (progress == null) {
			progress = new czProgress(getContext());
			progress.setBmps(R.drawable.hz_main_progress_bg, R.drawable.hz_main_progress, 0);
			addView(progress);
			progress.setPosition(512, 340);
		}
		// The size check avoids dividing by zero before the total is known. The 100L keeps large
		// files from overflowing int; for example, 1,500,000 of 6,000,000 bytes gives 25.
		if (downloader.curDownTotalSize > 0) {
			progress.m_nProgress = (int) (100L * downloader.curDownFileSize / downloader.curDownTotalSize);
		}
		progress.invalidate();
	}

	@Override
	public void downloadend() {
		if (progress != null) {
			removeView(progress);
			progress = null;
		}
	}
}
