/*
 * First part of the test. Five questions each play the sound of a word and show four word
 * pictures, all taken from hz_sound_t_con. A right pick scores only if no wrong pick came first on
 * that question. It locks the options and moves on after 1.5 s. After the fifth question the scene
 * hands over to the word test or the sentence test, depending on the type of the first question in
 * hz_test_con.
 */
package caldaro;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import cn.cheerz.swkd1mi.R;

import java.io.IOException;

/**
 * 听音选字：测试的前半部分，5道题，每题听一个字的声音，从4个字图中选出
 */
public class swkdSoundTest extends swkdBaseLayout {
	/**
	 * Captures the book data that is current when this scene is built.
	 */
	private swkStructs iniInfos = theApp.g_iniInfos;
	private MediaPlayer mp;
	private int soundindex;      //当前题目(从0开始)
	private boolean answerright; //本题是否没有选错过
	private int iscanclick;      //答对后到下一题之前不可点击

	public swkdSoundTest(Context context) {
		super(context);
	}

	@Override
	public void initData() {
		// The score restarts at 0 each time this scene opens.
		iniInfos.hz_testgrade = 0;
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_gbg, -1, 1, 1, this, 0.5, 0.5);
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_bg, -1, 1, 1, this, 0.5, 0.5);
		swkdTools.addPicF(getContext(), 560, 92, R.drawable.hz_ask_1, 4, 1, 1, this, 0.5, 0.5);
		swkdTools.createButton(getContext(), 110, 105, R.drawable.hz_home_1, R.drawable.hz_home1_1, 1, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		//再听一遍
		swkdTools.createButton(getContext(), 512, 300, R.drawable.hz_test_listen, R.drawable.hz_test_listen1, 2, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.sendMsg(avContextHandler, 1003, 1, 0);//设置该场景的声音
		soundindex = 0;
		run_test();
	}

	private void run_test()   //显示当前题目的4个选项并播放字音
	{
		// The four select values and resultid are indices into hz_word and hz_wordpic.
		struct_soundtest t = iniInfos.hz_sound_t_con.get(soundindex);
		int[] sel = { t.select_1, t.select_2, t.select_3, t.select_4 };
		answerright = true;
		iscanclick = 1;
		// 选项 tag 2000~2003，对应 select_1~select_4
		for (int i = 0; i < 4; i++) {
			// The previous question's options carry the same tags, so they are removed before the
			// new ones are added.
			View old = getChildByTag(2000 + i);
			if (old != null) {
				removeView(old);
			}
			View vw = swkdTools.addPicF(getContext(), 212 + i * 200, 560, iniInfos.hz_wordpic.get(sel[i]).pic1, 2000 + i, 1, 1, this, 0.5, 0.5, theApp.g_curPackage);
			// The view's tag holds the word index that the click handler compares with resultid.
			vw.setTag(sel[i]);
			vw.setOnClickListener(buttonEventListener);
		}
		playword(t.resultid);
	}

	private void playword(int wordindex)   //播放字音：第1册用raw资源，其他册用下载目录中的mp3
	{
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (theApp.g_curPackage == 1) {
			int soundId = getResources().getIdentifier(iniInfos.hz_word.get(wordindex).soundname, "raw", getContext().getPackageName());
			mp = MediaPlayer.create(getContext(), soundId);
		} else {
			mp = new MediaPlayer();
			try {
				// For example, book 2 plays <saveDir>hz_2_w/<soundname>.mp3.
				mp.setDataSource(CzDownLoadManager.getSaveDir() + "hz_" + theApp.g_curPackage + "_w/" + iniInfos.hz_word.get(wordindex).soundname + ".mp3");
				mp.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// If preparing fails, mp is left null and the question simply has no sound.
				mp.release();
				mp = null;
			}
		}
		if (mp != null) {
			mp.start();
		}
	}

	private View.OnClickListener buttonEventListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = v.getId();
			if (tag == 1) {   //返回按钮
				swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				swkdTools.sendMsg(avContextHandler, 1, 1, theApp.g_curPackage);
				return;
			}
			struct_soundtest t = iniInfos.hz_sound_t_con.get(soundindex);
			if (tag == 2) {   //再听一遍
				playword(t.resultid);
			} else if (iscanclick == 1 && (Integer) v.getTag() == t.resultid) {   //选对了
				// The effect number is arc4random() % 10, while a wrong pick always plays effect
				// 10.
				swkdTools.sendMsg(avContextHandler, 1004, arc4random() % 10, 0);  //播放音效
				// 本题先选错过的不算分
				t.isright = answerright;
				if (answerright) {
					iniInfos.hz_testgrade++;
				}
				iscanclick = 0;
				// The 1.5 s pause lets the effect play. By then the scene may have been replaced,
				// which the m_bIsDie check catches.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (m_bIsDie)
							return;
						on_test_end();
					}
				}, 1500);
			} else if (iscanclick == 1) {   //选错了
				answerright = false;
				swkdTools.sendMsg(avContextHandler, 1004, 10, 0);  //播放音效
			}
		}
	};

	private void on_test_end()   //当前题目结束
	{
		// soundindex runs from 0 to 4, so the fifth call leaves the loop.
		if (soundindex < 4) {
			soundindex++;
			run_test();
			return;
		}
		// 5道听音题结束，按第一道题目的类型进入题目场景
		iniInfos.hz_testindex = 1;
		// Type 1 opens scene 3, the word test; any other type opens scene 4, the sentence test.
		if (iniInfos.hz_test_con.get(0).type == 1) {
			swkdTools.sendMsg(avContextHandler, 1, 3, theApp.g_curLesson);
		} else {
			swkdTools.sendMsg(avContextHandler, 1, 4, theApp.g_curLesson);
		}
	}

	@Override
	public void dealloc() {
		super.dealloc();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
}
