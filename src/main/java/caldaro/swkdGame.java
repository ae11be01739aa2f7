package caldaro;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cheerz.swkd1mi.R;

public class swkdGame extends swkdBaseLayout{

	
	/**
	 * Price and item id of one store entry, copied from iniInfos.hz_gameitem so the index of a
	 * store picture (tag 2200 + i) maps straight to what a tap buys.
	 */
	private class struct_item{
		int itemid;
		int price;
	}
	/**
	 * One placed-item slot: slot index i matches the persisted key number i + 1 and the view tag
	 * 500 + i. isexist is false for a slot whose stored id is -1, and x,y hold the saved top-left.
	 */
	private class struct_useritem{
		int itemid;
		int tag;
		boolean isexist;
		int x;
		int y;
	}
	
	/**
	 * Both arrays hold 100 entries; initData writes myitemdetail[i] for each catalog entry, and a
	 * purchase is refused once maxitem reaches useritems.length.
	 */
	struct_item myitemdetail[] = new struct_item[100]; 
	struct_useritem []useritems =  new struct_useritem[100];
	/**
	 * Created and started at the end of initData; pause and resume use it directly, so they rely
	 * on initData having run and on dealloc not yet having nulled it.
	 */
	private MediaPlayer bgmPlayer;	
	/**
	 * Refers to the object held in theApp.g_iniInfos, so a starnum changed here is seen by any
	 * other code that reads it there.
	 */
	private swkStructs iniInfos = theApp.g_iniInfos;
	/**
	 * True while the header is in its shown position; it is flipped before the slide starts, and
	 * aniListener reads it to pick the final position.
	 */
	boolean ismenuopen;
	/**
	 * True while the store layer is shown; it routes every touch phase either to store scrolling
	 * and buying or to item dragging and background changes.
	 */
	boolean isbuyshow;
	/**
	 * The store layer's y while scrolling: set to 0 when the store opens, then moved by each
	 * vertical step and clamped. -700 is written whenever the store closes, and opening resets it
	 * to 0 before it is read.
	 */
	float buylayer_p_y;
	/**
	 * Catalog index hit at touch-down, or -1; reset at the end of each gesture.
	 */
	int  selectstoreitem;
	/**
	 * Slot index being dragged, or -1; cleared at the end of every gesture, unlike selectitemid.
	 */
	int  selectuseritem;
	/**
	 * Last touch point, used for the move threshold and for the per-step scroll delta.
	 */
	float pro_touch_x;
	float pro_touch_y;
	boolean ismove;
	/**
	 * Offset from the grabbed item's top-left to the finger, kept so a drag moves the item without
	 * snapping its corner to the finger.
	 */
	int  displace_x;
	int  displace_y;
	/**
	 * Number of slots ever used for this room and value, saved as MaxItem; deleted slots still
	 * count, so after a purchase it is also the new slot's 1-based key number.
	 */
	int  maxitem;
	/**
	 * Slot whose delete button is showing, or -1; it outlives the gesture so a later click on
	 * button 15999 knows what to remove.
	 */
	int  selectitemid;
	/**
	 * 1-based numbers of the current sky, floor and railing images; each forms part of a drawable
	 * name and is saved per room and value.
	 */
	int  farm_sky_index;
	int  farm_fl_index;
	int  lineindex;
	
	/**
	 * Children are found through each layer's getChildByTag, so every lookup must use the layer
	 * that received the view.
	 */
	private swkdBaseLayout game_selflayer;
	private swkdBaseLayout game_menulayer;
	private swkdBaseLayout game_buylayer;
	private swkdBaseLayout game_btnlayer;
	
	/**
	 * Creates the four layers and fills both arrays with empty records, so later code can assign
	 * fields without null checks; the loop bound is useritems.length, which equals the length of
	 * myitemdetail.
	 */
	public swkdGame(Context context) {
		super(context);
		game_selflayer = new swkdBaseLayout(context);
        game_menulayer = new swkdBaseLayout(context);
        game_buylayer = new swkdBaseLayout(context);
        game_btnlayer = new swkdBaseLayout(context);
        
        for(int i = 0; i < useritems.length; i++){
        	myitemdetail[i] = new struct_item();
        	useritems[i] = new struct_useritem();
        }
	}
	
