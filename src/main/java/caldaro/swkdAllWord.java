/*
 * Shows a 5x10 grid of word pictures for the current lesson and plays a word's sound when its
 * picture is tapped. initData takes the first word number from the lesson index, adds the pictures
 * with ids counting up from that number plus 100, and wires them to a shared click listener. The
 * listener maps an id back to an hz_word index. The home button, id 1, sends message 1001 and then
 * message 1 with the current package. One MediaPlayer at a time lives in mp, released before each
 * new sound and in dealloc.
 */
package caldaro;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import cn.cheerz.swkd1mi.R;

import java.io.IOException;

public class swkdAllWord extends swkdBaseLayout {
	private swkStructs  iniInfos = theApp.g_iniInfos;
	private int wordBegin;
   	private MediaPlayer mp; 	
	
	public swkdAllWord(Context context) {
		super(context);
	}
	
	public void initData(){
	    swkdTools.addPicF(getContext(),512, 384,R.drawable.hz_main_gbg,-1,  1.0, 1.0, this, 0.5, 0.5);
	    swkdTools.addPicF(getContext(),512, 384,R. drawable.hz_main_bg,-1,1.0, 1.0, this, 0.5, 0.5);

	    
        swkdTools.createButton(getContext(),110, 105,R.drawable.hz_home_1,R.drawable.hz_home1_1, 1, this, 0.5, 0.5).setOnClickListener(buttonEventListener);
        swkdTools.addPicF(getContext(),512, 108,R.drawable.hz_new_title, 2,  1.0, 1.0, this, 0.5, 0.5);  
        int index = 0;
		// Lessons 1 to 7 start at 50*(lesson-1)+1; lesson 3, for example, starts at word 101, and
		// any other lesson starts at 0.
		switch (theApp.g_iniInfos.lessonindex) {
		case 1:
			index = 1;
			break;
		case 2:
			index = 51;
			break;
		case 3:
			index = 101;
			break;
		case 4:
			index = 151;
			break;
		case 5:
			index = 201;
			break;
		case 6:
			index = 251;
			break;
		case 7:
			index = 301;
			break;
		default:
			index =0 ;
			break;
		}   
		wordBegin = index;
		 // Columns sit 80 apart from x=140, with 20 extra after the fifth, so j=4 lands at 460 and
		 // j=5 at 560. Rows sit 110 apart from y=208. In lesson 2, i=1 and j=3 give picture
		 // "word64" with id 164.
		 for (int i = 0; i < 5; i++){ 
			 for (int j = 0; j < 10; j++) { 
				 if(j<5){
					 swkdTools.addPicF(getContext(),j*80+140, i*110+208, "word"+(index+i*10+j),index+100+i*10+j, 0.4, 0.4, this, 0.5, 0.5 ,theApp.g_curPackage);
				 }else{
					 swkdTools.addPicF(getContext(),j*80+160, i*110+208,"word"+( index+i*10+j),index+100+i*10+j, 0.4, 0.4, this, 0.5, 0.5 ,theApp.g_curPackage);
				 }
			   } 
		   } 
		 
		 // Ids that getChildByTag does not find are skipped, so only pictures present in the
		 // layout become clickable.
		 for (int i = 0; i < 50; i++) {
			 View vw = this.getChildByTag(wordBegin+100+i);
			 if (vw!=null) {
				 vw.setFocusable(true);
				 vw.setClickable(true);
				 vw.setOnClickListener(this.buttonEventListener);
			 }	 
		 }
		
	}		

	/*按钮监听*/
 	private View.OnClickListener buttonEventListener = new View.OnClickListener() {
		@Override
		public void onClick(View vw) {
			 int tag = vw.getId();	
			 if (tag==1) { swkdTools.sendMsg(avContextHandler, 1001, 0, 0);			
			              swkdTools.sendMsg(avContextHandler, 1, 1, theApp.g_curPackage);			
			 }else if(tag>=wordBegin+100&&tag<wordBegin+150){
				 // The previous player is stopped and released first, so a new tap cuts off the
				 // word that is playing.
				 if (mp!=null) {
					mp.stop();
					mp.reset();
					mp.release();
					mp=null;
				} 
				 // Package 1 plays a raw resource looked up by soundname. Other packages play a
				 // downloaded mp3, for example <saveDir>hz_2_w/<soundname>.mp3 for package 2.
				 if (theApp.g_curPackage==1) {
				     int soundId = getContext().getResources().getIdentifier(iniInfos.hz_word.get(tag-wordBegin-100).soundname, "raw",getContext().getPackageName());
				     mp = MediaPlayer.create(getContext(), soundId);
				 }else{
					mp = new MediaPlayer();
					 String audiourl = CzDownLoadManager.getSaveDir()+ "hz_" +theApp.g_curPackage+ "_w/"+ iniInfos.hz_word.get(tag-wordBegin-100).soundname + ".mp3";
		             try {
						mp.setDataSource(audiourl);
					} catch (IllegalArgumentException e) {
						 e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Only an IOException drops the player; after the other exceptions mp
						// stays set, and prepare is still tried.
						mp.release();
						mp = null;
					} 
		               if (mp != null) {
		    				try {
		    					mp.prepare();
		    				} catch (IllegalStateException e) {
		    					e.printStackTrace();
		    				} catch (IOException e) {
		    					e.printStackTrace();
		    					mp.release();
		    					mp = null;
		    				}
		    		   }
				 }

				 // MediaPlayer.create returns null when it fails, and the failed download paths
				 // null mp, so start runs only on a player that exists.
				 if (mp!=null) {mp.start();}
			 }
		 }
	};

	/**
	 * Releases any player still sounding when the page is torn down.
	 */
	public void  dealloc() {
		super.dealloc(); 
		if (mp!=null) {
			mp.stop();
			mp.release();
			mp=null;		
		}	 
	}	
}
