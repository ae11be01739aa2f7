/*
 * Builds a review screen for a finished lesson and replays the sound of any item that was answered
 * wrong. initData reads the answers in the shared iniInfos and draws a row of five sound-test
 * results across the top, then five test rows that slide in from alternating sides. Each wrong
 * answer is recorded in mywordsound with its resting position and an index into
 * iniInfos.hz_wordpic. Once the slides finish, on_showline underlines those entries, and a touch
 * that lands on one plays its sound through the single wordPlayer. The home and redo buttons send
 * messages to avContextHandler, and dealloc releases the player.
 */
package caldaro;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import cn.cheerz.swkd1mi.R;

import java.io.IOException;

public class swkdReview extends swkdBaseLayout {
	
	/**
	 * Number of entries of mywordsound in use. It is reset to 0 at the start of initData and
	 * bounds both the underline loop and the touch hit test.
	 */
	int soundnum;
	/**
	 * One replayable spot: its center in 1024x768 design units and soundid, an index into
	 * iniInfos.hz_wordpic whose sound field names the audio to play.
	 */
	private class wordsound
	{
		int t_x;
		int t_y;
		int soundid;
	}
	/**
	 * Holds 100 entries, all allocated in the constructor so initData can write fields without
	 * allocating. soundnum must stay below 100.
	 */
	private wordsound mywordsound[];
	/**
	 * The same object as theApp.g_iniInfos, captured at construction. The redo button regenerates
	 * its test data through theApp.g_iniInfos.
	 */
	private swkStructs iniInfos;
	
	/**
	 * At most one player exists at a time. Each successful hit releases the previous player before
	 * creating a new one.
	 */
	private MediaPlayer wordPlayer;
	
	public swkdReview(Context context) {
		super(context);
		
		// Filling every slot up front means initData can record entries in any order as soundnum
		// grows.
		mywordsound = new wordsound[100];
		iniInfos = theApp.g_iniInfos;
		
		//初始化
		for( int i=0;i<mywordsound.length;i++)
		{
			if( mywordsound[i] == null)
			{
				mywordsound[i] = new wordsound();
			}
		}
		
	}
	
	@Override
	public void initData() {
		
		int m_unitx,m_unity;  //画每个汉字或者拼音时，每次应该是移动多少位置
		int startposx;     //每个字从哪个位置开始显示
		int temptestpos[],temptestposid[];
		
		// temptestpos holds a Y lift per picture slot of the current row, and temptestposid maps a
		// slot to its mywordsound entry or -1. With 20 slots, a row's slot count must stay within
		// 20, counting the two or three slots each '%' or '&' adds.
		temptestpos = new int[20];
		temptestposid = new int[20];
		for(int i=0;i<temptestpos.length;i++)
		{
			temptestpos[i]=0;
			temptestposid[i]=0;
		}
		
		// Starting from zero makes a repeated initData overwrite the earlier entries instead of
		// appending to them.
		soundnum = 0;
		// Both backgrounds are drawn at full scale, centered on 512,384, which is the middle of
		// the design screen. gbg is added before bg.
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_gbg, -1, 
				  1.0, 1.0, this, 0.5, 0.5);
		
		swkdTools.addPicF(getContext(), 512, 384, R.drawable.hz_main_bg, -1, 
				   1.0, 1.0, this, 0.5, 0.5);
		
		/*
		 * 添加 菜单和重做按钮
		 */
		
		swkdTools.createButton(getContext(),
				110, //X   
				105,  //Y
				R.drawable.hz_home_1, //普通状态
				R.drawable.hz_home1_1,      //按下状态
				1,            //tag
				this, 
				0.5, 
				0.5).setOnClickListener(this.buttonEventListener);
		
		// The redo button sits at the lower right, with tag 2. The home button above it uses tag
		// 1.
		swkdTools.createButton(getContext(),
				850, //X   
				678,  //Y
				R.drawable.hz_test_again, //普通状态
				R.drawable.hz_test_again1,      //按下状态
				2,            //tag
				this, 
				0.5, 
				0.5).setOnClickListener(this.buttonEventListener);
		
		/**
		 * 画上面的汉字
		 */
		