	@Override
	public void initData() {
		// Resets screen state: header shown, store closed, nothing selected, no grab offset.
		ismenuopen = true;
		isbuyshow = false;
		buylayer_p_y = -700;
		selectuseritem = -1;
		selectstoreitem = -1;
		displace_x = 0;
		displace_y =0;
		selectitemid = -1;
		// The star count is shared across rooms, while background indices are kept per roomindex
		// and hz_home_page_btn_value; for example room 2 with value 4 reads Game_Sky2_4.
		iniInfos.starnum = dm_readasint("Game_Star");
		farm_sky_index = dm_readasint("Game_Sky"+ iniInfos.roomindex + "_" + iniInfos.hz_home_page_btn_value);
		farm_fl_index = dm_readasint("Game_Fl"+iniInfos.roomindex + "_" +iniInfos.hz_home_page_btn_value);
		lineindex = dm_readasint("Game_Line"+ iniInfos.roomindex + "_" +iniInfos.hz_home_page_btn_value);
		// A stored 0 is replaced by 1 and written back, so the first visit saves image 1 for each
		// part and every name built below uses an index of at least 1.
		if(farm_sky_index == 0){
			farm_sky_index = 1;
			dm_write("Game_Sky"+ iniInfos.roomindex + "_" +iniInfos.hz_home_page_btn_value, "" + farm_sky_index);
		} 
		if(farm_fl_index == 0){
			farm_fl_index = 1;
			dm_write("Game_Fl"+ iniInfos.roomindex + "_" +iniInfos.hz_home_page_btn_value, ""  + farm_fl_index);
		} 
		if(lineindex == 0){
			lineindex = 1;
			dm_write("Game_Line"+ iniInfos.roomindex + "_" +iniInfos.hz_home_page_btn_value, "" + lineindex);
		}
		
		//add bg
		if(iniInfos.hz_home_page_btn_value == 1){
			// Background pictures get tags 1 (sky or wallpaper), 2 (floor or road) and 3
			// (railing). The tap code in ccTouchesEnded swaps images by these tags, so the tags
			// and name patterns here must match the ones used there. Only values 1 and 3 add a
			// railing.
			swkdTools.addPicF(getContext(), 512, 668, getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
			swkdTools.addPicF(getContext(), 512, 254, getContext().getResources().getIdentifier("hz_game_wallpaper_"+farm_sky_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			//天空
			swkdTools.addPicF(getContext(), 512, 538, getContext().getResources().getIdentifier("hz_game_line_"+lineindex + "_" +iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 3, 1.0, 1.0, this,0.5, 0.5);
			//护栏
		}
		else if(iniInfos.hz_home_page_btn_value == 2){
			// Value 2 draws a sky and then a road, with no railing; tag 2 holds a road image for
			// this value.
			swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			//天空
			
			swkdTools.addPicF(getContext(), 512, 598, getContext().getResources().getIdentifier("hz_game_road_"+farm_fl_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
		}
		else if(iniInfos.hz_home_page_btn_value == 3){
			swkdTools.addPicF(getContext(), 512, 668, getContext().getResources().getIdentifier("floor_"+farm_fl_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
			swkdTools.addPicF(getContext(), 512, 254, getContext().getResources().getIdentifier("wallpaper_"+farm_sky_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			//天空
			swkdTools.addPicF(getContext(), 512, 538, getContext().getResources().getIdentifier("line_"+lineindex + "_" +iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 3, 1.0, 1.0, this,0.5, 0.5);
			//护栏
		}
		else if(iniInfos.hz_home_page_btn_value == 4){//zoo
			// Value 4 puts its zoo backdrop under tag 1, which a sky tap swaps like any sky.
			swkdTools.addPicF(getContext(), 512, 200, getContext().getResources().getIdentifier("hz_game_zoo_bg_"+farm_sky_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			
			swkdTools.addPicF(getContext(), 512, 534, getContext().getResources().getIdentifier("hz_game_zoo_fl_"+farm_fl_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
		}
		else if(iniInfos.hz_home_page_btn_value == 5){
			
			swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			//天空
			
			swkdTools.addPicF(getContext(), 512, 505, getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
		}
		else if(iniInfos.hz_home_page_btn_value == 6){
			
			swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			//天空
			
			swkdTools.addPicF(getContext(), 512, 648, getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index+"_"+iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
		}
		else if(iniInfos.hz_home_page_btn_value == 7){
			
			// Value 7 names carry no _value suffix, here and in every other lookup made for value
			// 7.
			swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index, "drawable", getContext().getPackageName()), 1, 1.0, 1.0, this,0.5, 0.5);
			//天空
			
			swkdTools.addPicF(getContext(), 512, 543,  getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index, "drawable", getContext().getPackageName()), 2, 1.0, 1.0, this,0.5, 0.5);
			//地板
					
		}
		 
		//add btn
		//header
		swkdTools.addPicF(getContext(), 512, 68, R.drawable.hz_game_menubg,		2001, 1.0, 1.0,	game_menulayer,0.5, 0.5);
		// buttonEventListener tells the header buttons apart by v.getId(), compared with the
		// numbers passed here.
		swkdTools.createButton(getContext(), 45, 94, R.drawable.hz_game_menu,	R.drawable.hz_game_menu1,2002, game_menulayer, 0.5, 0.5).setOnClickListener(buttonEventListener);
		swkdTools.createButton(getContext(), 40, 33, R.drawable.hz_game_home,	R.drawable.hz_game_home1,2004, game_menulayer, 0.5, 0.5).setOnClickListener(buttonEventListener);
		
		swkdTools.createButton(getContext(), 120, 33, R.drawable.hz_game_buy,	R.drawable.hz_game_buy1,2015, game_menulayer, 0.5, 0.5).setOnClickListener(buttonEventListener);
		// The close-store button 2016 sits on the same spot as the open button 2015 and starts
		// hidden; the two swap visibility whenever the store opens or closes.
		Button btn_delTohide = swkdTools.createButton(getContext(), 120, 33, R.drawable.hz_game_delbuy,	R.drawable.hz_game_delbuy1,2016, game_menulayer, 0.5, 0.5);
		btn_delTohide.setVisibility(View.INVISIBLE);
		btn_delTohide.setOnClickListener(buttonEventListener);
		
		swkdTools.addPicF(getContext(), 780, 33, R.drawable.hz_game_star,		2007, 1.0, 1.0,	game_menulayer, 0.5,0.5);
		// Label 2008 is rewritten after each purchase.
		swkdTools.addLabel(getContext(), "" + iniInfos.starnum, 810, 33,		2008,	game_menulayer,0.0,	1.0, 0xff0000ff);
		
		//buylayer 
		final int store_line = 4; //每行4个
		// Rows round up: 9 catalog items at 4 per row give (9 - 1) / 4 + 1 = 3 rows.
		final int store_row = (iniInfos.hz_gameitem.size() - 1)/store_line + 1;
		final int store_pic_w = 220;
		final int store_pic_h = 290;
		final int store_btn_header_h = 268;
		// The store is at least one design screen tall: 3 rows give 3 * 290 + 268 = 1138, scaled
		// by g_nScaleY, while 1 row gives 558, which is raised to 768 before scaling.
		int buylayer_h = store_row * store_pic_h + store_btn_header_h;
		if(buylayer_h <= 768){
			buylayer_h = (int)(768 * theApp.g_nScaleY);
		}
		else{
			buylayer_h = (int)(buylayer_h * theApp.g_nScaleY);
		}
		// The store starts at y = g_nScreenHeight - g_nHeightOffset. Every close path moves it
		// back to this same y.
		AbsoluteLayout.LayoutParams game_buylayer_lp = new AbsoluteLayout.LayoutParams
				(theApp.g_nScreenWidth, buylayer_h, 0, theApp.g_nScreenHeight - theApp.g_nHeightOffset);
		game_buylayer.setLayoutParams(game_buylayer_lp);
		
		//木板
		for(int i = store_row - 1; i>=0 ; i--){
			// Wood board i sits at 768 - (500 - 290 * i), so boards fall at 268, 558, 848 in
			// design units, and each is tagged 2100 - i.
			swkdTools.addPicF(getContext(), 512, 768 - (store_btn_header_h + 232 - i*store_pic_h), R.drawable.hz_game_wood,				2100 - i, 1.0, 1.0,	game_buylayer,0.5, 0.5);
		}
		// Catalog entry i gets picture 2200 + i, star icon 2300 + i and price label 2400 + i, laid
		// out 4 per row. Entry 5 has iline 1 and irow 1, so its picture goes to x 402, y 648 in
		// design units. ccTouchesBegan hit-tests the 2200 tags and changeprice recolors the 2400
		// tags.
		for(int i = 0, iline = 0, irow = 0; i < iniInfos.hz_gameitem.size(); i++){
		if(iniInfos.hz_home_page_btn_value == 3){
			swkdTools.addPicF_buy(getContext(), iline * store_pic_w + 182, 768 - (410 - irow*store_pic_h), getContext().getResources().getIdentifier("item_" + iniInfos.hz_gameitem.get(i).itemid + "_" +iniInfos.hz_home_page_btn_value , "drawable", getContext().getPackageName()), 2200 + i, 1.0, 1.0, game_buylayer,0.5, 1.0);
		}
		else if(iniInfos.hz_home_page_btn_value == 4){
			swkdTools.addPicF_buy(getContext(), iline * store_pic_w + 182, 768 - (410 - irow*store_pic_h), getContext().getResources().getIdentifier("hz_game_zoo_item_" + iniInfos.hz_gameitem.get(i).itemid + "_" +iniInfos.hz_home_page_btn_value , "drawable", getContext().getPackageName()), 2200 + i, 1.0, 1.0, game_buylayer,0.5, 1.0);
		}
		else if(iniInfos.hz_home_page_btn_value == 7){
			swkdTools.addPicF_buy(getContext(), iline * store_pic_w + 182, 768 - (410 - irow*store_pic_h), getContext().getResources().getIdentifier("hz_game_item_" + iniInfos.hz_gameitem.get(i).itemid , "drawable", getContext().getPackageName()), 2200 + i, 1.0, 1.0, game_buylayer,0.5, 1.0);
		}
		else {
			swkdTools.addPicF_buy(getContext(), iline * store_pic_w + 182, 768 - (410 - irow*store_pic_h), getContext().getResources().getIdentifier("hz_game_item_" + iniInfos.hz_gameitem.get(i).itemid + "_" +iniInfos.hz_home_page_btn_value , "drawable", getContext().getPackageName()), 2200 + i, 1.0, 1.0, game_buylayer,0.5, 1.0);
			System.out.println("hz_game_item_" + iniInfos.hz_gameitem.get(i).itemid + "_" +iniInfos.hz_home_page_btn_value);
		}
			// Both branches add the same star icon; only the price color differs, white when the
			// current stars cover the price and red otherwise.
			if(iniInfos.starnum >= iniInfos.hz_gameitem.get(i).price){
				swkdTools.addPicF(getContext(), 160 + iline * store_pic_w, 768 - (380 - irow*store_pic_h), R.drawable.hz_game_star_1,
						2300 + i, 1.0, 1.0,	game_buylayer,0.5, 0.5);			
				swkdTools.addLabel(getContext(), "" + iniInfos.hz_gameitem.get(i).price, 190 + iline * store_pic_w, 768 - (385 - irow*store_pic_h), 2400 + i, game_buylayer,0.0, 0.5, 0xffffffff);
			}
			else{
				swkdTools.addPicF(getContext(), 160 + iline * store_pic_w, 768 - (380 - irow*store_pic_h), R.drawable.hz_game_star_1,
						2300 + i, 1.0, 1.0,	game_buylayer,0.5, 0.5);			
				swkdTools.addLabel(getContext(), "" + iniInfos.hz_gameitem.get(i).price, 190 + iline * store_pic_w, 768 - (385 - irow*store_pic_h), 2400 + i, game_buylayer,0.0, 0.5, 0xffff0000);
			}
			// Keeps price and id by store index for the purchase code in ccTouchesEnded.
			myitemdetail[i].itemid = iniInfos.hz_gameitem.get(i).itemid;
			myitemdetail[i].price = iniInfos.hz_gameitem.get(i).price;
			
			iline++;
			if(iline == store_line)
			{
				irow++;
				iline = 0;
			}
		}
		
		// One delete button serves every placed item. It is shown by moving it onto the selected
		// item and hidden by moving it to y -100, never by changing its visibility.
		Button btn = swkdTools.createButton(getContext(), 0, -200,	R.drawable.hz_game_item_del,	R.drawable.hz_game_item_del1,15999, game_btnlayer, 0.5, 0.5);
		btn.setOnClickListener(buttonEventListener);
		
		// Slot i in memory uses key number i + 1 and tag 500 + i. A slot whose stored id is -1 was
		// deleted and gets no view, so getChildByTag returns null for its tag later.
		maxitem =dm_readasint("MaxItem"+ iniInfos.roomindex + "_" + iniInfos.hz_home_page_btn_value);
		for(int i = 0; i < maxitem; i++)
		{
			if(dm_readasint("UserItem_"+ iniInfos.roomindex + "_" + (i+1) + "_" + iniInfos.hz_home_page_btn_value)== -1){
				useritems[i].isexist = false;
			}
			else{
				useritems[i].isexist = true;
				useritems[i].tag = i + 500;
				useritems[i].itemid =dm_readasint("UserItem_"+ iniInfos.roomindex + "_" + (i+1) + "_" + iniInfos.hz_home_page_btn_value);
				useritems[i].x = dm_readasint("UserX_"+ iniInfos.roomindex + "_" + (i+1) + "_" + iniInfos.hz_home_page_btn_value);
				useritems[i].y = dm_readasint("UserY_"+ iniInfos.roomindex + "_" + (i+1) + "_" + iniInfos.hz_home_page_btn_value);
				// A saved coordinate of 0 is treated as unset and replaced by 512 or 384, so an
				// item saved exactly at x 0 or y 0 reappears at that default.
				if(useritems[i].x== 0){
					useritems[i].x = 512;
				}
				if(useritems[i].y == 0){
					useritems[i].y = 384;
				}
				if(iniInfos.hz_home_page_btn_value == 3){
					swkdTools.addPicF_ns(getContext(), useritems[i].x, useritems[i].y,getContext().getResources().getIdentifier("item_" + useritems[i].itemid + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), useritems[i].tag, 1.0, 1.0, game_selflayer);
				}
				else if(iniInfos.hz_home_page_btn_value == 4){
					swkdTools.addPicF_ns(getContext(), useritems[i].x, useritems[i].y,getContext().getResources().getIdentifier("hz_game_zoo_item_" + useritems[i].itemid + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), useritems[i].tag, 1.0, 1.0, game_selflayer);
				}
				else if(iniInfos.hz_home_page_btn_value == 7){
					swkdTools.addPicF_ns(getContext(), useritems[i].x, useritems[i].y,getContext().getResources().getIdentifier("hz_game_item_" + useritems[i].itemid, "drawable", getContext().getPackageName()), useritems[i].tag, 1.0, 1.0, game_selflayer);
				}
				else {
					swkdTools.addPicF_ns(getContext(), useritems[i].x, useritems[i].y,getContext().getResources().getIdentifier("hz_game_item_" + useritems[i].itemid + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), useritems[i].tag, 1.0, 1.0, game_selflayer);
				}
			}
		}
		// The music loops until pause; dealloc stops and releases it.
		bgmPlayer = MediaPlayer.create(getContext(), R.raw.hz_game_bgm);
		bgmPlayer.setLooping(true);
		bgmPlayer.start();
		
		// The Handler is created on the thread that runs initData, so the delayed message is sent
		// from that thread's looper one second later.
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	swkdTools.sendMsg(avContextHandler, 1004, 12, 0);
            }
        }, 1000);
        
		// Layers are added last, in drawing order from bottom to top, so the header and the delete
		// button stay above the store and the placed items.
		this.addView(game_selflayer);
        this.addView(game_buylayer);
		this.addView(game_menulayer);
		this.addView(game_btnlayer);
	}
	
	/**
	 * Ids are distinct, so at most one branch runs per click. Message 1001 goes to
	 * avContextHandler before each action; for the delete button it is sent only when an item is
	 * selected.
	 */
	private OnClickListener buttonEventListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tag = v.getId();
			if(tag == 2004){
				swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				swkdTools.sendMsg(avContextHandler, 1, 0, 0);
			}
			else if(tag == 2002){
				swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				//菜单
				if(ismenuopen)
				{
					// The translation distance is the target y minus the current y. A
					// TranslateAnimation moves only the drawing, so aniListener commits the target
					// layout position when the slide ends.
					ismenuopen = false;
					AbsoluteLayout.LayoutParams game_menulayer_lp = 
							(AbsoluteLayout.LayoutParams)game_menulayer.getLayoutParams();

					TranslateAnimation translateAnimation = 
					(TranslateAnimation)swkdTools.createTransAni(0, 0, 0, swkdTools.getTransPosY(getContext(), -75, (int)(theApp.g_nScaleY *768.0f), 0) - game_menulayer_lp.y, 0, 300);
					translateAnimation.setAnimationListener(aniListener);
					game_menulayer.startAnimation(translateAnimation);
					
					//buy layer too
					if(isbuyshow)
					{
						// Hiding the header also closes an open store at once, without animation,
						// and swaps the store buttons back.
						AbsoluteLayout.LayoutParams game_buylayer_lp = 
								(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
						AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
								new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, 0, theApp.g_nScreenHeight - theApp.g_nHeightOffset);
						game_buylayer.setLayoutParams(newgame_buylayer_lp);
						buylayer_p_y = -700;
						
						isbuyshow = false;
						game_menulayer.getChildByTag(2016).setVisibility(View.INVISIBLE);
						game_menulayer.getChildByTag(2015).setVisibility(View.VISIBLE);
					}
				}
				else
				{
					ismenuopen = true;
					AbsoluteLayout.LayoutParams game_menulayer_lp = 
							(AbsoluteLayout.LayoutParams)game_menulayer.getLayoutParams();
					TranslateAnimation translateAnimation = 
					(TranslateAnimation)swkdTools.createTransAni(0, 0, 0, swkdTools.getTransPosY(getContext(), 0, (int)(theApp.g_nScaleY *768.0f), 0) - game_menulayer_lp.y, 0, 300);
					translateAnimation.setAnimationListener(aniListener);
					game_menulayer.startAnimation(translateAnimation);
				}
			}
			
			// Opens the store with no animation, resets the scroll offset to 0 and moves the
			// delete button out of view.
			if(tag == 2015){
				swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				//buy
				AbsoluteLayout.LayoutParams game_buylayer_lp = 
						(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
				AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
						new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, 0, swkdTools.getTransPosY(getContext(), 0, (int)(theApp.g_nScaleY *768.0f), 0));
				game_buylayer.setLayoutParams(newgame_buylayer_lp);
				buylayer_p_y = 0;
				
				isbuyshow = true;
				game_menulayer.getChildByTag(2016).setVisibility(View.VISIBLE);
				game_menulayer.getChildByTag(2015).setVisibility(View.INVISIBLE);
				//del btn(hide the btn)
				Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();
				AbsoluteLayout.LayoutParams btn_del_lp = 
				new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height,
							0, -100);
				btn_del.setLayoutParams(btn_del_lp);
			}
			else if(tag == 2016){
				// Closes the store the same way a header close and a purchase do: parked at the
				// starting y, scroll marker -700, buttons swapped.
				swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
				//del buy
				AbsoluteLayout.LayoutParams game_buylayer_lp = 
						(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
				AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
						new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, 0, theApp.g_nScreenHeight - theApp.g_nHeightOffset);
				game_buylayer.setLayoutParams(newgame_buylayer_lp);
				buylayer_p_y = -700;
				
				isbuyshow = false;
				game_menulayer.getChildByTag(2016).setVisibility(View.INVISIBLE);
				game_menulayer.getChildByTag(2015).setVisibility(View.VISIBLE);
			}
			
			
			// Removes the selected item's view, writes -1 as its stored id so initData skips the
			// slot, hides the button and clears the selection. The slot keeps isexist true and
			// maxitem is unchanged, so the removed view fails the null checks in later touches.
			if(tag == 15999){
				if(selectitemid > -1){
					swkdTools.sendMsg(avContextHandler, 1001, 0, 0);
					//del
					View v2 = game_selflayer.getChildByTag(useritems[selectitemid].tag);
					if(v2 != null){
						//remove
						game_selflayer.removeView(v2);
						dm_write("UserItem_"+ iniInfos.roomindex + "_" + (selectitemid + 1) +"_"+ iniInfos.hz_home_page_btn_value, "-1");
						//hide btn
						Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
						AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();

						AbsoluteLayout.LayoutParams btn_del_lp = 
						new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height,
									0, -100);
						btn_del.setLayoutParams(btn_del_lp);
						selectitemid = -1;
					}//if
				}//if >-1
			}
		}//onclick
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true so the view keeps getting the rest of the gesture. Only down, move
		// and up reach the handlers, with coordinates truncated to ints in this view's frame.
		int action = event.getAction();
		final int xx = (int)event.getX();
		final int yy = (int)event.getY();
		switch ( action ) {
		case MotionEvent.ACTION_DOWN:
			ccTouchesBegan(xx, yy);
			break;
		case MotionEvent.ACTION_MOVE:
			ccTouchesMoved(xx, yy);
			break;
		case MotionEvent.ACTION_UP:
			ccTouchesEnded( xx, yy);
			break;
		}
		return true;
	}

	/**
	 * On end, compares the finished animation with each layer's current one, clears it and sets
	 * that layer's layout y to the open or closed position chosen from ismenuopen or isbuyshow.
	 */
	public Animation.AnimationListener aniListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			if(animation.equals(game_menulayer.getAnimation()))
			{
				game_menulayer.clearAnimation();
				AbsoluteLayout.LayoutParams game_menulayer_lp = 
						(AbsoluteLayout.LayoutParams)game_menulayer.getLayoutParams();

				// ismenuopen was already flipped when the slide began, so it names the
				// destination: design y 0 when open, -75 when closed.
				if(ismenuopen)	
				{
					//open
					AbsoluteLayout.LayoutParams newgame_menulayer_lp= 
						new AbsoluteLayout.LayoutParams(game_menulayer_lp.width, game_menulayer_lp.height, 0, swkdTools.getTransPosY(getContext(), 0, (int)(theApp.g_nScaleY *768.0f), 0));
					game_menulayer.setLayoutParams(newgame_menulayer_lp);
				}
				else
				{
					AbsoluteLayout.LayoutParams newgame_menulayer_lp= 
						new AbsoluteLayout.LayoutParams(game_menulayer_lp.width, game_menulayer_lp.height, 0, swkdTools.getTransPosY(getContext(), -75, (int)(theApp.g_nScaleY *768.0f), 0));
					game_menulayer.setLayoutParams(newgame_menulayer_lp);
				}
			}
			else if(animation.equals(game_buylayer.getAnimation())){
				// The same commit for the store: the shown position, or the y used everywhere the
				// store closes.
				game_buylayer.clearAnimation();
				AbsoluteLayout.LayoutParams game_buylayer_lp = 
						(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
				
				if(isbuyshow)
				{
					AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
							new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, 0, swkdTools.getTransPosY(getContext(), 0, (int)(theApp.g_nScaleY *768.0f), 0));
					game_buylayer.setLayoutParams(newgame_buylayer_lp);
				}
				else
				{
					AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
							new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, 0, theApp.g_nScreenHeight - theApp.g_nHeightOffset);
					game_buylayer.setLayoutParams(newgame_buylayer_lp);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			System.out.println("onAnimationRepeat");
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	
	/**
	 * Picks the target of a new gesture and records the start point. With the store shown it finds
	 * the first catalog picture under the finger. Otherwise it finds the topmost placed item, puts
	 * the delete button on it and keeps the grab offset.
	 */
	private void ccTouchesBegan(int x, int y)
	{
		ismove = false;
		if(isbuyshow)
		{
			System.out.println("Touch Point...." + x + "," + y);
			// Cleared first so a touch between pictures selects nothing.
			selectstoreitem = -1;
			AbsoluteLayout.LayoutParams game_buylayer_lp = 
					(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
			//检测是否触摸到
			for(int i = 0; i < iniInfos.hz_gameitem.size(); i++)
			{
				AbsoluteLayout.LayoutParams item = 
						(AbsoluteLayout.LayoutParams)game_buylayer.getChildByTag(2200 + i).getLayoutParams();
				
				Rect rect = new Rect();
				rect.left = item.x;
				// Picture positions are relative to the store layer, so the layer's current y is
				// added before comparing with the touch. The layer's x is left out because every
				// code path places the store at x 0.
				rect.top = item.y + game_buylayer_lp.y;
				rect.right = item.x + item.width;
				rect.bottom = item.y + game_buylayer_lp.y + item.height;
				if(rect.contains(x, y))
				{
					System.out.println("hit ...." + i);
					selectstoreitem = i;
					break;
				}
			}
		}//isbuyshow
		else
		{
			selectuseritem = -1;
			// Scans slots from the highest down, so when items overlap, the one added last, which
			// is drawn on top, is picked first.
			for(int i = maxitem ; i >0; i--){ 
				View view = game_selflayer.getChildByTag(i - 1 + 500);
				if(view != null){
					AbsoluteLayout.LayoutParams item = 
							(AbsoluteLayout.LayoutParams)view.getLayoutParams();
					Rect rect = new Rect();
					rect.left = item.x;
					rect.top = item.y;
					rect.right = item.x + item.width;
					rect.bottom = item.y + item.height;
					//检测是否触摸到
					if(useritems[i - 1].isexist && rect.contains(x, y))
					{
						selectuseritem = i - 1;
						// Example: a finger at 300,400 on an item whose top-left is 250,380 gives
						// an offset of 50,20, kept for the whole drag.
						displace_x = x - item.x;
						displace_y = y - item.y;
						//show 删除按钮
						selectitemid = selectuseritem;
						Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
						AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();
						// Puts the button inside the item's top-right corner: 8 px in from the
						// right edge and one button height below the top.
						AbsoluteLayout.LayoutParams btn_del_lp = 
								new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height, 
										item.x + item.width - layoutParams.width - 8, item.y + layoutParams.height);
						btn_del.setLayoutParams(btn_del_lp);
						
						break;
					}
				}
			}
		}
		pro_touch_x = x;
		pro_touch_y = y;
	}

	private void ccTouchesMoved(int x, int y)
	{
		// Any step of more than 1 pixel on either axis makes the gesture a move; ismove is cleared
		// only at touch-down.
		int u_xx = (int) Math.abs(x - pro_touch_x);
		int u_yy = (int) Math.abs(y - pro_touch_y);
		if((u_xx > 1) || (u_yy > 1))
			ismove = true;
		// Scrolls the store by the vertical step. The offset is clamped to 0 at the top and to 818
		// * g_nScaleY minus the height at the bottom; with scale 1 and height 1138 the range is
		// -320..0. The bottom clamp runs last, so a layer shorter than 818 * g_nScaleY ends at a
		// positive offset, for example 50 for height 768.
		if(isbuyshow){
			AbsoluteLayout.LayoutParams game_buylayer_lp = 
					(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
			int game_buylayer_h = game_buylayer_lp.height;
			
			//scroll game_buylayer
			buylayer_p_y += (y - pro_touch_y);
			if (buylayer_p_y > 0){
				buylayer_p_y = 0;
			}
			if (buylayer_p_y <= -game_buylayer_h + theApp.g_nScaleY * 818){
				buylayer_p_y = -game_buylayer_h + theApp.g_nScaleY * 818;
			}
			AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
					new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, game_buylayer_lp.x,
							(int)buylayer_p_y);
			game_buylayer.setLayoutParams(newgame_buylayer_lp);
		}
		else
		{
			// Drags the selected item while keeping the grab offset, and moves the delete button
			// with it. Nothing is saved until the finger lifts.
			if(selectuseritem > -1)
			{
				View useritemView = game_selflayer.getChildByTag(useritems[selectuseritem].tag);
				if(useritemView != null)
				{
					AbsoluteLayout.LayoutParams item = 
						(AbsoluteLayout.LayoutParams)useritemView.getLayoutParams();
					AbsoluteLayout.LayoutParams newitem= 
						new AbsoluteLayout.LayoutParams(item.width, item.height, x - displace_x, y - displace_y);
					useritemView.setLayoutParams(newitem);
					
					Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();
					AbsoluteLayout.LayoutParams btn_del_lp = 
							new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height, 
									newitem.x + newitem.width - layoutParams.width -8, newitem.y + layoutParams.height);
					btn_del.setLayoutParams(btn_del_lp);
				}
			}
		}
		pro_touch_x = x;
		pro_touch_y = y;
	}
	private void ccTouchesEnded(int x, int y)
	{
		// The ismove flag decides between a drag (scroll or move) and a tap (buy, select, or
		// change a background image); all per-gesture state is reset at the end.
		if(isbuyshow)
		{
			
			// The step from the last move to the lift point is applied once more, with the same
			// clamps as ccTouchesMoved.
			if(ismove)
			{
				AbsoluteLayout.LayoutParams game_buylayer_lp = 
						(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
				
				AbsoluteLayout.LayoutParams newgame_buylayer_lp = null;
				int game_buylayer_h = game_buylayer_lp.height;
				buylayer_p_y += (y - pro_touch_y);
				if (buylayer_p_y > 0){
					buylayer_p_y = 0;
				}
				if (buylayer_p_y <= -game_buylayer_h + theApp.g_nScaleY * 818){
					buylayer_p_y = -game_buylayer_h + theApp.g_nScaleY * 818;
				}
				newgame_buylayer_lp= 
							new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, game_buylayer_lp.x,
									(int)buylayer_p_y);				
				
				game_buylayer.setLayoutParams(newgame_buylayer_lp);				
			}
			
			else//!ismove
			{
				// A tap on a catalog picture buys it. Stars are deducted and saved first, then the
				// store closes and the new slot is recorded: with maxitem 3 the count becomes 4,
				// the keys use number 4, the array slot is 3 and the view tag is 503.
				if(selectstoreitem > -1){
					//buy, while a slot is left: slots are not reused, so a room holds useritems.length purchases
					if(myitemdetail[selectstoreitem].price <= iniInfos.starnum && maxitem < useritems.length)
					{
						iniInfos.starnum = iniInfos.starnum - myitemdetail[selectstoreitem].price;
						dm_write("Game_Star", "" + iniInfos.starnum);
						// Header label 2008 shows the new count at once.
						TextView lab_star = (TextView)game_menulayer.getChildByTag(2008);
						lab_star.setText("" + iniInfos.starnum);
						
						
						AbsoluteLayout.LayoutParams game_buylayer_lp = 
								(AbsoluteLayout.LayoutParams)game_buylayer.getLayoutParams();
						AbsoluteLayout.LayoutParams newgame_buylayer_lp= 
								new AbsoluteLayout.LayoutParams(game_buylayer_lp.width, game_buylayer_lp.height, 0, theApp.g_nScreenHeight - theApp.g_nHeightOffset);
						game_buylayer.setLayoutParams(newgame_buylayer_lp);
						buylayer_p_y = -700;
						
						isbuyshow = false;
						game_menulayer.getChildByTag(2016).setVisibility(View.INVISIBLE);
						game_menulayer.getChildByTag(2015).setVisibility(View.VISIBLE);
								
						maxitem+=1;						
						
						dm_write("MaxItem"+ iniInfos.roomindex + "_" + iniInfos.hz_home_page_btn_value, "" + maxitem);
						
						// The item id is written under the new key number, which initData's slot
						// loop reads back on the next visit.
						dm_write("UserItem_"+ iniInfos.roomindex + "_" + maxitem + "_" + iniInfos.hz_home_page_btn_value, "" + myitemdetail[selectstoreitem].itemid);
						
						useritems[maxitem - 1].isexist = true;
						useritems[maxitem - 1].tag = maxitem + 500 - 1;
						useritems[maxitem - 1].itemid = myitemdetail[selectstoreitem].itemid;
						useritems[maxitem - 1].x = 512;
						useritems[maxitem - 1].y = 384;
						
						
						if(iniInfos.hz_home_page_btn_value == 3){
							//加到view
							swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("item_" + myitemdetail[selectstoreitem].itemid + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), maxitem + 500 - 1, 1.0, 1.0, game_selflayer,0.5, 0.5);
						}
						else if(iniInfos.hz_home_page_btn_value == 4){
							//加到view
							swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_zoo_item_" + myitemdetail[selectstoreitem].itemid + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), maxitem + 500 - 1, 1.0, 1.0, game_selflayer,0.5, 0.5);
						}
						else if(iniInfos.hz_home_page_btn_value == 7){
							//加到view
							swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_item_" + myitemdetail[selectstoreitem].itemid, "drawable", getContext().getPackageName()), maxitem + 500 - 1, 1.0, 1.0, game_selflayer,0.5, 0.5);
						}
						else {
							//加到view
							swkdTools.addPicF(getContext(), 512, 384, getContext().getResources().getIdentifier("hz_game_item_" + myitemdetail[selectstoreitem].itemid + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()), maxitem + 500 - 1, 1.0, 1.0, game_selflayer,0.5, 0.5);
						}
						// Saves the new item's top-left, as a drag does, since initData places items by it.
						AbsoluteLayout.LayoutParams bought = (AbsoluteLayout.LayoutParams)game_selflayer.getChildByTag(maxitem + 500 - 1).getLayoutParams();
						dm_write("UserX_"+ iniInfos.roomindex + "_" + maxitem + "_" + iniInfos.hz_home_page_btn_value, "" + bought.x);
						dm_write("UserY_"+ iniInfos.roomindex + "_" + maxitem + "_" + iniInfos.hz_home_page_btn_value, "" + bought.y);
					
						//update price label colors
						changeprice();
						

					}//price <= starnum
				}//selectstoreitem >-1
			}// else (!ismove)
		}//isbuyshow
		else
		{
			// Outside the store, a drag that started on an item saves its new top-left under the
			// slot's 1-based key. A drag that started elsewhere hides the delete button and drops
			// the selection.
			if(ismove)
			{
				if(selectuseritem > -1)
				{
					View useritemView = game_selflayer.getChildByTag(useritems[selectuseritem].tag);
					if(useritemView != null)
					{
						AbsoluteLayout.LayoutParams item = 
							(AbsoluteLayout.LayoutParams)useritemView.getLayoutParams();
						AbsoluteLayout.LayoutParams newitem= 
							new AbsoluteLayout.LayoutParams(item.width, item.height, x - displace_x, y - displace_y);
						useritemView.setLayoutParams(newitem);
						
						//write
						dm_write("UserX_"+ iniInfos.roomindex + "_" + (selectuseritem + 1) + "_" + iniInfos.hz_home_page_btn_value, "" + (x - displace_x));
						dm_write("UserY_"+ iniInfos.roomindex + "_" + (selectuseritem + 1) + "_" + iniInfos.hz_home_page_btn_value, "" + (y - displace_y));
						
						Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
						AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();
						AbsoluteLayout.LayoutParams btn_del_lp = 
								new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height, 
										newitem.x + newitem.width - layoutParams.width -8, newitem.y + layoutParams.height);
						btn_del.setLayoutParams(btn_del_lp);
					}
				}
				else
				{
					//hide btn
					Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();
					AbsoluteLayout.LayoutParams btn_del_lp = 
					new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height,
								0, -100);
					btn_del.setLayoutParams(btn_del_lp);
					selectitemid = -1;
				}
			}
			else // !isbuyshow && !ismove
			{
				// A tap on empty ground hides the delete button and changes one background part,
				// chosen by the tap's height. A tap that began on an item leaves its delete button
				// showing, with selectitemid still set.
				if(selectuseritem < 0)
				{
					//hide btn
					Button btn_del = (Button)game_btnlayer.getChildByTag(15999);
					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)btn_del.getLayoutParams();
				
					AbsoluteLayout.LayoutParams btn_del_lp = 
					new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height,
								0, -100);
					btn_del.setLayoutParams(btn_del_lp);
					selectitemid = -1;
					int mi_h = 0;
					int mi_range = 0;
					// mi_h sets the sky boundary at design y 768 - mi_h, for example 398 for value
					// 2. mi_range is the count the sky index is drawn from.
					switch (iniInfos.hz_home_page_btn_value) {
					case 1:
					{
						mi_h = 260;
						mi_range = 15;					
					}
					break;
					case 2:
					{
						mi_h = 370;
						mi_range = 4;	
					}
						break;
					case 3:
					{
						mi_h = 260;
						mi_range = 14;	
					}
						break;
					case 4:
					{
						mi_h  = 468;
						mi_range = 12;	
					}
						break;
					case 5:
					{
						mi_h  = 526;
						mi_range = 4;	
					}
						break;
					case 6:
					{
						mi_h  = 240;
						mi_range = 4;	
					}
						break;		
					case 7:
					{
						mi_h  = 250;
						mi_range = 3;	
					}
						break;																				
					default:
					{
						mi_h = 0;
						mi_range = 1;
					}
						break;
					}			
					
					//点击到天空
					if(y <= swkdTools.getTransPosY(getContext(), 768 - mi_h, theApp.g_nScreenHeight, 0))
					{
						//change sky 
						int i = arc4random() % mi_range + 1;				
						// Draws arc4random() % mi_range + 1 again while it equals the current
						// index, so each tap shows a different image.
						while(true){
							if(farm_sky_index == i)
								i = arc4random() % mi_range + 1;
							else
								break;
						}
						// Saved before the picture swap. The name built below must follow the same
						// pattern initData used for this value.
						farm_sky_index = i;
						
						//write
						dm_write("Game_Sky"+ iniInfos.roomindex + "_" + iniInfos.hz_home_page_btn_value, "" + farm_sky_index);
						//chage pic
						if(iniInfos.hz_home_page_btn_value == 7){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 1){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("hz_game_wallpaper_"+farm_sky_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 2){
							
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 3){
							
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("wallpaper_"+farm_sky_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 4){
							
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("hz_game_zoo_bg_"+farm_sky_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 5){
							
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 6){
						
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(1), getContext().getResources().getIdentifier("hz_game_sky_"+farm_sky_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
					}//点击天空
					//点击地板
					else if((y < swkdTools.getTransPosY(getContext(), 508, (int)(theApp.g_nScaleY *768.0f), 0)) ||
							(y > swkdTools.getTransPosY(getContext(), 568, (int)(theApp.g_nScaleY *768.0f), 0)))
					{
						// Below the sky, a tap outside the band between design y 508 and 568
						// changes the floor. mi_h is reused here as the count the floor index is
						// drawn from, for example 23 for value 1 and 4 for values 5 and 6.
						mi_h = 0;
						switch (iniInfos.hz_home_page_btn_value) {
						case 1:
						{
							mi_h  = 23;															
						}
						break;
						case 2:
						{
							mi_h  = 12;										
						}
							break;
						case 3:
						{
							mi_h  = 14;											
						}
							break;
						case 4:
						{
							mi_h  = 11;													
						}
							break;
						case 5:
						case 6:
						{
							mi_h  = 4;									
						}
							break;	
						case 7:
						{
							mi_h  = 3;
						}
							break;			
						default:
						{
							mi_h  = 1;
						}
							break;
						}
						// Same redraw rule as the sky: draw again while the index equals
						// farm_fl_index.
						int i = arc4random() % mi_h + 1;				
						while(true){
							if(farm_fl_index == i)
								i = arc4random() % mi_h + 1;
							else
								break;
						}
						farm_fl_index = i;
						
						//current index.. chage pic
						dm_write("Game_Fl"+ iniInfos.roomindex + "_" + iniInfos.hz_home_page_btn_value, "" + farm_fl_index);
						if(iniInfos.hz_home_page_btn_value == 7){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 1){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index+ "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 2){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("hz_game_road_"+farm_fl_index+ "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 3){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("floor_"+farm_fl_index + "_" + iniInfos.hz_home_page_btn_value,	"drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 4){
							//动物园
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("hz_game_zoo_fl_"+farm_fl_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 5){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						else if(iniInfos.hz_home_page_btn_value == 6){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(2), getContext().getResources().getIdentifier("hz_game_floor_"+farm_fl_index + "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
					}//点击地板
					
					//点击护栏: only scenes 1 and 3 have a railing
					else if((iniInfos.hz_home_page_btn_value == 1) || (iniInfos.hz_home_page_btn_value == 3)){
						// A tap inside that band changes the railing under tag 3, drawing from 6
						// for value 1 or 11 for value 3, with the same redraw rule.
						mi_h = 0;
						if(iniInfos.hz_home_page_btn_value == 1){
							mi_h = 6;														
							int i = arc4random() % mi_h + 1;				
							while(true){
								if(lineindex == i)
									i = arc4random() % mi_h + 1;
								else
									break;
							}
							lineindex = i;
						}
						if(iniInfos.hz_home_page_btn_value == 3){
							mi_h = 11;														
							int i = arc4random() % mi_h + 1;				
							while(true){
								if(lineindex == i)
									i = arc4random() % mi_h + 1;
								else
									break;
							}
							lineindex = i;
						}
					
						
						//current index.. chage pic
						dm_write("Game_Line"+ iniInfos.roomindex + "_" + iniInfos.hz_home_page_btn_value, "" + lineindex);
						if(iniInfos.hz_home_page_btn_value == 1){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(3), getContext().getResources().getIdentifier("hz_game_line_"+lineindex+ "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
						if(iniInfos.hz_home_page_btn_value == 3){
							swkdTools.ChangePic(getContext(), (ImageView)this.getChildByTag(3), getContext().getResources().getIdentifier("line_"+lineindex+ "_" + iniInfos.hz_home_page_btn_value, "drawable", getContext().getPackageName()));
						}
					}//点击护栏
				}
			}
		}
		
		// Per-gesture state is cleared after every lift, in or out of the store. selectitemid is
		// left alone so the delete button keeps its target.
		selectuseritem = -1;
		selectstoreitem = -1;
		ismove = false;
		pro_touch_y = 0;
		displace_x = 0;
		displace_y = 0;
	}
	
	/**
	 * Recolors each catalog price label 2400 + i with the same rule as initData, white when
	 * affordable and red otherwise, after a purchase lowers the star count. Labels that are not
	 * found are skipped.
	 */
	private void changeprice()
	{
		for(int i = 0; i < iniInfos.hz_gameitem.size(); i++){
			TextView lab_star = (TextView)game_buylayer.getChildByTag(2400 + i);
			if(lab_star != null){
				if(iniInfos.starnum >= iniInfos.hz_gameitem.get(i).price)
					lab_star.setTextColor(0xffffffff);
				else
					lab_star.setTextColor(0xffff0000);
			}
		}
	}
	
	/**
	 * Must not run after dealloc, which nulls the player.
	 */
	public void pause() {
		bgmPlayer.pause();
	}
	
	/**
	 * Restarts the paused looping music; like pause, it needs the player that initData created.
	 */
	public void resume() {
		bgmPlayer.start();
	}
	
	/**
	 * Runs the base cleanup first, then stops and releases the player; the field is nulled
	 * afterwards, so the released instance is not reachable from here.
	 */
	public void dealloc(){
		super.dealloc();
		bgmPlayer.stop();
		bgmPlayer.release();
		bgmPlayer = null;

	}
}
