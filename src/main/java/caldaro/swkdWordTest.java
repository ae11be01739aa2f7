/*
 * A drag-and-drop word quiz screen. initData draws the background, the prompt and the home button,
 * stores today's date and the saved Max_Grade, then calls run_test. run_test lays out the question
 * slots from the current test entry in the shared iniInfos and places two to four answer words,
 * with the right word in a random position. Touches go through ccTouchesBegan, ccTouchesMoved and
 * ccTouchesEnded, which drag an answer word and its backing together. Dropping the right word on
 * the target fades the scene and calls on_test_end, which records the result and either moves to
 * the next question or saves the score and shows the result buttons. Any other drop animates the
 * word back, and aniListener turns touch back on through iscanclick.
 */
package caldaro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import cn.cheerz.swkd1mi.R;

import java.util.Calendar;

/**
 * Views are found again by tag rather than kept in fields. Text slots use tag 1000+i with their
 * frame at tag-10, and a '*' slot is a lone frame at 1000+i. Answer words use 2000+i with their
 * backing at tag-10. The prompt is tag 4, the home button tag 1, and the result screen uses 3000
 * and up. Every lookup of tag-10 depends on this pairing.
 */
public class swkdWordTest extends swkdBaseLayout {

//语文单词测试主界面	
	private int target_x;
	private int target_y;
	/**
	 * Reset on each touch-down and after each forced redraw, so invalidate runs on every fifth
	 * move event.
	 */
	private int moveCount = 0;  //移动计数器
	/**
	 * One per answer choice: the tag of its word view (2000+i) and whether it is the right one.
	 * run_test fills only the first answernum entries.
	 */
	private class myanswerstruct1  //答案结构
	{
		int tag;
		boolean isright;
	}
	/**
	 * The tag is always 1000+i for slot i. The type decides in run_test whether a separate frame
	 * at tag-10 must also be animated.
	 */
	private class myteststruct1    //题目结构
	{
		int tag;    //所表现的界面控件
		int type;  //0为图片，1为文字
	}
	/**
	 * Date taken in initData and written with the score after the fifth question, so the record
	 * carries the date this screen was built.
	 */
	private int t_year; 
	private int t_month;
	private int t_day;
	/**
	 * Count of stored score records read from Max_Grade. It is incremented once before a new
	 * record is written, and the new record uses that number.
	 */
	private int max_grade;
	
	private boolean isselect;    //是否选择了移动的物体
	private boolean answerright; //是否答案正确
	private swkdAdPage adpg;  //广告页面
	private Button adcl;    //广告的关闭按钮
	
	/**
	 * Four entries because at most four choices or slots are shown. initData creates all of them
	 * before run_test reads them.
	 */
	private myanswerstruct1 [] myanswer = new myanswerstruct1[4];
	private myteststruct1 [] mytest = new myteststruct1[4];
	
	private ImageView  curMoveView;
    //当前触屏后移动的view
    private ImageView  curMoveView2;
    //当前触屏后移动的view
    private int selectindex;
    private int answernum;  //答案数量
    /**
     * Layout positions of the dragged backing (lastPosX/Y) and word (lastPosX2/Y2) at touch-down.
     * A rejected drop animates back to these positions.
     */
    private int lastPosX;
    private int lastPosY;
    private int lastPosX2;  //保存上一次的坐标位置
    private int lastPosY2;
    /**
     * Finger position minus view origin at touch-down, kept for each view so that both follow the
     * finger without jumping.
     */
    private int moveoffsetX;
    private int moveoffsetY;
    private int moveoffsetX2;  //点击时候的移动偏移量
	private int moveoffsetY2;
    /**
     * 1 allows touches, 0 blocks them while a view returns or the scene fades. After initData,
     * only aniListener sets it back to 1.
     */
    private int iscanclick;  //动画进行时不可点击
    /**
     * Same object as theApp.g_iniInfos, so the question index, score and star count changed here
     * are seen by other scenes.
     */
    private swkStructs iniInfos = theApp.g_iniInfos;
    
	public swkdWordTest(Context context) {
		super(context);
	}

