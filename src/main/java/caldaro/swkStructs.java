package caldaro;

import android.content.Context;

import java.util.ArrayList;

// PLACEHOLDER so that the tree compiles; the data issue replaces it.
public class swkStructs {
	public int lessonindex;
	public ArrayList<struct_word> hz_word = new ArrayList<struct_word>();
	public ArrayList<struct_wordpic> hz_wordpic = new ArrayList<struct_wordpic>();
	public ArrayList<struct_testcon> hz_test_con = new ArrayList<struct_testcon>();
	public ArrayList<struct_soundtest> hz_sound_t_con = new ArrayList<struct_soundtest>();
	public ArrayList<struct_gameitem> hz_gameitem = new ArrayList<struct_gameitem>();
	public int hz_testindex;
	public int hz_testgrade;
	public int starnum;
	public int roomindex;
	public int hz_home_page_btn_value;

	public swkStructs(Context context, int pkg) {
		lessonindex = pkg;
	}

	public String getwordpic(String word) { return null; }
	public void create_testcon(int lesson) { }
	public void create_soundtest(int lesson) { }
	public void loadgameitem(Context context, int scene) { }
}