		for(int i=0;i<5;i++)
		{
			// Each of the five sound-test results starts at y -132, above the screen, at x
			// 280+i*130 (280 to 800), and slides down to y 113. A right answer shows pic1 at 0.5
			// scale; a wrong one shows pic at 0.4 and is recorded for replay. Tags are i*2+50, so
			// 50 to 58.
			if( iniInfos.hz_sound_t_con.get(i).isright == true)   //是否回答正确
			{
				ImageView m_plabel = swkdTools.addPicF(getContext(), 
						280+i*130, 
						-132, 
						this.getwordpic(iniInfos.hz_word.get(iniInfos.hz_sound_t_con.get(i).resultid).word,true), 
							i*2+50, 
							0.5,
							0.5,
							this,
							0.5,  
							0.5,
							theApp.g_curPackage); 
				
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_plabel
						.getLayoutParams();
				// The Y offset is the converted target minus the view's current lp.y, so the slide
				// ends at design y 113 whatever height the picture has. The X offset is 0 and the
				// slide lasts 500 ms.
				m_plabel.startAnimation( swkdTools.createTransAni(0, 0, 0, 
								swkdTools.getTransPosY(getContext(),113,lp.height,0.5)-lp.y
								, 0, 500));
			}
			else  //回答错误之后的情况
			{
				
				ImageView m_plabel = swkdTools.addPicF(getContext(), 
						280+i*130, 
						-132, 
						this.getwordpic(iniInfos.hz_word.get(iniInfos.hz_sound_t_con.get(i).resultid).word,false), 
						i*2+50, 
						0.4,
						0.4,
						this,
						0.5, 
						0.5,
						theApp.g_curPackage);
				
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_plabel
						.getLayoutParams();
				m_plabel.startAnimation( swkdTools.createTransAni(0, 0, 0, 
								swkdTools.getTransPosY(getContext(),113,lp.height,0.5)-lp.y
								, 0, 500));
				
				//给每个图片创建一个结构 存放位置信息 方便声音播放
				mywordsound[soundnum].t_x = 280+i*130;
				// The entry stores where the slide ends, not where it starts, because the
				// underline and the hit test both use the resting position.
				mywordsound[soundnum].t_y = 113;
				// getsoundid turns the result's hz_word index into the matching hz_wordpic index,
				// which is what ccTouchesBegan expects in soundid.
				mywordsound[soundnum].soundid = this.getsoundid(iniInfos.hz_sound_t_con.get(i).resultid); //保存声音数据Id
				soundnum++;
			}
		}
		
		startposx = 1200;
		m_unitx = 60;
		m_unity = 15;
		
		/**
		 * 画汉字和词语 以及改错要求的东西
		 */
		
		int toindex1=0;
		// These hold hz_wordpic indexes parsed from the result strings. They are declared outside
		// the row loop, so their values carry from one marker to the next.
		int toindex2=0;
		int toindex3=0;
		