	public swkdWordTest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public swkdWordTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Checked by onBackPress and buttonEventListener so that an open ad page is closed before
	 * anything else happens.
	 */
	public  boolean showgg = false;  //是否显示广告页面
	@Override
	public void initData() {
		// answerright starts true, and only a wrong word dropped on the target clears it. Such a
		// drop loses the point even if the right word is placed afterwards.
		isselect = false;
		answerright = true;
		// Both backgrounds are centred at 512,384. The prompt picture gets tag 4 so that
		// on_test_end can remove it on the result screen.
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_gbg, -1, 1, 1, this,0.5,0.5);
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_bg, -1, 1, 1, this,0.5,0.5);
		
		swkdTools.addPicF(getContext(), 560, 92, R.drawable.hz_ask_2, 4, 1, 1, this,0.5,0.5);
		
		Button tbut1 = swkdTools.createButton(getContext(), 110, 105, R.drawable.hz_home_1, R.drawable.hz_home1_1, 1,
				this,0.5,0.5);
		tbut1.setOnClickListener(buttonEventListener);
		swkdTools.sendMsg(avContextHandler, 1003, 2, 0);//设置该场景的声音
		iscanclick = 1;
		//获取当前时间
		Calendar c = Calendar.getInstance();
		t_year = c.get(Calendar.YEAR);
		t_month = c.get(Calendar.MONTH)+1;
		t_day = c.get(Calendar.DATE);
		max_grade = this.dm_readasint("Max_Grade");
		// Structs are created only when missing, so calling initData again on the same instance
		// reuses them.
		for (int i = 0; i < 4; i++)
		{
			if (mytest[i] == null)
			{
				mytest[i] = new myteststruct1();
			}
			if (myanswer[i] == null)
			{
				myanswer[i] = new myanswerstruct1();
			}
		}
		this.run_test();  //运行测试场景
	}
	/**
	 * Returns true when the back press was used to close the ad page, and false to let the caller
	 * handle it.
	 */
	public boolean onBackPress()
	{
		if (showgg)
		{
			this.removeView(adpg);
			adpg.dealloc();
			showgg = false;
			return true;
		}
		return false;
	}
	private void run_test()   //运行测试场景
	{
		// hz_testindex is 1-based, hence the -1. Each character of testcon is one slot. A '*'
		// marks the blank the right word must be dragged into, and any other character is shown as
		// a word picture.
		String con = iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).testcon;
		int len = con.length();
		// Centres the row on x 512 with 160 between slots. For example, len 3 gives sx 352 and
		// slots at 352, 512 and 672. mytest has four entries, so testcon is expected to be at most
		// four characters long.
		int sx = 512-80*(len-1);
		for (int i = 0; i < len; i++)
		{
			String str = con.substring(i, i+1);
			if (str.equals("*"))   //如果是图片
			{
				// If testcon has more than one '*', the last one becomes the drop target.
				target_x = sx+160*i;
				target_y = 318;
				mytest[i].type = 0;
				mytest[i].tag = 1000 + i;
				//框
				swkdTools.addPicF(getContext(), target_x, -132, R.drawable.hz_test_frame, mytest[i].tag, 1, 1, this,0.5,0.5);
			}
			else
			{
				mytest[i].type = 1;
				mytest[i].tag = 1000 + i;
				//框
				swkdTools.addPicF(getContext(), sx+i*160, -132, R.drawable.hz_test_frame_p, 990+i, 1, 1, this,0.5,0.5);
				//文本
				swkdTools.addPicF(getContext(), sx+i*160, -132, iniInfos.getwordpic(str), 1000+i, 1, 1, this,0.5,0.5,theApp.g_curPackage);
			}
		}
		//选择做动画用的框
		for (int i = 0; i < len; i++)
		{
			// Every slot starts at y -132, above the screen, and slides down by the distance from
			// its y to the position getTransPosY gives for centre 318. Text slots move the word
			// and its frame together.
			if (mytest[i].type == 0)  //是图片动画
			{
				ImageView curView = (ImageView)(this.getChildByTag(mytest[i].tag));
				AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curView.getLayoutParams();
				curView.startAnimation(swkdTools.createTransAni(0, 0,0,swkdTools.getTransPosY(getContext(),318,parms.height,0.5)-parms.y, 0, 400));
			}
			else
			{
				ImageView curView = (ImageView)(this.getChildByTag(mytest[i].tag));
				AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curView.getLayoutParams();
				curView.startAnimation(swkdTools.createTransAni(0, 0,0, swkdTools.getTransPosY(getContext(),318,parms.height,0.5)-parms.y, 0, 400));
				ImageView curView2 = (ImageView)(this.getChildByTag(mytest[i].tag-10));
				AbsoluteLayout.LayoutParams parms2 = (AbsoluteLayout.LayoutParams) curView2.getLayoutParams();
				curView2.startAnimation(swkdTools.createTransAni(0, 0,0, swkdTools.getTransPosY(getContext(),318,parms2.height,0.5)-parms2.y, 0, 400));
			}
		}
		int rightpos = 0;
		int wrongnum = 0;  //错误答案的数量
		int[] pos = {-1,-1,-1,-1};
		// wrong holds comma-separated word indices, and its length picks the layout. One wrong
		// word gives two choices and two give three. Three or more give four choices, with three
		// wrong words drawn at random.
		String[] wrong = iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).wrong.split(",");
		wrongnum = wrong.length;
		if (wrongnum <3)   //如果错误答案不足3个
		{	
			answernum = wrongnum +1;
			if (wrongnum == 1)    //如果只有一个错误答案
			{
				// When arc4random()%2 is 1, the right word goes at x 362 and the wrong one at 662;
				// otherwise the order flips. With one wrong answer, the whole wrong string is
				// parsed as the index.
				if (arc4random()%2 == 1)
				{
					//正确答案放前面
					myanswer[0].isright = true;
					myanswer[0].tag = 2000;
					// The backing name takes its suffix from arc4random()%7. The backing is tagged
					// 10 below its word because ccTouchesBegan hit-tests the backing.
					swkdTools.addPicF(getContext(), 362, 618, "hz_test_wordbg"+arc4random()%7, 1990, 1, 1, this,0.5,0.5,1);
					swkdTools.addPicF(getContext(), 362, 618, iniInfos.hz_wordpic.get(Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right)).pic1, 2000, 1, 1, this,0.5,0.5,theApp.g_curPackage);
					myanswer[1].isright = false;
					myanswer[1].tag = 2001;
					swkdTools.addPicF(getContext(), 662, 618, "hz_test_wordbg"+arc4random()%7, 1991, 1, 1, this,0.5,0.5,1);
					swkdTools.addPicF(getContext(), 662, 618, iniInfos.hz_wordpic.get(Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).wrong)).pic1, 2001, 1, 1, this,0.5,0.5,theApp.g_curPackage);
				}
				else
				{
					//正确答案放后面
					myanswer[0].isright = false;
					myanswer[0].tag = 2000;
					swkdTools.addPicF(getContext(), 362, 618, "hz_test_wordbg"+arc4random()%7, 1990, 1, 1, this,0.5,0.5,1);
					swkdTools.addPicF(getContext(), 362, 618, iniInfos.hz_wordpic.get(Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).wrong)).pic1, 2000, 1, 1, this,0.5,0.5,theApp.g_curPackage);
					myanswer[1].isright = true;
					myanswer[1].tag = 2001;
					swkdTools.addPicF(getContext(), 662, 618, "hz_test_wordbg"+arc4random()%7, 1991, 1, 1, this,0.5,0.5,1);
					swkdTools.addPicF(getContext(), 662, 618, iniInfos.hz_wordpic.get(Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right)).pic1, 2001, 1, 1, this,0.5,0.5,theApp.g_curPackage);
				}
			}
			else if (wrongnum == 2)    //如果有两个错误答案：3选1，正确答案放在随机的位置rightpos
			{
				rightpos = arc4random()%3;
				// w advances only on the non-right slots, so each wrong word appears once. For
				// example, rightpos 0 gives {right, wrong[0], wrong[1]} at x 262, 512 and 762.
				for (int i = 0, w = 0; i < 3; i++)
				{
					myanswer[i].isright = (i == rightpos);
					myanswer[i].tag = 2000+i;
					String word = i == rightpos ? iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right : wrong[w++];
					swkdTools.addPicF(getContext(), 262+i*250, 618, "hz_test_wordbg"+arc4random()%7, 1990+i, 1, 1, this,0.5,0.5,1);
					swkdTools.addPicF(getContext(), 262+i*250, 618, iniInfos.hz_wordpic.get(Integer.parseInt(word)).pic1, 2000+i, 1, 1, this,0.5,0.5,theApp.g_curPackage);
				}
			}
		}
		else   //如果大于等于3个错误答案
		{
			//4选1
			answernum = 4;
			// Picks three different positions from 1 to wrongnum by redrawing on a repeat. This loop
			// only ends because this branch guarantees wrongnum >= 3.
			for (int i = 0; i < 3; i++)
			{
				pos[i] = arc4random()%wrongnum+1;
				//判断重复
				int same = 1;
				while(same != 0)
				{
					same = 0;
					for (int j = 0; j < i; j++)
					{
						if (pos[i] == pos[j])
						{
							same++;
						}
					}
					if (same != 0)
					{
						pos[i] = arc4random()%wrongnum+1;
					}
				}
			}
			// Turns the 1-based positions in wrong into word indices. For example, wrong
			// "5,9,12,20" with positions {3,1,4} gives {12,5,20}.
			pos[0] = Integer.parseInt(wrong[pos[0]-1]);
			pos[1] = Integer.parseInt(wrong[pos[1]-1]);
			pos[2] = Integer.parseInt(wrong[pos[2]-1]);
			// rightpos is the slot for the right answer, and the wrong word it replaces moves to slot 3.
			// For example, rightpos = 1 gives {w0, right, w2, w1}. With rightpos = 3, all three wrong words
			// stay and the right one fills slot 3.
			rightpos = arc4random()%4;
			switch (rightpos)
			{
			case 0:
				pos[3] = pos[0];
				pos[0] = Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right);
				break;
			case 1:
				pos[3] = pos[1];
				pos[1] = Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right);
				break;
			case 2:
				pos[3] = pos[2];
				pos[2] = Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right);
				break;
			case 3:
				pos[3] = Integer.parseInt(iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).right);
				break;
			}
			// The four choices sit at x 212, 412, 612 and 812, and only slot rightpos is marked
			// right.
			for (int i = 0; i < 4; i++)
			{
				if (i == rightpos)
				{
					myanswer[i].isright = true;
				}
				else
				{
					myanswer[i].isright = false;
				}
				myanswer[i].tag = 2000+i;
				swkdTools.addPicF(getContext(), 212+i*200, 618, "hz_test_wordbg"+arc4random()%7, 1990+i, 1, 1, this,0.5,0.5,1);
				swkdTools.addPicF(getContext(), 212+i*200, 618, iniInfos.hz_wordpic.get(pos[i]).pic1, 2000+i, 1, 1, this,0.5,0.5,theApp.g_curPackage);
			}
		}
		// Fades in each shown choice and its backing over 400 ms. Entries past answernum are not
		// touched.
		for (int i = 0; i < answernum; i++)
		{
			this.getChildByTag(myanswer[i].tag).startAnimation(swkdTools.createAlphaAni(0, 1, 0, 400));
			this.getChildByTag(myanswer[i].tag-10).startAnimation(swkdTools.createAlphaAni(0, 1, 0, 400));
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps this view receiving the MOVE and UP events that
		// follow a DOWN. Actions other than these three are ignored.
		int act = event.getAction();
		int xp = (int)event.getX();
		int yp = (int)event.getY();
		switch(act)
		{
		case MotionEvent.ACTION_DOWN:
			this.ccTouchesBegan(xp, yp);
			break;
		case MotionEvent.ACTION_UP:
			this.ccTouchesEnded(xp, yp);
			break;
		case MotionEvent.ACTION_MOVE:
			this.ccTouchesMoved(xp, yp);
			break;
		}	
		return true;
	}
	private void ccTouchesBegan(int xp,int yp)
	{
		if (iscanclick < 1) //如果动画进行中则不可选择
		{
			return;
		}
		// Hit-tests each backing's layout rectangle in myanswer order, and the first one
		// containing the point is picked. For example, a backing at x 150 touched at x 180 gives
		// moveoffsetX 30.
		for (int i = 0; i < answernum; i++)
		{
			ImageView curView = (ImageView)this.getChildByTag(myanswer[i].tag-10);
			ImageView curView2 = (ImageView)this.getChildByTag(myanswer[i].tag);
			AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curView.getLayoutParams();
			AbsoluteLayout.LayoutParams parms2 = (AbsoluteLayout.LayoutParams) curView2.getLayoutParams();
			Rect rc = new Rect();
            rc.left = parms.x;
            rc.top = parms.y;
            rc.right = parms.x+parms.width;
            rc.bottom = parms.y+parms.height;
            if (rc.contains(xp, yp))
            {
            	moveCount = 0;
            	isselect = true;
            	selectindex = i;
                lastPosX = parms.x;
                lastPosY = parms.y;
                lastPosX2 = parms2.x;
                lastPosY2 = parms2.y;
            	moveoffsetX = xp - parms.x;
            	moveoffsetY = yp - parms.y;
            	moveoffsetX2 = xp - parms2.x;
            	moveoffsetY2 = yp - parms2.y;
            	curMoveView = curView;
            	curMoveView2 = curView2;
            	break;
            }
		}
	}
	 private void ccTouchesMoved(int x, int y)
	 {
		 if (iscanclick < 1) //如果不可点击
		 {
			return;
		 }
		 if (isselect)   //如果选择了物体
		 {
			 if (curMoveView != null)
	         {
				 AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curMoveView.getLayoutParams();
				 // Each move builds new LayoutParams that put the view at finger minus its own
				 // offset. With moveoffsetX 30, a move to x 300 puts the backing at 270.
				 AbsoluteLayout.LayoutParams parms2 = new AbsoluteLayout.LayoutParams(parms.width,parms.height,x-moveoffsetX,y-moveoffsetY);
				 curMoveView.setLayoutParams(parms2);
				 
				 AbsoluteLayout.LayoutParams parms3 = (AbsoluteLayout.LayoutParams) curMoveView2.getLayoutParams();
				 AbsoluteLayout.LayoutParams parms4 = new AbsoluteLayout.LayoutParams(parms3.width,parms3.height,x-moveoffsetX2,y-moveoffsetY2);
				 curMoveView2.setLayoutParams(parms4);
				 moveCount++;
				 if (moveCount > 4) 
				 {
					 moveCount = 0;
					 invalidate();
				 }
	         }
		 }
	 }
	 private void ccTouchesEnded(int x,int y)
	 {
		 if (iscanclick < 1) //如果不可点击
		 {
			return;
		 }
		 if (isselect)  //选择了物体
		 {
			 // The drop area is a 100 by 100 box around the target in design units, scaled into
			 // touch pixels. For example, target_x 512 with g_nScaleX 1.5 gives a span from 693 to
			 // 843.
			 if (myanswer[selectindex].isright)  //如果是正确答案
			 {
				 Rect rc = new Rect();
                 rc.left = (int)((target_x-50)*theApp.g_nScaleX);
                 rc.top = (int)((target_y-50)*theApp.g_nScaleY);
                 rc.right = (int)((target_x+50)*theApp.g_nScaleX);
                 rc.bottom = (int)((target_y+50)*theApp.g_nScaleY);
                 if (rc.contains(x, y))//在此区域
                 {
                        // Snaps both views onto the target. iscanclick then stays 0 because no
                        // return animation runs to reset it, so input stays locked until
                        // on_test_end takes over.
                        this.setViewPos(curMoveView, target_x, target_y,getContext());
                        this.setViewPos(curMoveView2, target_x, target_y,getContext());
                        swkdTools.sendMsg(avContextHandler, 1004, this.arc4random()%10,0);  //播放音效
                        iscanclick = 0;
                        //让其他的选择题消失
                        for (int i = 0;i < 4; i++)
                        {
                              // All four entries of both arrays are faded over 1000 ms. The null
                              // checks cover entries beyond answernum or beyond the slot count,
                              // whose tags may match no view.
                              View  curView = this.getChildByTag(myanswer[i].tag);
                              if (curView != null)
                              {
                            	  curView.startAnimation(swkdTools.createAlphaAni(1, 0, 0, 1000));
                              }
                              curView = this.getChildByTag(myanswer[i].tag-10);
                              if (curView != null)
                              {
                            	  curView.startAnimation(swkdTools.createAlphaAni(1, 0, 0, 1000));
                              }
                              curView = this.getChildByTag(mytest[i].tag);
                              if (curView != null)
                              {
                            	  curView.startAnimation(swkdTools.createAlphaAni(1, 0, 0, 1000));
                              }
                              curView = this.getChildByTag(mytest[i].tag-10);
                              if (curView != null)
                              {
                            	  curView.startAnimation(swkdTools.createAlphaAni(1, 0, 0, 1000));
                              }
                        }
                        // on_test_end runs 1500 ms later, after the 1000 ms fade, and is skipped
                        // if m_bIsDie is true by then.
                        new Handler().postDelayed(new Runnable() {             
                               @Override                
                               public void run() {                    
                                     if(m_bIsDie)                        
                                          return;                    
                                     on_test_end(); 
                                }              
                        }, 1500);   
                 }
                 else
                 {
                        //返回原位置
                        iscanclick = 0;
                        // Animates both views back by the distance from where they are now to
                        // their touch-down positions. aniListener commits those positions to the
                        // layout when each animation ends.
                        AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curMoveView.getLayoutParams();
                        Animation curani = swkdTools.createTransAni(0, 0,this.lastPosX-parms.x,this.lastPosY-parms.y, 0, 400);
                        curani.setAnimationListener(aniListener);
                        curMoveView.startAnimation(curani);
                        
                        AbsoluteLayout.LayoutParams parms2 = (AbsoluteLayout.LayoutParams) curMoveView2.getLayoutParams();
                        Animation curani2 = swkdTools.createTransAni(0, 0,this.lastPosX2-parms2.x,this.lastPosY2-parms2.y, 0, 400);
                        curani2.setAnimationListener(aniListener);
                        curMoveView2.startAnimation(curani2);
                 }
			 }
			 else  //如果选择错误
			 {
					// A wrong word dropped on the target loses this question's point and plays
					// sound 10; dropped elsewhere it only returns. Either way it animates back,
					// like a right word that missed the target.
					Rect rc = new Rect(); 
                    rc.left = (int)((target_x-50)*theApp.g_nScaleX);
                    rc.top = (int)((target_y-50)*theApp.g_nScaleY);
                    rc.right = (int)((target_x+50)*theApp.g_nScaleX);
                    rc.bottom = (int)((target_y+50)*theApp.g_nScaleY);
                    if (rc.contains(x, y))  //在此区域
                    {
                        answerright = false;
                        swkdTools.sendMsg(avContextHandler, 1004, 10,0);  //播放音效
                    }
                    
                    //返回原位置
                    iscanclick = 0;
                    AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curMoveView.getLayoutParams();
                    Animation curani = swkdTools.createTransAni(0, 0,this.lastPosX-parms.x,this.lastPosY-parms.y, 0, 400);
                    curani.setAnimationListener(aniListener);
                    curMoveView.startAnimation(curani);
                    
                    AbsoluteLayout.LayoutParams parms2 = (AbsoluteLayout.LayoutParams) curMoveView2.getLayoutParams();
                    Animation curani2 = swkdTools.createTransAni(0, 0,this.lastPosX2-parms2.x,this.lastPosY2-parms2.y, 0, 400);
                    curani2.setAnimationListener(aniListener);
                    curMoveView2.startAnimation(curani2);
			 }
			 // Cleared on every release, so MOVE events that arrive without a new DOWN move
			 // nothing.
			 isselect = false;
			 selectindex = -1;
		 }
	 }
	 /**
	  * Finds which dragged view finished by comparing the animation with each view's current one.
	  * It then clears that animation and sets the view's layout to its touch-down position. Touch
	  * is turned back on only when the word view (curMoveView2) finishes; both animations last 400
	  * ms.
	  */
	 public Animation.AnimationListener aniListener = new Animation.AnimationListener() {

         public void onAnimationStart(Animation animation) {
         }

         public void onAnimationRepeat(Animation animation) {
             System.out.println("onAnimationRepeat");
         }

         public void onAnimationEnd(Animation animation) {
              if ((curMoveView != null)&&animation.equals(curMoveView.getAnimation()))
              {
                    AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curMoveView.getLayoutParams();
                    AbsoluteLayout.LayoutParams parms2 = new AbsoluteLayout.LayoutParams(parms.width,parms.height,lastPosX,lastPosY);
                   curMoveView.clearAnimation();
                   curMoveView.setLayoutParams(parms2);
              }
              else if ((curMoveView2 != null)&& animation.equals(curMoveView2.getAnimation()))
              {
                   AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) curMoveView2.getLayoutParams();
                   AbsoluteLayout.LayoutParams parms2 = new AbsoluteLayout.LayoutParams(parms.width,parms.height,lastPosX2,lastPosY2);
                   curMoveView2.clearAnimation();
                   curMoveView2.setLayoutParams(parms2);
                   iscanclick = 1;
              }
         }
	 };
	 /**
	  * Records the result on the current test entry. For questions one to four it advances
	  * hz_testindex and sends message 1, with argument 3 for a type 1 entry and 4 otherwise. After
	  * the fifth question it saves the record and builds the result screen on this layout.
	  */
	 private void on_test_end()      //当前题目结束
	 {
		if (answerright)  //如果做对了
		{
			iniInfos.hz_testgrade++;     //题目得分加1
			iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).isright = true;    //当前题目正确回答
		}
		else     //做错了
		{
			iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).isright = false;    //当前题目错误回答
		}
		if (iniInfos.hz_testindex < 5)  //测试题目还没有结束(共5题),开始生成下一题
		{
			iniInfos.hz_testindex++;
			if (iniInfos.hz_test_con.get(iniInfos.hz_testindex-1).type == 1)   //如果是文本类题目
			{
				swkdTools.sendMsg(avContextHandler, 1, 3, theApp.g_curLesson );
			}
			else  //其他类型题目
			{
				swkdTools.sendMsg(avContextHandler, 1, 4, theApp.g_curLesson );
			}
		}
		else    //全部5道题目结束
		{
			// The record number is the old count plus one. For example, a stored count of 2 and 4
			// right answers writes Grade3_Y, Grade3_M, Grade3_D and Grade3_G = 40, and Max_Grade
			// becomes 3.
			max_grade++;            //最多成绩记录加1
			//保存当前测试成绩
			dm_write("Max_Grade", ""+max_grade);
			dm_write("Grade"+max_grade+"_Y", ""+t_year);
			dm_write("Grade"+max_grade+"_M", ""+t_month);
			dm_write("Grade"+max_grade+"_D", ""+t_day);
			dm_write("Grade"+max_grade+"_G", ""+(iniInfos.hz_testgrade*10));
			//转到测试完毕界面
			View curView = this.getChildByTag(4);
			if (curView != null)  //移除题目提示图
			{
				this.removeView(curView);
			}
			//拉拉虫
			swkdTools.addPicF(getContext(), 230, 528, R.drawable.hz_test_lala, 3000, 1, 1, this,0.5,0.5);
			//真棒
			swkdTools.addPicF(getContext(), 480, 178, R.drawable.hz_test_gx, 3001, 1, 1, this,0.5,0.5);
			//星星底
			swkdTools.addPicF(getContext(), 840, 218, R.drawable.hz_test_logo, 3002, 1, 1, this,0.5,0.5);
			//你获得
			swkdTools.addPicF(getContext(), 540, 328, R.drawable.hz_test_award, 3003, 1, 1, this,0.5,0.5);
			//再来一次
			Button tbut1 = swkdTools.createButton(getContext(), 450, 593, R.drawable.hz_test_again, R.drawable.hz_test_again1, 3100,
					this,0.5,0.5);
			tbut1.setOnClickListener(buttonEventListener);
			//复习
			Button tbut2 = swkdTools.createButton(getContext(), 620, 658, R.drawable.hz_test_review, R.drawable.hz_test_review1, 3101,
					this,0.5,0.5);
			tbut2.setOnClickListener(buttonEventListener);
			//游戏
			Button tbut3 = swkdTools.createButton(getContext(), 900, 658, R.drawable.hz_test_game, R.drawable.hz_test_game1, 3102,
					this,0.5,0.5);
			tbut3.setOnClickListener(buttonEventListener);
			//评分表
			Button tbut4 = swkdTools.createButton(getContext(), 770, 593, R.drawable.hz_test_grade, R.drawable.hz_test_grade1, 3103,
					this,0.5,0.5);
			tbut4.setOnClickListener(buttonEventListener);
			// Each right answer adds one to the saved star total. The screen shows hz_testgrade/2
			// stars, rounded down, so 5 right answers show 2 stars at x 460 and 560.
			iniInfos.starnum += iniInfos.hz_testgrade;
			dm_write("Game_Star", ""+iniInfos.starnum);
			for (int i = 0; i < (iniInfos.hz_testgrade/2); i++)
			{
				swkdTools.addPicF(getContext(), 460+i*100, 470, R.drawable.hz_test_star, 3003+i, 1, 1, this,0.5,0.5);
			}
		}
		
	 }
	 /**
	  * Receives messages from the ad page, which gets this handler in addAd. Message 0 closes the
	  * ad and calls webout, and message 1 adds the close button.
	  */
	 private  Handler downHandler = new Handler()      //消息处理
	 {
	    public void handleMessage(Message msg)
	    {
	        if(Thread.currentThread().isInterrupted())       
	              return;
	        switch(msg.what)
	        {
	           case 0:
	               {
	            	   removeView(adpg);
	     		      adpg.dealloc();
	     		      showgg = false;
	     		      webout();
	                }        
	               break;
	           case 1:               //加入关闭按钮
	               addAdClose();
	              break;
	          }
	   }
	};
	/**
	 * Starts an ACTION_VIEW intent for a fixed web address, using this view's context.
	 */
	private void webout()
	{
		Uri uri = Uri.parse("http://recommend.example/recommend/android/andmi.htm");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(it);
	}
	/**
	 * Builds the ad page, gives it downHandler and attaches it to this layout. showgg is not set
	 * here.
	 */
	private void addAd()                 //显示广告
	{
	     adpg = new swkdAdPage(getContext());
	     adpg.setContextHandler(downHandler);
	     adpg.initData(); 
	     adpg.parent = this;
	     this.addView(adpg);
	}
	/**
	 * Guarded by adcl, so the close button (tag 999) is created at most once per instance.
	 */
	private void addAdClose()             //显示广告关闭按钮
	{
	       if (adcl != null)
	       {
	              return;
	       }
	       adcl = swkdTools.createButton(getContext(), 775, 165, R.drawable.gg_cloase_1, R.drawable.gg_cloase_2, 999,
					this,0.5,0.5);
	       adcl.setOnClickListener(buttonEventListener);
	}
    /**
     * While the ad shows, only the close button (tag 999) acts and every other button is ignored.
     * Otherwise each choice first sends message 1001 and then message 1: argument 1 with the
     * package for home, 2 after rebuilding the tests for "again", 9 for review, 10 for the grade
     * table and 11 for the game after loading game items.
     */
    public OnClickListener buttonEventListener = new OnClickListener(){
    	
		@Override
		public void onClick(View v) {
			int tagv = v.getId();   //取得点击的button的id值
			if (showgg)
			{
				  if (tagv == 999)           //关闭按钮
				  {
					  removeView(adpg);
					  adcl.setVisibility(View.INVISIBLE);
					  removeView(adcl);
					  adpg.dealloc();
					  showgg = false;
				  }
			     
			      return;
			}
			    if (tagv == 1)     //返回按钮
			    {
			    	swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
			        swkdTools.sendMsg(avContextHandler, 1, 1, theApp.g_curPackage);
			    }
			    else if (tagv == 3100)   //再来一次按钮
			    {
			    	swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
			    	//从新开始测试
			          theApp.g_iniInfos.create_soundtest(iniInfos.lessonindex);
			          theApp.g_iniInfos.create_testcon(iniInfos.lessonindex);
			          swkdTools.sendMsg(avContextHandler, 1, 2, iniInfos.lessonindex);
			    }
			    else if (tagv == 3101)   //复习按钮
			    {
			    	swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				      swkdTools.sendMsg(avContextHandler, 1004, 24, 0);//播放音效
				      swkdTools.sendMsg(avContextHandler, 1, 9, iniInfos.lessonindex);
			    }
			    else if (tagv == 3103)  //评分按钮
			    {
			    	swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
			          //显示评分表
				      swkdTools.sendMsg(avContextHandler, 1, 10, iniInfos.lessonindex);
			    }
			    else if (tagv == 3102)    //游戏按钮
			    {
			    	theApp.g_iniInfos.roomindex = 1;
		    		theApp.g_iniInfos.hz_home_page_btn_value = theApp.g_curPackage ;
		    		theApp.g_iniInfos.loadgameitem(getContext(), theApp.g_curPackage);
			    	swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				      swkdTools.sendMsg(avContextHandler, 1, 11, 0);//换到游戏场景
			    }
			
		}
		
	};
	/**
	 * Adds nothing to the base class teardown.
	 */
	public void dealloc()
	{
	   super.dealloc();
	}
}
