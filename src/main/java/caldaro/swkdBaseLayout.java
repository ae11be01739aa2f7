/*
 * Base for full-screen pages laid out in absolute design coordinates. Each constructor caches the
 * swkdApp, and the host hands in a Handler that pages use to post messages back. Subclasses
 * override the lifecycle hooks: initData, resume, pause, onBackPress, dealloc and the download
 * callbacks. Shared helpers look up children by view id, move views, produce random integers and
 * store values in the "gameDatas" preferences.
 */
package caldaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

public class swkdBaseLayout  extends AbsoluteLayout {
	protected boolean  m_bIsDie = false;
	protected boolean  m_bIsStop = false;
	protected swkdApp theApp;
	protected Handler  avContextHandler;
	protected int videoPt=0;
	
	public swkdBaseLayout(Context context) {
		super(context);
		// The cast needs the manifest's application class to be swkdApp.
		theApp = (swkdApp) context.getApplicationContext();
	}

	public swkdBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		theApp = (swkdApp) context.getApplicationContext();
	}

	public swkdBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		theApp = (swkdApp) context.getApplicationContext();
	}
	
	public void  setContextHandler(Handler ctHandler){
		avContextHandler = ctHandler;		
	}
	public void initData(){}

	public void resume(){ }
	public void pause(){ }
	public boolean onBackPress(){ return false; }
	/**
	 * Marks the page dead and drops all children; subclasses call this first and then free their
	 * own resources.
	 */
	public void  dealloc(){m_bIsDie = true;this.removeAllViews(); System.gc();}
	public void  downloading(int itemIndex){/*下载中*/}
	public void  downloadend(){/*下载完成*/}	
 	/**
 	 * A linear scan returns the first child whose id equals tag; ids of 0 or below never match, so
 	 * such tags always yield null.
 	 */
 	protected View   getChildByTag(int tag){
 		View vw = null;
 		int count =this.getChildCount();
 		for (int i=0;i<count;i++) {
			 vw = this.getChildAt(i);
			 if (vw.getId()>0) {
				 if(vw.getId()==tag){ return vw;}
			 }
 		}        
		return null;
 	};
 	protected double distanceAB(float x1, float y1, float x2, float y2){
        float dx =  x1 -  x2;
        float dy =  y1 -  y2;
        return Math.sqrt(dx * dx + dy * dy);
   	 }

	@SuppressWarnings("deprecation")
	public static void setViewPos(View vw,int x,int y,Context ctx){
		AbsoluteLayout.LayoutParams  lp1 = (AbsoluteLayout.LayoutParams)vw.getLayoutParams();
		int anx = swkdTools.getTransPosX(ctx,x, lp1.width, 0.5);
		int any = swkdTools.getTransPosY(ctx,y, lp1.height, 0.5);
		AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(lp1.width,lp1.height,anx,any); 
		vw.setLayoutParams(lp2);
	}	
	/**
	 * 生成随机数
	 */
    public static int arc4random() {  return (int) (Math.random()*(10000*1000));  }
	/**
	 * 数据存储
	 */  	
  	public void  dm_write(String key,String value){
		// commit writes synchronously, so a dm_readasint right after sees the new value.
		SharedPreferences records = getContext().getSharedPreferences("gameDatas",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = records.edit();
		ed.putString(key, value); 
		ed.commit();
		ed = null; records = null;
  	}
	/**
	 * 数据读取
	 */  	
  	public int  dm_readasint(String key){  		
  		SharedPreferences records = getContext().getSharedPreferences("gameDatas",Context.MODE_PRIVATE);
		String  value = records.getString(key,"");
		// A missing key is stored as "0" and read as 0; a stored non-numeric value makes parseInt
		// throw NumberFormatException.
		if (value.equals("")) {  	dm_write(key,"0"); return 0; }
		records = null;
		return Integer.parseInt(value);
  	}
   	
}
