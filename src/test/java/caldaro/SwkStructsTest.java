/*
 * Checks the lesson data built by swkStructs against the book folder BOOK, where package 1 comes
 * from the app's resources and packages 2 to 7 come from folders hz_<p>_w under the save
 * directory. setUp takes the swkdApp from a plain Activity, sets both scale factors to 1 and
 * points the static CzDownLoadManager.saveDir at BOOK. load(p) then records the package on the app
 * before building the data, because the screens built later read it back from app.g_iniInfos. The
 * tests cover word lists, drawn question sets, sound tests, shop items, the layout of every drawn
 * question and the ini reader.
 */
package caldaro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The lesson data: bundled package 1, downloaded packages 2..7 (the stand-in server's folders). */
@RunWith(RobolectricTestRunner.class)
public class SwkStructsTest {
	/**
	 * Absolute path with a trailing slash, because exists() appends "hz_" + p + "_w/" directly to
	 * it.
	 */
	static final String BOOK = new File("stubs/www/download.example/swkd_android/book1").getAbsolutePath() + "/";
	Activity activity;
	swkdApp app;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = (swkdApp) activity.getApplication();
		app.g_nScaleX = app.g_nScaleY = 1;
		// saveDir is static, so it outlives a test; one test switches it to an empty folder, and
		// resetting it here keeps that from leaking into the next test.
		CzDownLoadManager.saveDir = BOOK;
	}

	/**
	 * Sets both the current package and the current lesson to p and stores the new data in
	 * app.g_iniInfos, so any screen constructed afterwards uses this same instance.
	 */
	swkStructs load(int p) {
		app.g_curPackage = app.g_curLesson = p;
		return app.g_iniInfos = new swkStructs(activity, p);
	}

	/**
	 * For package 1 the name is looked up as a resource of the given type, and getIdentifier gives
	 * 0 when nothing matches, so ext is ignored and may be null. Other packages need the file name
	 * + ext inside hz_<p>_w.
	 */
	boolean exists(int p, String name, String type, String ext) {
		if (p == 1) {
			return activity.getResources().getIdentifier(name, type, activity.getPackageName()) > 0;
		}
		return new File(BOOK + "hz_" + p + "_w/" + name + ext).isFile();
	}

	@Test
	public void loadsEveryPackageWithSavedStars() {
		// Stars are kept as a string under Game_Star in the gameDatas preferences, and every
		// package loaded afterwards must report 7.
		activity.getSharedPreferences("gameDatas", 0).edit().putString("Game_Star", "7").commit();
		for (int p = 1; p <= 7; p++) {
			swkStructs s = load(p);
			assertEquals(p, s.lessonindex);
			assertEquals(7, s.starnum);
			assertEquals(50, s.hz_word.size());
			assertEquals(50, s.hz_wordpic.size());
			for (int i = 0; i < 50; i++) {
				struct_word w = s.hz_word.get(i);
				// Word numbers run on across packages: package p holds 50*(p-1)+1 to 50*p, so
				// package 3 at i = 0 gives 101.
				assertEquals(50 * (p - 1) + i + 1, w.sindex);
				assertEquals(1, w.word.length());
				// Each one-character word maps to the picture name "word" + its number.
				assertEquals("word" + w.sindex, s.getwordpic(w.word));
				struct_wordpic wp = s.hz_wordpic.get(i);
				assertNotEquals(wp.pic, wp.pic1);
				assertTrue(wp.pic, exists(p, wp.pic, "drawable", ".png"));
				assertTrue(wp.pic1, exists(p, wp.pic1, "drawable", ".png"));
				assertTrue(w.soundname, exists(p, w.soundname, "raw", ".mp3"));
				assertTrue(wp.sound, exists(p, wp.sound, "raw", ".mp3"));
			}
		}
		// A character of package 1 resolves to its picture, and a character outside the loaded
		// package resolves to null.
		assertEquals("word1", load(1).getwordpic("一"));
		assertNull(load(1).getwordpic("春"));
	}

	@Test
	public void testconDrawsFiveQuestionsOfTheLesson() {
		for (int p = 1; p <= 7; p++) {
			swkStructs s = load(p);
			Set<String> types = new HashSet<String>();
			// Twenty draws per package are enough for both question types to turn up, which the
			// assertion after the loop requires.
			for (int n = 0; n < 20; n++) {
				s.create_testcon(p);
				assertEquals(5, s.hz_test_con.size());
				Set<String> cons = new HashSet<String>();
				for (struct_testcon t : s.hz_test_con) {
					// The five questions of one draw never repeat a question text.
					assertTrue(cons.add(t.testcon));
					types.add("" + t.type);
					assertFalse(t.isright);
					// The markers *, % and & are answer slots, and every other character of the
					// question must be a word of the loaded lesson.
					for (char c : t.testcon.replaceAll("[*%&]", "").toCharArray()) {
						assertNotNull(t.testcon, s.getwordpic("" + c));
					}
					if (t.type == 1) {
						assertTrue(t.testcon.length() <= 4);
						// Splitting with limit -1 keeps empty pieces at the ends, so pieces minus
						// one counts the '*' marks even when the mark comes first or last.
						assertEquals(1, t.testcon.split("\\*", -1).length - 1);
						int wrong = t.wrong.split(",").length;
						assertTrue(t.wrong, wrong == 1 || wrong >= 3);
						// For a word question, right is an index into hz_wordpic.
						assertNotNull(s.hz_wordpic.get(Integer.parseInt(t.right)));
					} else {
						String slots = t.testcon.replaceAll("[^*%&]", "");
						// The first slot marker sets how many words one option holds: '*' gives 1,
						// '%' gives 2, '&' gives 3. So with '%' every right or wrong option must
						// look like "12%13", two word indices.
						int words = "*%&".indexOf(slots.charAt(0)) + 1;
						assertEquals(t.testcon, slots.length(), t.choicenum);
						// There are never more than three slots, and never more slots than right
						// options.
						assertTrue(t.choicenum <= Math.min(3, t.right.split(",").length));
						assertTrue(t.s_end < t.testcon.length());
						for (String o : (t.right + "," + t.wrong).split(",")) {
							assertEquals(t.testcon + " " + o, words, o.split("%").length);
							for (String i : o.split("%")) {
								assertNotNull(s.hz_wordpic.get(Integer.parseInt(i)));
							}
						}
					}
				}
			}
			// Both question types must have been drawn for this package.
			assertEquals(2, types.size());
		}
	}

	@Test
	public void soundtestHasTheAnswerAmongFourChoices() {
		swkStructs s = load(1);
		s.create_soundtest(1);
		assertEquals(5, s.hz_sound_t_con.size());
		Set<Integer> answers = new HashSet<Integer>();
		for (struct_soundtest t : s.hz_sound_t_con) {
			// The five sound items have five different answers.
			assertTrue(answers.add(t.resultid));
			Set<Integer> sel = new HashSet<Integer>();
			for (int i : new int[] {t.select_1, t.select_2, t.select_3, t.select_4}) {
				// Every choice must be a word of lesson 1, and the four choices must differ and
				// include the answer.
				assertEquals(1, s.hz_word.get(i).lindex);
				sel.add(i);
			}
			assertEquals(4, sel.size());
			assertTrue(sel.contains(t.resultid));
		}
	}

	@Test
	public void gameItemsOfEveryScene() {
		swkStructs s = load(1);
		String[] names = {"hz_game_item_%d_1", "hz_game_item_%d_2", "item_%d_3", "hz_game_zoo_item_%d_4", "hz_game_item_%d_5", "hz_game_item_%d_6", "hz_game_item_%d"};
		for (int scene = 1; scene <= 7; scene++) {
			// Loading the same scene twice must still give 8 items, so a second load replaces the
			// list and does not append to it.
			s.loadgameitem(activity, scene);
			s.loadgameitem(activity, scene);
			assertEquals(8, s.hz_gameitem.size());
			int cheap = 0, dear = 0;
			for (struct_gameitem g : s.hz_gameitem) {
				// The drawable name pattern depends on the scene (scene 3 uses "item_%d_3", for
				// example), and the item id is filled in.
				assertTrue(exists(1, String.format(names[scene - 1], g.itemid), "drawable", null));
				cheap += g.price <= 3 ? 1 : 0;
				dear += g.price > 10 ? 1 : 0;
			}
			// Each scene offers at least one item costing 3 or less and one costing more than 10.
			assertTrue(cheap > 0 && dear > 0);
		}
	}

	/** A word question with two wrong words, of a downloaded package whose pictures are missing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wordQuestionWithTwoWrongWordsAndMissingPicturesLaysOut() throws Exception {
		// Draws again until the first question is a word question with at least three wrong
		// options, then cuts it to two wrong options, a count the drawn data itself never has.
		swkStructs s = load(2);
		do {
			s.create_testcon(2);
		} while (s.hz_test_con.get(0).type != 1 || s.hz_test_con.get(0).wrong.split(",").length < 3);
		struct_testcon t = s.hz_test_con.get(0);
		String[] wrong = t.wrong.split(",");
		t.wrong = wrong[0] + "," + wrong[1];
		// An empty save directory means no picture of package 2 can be found, and the screen must
		// still lay out.
		CzDownLoadManager.saveDir = Files.createTempDirectory("empty") + "/";
		// hz_testindex is 1-based and selects hz_test_con.get(0).
		s.hz_testindex = 1;
		swkdWordTest screen = new swkdWordTest(activity);
		screen.setContextHandler(new Handler(Looper.getMainLooper()));
		screen.initData();
		// With two wrong options a view tagged 2002 exists and none tagged 2003.
		assertNotNull(screen.getChildByTag(2002));
		assertNull(screen.getChildByTag(2003));
		screen.dealloc();
	}

	/** A data file with a blank line and a key=value line; a missing animation file. */
	@Test
	public void iniReaderTakesBlankLinesAndKeysAndGifViewAMissingFile() throws Exception {
		// Four lines, one of them blank and one of the key=value form, leave two entries in
		// propers, and the key is still found by getIniKey.
		File ini = File.createTempFile("items", ".txt");
		Files.write(ini.toPath(), "#id,name\n1,a\n\nname=value\n".getBytes("UTF-8"));
		CzIniReader reader = new CzIniReader(ini.getPath());
		assertEquals(2, reader.propers.length);
		assertEquals("value", reader.getIniKey("name"));
		// Pointing the animation view at a file that doesn't exist must not throw.
		new GifView(activity).setSrc(BOOK + "missing.gif");
	}

	/** Every question of every package lays out on its screen. */
	@Test
	public void everyQuestionLaysOut() {
		for (int p = 1; p <= 7; p++) {
			swkStructs s = load(p);
			Set<String> seen = new HashSet<String>();
			// seen makes each distinct question text lay out only once, however often it is drawn
			// again.
			for (int n = 0; n < 40; n++) {
				s.create_testcon(p);
				for (int i = 1; i <= 5; i++) {
					if (seen.add(s.hz_test_con.get(i - 1).testcon)) {
						s.hz_testindex = i;
						// A type 1 question gets the word screen, and any other type gets the
						// sentence screen. Either must create the view tagged 2000 in initData.
						swkdBaseLayout screen = s.hz_test_con.get(i - 1).type == 1 ? new swkdWordTest(activity) : new swkdSentenceTest(activity);
						screen.setContextHandler(new Handler(Looper.getMainLooper()));
						screen.initData();
						assertNotNull(screen.getChildByTag(2000));
						screen.dealloc();
					}
				}
			}
			// Over 40 draws, package 1 yields 8 distinct questions and every other package yields
			// 5.
			assertEquals(p == 1 ? 8 : 5, seen.size());
		}
	}
}
