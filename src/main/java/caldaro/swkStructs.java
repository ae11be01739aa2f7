/*
 * Holds the data of one book, loaded in the constructor. It reads the words, the pictures for each
 * word and two question banks: book 1 from raw resources, other books from the downloaded folder
 * hz_<pkg>_w. From that data, create_soundtest and create_testcon draw five random questions each
 * for the test scenes. loadgameitem fills the shop items for a game scene, and starnum starts from
 * the star total saved in preferences.
 */
package caldaro;

import android.content.Context;

import cn.cheerz.swkd1mi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

//当前册的数据：字词、字图、测试题库、游戏物品
public class swkStructs {
	public int lessonindex;      //课(=册)
	public ArrayList<struct_word> hz_word = new ArrayList<struct_word>();
	public ArrayList<struct_wordpic> hz_wordpic = new ArrayList<struct_wordpic>();
	public ArrayList<struct_testcon> hz_test_con = new ArrayList<struct_testcon>();
	public ArrayList<struct_soundtest> hz_sound_t_con = new ArrayList<struct_soundtest>();
	public ArrayList<struct_gameitem> hz_gameitem = new ArrayList<struct_gameitem>();
	public int hz_testindex;     //当前题目(从1开始)
	public int hz_testgrade;     //答对题数
	public int starnum;          //星星总数
	public int roomindex;
	public int hz_home_page_btn_value;
	/**
	 * The two question banks are filled only by the constructor and read only by create_testcon,
	 * which copies entries into hz_test_con.
	 */
	private ArrayList<struct_ptest> hz_ptest = new ArrayList<struct_ptest>();  //词语测试题库
	private ArrayList<struct_stest> hz_stest = new ArrayList<struct_stest>();  //句子测试题库
	private Random random = new Random();

	/****************************************************************************
	 * 读取第pkg册：第1册在raw资源中，其他册在下载目录hz_<pkg>_w/中
	 ****************************************************************************/
	public swkStructs(Context context, int pkg) {
		lessonindex = pkg;
		//字词：序号,汉字,声音,图片,答错图片
		for (String[] f : readini(context, R.raw.swk_word, "swk_word").propers) {
			struct_word w = new struct_word();
			w.lindex = pkg;
			w.sindex = Integer.parseInt(f[0]);
			w.word = f[1];
			w.soundname = f[2];
			hz_word.add(w);
			struct_wordpic wp = new struct_wordpic();
			wp.word = f[1];
			wp.sound = f[2];
			wp.pic1 = f[3];
			wp.pic = f[4];
			hz_wordpic.add(wp);
		}
		//词语测试：类型,题目,正确,错误(/分隔)
		for (String[] f : readini(context, R.raw.swk_ptest, "swk_ptest").propers) {
			struct_ptest t = new struct_ptest();
			t.type = Integer.parseInt(f[0]);
			t.lessonindex = pkg;
			t.phrase = f[1];
			t.right = f[2];
			// Wrong answers are stored "/"-separated in the file and kept ","-separated in memory.
			t.wrong = f[3].replace("/", ",");
			hz_ptest.add(t);
		}
		//句子测试：类型,题目,正确(/分隔),错误(/分隔),选项数,换行位置,行长
		for (String[] f : readini(context, R.raw.swk_stest, "swk_stest").propers) {
			struct_stest t = new struct_stest();
			t.type = Integer.parseInt(f[0]);
			t.lessonindex = pkg;
			t.sentence = f[1];
			t.right = f[2].replace("/", ",");
			t.wrong = f[3].replace("/", ",");
			t.num = Integer.parseInt(f[4]);
			t.s_end = Integer.parseInt(f[5]);
			t.maxnum = Integer.parseInt(f[6]);
			hz_stest.add(t);
		}
		//星星从保存的总数开始
		String star = context.getSharedPreferences("gameDatas", Context.MODE_PRIVATE).getString("Game_Star", "");
		// A missing "Game_Star" value reads as the empty string, which counts as 0 stars.
		starnum = star.equals("") ? 0 : Integer.parseInt(star);
	}