		// Five test rows. A row's y is 768-(550-i*105): 218 for row 0, rising by 105 to 638 for
		// row 4. Wrong-answer pictures use m_unity (15) less, for example 203 on row 0.
		for(int i=0;i<5;i ++)
		{
			// In a type 1 row every character of testcon is one slot. A '*' marks the answer slot,
			// drawn from hz_wordpic at the index parsed from right.
			if( iniInfos.hz_test_con.get(i).type == 1)  //改词组进行拼音声调识别
			{
				
				// Counts the slots drawn so far in this row. A slot starts at
				// startposx+subviewsize*60 and slides to 480+subviewsize*60.
				int subviewsize=0;				
						
				String showinfos =  iniInfos.hz_test_con.get(i).testcon;
				for(int j=0;j<showinfos.length();j++)
				{
					String  data = showinfos.substring(j,j+1);
					if(data.equals("*"))  //测验
					{
						
						if( iniInfos.hz_test_con.get(i).isright == true)
						{								
							ImageView m_plabel = swkdTools.addPicF(getContext(), 
										startposx+subviewsize*m_unitx, 
										768-(550-i*105),
										    iniInfos.hz_wordpic.get(Integer.parseInt(iniInfos.hz_test_con.get(i).right)).pic1, 
										100+j+i*100,
										0.5,
										0.5, 
										this,
										0.5, 
										0.5,
										theApp.g_curPackage); 
							
							AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_plabel
									.getLayoutParams();
							// Type 1 rows get no centering pass, so their slots always rest from x
							// 480 onward: 480, 540, 600 and so on.
							m_plabel.startAnimation( swkdTools.createTransAni(0, 0,  
									 swkdTools.getTransPosX(getContext(),480+subviewsize*m_unitx,lp.width,0.5)-lp.x, 0
											, 0, 500));
						}
						else   //错误的适合画错误的要求
						{							
							
							// A wrong answer shows the corrected picture (pic) at 0.4 scale, 15
							// units higher than the row. It becomes clickable and is recorded at
							// its slide target so it can be replayed.
							ImageView m_plabel = swkdTools.addPicF(getContext(), 
											startposx+subviewsize*m_unitx, 
											768-(550-i*105+m_unity), 
											iniInfos.hz_wordpic.get(Integer.parseInt(iniInfos.hz_test_con.get(i).right)).pic, //改错时的正确答案
											100+j+i*100, 
											0.4,
											0.4,
											this,   
											0.5, 
											0.5,
											theApp.g_curPackage); 
							AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_plabel
									.getLayoutParams();
							m_plabel.startAnimation( swkdTools.createTransAni(0, 0, 
									 swkdTools.getTransPosX(getContext(),480+subviewsize*m_unitx,lp.width,0.5)-lp.x, 0
											, 0, 500));
							m_plabel.setFocusable(true);
							m_plabel.setClickable(true);
							m_plabel.setOnClickListener(this.buttonEventListener);
							//给每个图片创建一个结构 存放位置信息 方便声音播放
							mywordsound[soundnum].t_x = 480+subviewsize*m_unitx;
							mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
							//当前图片对应的声音是什么,因为之前是改声调 所以 可以直接使用Right答案即可
							mywordsound[soundnum].soundid = Integer.parseInt(iniInfos.hz_test_con.get(i).right); 
							soundnum++;
							
						}
						
						subviewsize=subviewsize+1;
						
					}
					else
					{													
								
						// Plain characters use getwordpic(data,true), so both branches draw the
						// pic1 picture at 0.5 scale.
						ImageView m_plabel=null;
						if( iniInfos.hz_test_con.get(i).isright == true)
						{
						  m_plabel = swkdTools.addPicF(getContext(), 
									startposx+subviewsize*m_unitx, 
									768-(550-i*105),
									this.getwordpic(data,true), 
									100+j+i*100, 
									0.5,
									0.5,
									this,  
									0.5, 
									0.5,
									theApp.g_curPackage); 
						}
						else  //错误的都是改过来的结果
						{
							m_plabel = swkdTools.addPicF(getContext(), 
									startposx+subviewsize*m_unitx, 
									768-(550-i*105),
									this.getwordpic(data,true), 
									100+j+i*100, 
									0.5,
									0.5,
									this,   
									0.5, 
									0.5,
									theApp.g_curPackage);
						}

						AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) m_plabel
								.getLayoutParams();
						m_plabel.startAnimation( swkdTools.createTransAni(0, 0, 
								 swkdTools.getTransPosX(getContext(),480+subviewsize*m_unitx,lp.width,0.5)-lp.x, 0
										, 0, 500));						

						subviewsize=subviewsize+1;	
					}					
					
				}
				
			}
			else  //改字组成的词语 普通测验
			{						
				// Reset for each row. A lift of 0 keeps a slot on the row line, and an id of -1
				// tells the centering loop that the slot has no entry to move.
				for(int j=0;j<temptestpos.length;j++)
				{
					temptestpos[j]=0;
					temptestposid[j]=-1;
				}
				
				// index counts the markers met so far: the first, second and third select result1,
				// result2 and result3.
				int index=0;
				int subviewsize=0;
				String dealstring = iniInfos.hz_test_con.get(i).testcon;
				for(int j=0;j<dealstring.length();j++)						
				{							
					String  data = dealstring.substring(j,j+1);
					// '*' is a single-picture answer and takes one slot.
					if(data.equals("*"))
					{
						if(index == 0)
						{
							toindex1 = Integer.parseInt(iniInfos.hz_test_con.get(i).result1);
						}
						else if(index ==1)
						{
							toindex1 = Integer.parseInt(iniInfos.hz_test_con.get(i).result2);
						}
						else if(index ==2)
						{
							toindex1 = Integer.parseInt(iniInfos.hz_test_con.get(i).result3);
						}
							
						if( iniInfos.hz_test_con.get(i).isright == true)
						{
							// A right answer is added without a slide here. The centering loop
							// below moves it from its starting spot with every other slot of the
							// row.
							swkdTools.addPicF(getContext(), 
									startposx+subviewsize*m_unitx, 
									768-(550-i*105),
									iniInfos.hz_wordpic.get(toindex1).pic1, 
									100+subviewsize+i*100, 
									0.5,
									0.5,
									this,
									0.5, 
									0.5,
									theApp.g_curPackage);
						}
						else
						{	
							
							ImageView m_plabel = swkdTools.addPicF(getContext(), 											
									startposx+subviewsize*m_unitx, 
									768-(550-i*105+m_unity), 
									iniInfos.hz_wordpic.get(toindex1).pic,
									100+subviewsize+i*100, 
									0.4,
									0.4,
									this,  
									0.5, 
									0.5,
									theApp.g_curPackage);

							m_plabel.setFocusable(true);
							m_plabel.setClickable(true);
							m_plabel.setOnClickListener(this.buttonEventListener);
								
							// The lift keeps the slot 15 units raised when the centering loop
							// computes its target Y.
							temptestpos[subviewsize] = m_unity;//设置要移动的Y							
							mywordsound[soundnum].t_x = startposx+subviewsize*m_unitx;  //得到ID信息 画线
							mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
							mywordsound[soundnum].soundid = toindex1; //保存声音数据Id
							// Links the slot to its entry so the centering loop can replace t_x
							// with the centered x.
							temptestposid[subviewsize] = soundnum;
							soundnum++;
						}
						
						index++;
						subviewsize++;	
					}
					else if(data.equals("%"))
					{
						
						if(index == 0)
						{
							// '%' is a two-picture answer. splitWord takes parts 1 and 2 of the
							// result string split on "%", and the pictures fill two adjacent
							// slots.
							toindex1 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result1,1,"%"));
							toindex2 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result1,2,"%"));
						}
						else if(index ==1)
						{
							toindex1 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result2,1,"%"));
							toindex2 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result2,2,"%"));
						}
						else if(index ==2)
						{
							toindex1 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result3,1,"%"));
							toindex2 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result3,2,"%"));
						}
							
						if( iniInfos.hz_test_con.get(i).isright == true)
						{
							swkdTools.addPicF(getContext(), 
									startposx+subviewsize*m_unitx,   //总的位置移动 +每个View的移动位置
									768-(550-i*105),
									iniInfos.hz_wordpic.get(toindex1).pic1, 
									100+subviewsize+i*100, 
									0.5,
									0.5,
									this, 
									0.5,
									0.5,
									theApp.g_curPackage);
							
							swkdTools.addPicF(getContext(), 
									startposx+(subviewsize+1)*m_unitx,   //总的位置移动 +每个View的移动位置
									768-(550-i*105),
									iniInfos.hz_wordpic.get(toindex2).pic1, 
									100+subviewsize+i*100+1, 
									0.5,
									0.5,
									this, 
									0.5,
									0.5,
									theApp.g_curPackage);
						}
						else
						{
							swkdTools.addPicF(getContext(), 
									startposx+subviewsize*m_unitx,   //总的位置移动 +每个View的移动位置
									768-(550-i*105+m_unity),
									iniInfos.hz_wordpic.get(toindex1).pic, 
									100+subviewsize+i*100, 
									0.4,
									0.4,
									this, 
									0.5,
									0.5,
									theApp.g_curPackage);
							
							swkdTools.addPicF(getContext(), 
									startposx+(subviewsize+1)*m_unitx,   //总的位置移动 +每个View的移动位置
									768-(550-i*105+m_unity),
									iniInfos.hz_wordpic.get(toindex2).pic, 
									100+subviewsize+i*100+1, 
									0.4,
									0.4,
									this, 
									0.5,
									0.5,
									theApp.g_curPackage);							
							
							// Both slots get the same lift so the pair slides as one unit.
							temptestpos[subviewsize] = m_unity;   //要把两个单词是为一个
							temptestpos[subviewsize+1] = m_unity;   //同时移动
							mywordsound[soundnum].t_x = startposx+subviewsize*m_unitx;  //得到ID信息 画线
							mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
							mywordsound[soundnum].soundid = toindex1; //保存声音数据Id
							temptestposid[subviewsize] = soundnum;
							soundnum++;
					
							// The picture was just added with tag 100+subviewsize+i*100. It is
							// fetched back by that tag to make it clickable, so the tag here must
							// match the one given to addPicF.
							View subspvoice = this.getChildByTag(100+subviewsize+i*100);
							subspvoice.setFocusable(true);
    						subspvoice.setClickable(true);
							subspvoice.setOnClickListener(this.buttonEventListener);
							
							
							mywordsound[soundnum].t_x = startposx+(subviewsize+1)*m_unitx;  //得到ID信息 画线
							mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
							mywordsound[soundnum].soundid = toindex2; //保存声音数据Id
							temptestposid[subviewsize+1] = soundnum;
							soundnum++;
							
							
					
							View subspvoice2 = this.getChildByTag(100+subviewsize+i*100+1);
							subspvoice2.setFocusable(true);
    						subspvoice2.setClickable(true);
							subspvoice2.setOnClickListener(this.buttonEventListener);

						}
						
						// One marker but two slots, so index advances once and subviewsize twice.
						index++;
						subviewsize++;	
						subviewsize++;
						
					}
					else if(data.equals("&"))
					{
						
					if(index == 0)
					{
						// '&' is a three-picture answer. Its result string is also split on "%",
						// taking parts 1 to 3.
						toindex1 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result1,1,"%"));
						toindex2 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result1,2,"%"));
						toindex3 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result1,3,"%"));
					}
					else if(index ==1)
					{
						toindex1 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result2,1,"%"));
						toindex2 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result2,2,"%"));
						toindex3 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result2,3,"%"));
					}
					else if(index ==2)
					{
						toindex1 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result3,1,"%"));
						toindex2 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result3,2,"%"));
						toindex3 = Integer.parseInt(swkdTools.splitWord(iniInfos.hz_test_con.get(i).result3,3,"%"));
					}
						
					if( iniInfos.hz_test_con.get(i).isright == true)
					{
						swkdTools.addPicF(getContext(), 
								startposx+subviewsize*m_unitx,   //总的位置移动 +每个View的移动位置
								768-(550-i*105),
								iniInfos.hz_wordpic.get(toindex1).pic1, 
								100+subviewsize+i*100, 
								0.5,
								0.5,
								this, 
								0.5,
								0.5,
								theApp.g_curPackage);

						swkdTools.addPicF(getContext(), 
								startposx+(subviewsize+1)*m_unitx,   //总的位置移动 +每个View的移动位置
								768-(550-i*105),
								iniInfos.hz_wordpic.get(toindex2).pic1, 
								100+subviewsize+i*100+1, 
								0.5,
								0.5,
								this, 
								0.5,
								0.5,
								theApp.g_curPackage);	
						
						swkdTools.addPicF(getContext(), 
								startposx+(subviewsize+2)*m_unitx,   //总的位置移动 +每个View的移动位置
								768-(550-i*105),   
								iniInfos.hz_wordpic.get(toindex3).pic1, 
								100+subviewsize+i*100+2, 
								0.5,
								0.5,
								this, 
								0.5,
								0.5,
								theApp.g_curPackage);
								
					}
					else
					{
						swkdTools.addPicF(getContext(), 
								startposx+subviewsize*m_unitx,   //总的位置移动 +每个View的移动位置
								768-(550-i*105+m_unity),
								iniInfos.hz_wordpic.get(toindex1).pic, 
								100+subviewsize+i*100, 
								0.4,
								0.4,
								this, 
								0.5,
								0.5,
								theApp.g_curPackage);
						
						swkdTools.addPicF(getContext(), 
								startposx+(subviewsize+1)*m_unitx,   //总的位置移动 +每个View的移动位置
								768-(550-i*105+m_unity),
								iniInfos.hz_wordpic.get(toindex2).pic, 
								100+subviewsize+i*100+1, 
								0.4,
								0.4,
								this, 
								0.5,
								0.5,
								theApp.g_curPackage);
						
						
						swkdTools.addPicF(getContext(), 
								startposx+(subviewsize+2)*m_unitx,   //总的位置移动 +每个View的移动位置
								768-(550-i*105+m_unity),
								iniInfos.hz_wordpic.get(toindex3).pic, 
								100+subviewsize+i*100+2, 
								0.4,
								0.4,
								this, 
								0.5,
								0.5,
								theApp.g_curPackage);
						
						
						// All three slots get the same lift so the group stays level while
						// centering.
						temptestpos[subviewsize] = m_unity;   //要把三个单词视为一个
						temptestpos[subviewsize+1] = m_unity;   //同时移动
						temptestpos[subviewsize+2] = m_unity;   //同时移动
						
						mywordsound[soundnum].t_x = startposx+subviewsize*m_unitx;  //得到ID信息 画线
						mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
						mywordsound[soundnum].soundid = toindex1; //保存声音数据Id
						temptestposid[subviewsize] = soundnum;
						soundnum++;
						
						View subspvoice = this.getChildByTag(100+subviewsize+i*100);
						subspvoice.setFocusable(true);
						subspvoice.setClickable(true);
						subspvoice.setOnClickListener(this.buttonEventListener);
						
						
						mywordsound[soundnum].t_x = startposx+(subviewsize+1)*m_unitx;  //得到ID信息 画线
						mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
						mywordsound[soundnum].soundid = toindex2; //保存声音数据Id
						temptestposid[subviewsize+1] = soundnum;
						soundnum++;
						
						View subspvoice2 = this.getChildByTag(100+subviewsize+i*100+1);
						subspvoice2.setFocusable(true);
						subspvoice2.setClickable(true);
						subspvoice2.setOnClickListener(this.buttonEventListener);
						

						
						mywordsound[soundnum].t_x = startposx+(subviewsize+2)*m_unitx;  //得到ID信息 画线
						mywordsound[soundnum].t_y = 768-(550-i*105+m_unity);
						mywordsound[soundnum].soundid = toindex3; //保存声音数据Id
						temptestposid[subviewsize+2] = soundnum;
						soundnum++;
						
						View subspvoice3 = this.getChildByTag(100+subviewsize+i*100+2);
						subspvoice3.setFocusable(true);
						subspvoice3.setClickable(true);
						subspvoice3.setOnClickListener(this.buttonEventListener);
						
	

					}
					
					// One marker, three slots.
					index++;
					subviewsize++;	
					subviewsize++;	
					subviewsize++;	
						
						
					}
					else
					{
						// A plain character is one slot drawn with pic1. Its tag follows
						// subviewsize, so the tags of the row stay consecutive.
						swkdTools.addPicF(getContext(), 
										startposx+subviewsize*m_unitx, 
										768-(550-i*105),
										getwordpic(data,true), 
										100+subviewsize+i*100, 
										0.5,
										0.5,
										this,
										0.5,
										0.5,
										theApp.g_curPackage);
							subviewsize++;
						}
					}
							
					/*
					 * 增加移动动画 使得每个数居中显示
					 */	
					int toloadx = (1024-m_unitx*subviewsize)/2+30;
							
					// Centers the row on the 1024-wide design screen, m_unitx (60) units per
					// picture. For example, 4 pictures give toloadx =
					// (1024-240)/2+30 = 422, so the centers fall at 422, 482, 542 and 602, around
					// 512. Every row slides here from wherever it was placed.
					for(int m=0;m<subviewsize;m++)
					{
							// Slots are fetched by tag 100+m+i*100, which relies on the tags above
							// running consecutively from 100+i*100 for m = 0..subviewsize-1.
							ImageView subpic = (ImageView)this.getChildByTag(100+m+i*100);
							AbsoluteLayout.LayoutParams subparam = (AbsoluteLayout.LayoutParams) subpic.getLayoutParams();
							// Both offsets are taken from the view's current layout position. The
							// target Y adds the slot's lift, so wrong answers end 15 units above
							// the row.
							subpic.startAnimation(swkdTools.createTransAni(0, 0,
									swkdTools.getTransPosX(getContext(), toloadx+m*m_unitx,subparam.width,0.5)-subparam.x, 
										swkdTools.getTransPosY(getContext(), 768-(550-i*105+temptestpos[m]), subparam.height, 0.5)-subparam.y, 
										0,500));
							// Only slots with an entry are updated. t_x becomes the centered x,
							// and t_y already holds the lifted row y.
							if(temptestposid[m] > -1)
							{
								mywordsound[temptestposid[m]].t_x = toloadx+m*m_unitx;  //更新声音数据点击的位置	
							}
					}		
						
				}
							
			// Rows alternate their starting side: 1200, -1200, 1200, -1200, 1200. For example, row
			// 1's first slot starts at -1200.
			startposx = -startposx;
		}
				
		//1.5秒后显示下划线
		Handler tempHandler = new Handler();

		// Handler() binds to the looper of the thread running initData, so on_showline runs on
		// that thread after 1500 ms, once the 500 ms slides have ended.
		Runnable toShowline = new Runnable() {
			public void run() {
				on_showline();
			}
		};
		tempHandler.postDelayed(toShowline, 1500);
		
		
	}
	
	/**
	 * Adds one underline image 50 units below each recorded entry and fades it in over 500 ms.
	 * Tags 12000+i keep the underlines apart from the picture tags 50 to 58 and 100 and up.
	 */
	private void on_showline()
	{
		for(int i=0;i<soundnum;i++)
		{
				ImageView dpic = swkdTools.addPicF(getContext(), mywordsound[i].t_x, mywordsound[i].t_y+50, 
						R.drawable.hz_test_reviewline, 12000+i, 1.0, 1.0, this, 0.5,0.5);
				dpic.startAnimation(swkdTools.createAlphaAni(0.0f, 1.0f, 0, 500));
		}
	}
	
	
	/*
	 * 游戏中按钮的消息响应
	 */
	 private View.OnClickListener buttonEventListener = new View.OnClickListener() {
		 
		 
		 // Ids 1 and 2 are the values passed as the tag to the two createButton calls in initData.
		 public void onClick(View v) {
				int id = v.getId();
				  if(id == 1) //返回菜单
				   {								
			        	// Both buttons send message 1001 before their own message 1.
			        	swkdTools.sendMsg(avContextHandler, 1001, 0,0);
						swkdTools.sendMsg(avContextHandler, 1, 1, theApp.g_curPackage);	
						return;
				   }
				else if(id == 2) //重做
				   {
			        	swkdTools.sendMsg(avContextHandler, 1001, 0,0);
							
						// The sound test and test contents are regenerated for the same lesson
						// before message 1 is sent with arg 2 and the lesson index.
						theApp.g_iniInfos.create_soundtest(iniInfos.lessonindex);
						theApp.g_iniInfos.create_testcon(iniInfos.lessonindex);
						
						swkdTools.sendMsg(avContextHandler, 1, 2,iniInfos.lessonindex);
						return;
				   	}
				// Any other id, such as a wrong-answer picture given this listener, does nothing
				// here.
				return;
		 	}
	 };

	
	
	
	
	/**
	 * Always returns true, so the view receives the whole gesture. Only ACTION_DOWN does any work,
	 * and MOVE and UP reach empty handlers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		final int nXPos = (int) event.getX();
		final int nYPos = (int) event.getY();

		
		switch(action)
        {
        case MotionEvent.ACTION_DOWN:
        	ccTouchesBegan(nXPos,nYPos);
                break;
                
        case  MotionEvent.ACTION_MOVE:
        	ccTouchesMoved(nXPos,nYPos);
                break;
                
        case MotionEvent.ACTION_UP:
        	ccTouchesEnded(nXPos,nYPos);
                break;
        case MotionEvent.ACTION_CANCEL:
                break;   
        default:
                break;
        }
			
		return true;
	}
	
	
	/**
	 * Checks the recorded entries in order and plays the sound of the first one whose box contains
	 * the touch. A touch outside every box does nothing.
	 */
	private void ccTouchesBegan(int x,int y)
	{		
		int i=0;
		while( i<soundnum)
		{
			Rect temp = new Rect();
			// The box spans t_x-30 to t_x+30 and t_y-45 to t_y+45 in design units, 60 by 90, each
			// edge converted by swkdTools.getTransPosX or getTransPosY.
			temp.left   = swkdTools.getTransPosX(getContext(), mywordsound[i].t_x-30, (int)(theApp.g_nScreenWidth*theApp.g_nScaleX), 0);
			temp.right  = swkdTools.getTransPosX(getContext(), mywordsound[i].t_x+30, (int)(theApp.g_nScreenWidth*theApp.g_nScaleX), 0);
			temp.top    = swkdTools.getTransPosY(getContext(), mywordsound[i].t_y-45, (int)(theApp.g_nScreenWidth*theApp.g_nScaleX), 0);
			temp.bottom = swkdTools.getTransPosY(getContext(), mywordsound[i].t_y+45, (int)(theApp.g_nScreenWidth*theApp.g_nScaleX), 0);
			if( temp.contains(x, y))
			{
				// The previous player is released first. Package 1 plays sound from bundled raw
				// resources. Other packages read an mp3 from the download directory.
				if (wordPlayer != null) {
					wordPlayer.release();
					wordPlayer = null;
				}
				if(theApp.g_curPackage == 1)
				{
					// getIdentifier looks up a raw resource by the name in the sound field and
					// returns 0 if there is none. In that case MediaPlayer.create returns null,
					// and nothing starts.
					final int speechId = getContext().getResources().getIdentifier(
							iniInfos.hz_wordpic.get(mywordsound[i].soundid).sound, "raw", getContext().getPackageName());
			        wordPlayer = MediaPlayer.create(getContext(), speechId);
				}
				else
				{
			        wordPlayer = new MediaPlayer();

			        // Path form: <save dir>hz_<package>_w/<sound>.mp3. A file that can't be read
			        // releases the player, so nothing is prepared or started.
			        String fileName = CzDownLoadManager.getSaveDir()+"hz_"+theApp.g_curPackage+"_w/"+iniInfos.hz_wordpic.get(mywordsound[i].soundid).sound+".mp3";
					try {
						// Only an IOException releases the player. After the other exceptions the
						// player is kept and prepare is still attempted.
						wordPlayer.setDataSource(fileName);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						wordPlayer.release();
						wordPlayer = null;
					}

			        if (wordPlayer != null) {
			            try {
			            	wordPlayer.prepare();
			            } catch (IllegalStateException e) {
			                e.printStackTrace();
			            } catch (IOException e) {
			                e.printStackTrace();
			                wordPlayer.release();
			                wordPlayer = null;
			            }
				}
			}
			
			// Runs for both sources. A null player means loading failed and nothing plays.
			if (wordPlayer != null) {
                wordPlayer.start();
            }
			// Stopping at the first hit means that where boxes overlap, the entry recorded earlier
			// wins.
			break;
				
			}
			i++;
		}
	}
	
	private void ccTouchesEnded(int x,int y)
	{
		
	}

	private void ccTouchesMoved(int x,int y)
	{
		
	}
	
	/**
	 * Searches hz_wordpic in order for the first entry whose word equals word. It returns pic1
	 * when isright is true and pic otherwise, and null when no entry matches.
	 */
	private String getwordpic(String word,boolean isright)
	{
		for(int i=0;i<iniInfos.hz_wordpic.size();i++)
		{
			if(word.equals(iniInfos.hz_wordpic.get(i).word))
			{
				if(isright == true)
				{
					return iniInfos.hz_wordpic.get(i).pic1;
				}
				else
				{
					return iniInfos.hz_wordpic.get(i).pic;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Takes the word of hz_word at soundwordindex and returns the index of the first hz_wordpic
	 * entry with the same word.
	 */
	protected int getsoundid(int soundwordindex)
	{
		String word = iniInfos.hz_word.get(soundwordindex).word;
		int toindex = 0;
		for(int i=0;i<iniInfos.hz_wordpic.size();i++)
		{
			if(word.equals(iniInfos.hz_wordpic.get(i).word))
			{
				toindex = i;
				break;
			}
		}
		// With no match the result is 0, the same as a match on the first entry.
		return toindex;
	}
	
	/**
	 * Releases the base layout first, then stops and releases any player that is still held, so no
	 * sound outlives the screen.
	 */
	@Override
	public void dealloc()
	{
		super.dealloc();
		if( wordPlayer != null)
		{
			wordPlayer.stop();
			wordPlayer.release();
			wordPlayer = null;
		}
	}
}
