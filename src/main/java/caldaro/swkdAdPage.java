/*
 * Plays a video bundled with the app over two background pictures, and reports events to the
 * handler given through setContextHandler: message 1 when playback completes and message 0 when a
 * touch lands on the picture tagged 50. initData builds the views and starts playback, so the
 * handler should be set before it. stopVideo halts playback once the view exists.
 */
package caldaro;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import cn.cheerz.swkd1mi.R;

public class swkdAdPage extends swkdBaseLayout {
    
	swkdBaseLayout  parent;
	CzVideoView vv;
	public swkdAdPage(Context context) {
		super(context);
	}

	public void initData(){
		  Uri uri = Uri
	                .parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.video);		
		addVideo(uri);
	}
    public void stopVideo(){
    	if(vv!=null)
    	   vv.stopPlayback();
    	
    }	
	
	private void addVideo(Uri uri){
		// The black backdrop gets tag -1, which getChildByTag never matches; only the ad picture
		// gets tag 50, the one the touch test looks up.
		swkdTools.addPicF(getContext(), 512, 384,R. drawable.swku_lead_black,-1, 1.0, 1.0, this, 0.5, 0.5);		
		swkdTools.addPicF(getContext(), 512, 384,R. drawable.guanggaobg,50, 1.0, 1.0, this, 0.5, 0.5);
		
		vv = new CzVideoView(getContext());
		vv.setVideoURI(uri);
		
		// The video is 500x380 design units scaled by the app's X and Y factors and centred on
		// design point (512, 364).
		LayoutParams rlp0 = new LayoutParams((int)(500*theApp.g_nScaleX), (int)(380*theApp.g_nScaleY), swkdTools.getTransPosX(getContext(),512, (int)(500*theApp.g_nScaleX), 0.5), swkdTools.getTransPosY(getContext(),364, (int)(380*theApp.g_nScaleY), 0.5));
		addView(vv, rlp0);
		vv.setFocusable(false);

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				 swkdTools.sendMsg(avContextHandler, 1, 0, 0);
			}			
		});
		
		vv.start();
	}	
	
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			this.ccTouchesBegan(x,y);
	    }
		// Returning true for every action keeps later events of the gesture coming to this view.
		return true;
	}	
	private void ccTouchesBegan(int x, int y){
		AbsoluteLayout.LayoutParams lp1;
		Rect rect = new Rect();
		// Depends on initData having added the picture tagged 50; the hit rectangle is rebuilt
		// from its layout params on each touch.
		lp1 = (LayoutParams)this.getChildByTag(50).getLayoutParams();
		rect.left = lp1.x;
		rect.top = lp1.y;
		rect.right = rect.left + lp1.width;
		rect.bottom = rect.top + lp1.height;
		if(rect.contains(x, y)){
			 swkdTools.sendMsg(avContextHandler, 0, 0, 0);
		}
	}	
	
	public void dealloc() {
		super.dealloc();
	}
}