	/**
	 * For book 1 the data comes from the raw resource. For any other book it comes from the save
	 * folder, for example book 3 and name swk_word give <saveDir>hz_3_w/swk_word.txt.
	 */
	private CzIniReader readini(Context context, int resid, String name) {
		if (lessonindex == 1) {
			return new CzIniReader(context, resid);
		}
		return new CzIniReader(CzDownLoadManager.getSaveDir() + "hz_" + lessonindex + "_w/" + name + ".txt");
	}

	//字的图片(pic1)，没有时返回null
	public String getwordpic(String word) {
		for (int i = 0; i < hz_wordpic.size(); i++) {
			if (word.equals(hz_wordpic.get(i).word)) {
				return hz_wordpic.get(i).pic1;
			}
		}
		return null;
	}

	//从该课的题库中随机抽5道不同的题
	public void create_testcon(int lesson) {
		// Every bank entry carries the lessonindex set in the constructor, so only a lesson equal
		// to lessonindex finds any questions.
		ArrayList<struct_testcon> all = new ArrayList<struct_testcon>();
		for (struct_ptest p : hz_ptest) {
			if (p.lessonindex == lesson) {
				struct_testcon t = new struct_testcon();
				t.type = p.type;
				t.testcon = p.phrase;
				t.right = p.right;
				t.wrong = p.wrong;
				all.add(t);
			}
		}
		for (struct_stest s : hz_stest) {
			if (s.lessonindex == lesson) {
				struct_testcon t = new struct_testcon();
				t.type = s.type;
				t.testcon = s.sentence;
				t.right = s.right;
				t.wrong = s.wrong;
				t.choicenum = s.num;
				t.s_end = s.s_end;
				t.maxnum = s.maxnum;
				all.add(t);
			}
		}
		hz_test_con.clear();
		// Removing each picked entry keeps the five questions distinct. The pool must hold at
		// least five, or random.nextInt gets a bound of zero and throws.
		for (int i = 0; i < 5; i++) {
			hz_test_con.add(all.remove(random.nextInt(all.size())));
		}
	}

	//听音选字：5个不同的字，每题4个选项，其中一个是答案
	public void create_soundtest(int lesson) {
		// These indices point into both hz_word and hz_wordpic, because the constructor appends to
		// the two lists in the same loop.
		ArrayList<Integer> words = new ArrayList<Integer>();
		for (int i = 0; i < hz_word.size(); i++) {
			if (hz_word.get(i).lindex == lesson) {
				words.add(i);
			}
		}
		Collections.shuffle(words, random);
		hz_sound_t_con.clear();
		for (int i = 0; i < 5; i++) {
			struct_soundtest t = new struct_soundtest();
			t.resultid = words.get(i);
			//前5个是答案，后面每题取3个作错误选项，答案换到随机位置
			int[] sel = {words.get(5 + i * 3), words.get(6 + i * 3), words.get(7 + i * 3), 0};
			int pos = random.nextInt(4);
			// The answer is swapped into a random slot. With pos 1, slot 3 gets the old slot 1
			// word and slot 1 gets the answer. With pos 3, slot 3 keeps the placeholder 0 for a
			// moment and is then overwritten by the answer.
			sel[3] = sel[pos];
			sel[pos] = t.resultid;
			t.select_1 = sel[0];
			t.select_2 = sel[1];
			t.select_3 = sel[2];
			t.select_4 = sel[3];
			hz_sound_t_con.add(t);
		}
	}

	//游戏场景scene的商店物品：场景,物品,价格
	public void loadgameitem(Context context, int scene) {
		hz_gameitem.clear();
		// Shop items always come from the raw resource, whatever book is loaded.
		for (String[] f : new CzIniReader(context, R.raw.swk_gameitem).propers) {
			if (Integer.parseInt(f[0]) == scene) {
				struct_gameitem g = new struct_gameitem();
				g.itemid = Integer.parseInt(f[1]);
				g.price = Integer.parseInt(f[2]);
				hz_gameitem.add(g);
			}
		}
	}
}
