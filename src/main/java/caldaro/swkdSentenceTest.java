/*
 * Runs one question of a five-question sentence test, driven by the shared iniInfos state. The
 * current item is laid out as dropping word pictures with blank frames, and four options (right
 * ones plus distractors) appear in shuffled slots below. initData builds the scene and calls
 * run_test, and touch events then drive a drag cycle: ccTouchesBegan picks an option,
 * ccTouchesMoved moves it with the finger, and ccTouchesEnded either leaves a right option on an
 * open blank or slides it back, with aniListener fixing its layout afterwards. When all blanks are
 * filled, on_test_end asks avContextHandler for the next question or, after the fifth, saves a
 * grade record and shows the score page. View tags tie the parts together: 1000+ for sentence
 * pieces, 2000+ for options, 3000+ for the score page and 999 for the ad close button.
 */
package caldaro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import cn.cheerz.swkd1mi.R;

import java.util.Calendar;

public class swkdSentenceTest extends swkdBaseLayout{
	String TAG = "swkdSentenceTest";
	/**
	 * Touch gate: while it is below 1, all three touch handlers return at once. It drops to 0 once
	 * the last blank is filled, so nothing moves during the closing fade.
	 */
	private int iscanclick;
	private boolean isselect;
	/**
	 * Index into myanswer of the option being dragged. It is valid only while isselect is true and
	 * is reset to -1 on release.
	 */
	private int selectindex;
	/**
	 * Counts move events since the last redraw, so invalidate runs on every fifth one.
	 */
	private int moveCount;
	/**
	 * Number of blank frames in the current sentence, counted by run_test. The question ends when
	 * answerrightnum reaches it.
	 */
	private int rightnum;
	/**
	 * Stays true unless a wrong option is dropped on an open blank at any point. A question solved
	 * after one wrong drop still counts as wrong in on_test_end.
	 */
	private boolean answerright;
	/**
	 * Count of grade records already stored. on_test_end increments it and uses the new value as
	 * the record number in the stored keys.
	 */
	private int max_grade;
	/**
	 * Date captured in initData and written into the grade record. The month is stored 1-based.
	 */
	private int t_year;
	private int t_month;
	private int t_day;
	private int answerrightnum;
	private int word_num;                       //显示的单词数量
	private int[] word_y = new int[30];         //显示的单词的Y位置
	/**
	 * The four options shown under the sentence. run_test fills the right ones first and then the
	 * wrong ones, so the order in this array does not match the screen slots.
	 */
	private myanswerstruct[] myanswer = new myanswerstruct[4];
	/**
	 * Blank frames in sentence order. There are five slots, so a sentence holds at most five
	 * blanks.
	 */
	private struct_answer_target[] mytarget = new struct_answer_target[5];
	/**
	 * Drag record for the selected option: slot 0 is its background and slots 1 to 3 are its word
	 * pictures.
	 */
	private moveInfo[] moveinfo = new moveInfo[4];
	/**
	 * Shared test state from theApp. This view reads the current item from it and writes results,
	 * grades and star counts back into it.
	 */
	private swkStructs iniInfos = theApp.g_iniInfos;
	/**
	 * True while an ad page is shown; back presses and button clicks go to the ad while it is set.
	 */
	public boolean showgg = false;
	private swkdAdPage adpg;
	private Button adcl;
	public swkdSentenceTest(Context context) {
		super(context);
	}
	
