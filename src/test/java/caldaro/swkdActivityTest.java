/*
 * Drives swkdActivity through its screens under Robolectric on a 1024x768 landscape configuration.
 * The current screen is the first child of the content view, read as swkdBaseLayout. Helpers click
 * views by id, send touches straight to onTouchEvent, move the main looper's clock forward and
 * read private fields by reflection. setUp installs a media-info provider that records every data
 * source a MediaPlayer is given into sounds, so a test checks which sound played by comparing
 * DataSource values. Tests that need the network start a StubServer, and tearDown stops it. The
 * launch shows GameStart, and the end of the opening video leads to swkdHome, whose ids 12-14 and
 * 21-26 lead on to other screens.
 */
package caldaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.cheerz.swkd1mi.R;
import stubserver.StubServer;
import usercenter.LoginActivity;

/** The screens as the main activity joins them, on the 1024x768 design canvas (scale 1). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class swkdActivityTest {
	ActivityController<swkdActivity> controller;
	Activity activity;
	swkdApp app;
	StubServer server;
	/**
	 * Collects each sound source set on a player; tests clear it just before an action so that
	 * only that action's sounds remain.
	 */
	final List<DataSource> sounds = new ArrayList<DataSource>();

	@Before
	public void setUp() {
		// Every sound reports a length of 1000 ms with no preparation delay. The 600 ms and 1600
		// ms idles in the tests are measured against this length.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			sounds.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	@After
	public void tearDown() {
		// server stays null in tests that use no network.
		if (server != null) {
			server.stop();
		}
	}

	/** Launches the app and lets the opening video end. */
	void launchToHome() {
		controller = Robolectric.buildActivity(swkdActivity.class).setup();
		activity = controller.get();
		app = (swkdApp) activity.getApplication();
		// StartApp.find searches the screen for a VideoView. Firing its completion listener by
		// hand ends the video at once, and the home screen must follow.
		VideoView video = (VideoView) StartApp.find(screen(), VideoView.class);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(screen() instanceof swkdHome);
	}

	swkdBaseLayout screen() {
		return (swkdBaseLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	void click(int id) {
		// performClick returns true only when a click listener is attached, so a click on a view
		// with no handler fails the test.
		assertTrue(screen().findViewById(id).performClick());
	}

	void idle(long millis) {
		// Moves the paused main looper's clock forward and runs every task due within that time,
		// such as delayed sound callbacks and screen changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for a background thread's work to show on the UI thread. */
	void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static void touch(View v, int action, int x, int y) {
		// Down time and event time are both now. The event goes straight to onTouchEvent, skipping
		// dispatch and hit testing, so coordinates are in the view's own space.
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.onTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * Includes a move to the midpoint before the final move; a drag from (100,100) to (300,200)
	 * passes (200,150).
	 */
	static void drag(View v, int x, int y, int toX, int toY) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(v, MotionEvent.ACTION_MOVE, toX, toY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
	}

	static void tap(View v, int x, int y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * getDeclaredField looks only in the object's own runtime class, so fields inherited from a
	 * superclass can't be read this way.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int intField(Object o, String name) throws Exception {
		return (Integer) field(o, name);
	}

	/**
	 * Centre from the absolute-layout params: x 100 and width 80 give 140.
	 */
	static int[] centre(View v) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		return new int[] { lp.x + lp.width / 2, lp.y + lp.height / 2 };
	}

	/**
	 * Builds the resource URI that a raw sound is played from, so it can be compared with the
	 * entries in sounds.
	 */
	DataSource rawSound(String name) {
		return DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/"
				+ activity.getResources().getIdentifier(name, "raw", activity.getPackageName()));
	}

	/**
	 * Reads a saved value from gameDatas, or "" when the key was never written.
	 */
	String data(String key) {
		return activity.getSharedPreferences("gameDatas", Context.MODE_PRIVATE).getString(key, "");
	}

	/** Drops the question's answers: first a wrong one on a slot when asked to, then the right ones. */
	void answer(boolean wrongFirst) throws Exception {
		swkdBaseLayout s = screen();
		Object answers = field(s, "myanswer");
		if (s instanceof swkdWordTest) {
			int tx = intField(s, "target_x"), ty = intField(s, "target_y");
			int n = intField(s, "answernum");
			for (boolean right : wrongFirst ? new boolean[] { false, true } : new boolean[] { true }) {
				for (int i = 0; i < n; i++) {
					Object a = Array.get(answers, i);
					if ((Boolean) field(a, "isright") == right) {
						int[] c = centre(s.getChildByTag(intField(a, "tag") - 10));
						drag(s, c[0], c[1], tx, ty);
						idle(600);
						break;
					}
				}
			}
		} else {
			Object targets = field(s, "mytarget");
			int slots = intField(s, "rightnum");
			// a touch that misses every option and is let go over a slot judges nothing
			touch(s, MotionEvent.ACTION_DOWN, 0, 0);
			touch(s, MotionEvent.ACTION_UP, intField(Array.get(targets, 0), "target_x"), intField(Array.get(targets, 0), "target_y"));
			assertEquals(0, intField(s, "answerrightnum"));
			assertTrue((Boolean) field(s, "answerright"));
			for (boolean right : wrongFirst ? new boolean[] { false, true } : new boolean[] { true }) {
				// j counts filled slots and only the first four options are scanned. A right drop
				// moves j on by one, but a wrong drop sets j to slots and ends that pass. With 2
				// slots, one wrong option goes onto slot 0, and then the right options go onto
				// slots 0 and 1.
				for (int i = 0, j = 0; i < 4 && j < slots; i++) {
					Object a = Array.get(answers, i);
					if ((Boolean) field(a, "isright") == right) {
						Object t = Array.get(targets, j);
						int[] c = centre(s.getChildByTag(intField(a, "tag")));
						drag(s, c[0], c[1], intField(t, "target_x"), intField(t, "target_y"));
						idle(600);
						j += right ? 1 : slots;
					}
				}
			}
		}
		// Gives the result sound time to finish and the next screen time to replace this one.
		idle(1600);
	}

	@Test
	public void launchShowsPrivacyThenHome() throws Exception {
		// Builds the activity without launchToHome so the first screen, GameStart with its privacy
		// choice, can be checked.
		activity = Robolectric.buildActivity(swkdActivity.class).setup().get();
		app = (swkdApp) activity.getApplication();
		assertTrue(screen() instanceof GameStart);
		SharedPreferences agree = activity.getSharedPreferences("privacy_agree", Context.MODE_PRIVATE);
		// disagree closes the dialog and saves nothing
		click(R.id.show_privacy);
		click(R.id.btn_disagree);
		assertNull(screen().findViewById(R.id.btn_agree));
		assertFalse(agree.contains("privacy_agree"));
		// the policy text comes from the assets, then agree saves the mark
		click(R.id.show_privacy2);
		click(R.id.yhxy);
		TextView content = (TextView) screen().findViewById(R.id.xq_content);
		// The policy text is filled in off the UI thread, so the test waits until it becomes
		// visible.
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertTrue(content.getText().toString().contains("用户协议"));
		click(R.id.btn_agree);
		// Agreeing stores the int 1 under privacy_agree.
		assertEquals(1, agree.getInt("privacy_agree", 0));
		VideoView video = (VideoView) StartApp.find(screen(), VideoView.class);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(screen() instanceof swkdHome);
		// Reaching home leaves package 1 loaded as the current package and lesson.
		assertEquals(1, app.g_curPackage);
		assertEquals(1, app.g_iniInfos.lessonindex);
	}

	@Test
	public void allWordsPlaysTheWordAndGoesHome() throws Exception {
		launchToHome();
		click(21);
		assertTrue(screen() instanceof swkdAllWord);
		for (int i = 0; i < 50; i++) {
			// Word views carry tag 100 + the word's number, so package 1 shows tags 101 to 150.
			assertNotNull("word" + (i + 1), screen().getChildByTag(101 + i));
		}
		sounds.clear();
		// Tag 103 is the third word, hz_word.get(2), and clicking it must play that word's raw
		// sound.
		screen().getChildByTag(103).performClick();
		int soundId = activity.getResources().getIdentifier(app.g_iniInfos.hz_word.get(2).soundname, "raw", activity.getPackageName());
		assertTrue(sounds.contains(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + soundId)));
		click(1);
		assertTrue(screen() instanceof swkdHome);
	}

	@Test
	public void fullTestSavesGradeAndStarsThenReviewAndGrades() throws Exception {
		launchToHome();
		// The loaded data keeps its own star count, so both the preference and starnum are set to
		// 3.
		activity.getSharedPreferences("gameDatas", Context.MODE_PRIVATE).edit().putString("Game_Star", "3").commit();
		app.g_iniInfos.starnum = 3;
		sounds.clear();
		click(22);
		// the sound test: five listen-and-choose items, the first answered wrong first
		assertTrue(screen() instanceof swkdSoundTest);
		assertTrue(sounds.contains(rawSound("hz_ask_voice_1")));
		for (int k = 0; k < 5; k++) {
			struct_soundtest t = app.g_iniInfos.hz_sound_t_con.get(k);
			assertTrue(sounds.contains(rawSound(app.g_iniInfos.hz_word.get(t.resultid).soundname)));
			// right is the position of the answer among the four choices, and choice buttons are
			// tagged 2000 + position.
			int right = java.util.Arrays.asList(t.select_1, t.select_2, t.select_3, t.select_4).indexOf(t.resultid);
			if (k == 0) {
				// (right + 1) % 4 always picks another choice, for example position 3 gives 2000.
				// A wrong choice plays hz_effect_10 and leaves soundindex on the same item.
				click(2000 + (right + 1) % 4);
				idle(1600);
				assertTrue(sounds.contains(rawSound("hz_effect_10")));
				assertEquals(0, intField(screen(), "soundindex"));
			}
			sounds.clear();
			click(2000 + right);
			idle(1600);
		}
		// Four of the five sound items were right at the first try.
		assertEquals(4, app.g_iniInfos.hz_testgrade);
		for (int q = 1; q <= 5; q++) {
			swkdBaseLayout s = screen();
			int type = app.g_iniInfos.hz_test_con.get(q - 1).type;
			assertEquals(type == 1 ? swkdWordTest.class : swkdSentenceTest.class, s.getClass());
			// The second question gets a wrong drop first. Every question but the last must
			// replace the screen.
			answer(q == 2);
			if (q < 5) {
				assertNotSame(s, screen());
			}
		}
		assertNotNull(screen().getChildByTag(3100));
		assertEquals("1", data("Max_Grade"));
		// Two of the ten items, sound item 1 and question 2, were missed at the first try, so 8 of
		// 10 are counted and the saved grade is 80. Stars rise from 3 to 11.
		assertEquals("80", data("Grade1_G"));
		assertEquals("11", data("Game_Star"));
		assertNotNull(screen().getChildByTag(3006));
		assertNull(screen().getChildByTag(3007));
		// An item answered wrong first keeps isright false even after it is later answered right.
		assertFalse(app.g_iniInfos.hz_sound_t_con.get(0).isright);
		assertTrue(app.g_iniInfos.hz_sound_t_con.get(1).isright);
		assertFalse(app.g_iniInfos.hz_test_con.get(1).isright);
		assertTrue(app.g_iniInfos.hz_test_con.get(0).isright);

		// review: the wrong answers are underlined and spoken on tap
		click(3101);
		assertTrue(screen() instanceof swkdReview);
		idle(1600);
		int lines = 0;
		// Review lines are tagged 12000, 12001, ..., and their count must equal the screen's
		// soundnum.
		while (screen().getChildByTag(12000 + lines) != null) {
			lines++;
		}
		assertEquals(intField(screen(), "soundnum"), lines);
		assertTrue(lines > 1);
		// the top row: right items large, the wrong one small and spoken on tap
		assertTrue(screen().getChildByTag(50).getLayoutParams().width < screen().getChildByTag(52).getLayoutParams().width);
		sounds.clear();
		int[] c = centre(screen().getChildByTag(12000));
		// Taps 50 pixels above the centre of the first line, twice. The first player must be
		// released (state END) when the second tap plays, so two sources are recorded, one of them
		// the missed sound item's word.
		tap(screen(), c[0], c[1] - 50);
		MediaPlayer first = (MediaPlayer) field(screen(), "wordPlayer");
		tap(screen(), c[0], c[1] - 50);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(2, sounds.size());
		assertTrue(sounds.contains(rawSound(app.g_iniInfos.hz_word.get(app.g_iniInfos.hz_sound_t_con.get(0).resultid).soundname)));
		// again starts a new test of the same lesson, at the sound test
		click(2);
		// "Again" resets the grade to 0 and opens the sound test of the same lesson.
		assertEquals(0, app.g_iniInfos.hz_testgrade);
		assertTrue(screen() instanceof swkdSoundTest);
		click(1);
		// grades list the saved record
		click(24);
		assertTrue(screen() instanceof swkdGrade);
		assertTrue(((TextView) screen().getChildByTag(100)).getText().toString().endsWith("80分"));
		// Only one grade line exists, tagged 100, and it ends with the saved 80.
		assertNull(screen().getChildByTag(101));
	}

	@Test
	public void gameBuysMovesChangesSceneryDeletesAndReloads() throws Exception {
		launchToHome();
		activity.getSharedPreferences("gameDatas", Context.MODE_PRIVATE).edit().putString("Game_Star", "100").commit();
		click(23);
		swkdBaseLayout game = screen();
		assertTrue(game instanceof swkdGame);
		// 2015 opens the store, and the view 2200 is its first item. Tapping it spends that item's
		// price out of the 100 stars and stores its id under UserItem_1_1_1. The bought item shows
		// as view 500.
		click(2015);
		int price = app.g_iniInfos.hz_gameitem.get(0).price;
		int[] item = centre(game.findViewById(2200));
		tap(game, item[0], item[1]);
		assertEquals("" + (100 - price), data("Game_Star"));
		assertEquals("" + app.g_iniInfos.hz_gameitem.get(0).itemid, data("UserItem_1_1_1"));
		AbsoluteLayout.LayoutParams boughtAt = (AbsoluteLayout.LayoutParams) game.findViewById(500).getLayoutParams();
		// reopening keeps the bought, unmoved item in its place
		click(2004);
		click(23);
		game = screen();
		View bought = game.findViewById(500);
		assertEquals(boughtAt.x, ((AbsoluteLayout.LayoutParams) bought.getLayoutParams()).x);
		assertEquals(boughtAt.y, ((AbsoluteLayout.LayoutParams) bought.getLayoutParams()).y);
		// move it: a drag whose last step is one pixel
		int[] at = centre(bought);
		touch(game, MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(game, MotionEvent.ACTION_MOVE, at[0] + 99, at[1] + 50);
		touch(game, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 50);
		touch(game, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 50);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) bought.getLayoutParams();
		assertEquals("" + lp.x, data("UserX_1_1_1"));
		assertEquals(at[0] + 100 - lp.width / 2, lp.x);
		// tap the sky and the floor: both change and are saved
		tap(game, 512, 300);
		assertNotEquals("1", data("Game_Sky1_1"));
		tap(game, 512, 700);
		assertNotEquals("1", data("Game_Fl1_1"));
		// reload keeps the item where it was put
		click(2004);
		click(23);
		game = screen();
		AbsoluteLayout.LayoutParams reloaded = (AbsoluteLayout.LayoutParams) game.findViewById(500).getLayoutParams();
		assertEquals(lp.x, reloaded.x);
		// The reloaded screen takes its sky index from the saved Game_Sky1_1.
		assertEquals(Integer.parseInt(data("Game_Sky1_1")), intField(game, "farm_sky_index"));
		// delete it
		at = centre(game.findViewById(500));
		// A tap selects the item and 15999 deletes it. The slot is saved as "-1" and the item
		// stays gone after a reload.
		tap(game, at[0], at[1]);
		click(15999);
		assertNull(game.findViewById(500));
		assertEquals("-1", data("UserItem_1_1_1"));
		click(2004);
		click(23);
		assertNull(screen().findViewById(500));
		// all 100 slots of the room bought (and deleted): a tap on the store buys nothing
		SharedPreferences.Editor slots = activity.getSharedPreferences("gameDatas", Context.MODE_PRIVATE).edit().putString("MaxItem1_1", "100");
		for (int i = 1; i <= 100; i++) {
			slots.putString("UserItem_1_" + i + "_1", "-1");
		}
		slots.commit();
		click(2004);
		click(23);
		click(2015);
		String stars = data("Game_Star");
		tap(screen(), item[0], item[1]);
		assertEquals(stars, data("Game_Star"));
		assertEquals("100", data("MaxItem1_1"));
	}

	@Test
	public void activityHandsPauseResumeBackAndEndToTheScreen() throws Exception {
		controller = Robolectric.buildActivity(swkdActivity.class).setup();
		activity = controller.get();
		VideoView video = (VideoView) StartApp.find(screen(), VideoView.class);
		// The activity's pause and resume are handed on to the video, and so is a full stop and
		// restart.
		controller.pause();
		assertFalse(video.isPlaying());
		controller.resume();
		assertTrue(video.isPlaying());
		controller.pause().stop().restart().resume();
		assertTrue(video.isPlaying());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(screen() instanceof swkdHome);
		click(23);
		swkdBaseLayout game = screen();
		// On the game screen the background music follows pause and resume, and destroying the
		// activity releases the player and sets bgmPlayer to null.
		MediaPlayer bgm = (MediaPlayer) field(game, "bgmPlayer");
		assertTrue(bgm.isPlaying());
		controller.pause();
		assertFalse(bgm.isPlaying());
		controller.resume();
		assertTrue(bgm.isPlaying());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertNull(field(game, "bgmPlayer"));
	}

	@Test
	public void homeOpensLoginAndRegister() {
		launchToHome();
		// 25 starts LoginActivity in login mode and 26 starts it in register mode, passed as the
		// int extra "mode".
		click(25);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(LoginActivity.LOGIN_MODE, login.getIntExtra("mode", 0));
		click(26);
		assertEquals(LoginActivity.REGIST_MODE, shadowOf(activity).getNextStartedActivity().getIntExtra("mode", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadedPackageIsUnzippedAndChosen() throws Exception {
		// The server serves its default folder, which holds the package archives.
		server = StubServer.start();
		launchToHome();
		click(12);
		// A second click while the download runs must not start another: exactly one request for
		// hz_2_w.zip is recorded.
		click(12);
		waitFor(() -> app.g_curPackage == 2);
		assertEquals(1, server.requests().stream().filter(u -> u.endsWith("hz_2_w.zip")).count());
		// Package 2 starts at word 51, and its pictures are unzipped into hz_2_w under the save
		// directory.
		assertTrue(new File(CzDownLoadManager.getSaveDir() + "hz_2_w/word51.png").exists());
		assertEquals(2, app.g_iniInfos.lessonindex);
		assertEquals("第2册", ((TextView) screen().getChildByTag(2)).getText().toString());
		click(21);
		// Package 2's words 51 to 100 are shown as tags 151 to 200.
		assertNotNull(screen().getChildByTag(151));
		assertNotNull(screen().getChildByTag(200));
		// a word whose downloaded sound can't be read leaves no player behind
		ShadowMediaPlayer.addException(DataSource.toDataSource(CzDownLoadManager.getSaveDir() + "hz_2_w/" + app.g_iniInfos.hz_word.get(0).soundname + ".mp3"), new java.io.IOException("unreadable"));
		screen().getChildByTag(151).performClick();
		assertNull(field(screen(), "mp"));
		click(1);
		sounds.clear();
		click(22);
		String word = app.g_iniInfos.hz_word.get(app.g_iniInfos.hz_sound_t_con.get(0).resultid).soundname;
		// Downloaded sounds are played from their file path and not from a resource URI.
		assertTrue(sounds.contains(DataSource.toDataSource(CzDownLoadManager.getSaveDir() + "hz_2_w/" + word + ".mp3")));
	}

	@Test
	public void failedDownloadLeavesTheChoice() throws Exception {
		// An empty web root answers every archive request without an archive.
		File www = Files.createTempDirectory("empty").toFile();
		server = StubServer.start(www);
		launchToHome();
		click(13);
		// The test waits until the request was made, the screen has children again and no progress
		// view remains; only then may the package choice be checked.
		waitFor(() -> server.requests().toString().contains("hz_3_w.zip") && screen().getChildCount() > 0
				&& StartApp.find(screen(), czProgress.class) == null);
		idle(100);
		assertEquals(1, app.g_curPackage);
		assertFalse(new File(CzDownLoadManager.getSaveDir() + "hz_3_w").exists());
		// an archive that can't be unzipped: the progress goes and the package isn't taken as downloaded
		File book = new File(www, "download.example/swkd_android/book1");
		book.mkdirs();
		// Text saved as hz_4_w.zip is served as a download that can't be unzipped.
		Files.write(new File(book, "hz_4_w.zip").toPath(), "not a zip".getBytes("UTF-8"));
		click(14);
		CzDownLoadManager downloader = (CzDownLoadManager) field(screen(), "downloader");
		// The download manager has to report that it is no longer downloading before the results
		// are checked.
		waitFor(() -> server.requests().toString().contains("hz_4_w.zip") && !downloader.isDownLoading
				&& StartApp.find(screen(), czProgress.class) == null);
		assertEquals(1, app.g_curPackage);
		assertFalse(new File(CzDownLoadManager.getSaveDir() + "hz_4_w").exists());
	}
}