	public swkdSentenceTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public swkdSentenceTest(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Resets per-question state and draws the background, the prompt (tag 4, removed later by
	 * on_test_end) and the home button (tag 1), then lays out the question. The struct arrays are
	 * allocated only where an entry is null, so existing entries are reused.
	 */
	@Override
	public void initData(){
		isselect = false;
		answerright = true;
		answerrightnum = 0;

		swkdTools.addPicF(getContext(),512,384,R.drawable.hz_main_gbg,-1,1,1,this,.5, .5);
		swkdTools.addPicF(getContext(),512,384,R.drawable.hz_main_bg,-1,1,1,this,.5, .5);
		swkdTools.addPicF(getContext(),560,92, R.drawable.hz_ask_3,4,1,1,this,.5, .5);
		
		Button btn;
		btn = swkdTools.createButton(getContext(),110,105,R.drawable.hz_home_1,R.drawable.hz_home1_1,1,this,.5, .5);
		btn.setOnClickListener(buttonEventListener);
		swkdTools.sendMsg(avContextHandler, 1003, 3, 0);
		Calendar nowtime = Calendar.getInstance();
		t_year  = nowtime.get(Calendar.YEAR);
		// Calendar months run from 0 to 11, hence the +1.
		t_month = nowtime.get(Calendar.MONTH) + 1;
		t_day = nowtime.get(Calendar.DAY_OF_MONTH); 
		max_grade = dm_readasint("Max_Grade");
		for(int i=0;i<myanswer.length;i++){
			if(myanswer[i] == null){
				myanswer[i] = new myanswerstruct();
			}	
		}
		for(int i=0;i<mytarget.length;i++){
			if(mytarget[i] == null){
				mytarget[i] = new struct_answer_target();
			}	
		}
		for(int i=0;i<moveinfo.length;i++){
			if(moveinfo[i] == null){
				moveinfo[i] = new moveInfo();
			}	
		}
		// Touches are enabled before run_test lays out the question.
		iscanclick = 1;
		run_test();
	}

	/**
	 * While the ad page is up, a back press removes and releases it and reports the press as
	 * handled. Otherwise it returns false so the caller handles back.
	 */
	@Override
	public boolean onBackPress() {
		if(showgg)
		{
			removeView(adpg);
			adpg.dealloc();
			showgg = false;
			return true;
		}
		return false;
	}

	/**
	 * Builds the question from item hz_testindex-1, since the index is 1-based. It lays out the
	 * sentence and blanks, picks which right and wrong options to show, shuffles their slots and
	 * draws them. hz_testindex must point inside hz_test_con.
	 */
	private void run_test(){
		int type;
		int word_targetnum = 0;
		int alltarget = 0;
		
		// An s_end of 0 means a single row at y 318. Otherwise the sentence starts at y 268 and
		// splits into two rows after s_end pieces.
		if(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).s_end == 0){
			type = 1;
		}else{
			type = 2;
		}
		String src = iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).testcon;
		int num = src.length();
		// The row start shifts left by 60 per unit of maxnum; with maxnum 4 it is 310.
		int start_x = 550 - iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).maxnum*60;
		rightnum = 0;
		int now_y;
		if(type == 1){
			now_y = 318;
		}else{
			now_y = 268;
		}
		// Each character is one piece: '*', '%' and '&' are blanks 60, 110 and 150 wide, and any
		// other character is a word picture. Each piece gets tag 1000 plus its index and drops
		// from y -132 into its row over 500 ms. The string must have at most 30 characters to fit
		// word_y and the tag range faded at the end.
		for(int i=0;i<num;){
			word_y[i] = now_y;
			String newstr = src.substring(i, i+1);
			if(newstr.equals("*")){
				//----添加目标框1
				mytarget[word_targetnum].target_x = start_x+60;
				mytarget[word_targetnum].target_y = now_y;
				mytarget[word_targetnum].width = 60;
				mytarget[word_targetnum].height = 60;
				mytarget[word_targetnum].isdone = false;
				word_targetnum++;
				rightnum++;
				
				ImageView iv = swkdTools.addPicF(getContext(), start_x+60, -132, R.drawable.hz_test_s_frame_1, i+1000, 1, 1, this, .5, .5);
				AbsoluteLayout.LayoutParams pa =  (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
				// The translate distance is the row's on-screen y minus the picture's current
				// layout y, so the drop ends at now_y.
				Animation m_animationSet = swkdTools.createTransAni( 0, 0, 0,swkdTools.getTransPosY(getContext(), now_y, pa.height, 0.5)-pa.y, 0, 500);
				iv.startAnimation(m_animationSet);
			
				start_x = start_x + 140;
				
				// In two-row mode, alltarget counts every piece, blanks and words alike. When it
				// reaches s_end, the rest go to the second row at y 398, starting again from the
				// left margin.
				if(type == 2){
					alltarget++;
					if(alltarget == iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).s_end){
						now_y = 398;
						start_x = 550 - iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).maxnum*60;
					}
				}
			}else if(newstr.equals("%")){
				//----添加目标框2
				mytarget[word_targetnum].target_x = start_x+110;
				mytarget[word_targetnum].target_y = now_y;
				mytarget[word_targetnum].width = 110;
				mytarget[word_targetnum].height = 60;
				mytarget[word_targetnum].isdone = false;
				word_targetnum++;
				rightnum++;
				
				ImageView iv = swkdTools.addPicF(getContext(), start_x+110, -132, R.drawable.hz_test_s_frame_2, i+1000, 1, 1, this, .5, .5);
				AbsoluteLayout.LayoutParams pa =  (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
				Animation m_animationSet = swkdTools.createTransAni( 0, 0, 0,swkdTools.getTransPosY(getContext(), now_y, pa.height, 0.5)-pa.y, 0, 500);
				iv.startAnimation(m_animationSet);
				
				start_x = start_x + 240;
				
				if(type == 2){
					alltarget++;
					if(alltarget == iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).s_end){
						now_y = 398;
						start_x = 550 - iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).maxnum*60;
					}
				}
			}else if(newstr.equals("&")){
				//----添加目标框3
				mytarget[word_targetnum].target_x = start_x+150;
				mytarget[word_targetnum].target_y = now_y;
				mytarget[word_targetnum].width = 150;
				mytarget[word_targetnum].height = 60;
				mytarget[word_targetnum].isdone = false;
				word_targetnum++;
				rightnum++;
				
				ImageView iv = swkdTools.addPicF(getContext(), start_x+150, -132, R.drawable.hz_test_s_frame_3, i+1000, 1, 1, this, .5, .5);
				AbsoluteLayout.LayoutParams pa =  (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
				Animation m_animationSet = swkdTools.createTransAni( 0, 0, 0,swkdTools.getTransPosY(getContext(), now_y, pa.height, 0.5)-pa.y, 0, 500);
				iv.startAnimation(m_animationSet);
				
				start_x = start_x + 320;
				
				if(type == 2){
					alltarget++;
					if(alltarget == iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).s_end){
						now_y = 398;
						start_x = 550 - iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).maxnum*60;
					}
				}
			}else{
				// A word character is mapped to its picture through getwordpic and drawn 50 right
				// of the start; words advance by 120.
				ImageView iv = swkdTools.addPicF(getContext(),start_x +50, -132, iniInfos.getwordpic(newstr), i+1000, 1, 1, this, .5, .5,theApp.g_curPackage);
				AbsoluteLayout.LayoutParams pa =  (AbsoluteLayout.LayoutParams) iv.getLayoutParams();
				Animation m_animationSet = swkdTools.createTransAni( 0, 0, 0,swkdTools.getTransPosY(getContext(), now_y, pa.height, 0.5)-pa.y, 0, 500);
				iv.startAnimation(m_animationSet);
				start_x = start_x + 120;
				
				if(type == 2){
					alltarget++;
					if(alltarget == iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).s_end){
						now_y = 398;
						start_x = 550 - iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).maxnum*60;
					}
				}
			}
			i++;
		}

		//出答案
		String[] str = iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right.split(",");
		int rightans = str.length;
		int rightsolv = iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).choicenum;
		// When the list holds exactly choicenum right options, all are used in order. The first
		// three chosen are also stored on the item as result1 to result3.
		if(rightans == rightsolv){//刚好
			for(int i=0;i<rightsolv;i++){
				myanswer[i].isright = true;
				myanswer[i].isdone = false;
				myanswer[i].con = str[i];
				switch(i){
				case 0:
					iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).result1 = str[i];
					break;
				case 1:
					iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).result2 = str[i];
					break;
				case 2:
					iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).result3 = str[i];
					break;
				}
			}
		}else{//需要分配
			// When more right answers are listed than shown, choicenum of them are taken in a row
			// from a random start, wrapping once. With 3 listed, randstart 2 and choicenum 2,
			// rand is 3 and then 4-3 = 1, picking str[2] and str[0]. Indices stay in range while
			// choicenum does not exceed the listed count.
			int randstart = arc4random()%rightans;
			for(int i=0;i<rightsolv;i++){
				myanswer[i].isright = true;
				myanswer[i].isdone = false;
				int rand = randstart + i + 1;
				if(rand > rightans){
					rand = rand -rightans;
				}
				myanswer[i].con = str[rand-1];
				switch(i){
				case 0:
					iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).result1 = str[rand-1];
					break;
				case 1:
					iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).result2 = str[rand-1];
					break;
				case 2:
					iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).result3 = str[rand-1];
					break;
				}
							
			}
		}
		//错误
		int mistakesolv = 4-rightsolv;
		String[] wrong = iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).wrong.split(",");
		int wrongans = wrong.length;
		int randans = arc4random()%wrongans;
		for(int i=0;i<mistakesolv;i++){
			myanswer[i+rightsolv].isright = false;
			myanswer[i+rightsolv].isdone = false;
			int rand = randans+2*i+1;
			if(rand>wrongans){
				rand = rand-wrongans;
			}
			myanswer[i+rightsolv].con = wrong[rand-1];		
		}
		
		//随机排列答案位置，不重复
		word_num = myanswer[0].con.split("%").length;
		// Gives each option a distinct slot from 0 to 3 by redrawing until the value differs from
		// every earlier slot, so answerpos ends as a permutation.
		int[] answerpos = {-1,-1,-1,-1};
		for(int i=0;i<4;i++){
			answerpos[i] = arc4random() % 4;
			boolean isrepeated = true;
			while(isrepeated){
				int same = 0;
				for(int j=0;j<i;j++){
					if(answerpos[i] == answerpos[j]){
						same ++;
					}
				}
				if(same == 0){
					isrepeated = false;
				}else{
					answerpos[i] = arc4random() % 4;
				}
			}
		}
	
		//显示
		int answernum = 2000;
		for(int i=0;i<4;i++){
			myanswer[i].wordnum = word_num;
			// Single-word slots sit 200 apart starting at x 212, so slot 2 is at 612. The
			// background picture name gets a random suffix from 1 to 7.
			if(word_num == 1){
				myanswer[i].tag = answernum;
				ImageView iv = swkdTools.addPicF(getContext(), 200*answerpos[i]+212, 618, "hz_test_s1_wordbg"+(arc4random() % 7 +1), answernum++, 1, 1, this, .5, .5,theApp.g_curPackage);
				Animation m_animationSet = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv.startAnimation(m_animationSet);
				// con is parsed as the index into hz_wordpic, and the word is drawn at 0.8 scale
				// over its background.
				ImageView iv2 = swkdTools.addPicF(getContext(), 200*answerpos[i]+212,618, iniInfos.hz_wordpic.get(Integer.parseInt(myanswer[i].con)).pic1,answernum++,0.8,0.8, this,.5,.5,theApp.g_curPackage);
				Animation m_animationSet2 = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv2.startAnimation(m_animationSet2);
			}else if(word_num == 2){
				myanswer[i].x1 = 220*answerpos[i]+182;
				myanswer[i].x2 = 220*answerpos[i]+182-50;
				myanswer[i].x3 = 220*answerpos[i]+182+50;
				myanswer[i].y = 618;
				myanswer[i].tag = answernum;
				ImageView iv = swkdTools.addPicF(getContext(), 220*answerpos[i]+182, 618, "hz_test_s2_wordbg"+(arc4random() % 7 +1), answernum++, 1, 1, this, .5, .5,theApp.g_curPackage);
				Animation m_animationSet = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv.startAnimation(m_animationSet);
				// The '%'-separated parts of con, read through splitWord, are parsed as hz_wordpic
				// indices.
				int c_p1 = Integer.parseInt(swkdTools.splitWord(myanswer[i].con,1,"%"));
				int c_p2 = Integer.parseInt(swkdTools.splitWord(myanswer[i].con,2,"%"));
				
				ImageView iv2 = swkdTools.addPicF(getContext(), 220*answerpos[i]+182-50, 618, iniInfos.hz_wordpic.get(c_p1).pic1,answernum++,0.8,0.8, this,.5,.5,theApp.g_curPackage);
				Animation m_animationSet2 = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv2.startAnimation(m_animationSet2);
				ImageView iv3 = swkdTools.addPicF(getContext(), 220*answerpos[i]+182+50, 618, iniInfos.hz_wordpic.get(c_p2).pic1,answernum++,0.8,0.8, this,.5,.5,theApp.g_curPackage);
				Animation m_animationSet3 = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv3.startAnimation(m_animationSet3);
				
			}else if(word_num == 3){
				// Three-word options form a 2x2 grid, with the column from answerpos%2 and the
				// row from answerpos>1. For 3, x1 is 712 and y is 528; the middle word shares
				// x1.
				myanswer[i].x1 = 400*(answerpos[i]%2)+312;
				myanswer[i].x2 = 400*(answerpos[i]%2)+312-100;
				myanswer[i].x3 = 400*(answerpos[i]%2)+312;
				myanswer[i].x4 = 400*(answerpos[i]%2)+312+100;
				myanswer[i].tag = answernum;
				if(answerpos[i]>1){
					myanswer[i].y = 528;
				}else{
					myanswer[i].y = 648;
				}
				
				ImageView iv = swkdTools.addPicF(getContext(), myanswer[i].x1, myanswer[i].y, "hz_test_s3_wordbg"+(arc4random() % 7 +1), answernum++, 1, 1, this, .5, .5,theApp.g_curPackage);
				Animation m_animationSet = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv.startAnimation(m_animationSet);
				int c_p1 = Integer.parseInt(swkdTools.splitWord(myanswer[i].con,1,"%"));
				int c_p2 = Integer.parseInt(swkdTools.splitWord(myanswer[i].con,2,"%"));
				int c_p3 = Integer.parseInt(swkdTools.splitWord(myanswer[i].con,3,"%"));
				ImageView iv2 = swkdTools.addPicF(getContext(), myanswer[i].x2, myanswer[i].y, iniInfos.hz_wordpic.get(c_p1).pic1,answernum++,0.8,0.8, this,.5,.5,theApp.g_curPackage);
				Animation m_animationSet2 = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv2.startAnimation(m_animationSet2);
				ImageView iv3 = swkdTools.addPicF(getContext(), myanswer[i].x3, myanswer[i].y, iniInfos.hz_wordpic.get(c_p2).pic1,answernum++,0.8,0.8, this,.5,.5,theApp.g_curPackage);
				Animation m_animationSet3 = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv3.startAnimation(m_animationSet3);
				ImageView iv4 = swkdTools.addPicF(getContext(), myanswer[i].x4, myanswer[i].y, iniInfos.hz_wordpic.get(c_p3).pic1,answernum++,0.8,0.8, this,.5,.5,theApp.g_curPackage);
				Animation m_animationSet4 = swkdTools.createAlphaAni( 0.0f, 1.0f, 0, 500);
				iv4.startAnimation(m_animationSet4);
			}
		}
	}
	/**
	 * Maps raw down, up and move actions to the three handlers using view-relative coordinates.
	 * Returning true for every event keeps move and up events coming after a down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	ccTouchesBegan(x, y);
	            break;
	        case MotionEvent.ACTION_UP:
	        	ccTouchesEnded(x, y);
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	ccTouchesMoved(x, y);
	            break;
		}
		return true;
	}
	
	/**
	 * Picks the first unfinished option whose background layout rectangle contains the touch. For
	 * the background and each of its words, it records the layout position to return to and the
	 * finger offset, so the grab point stays under the finger. Options already placed on a blank
	 * are skipped.
	 */
	private void ccTouchesBegan(int x, int y){
		Log.d(TAG,"iscanclick="+iscanclick+"isselect:"+isselect+"selectindex:"+selectindex);
		if(iscanclick < 1)return;
		for(int i=0;i<myanswer.length;++i){
			ImageView im = (ImageView) getChildByTag(myanswer[i].tag);
			AbsoluteLayout.LayoutParams imageLayoutParams = (AbsoluteLayout.LayoutParams) im.getLayoutParams();
			Rect r = new Rect();
			r.left = imageLayoutParams.x;
			r.top = imageLayoutParams.y;
			r.right = imageLayoutParams.x + imageLayoutParams.width;;
			r.bottom = imageLayoutParams.y + imageLayoutParams.height;
			if(!myanswer[i].isdone){
				if(r.contains(x, y)){
					moveCount = 0;
					isselect = true;
					selectindex = i;
					//答案底图
					moveinfo[0].curMoveView = im;
					moveinfo[0].lastPosX = imageLayoutParams.x;
					moveinfo[0].lastPosY = imageLayoutParams.y;
					moveinfo[0].moveoffsetX = x - imageLayoutParams.x;
					moveinfo[0].moveoffsetY = y - imageLayoutParams.y;
					//子单词
					for(int j=0;j<myanswer[i].wordnum;++j){
						ImageView im2 = (ImageView) getChildByTag(myanswer[i].tag + j + 1);
						AbsoluteLayout.LayoutParams imageLayoutParams2 = (AbsoluteLayout.LayoutParams) im2.getLayoutParams();
						moveinfo[j+1].curMoveView = im2;
						moveinfo[j+1].lastPosX = imageLayoutParams2.x;
						moveinfo[j+1].lastPosY = imageLayoutParams2.y;
						moveinfo[j+1].moveoffsetX = x - imageLayoutParams2.x;
						moveinfo[j+1].moveoffsetY = y - imageLayoutParams2.y;
					}
					break;
				}
			}
		}	
	}
	
	/**
	 * Each view of the selected option is placed at the finger position minus its stored offset. A
	 * background grabbed 20 right of its left edge, with the finger at x 300, gets x 280.
	 */
	private void ccTouchesMoved(int x, int y){
		if(iscanclick < 1)return;
		//选中的答案及其单词跟随触点移动，每移动5次重绘一次
		if(isselect){
			for(int k=0;k<(myanswer[selectindex].wordnum+1);++k){
				if(moveinfo[k].curMoveView != null){
					AbsoluteLayout.LayoutParams imageLayoutParams = (AbsoluteLayout.LayoutParams) moveinfo[k].curMoveView.getLayoutParams();
					AbsoluteLayout.LayoutParams pa =   new AbsoluteLayout.LayoutParams(
							imageLayoutParams.width, 
							imageLayoutParams.height, 
							x - moveinfo[k].moveoffsetX,
							y - moveinfo[k].moveoffsetY);
					moveinfo[k].curMoveView.setLayoutParams(pa);
				}
			}
			moveCount +=1 ;
			if(moveCount > 4){		
				moveCount = 0;
				invalidate();
			}
		}
	}
	
	/**
	 * Judges the drop by the finger position, not by the dragged picture. Each unfilled blank is a
	 * rectangle reaching width and height on each side of its target point, converted to screen
	 * space through getTransPosX and getTransPosY with the scaled 1024 and 768 sizes.
	 */
	private void ccTouchesEnded(int x, int y){
		if(iscanclick < 1)return;
		if(isselect){
			boolean isendgame = false;
			if(myanswer[selectindex].isright){
				// Because of the break, only the first open blank containing the drop is taken.
				for(int j=0;j<rightnum;j++){
					Rect moverect = new Rect();
					moverect.left = swkdTools.getTransPosX(getContext(), mytarget[j].target_x - mytarget[j].width,(int)(1024*theApp.g_nScaleX), 0);
					moverect.right = swkdTools.getTransPosX(getContext(), mytarget[j].target_x + mytarget[j].width,(int)(1024*theApp.g_nScaleX), 0);
					moverect.top = swkdTools.getTransPosY(getContext(), mytarget[j].target_y - mytarget[j].height,(int)(768*theApp.g_nScaleY), 0);
					moverect.bottom = swkdTools.getTransPosY(getContext(), mytarget[j].target_y + mytarget[j].height,(int)(768*theApp.g_nScaleY), 0);
					if(!mytarget[j].isdone){
						if(moverect.contains(x, y)){
							// Sends message 1004 with a random argument from 0 to 9. The option
							// and the blank are both marked done, and the option stays where it
							// was dropped.
							swkdTools.sendMsg(avContextHandler, 1004, arc4random() % 10, 0);
							answerrightnum ++;
							mytarget[j].isdone = true;
							myanswer[selectindex].isdone = true;
							isendgame = true;
							// After the last blank fills, touches are disabled and every sentence
							// and option view (tags 1000 to 1029 and 2000 to 2029) fades out over
							// one second. on_test_end runs 1.5 s later unless the view has been
							// marked dead by then.
							if(answerrightnum >= rightnum){
								iscanclick = 0;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if(m_bIsDie){
											return;
										}
										on_test_end();
									}
								}, 1500);
								for(int i=1000;i<1030;i++){
									View view = getChildByTag(i);
									if(view!=null){
										view.startAnimation(swkdTools.createAlphaAni(1f, 0f, 0, 1000));
									}
								}
								
								for(int i=2000;i<2030;i++){
									View view = getChildByTag(i);
									if(view!=null){
										view.startAnimation(swkdTools.createAlphaAni(1f, 0f, 0, 1000));
									}
								}
							}					
							break;
						}
					}
				}
				
				// A right option that missed every open blank slides back over 400 ms to its
				// recorded position, and aniListener then moves its layout there.
				if(!isendgame){
					iscanclick = 1;
					for(int i=0;i<(myanswer[selectindex].wordnum+1);++i){
						if(moveinfo[i].curMoveView != null){
							AbsoluteLayout.LayoutParams imageLayoutParams = (AbsoluteLayout.LayoutParams) moveinfo[i].curMoveView.getLayoutParams();
							Animation m_animationSet = swkdTools.createTransAni( 0, 0,moveinfo[i].lastPosX-imageLayoutParams.x,moveinfo[i].lastPosY-imageLayoutParams.y, 0, 400);
							m_animationSet.setAnimationListener(aniListener);
							moveinfo[i].curMoveView.startAnimation(m_animationSet);
						}
					}
				}
			}else{
				for(int j=0;j<rightnum;j++){
					Rect moverect = new Rect();
					moverect.left = swkdTools.getTransPosX(getContext(), mytarget[j].target_x - mytarget[j].width,(int)(1024*theApp.g_nScaleX), 0);
					moverect.right = swkdTools.getTransPosX(getContext(), mytarget[j].target_x + mytarget[j].width,(int)(1024*theApp.g_nScaleX), 0);
					moverect.top = swkdTools.getTransPosY(getContext(), mytarget[j].target_y - mytarget[j].height,(int)(768*theApp.g_nScaleY), 0);
					moverect.bottom = swkdTools.getTransPosY(getContext(), mytarget[j].target_y + mytarget[j].height,(int)(768*theApp.g_nScaleY), 0);
					if(!mytarget[j].isdone){
						if(moverect.contains(x, y)){
							answerright = false;
							swkdTools.sendMsg(avContextHandler, 1004, 10, 0);
							break;
						}
					}
				}
				iscanclick = 1;
				for(int i=0;i<(myanswer[selectindex].wordnum+1);++i){
					if(moveinfo[i].curMoveView != null){
						AbsoluteLayout.LayoutParams imageLayoutParams = (AbsoluteLayout.LayoutParams) moveinfo[i].curMoveView.getLayoutParams();
						Animation m_animationSet = swkdTools.createTransAni( 0, 0,moveinfo[i].lastPosX-imageLayoutParams.x,moveinfo[i].lastPosY-imageLayoutParams.y, 0, 400);
						m_animationSet.setAnimationListener(aniListener);
						moveinfo[i].curMoveView.startAnimation(m_animationSet);
					}
				}
			}
			// With the selection cleared, later move events do nothing until a new option is
			// picked.
			isselect = false;
			selectindex = -1;
		}
	}
	
	/**
	 * A translate animation shifts only the drawing, so when a return slide ends the layout still
	 * holds the drop point. The view whose current animation is the ended one has that animation
	 * cleared and its layout set to lastPosX/lastPosY, so it stays in place. The end of the
	 * background's slide (slot 0) also re-enables touches.
	 */
	public Animation.AnimationListener aniListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation arg0) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
			System.out.println("onAnimationRepeat");
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			for(int i=0;i<moveinfo.length;i++){
				if(moveinfo[i].curMoveView!=null){
					if(arg0.equals(moveinfo[i].curMoveView.getAnimation())){
						AbsoluteLayout.LayoutParams pa = (AbsoluteLayout.LayoutParams) moveinfo[i].curMoveView.getLayoutParams();
						pa = new AbsoluteLayout.LayoutParams(
								pa.width, 
								pa.height, 
								moveinfo[i].lastPosX,
								moveinfo[i].lastPosY);
						moveinfo[i].curMoveView.clearAnimation();
						moveinfo[i].curMoveView.setLayoutParams(pa);
						if(i == 0){
							iscanclick = 1;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Records the question's result, with hz_testgrade counting right answers across the test.
	 * Before the fifth question it advances hz_testindex and sends message 1 with argument 3 or 4,
	 * chosen by the next item's type. After the fifth, it saves a grade record and shows the score
	 * page.
	 */
	private void on_test_end(){
		if(answerright){//本题答对
			iniInfos.hz_testgrade++;
			iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).isright = true;
		}else{
			iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).isright = false;
		}
		if(iniInfos.hz_testindex < 5){
			iniInfos.hz_testindex++;
			if(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).type == 1){
				swkdTools.sendMsg(avContextHandler, 1, 3, theApp.g_curLesson);
			}else{
				swkdTools.sendMsg(avContextHandler, 1, 4, theApp.g_curLesson);
			}
		}else{
			// Record n stores the date and the grade times ten under Grade<n>_Y, _M, _D and _G;
			// four right answers give a stored grade of 40.
			max_grade++;
			dm_write("Max_Grade",""+max_grade);
			dm_write("Grade"+max_grade+"_Y",""+t_year);
			dm_write("Grade"+max_grade+"_M",""+t_month);
			dm_write("Grade"+max_grade+"_D",""+t_day);
			dm_write("Grade"+max_grade+"_G",""+iniInfos.hz_testgrade*10);
			// Tag 4 is the prompt picture added in initData.
			if(getChildByTag(4) != null){
				removeView(getChildByTag(4));
			}
			//得分页面显示
			swkdTools.addPicF(getContext(), 230, 528, R.drawable.hz_test_lala, 3000, 1, 1, this, .5, .5);
			swkdTools.addPicF(getContext(), 480, 178, R.drawable.hz_test_gx, 3001, 1, 1, this, .5, .5);
			
			swkdTools.addPicF(getContext(), 840, 218, R.drawable.hz_test_logo, 3002, 1, 1, this, .5, .5);
			swkdTools.addPicF(getContext(), 540, 328, R.drawable.hz_test_award, 3003, 1, 1, this, .5, .5);
			Button btn1,btn2,btn3,btn4;
			btn1 = swkdTools.createButton(getContext(),450,593,R.drawable.hz_test_again,R.drawable.hz_test_again1,3100,this,.5, .5);
			btn1.setOnClickListener(buttonEventListener);
			btn2 = swkdTools.createButton(getContext(),620,658,R.drawable.hz_test_review,R.drawable.hz_test_review1,3101,this,.5, .5);
			btn2.setOnClickListener(buttonEventListener);
			btn3 = swkdTools.createButton(getContext(),900,658,R.drawable.hz_test_game,R.drawable.hz_test_game1,3102,this,.5, .5);
			btn3.setOnClickListener(buttonEventListener);
			btn4 = swkdTools.createButton(getContext(),770,593,R.drawable.hz_test_grade,R.drawable.hz_test_grade1,3103,this,.5, .5);
			btn4.setOnClickListener(buttonEventListener);
			// Right answers also add to the shared star count, which is saved as Game_Star.
			iniInfos.starnum = iniInfos.starnum + iniInfos.hz_testgrade;
			dm_write("Game_Star",""+iniInfos.starnum);
			// Draws one star per two right answers, rounded down, 100 apart starting at x 460. A
			// grade of 5 draws two stars, at 460 and 560.
			for(int i=0;i<(iniInfos.hz_testgrade/2);i++){
				swkdTools.addPicF(getContext(), 460+100*i, 470, R.drawable.hz_test_star, 3003+i, 1, 1, this, .5, .5);
			}
		}
	}
	
	/**
	 * Dispatches on the view id, which matches the tag given to createButton. While the ad is
	 * shown, only the close button (999) acts: it stops the video, removes the ad and the close
	 * button, and clears showgg. Otherwise buttons 1 and 3100 to 3103 first send message 1001,
	 * then a message 1 whose argument selects where to go next.
	 */
	public View.OnClickListener buttonEventListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = v.getId();
			if(showgg)
			{
				
				if(tag == 999)
				{
					adpg.stopVideo();
					removeView(adpg);
					adcl.setVisibility(View.INVISIBLE);
					removeView(adcl);
					adpg.dealloc();
					showgg = false;
				}
			}
			else
			{
				if(tag == 1){
					swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
					swkdTools.sendMsg(avContextHandler, 1, 1, theApp.g_curPackage);
				}
				else if(tag == 3100){
					// Try again rebuilds the lesson's test data through create_soundtest and
					// create_testcon before sending message 1 with argument 2.
					swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
					theApp.g_iniInfos.create_soundtest(iniInfos.lessonindex);
					theApp.g_iniInfos.create_testcon(iniInfos.lessonindex);
					swkdTools.sendMsg(avContextHandler, 1, 2, iniInfos.lessonindex);
				}
				else if(tag == 3102){
					// The game button sets roomindex to 1 and loads the game items for the current
					// package before sending message 1 with argument 11.
					theApp.g_iniInfos.roomindex = 1;
					theApp.g_iniInfos.hz_home_page_btn_value = theApp.g_curPackage;
					theApp.g_iniInfos.loadgameitem(getContext(),theApp.g_curPackage);
					swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
					swkdTools.sendMsg(avContextHandler, 1, 11, 0);
				}
				else if(tag == 3101){
					swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
					swkdTools.sendMsg(avContextHandler, 1004, 24, 0);
					swkdTools.sendMsg(avContextHandler, 1, 9, iniInfos.lessonindex);
				}
				else if(tag == 3103){
					swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
					swkdTools.sendMsg(avContextHandler, 1, 10, iniInfos.lessonindex);
				}
			}
		}	
	};
	
	/**
	 * Receives messages from the ad page. A what of 0 closes the ad and opens the recommendation
	 * page; a what of 1 shows the close button. Other codes are ignored.
	 */
	private Handler downHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
	        if (!Thread.currentThread().isInterrupted()) 
	        { 
	            switch (msg.what) { 
	            case 0://关闭广告并打开推荐页
					removeView(adpg);
					showgg = false;
					adpg.dealloc();
					webout();
	            	break; 
	            case 1://显示关闭按钮
	            	addAdClose();
	            	break;
	            } 
	        } 
		}
	};
	
	/**
	 * Opens the fixed address with an ACTION_VIEW intent, leaving the choice of app to the system.
	 */
	private void webout(){
		Uri uri = Uri.parse("http://apps.example/recommend/android/andmi.htm");  
		Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
		getContext().startActivity(intent);
	}
	
	/**
	 * Creates the ad page, hands it downHandler so it can report back, and adds its close button.
	 */
	private void addAd(){
		adpg = new swkdAdPage(getContext());
		adpg.initData();
		adpg.setContextHandler(downHandler);
		addView(adpg);
		addAdClose();
	}
	
	/**
	 * Returns at once when adcl is already set, so repeated calls from addAd and downHandler
	 * create at most one button. Its id 999 routes clicks to the ad branch of buttonEventListener.
	 */
	private void addAdClose(){
		if(adcl != null){
			return;
		}
		//关闭
		adcl = swkdTools.createButton(getContext(),775,165,R.drawable.gg_cloase_1,R.drawable.gg_cloase_2,999,this,.5, .5);
		//设置关闭广告
		adcl.setOnClickListener(buttonEventListener);		
	}
	
	/**
	 * One option: con holds its '%'-joined word indices and tag its background view, with the word
	 * views at tag+1 onward. x1 to x4 and y are filled only for two- and three-word layouts.
	 */
	private class myanswerstruct{
		String con;
		int x1;
		int x2;
		int x3;
		int x4;
		int y;
		int tag;
		boolean isright;
		boolean isdone;
		int wordnum;
	}
	/**
	 * One blank: target_x and target_y are its target point, width and height are the reach on
	 * each side used for the drop test, and isdone records whether an option fills it.
	 */
	private class struct_answer_target{
		int target_x;
		int target_y;
		int width;
		int height;
		boolean isdone;
	}
	/**
	 * Drag record for one view: lastPosX and lastPosY are the layout position to return to, and
	 * moveoffsetX and moveoffsetY are the finger's offset from that position when grabbed.
	 */
	private class moveInfo{
		ImageView curMoveView;
		int lastPosX;
		int lastPosY;
		int moveoffsetX;
		int moveoffsetY;
	}
}
