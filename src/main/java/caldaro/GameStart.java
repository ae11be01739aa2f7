/*
 * Builds the opening screen: it plays the opening video from the app's raw resources and adds a
 * bar along the bottom whose two links open a privacy dialog. Opening the dialog pauses the video.
 * Agreeing or disagreeing closes it and restarts the video, but only agreeing stores
 * privacy_agree=1 in shared preferences. The dialog's links load policy texts on a worker thread
 * and show them in its scroll area. When the video ends, code 1 goes to avContextHandler, and
 * pause and resume keep the playback position across a stop.
 */
package caldaro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cheerz.swkd1mi.R;

import privacy.PrivacyCenter;

public class GameStart extends swkdBaseLayout {
	/**
	 * Created in addVideo; the click handlers and pause/resume check it or use it.
	 */
	CzVideoView videoView;
	
	public GameStart(Context context) {
		super(context);
	}

	@Override
	public void initData(){
		//添加一个Video
		addVideo(Uri.parse("android.resource://"+getContext().getPackageName()+"/"+R.raw.opening));
		
		// Added after the video, so the bar draws on top of it.
		addStartPrivacy();
	}
	
	void addStartPrivacy(){
		int width = theApp.g_nScreenWidth;
		RelativeLayout privacy_root = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.home_privacy, null);
		// Spans the full screen width at its own height; the rule pins it to the bottom edge.
		RelativeLayout.LayoutParams params_root = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_root.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		addView(privacy_root, params_root);
		
		
		// Both links behave the same: they pause a playing video, then open the dialog.
		findViewById(R.id.show_privacy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(videoView!=null && videoView.isPlaying()){
					videoView.pause();
				}
				addPrivacy();
			}
		});
		
		findViewById(R.id.show_privacy2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(videoView!=null && videoView.isPlaying()){
					videoView.pause();
				}
				addPrivacy();
			}
		});
	}
	
	void addPrivacy(){
		// A full-screen, half-transparent black layer. Because it is clickable it takes touches,
		// so views underneath cannot be tapped while the dialog shows.
		final RelativeLayout privacy_gray = new RelativeLayout(getContext());
		privacy_gray.setClickable(true);
		privacy_gray.setBackgroundColor(Color.parseColor("#000000"));
		privacy_gray.setAlpha(0.5f);
		RelativeLayout.LayoutParams params_gray = new RelativeLayout.LayoutParams(theApp.g_nScreenWidth, theApp.g_nScreenHeight);
		addView(privacy_gray, params_gray);
		
		final swkdBaseLayout privacy_root = new swkdBaseLayout(getContext());
		// Height is always 600 design units scaled by g_nScaleY. Width is 720 units in landscape
		// and 480 in portrait, scaled by g_nScaleX.
		int width,height=(int)(600*theApp.g_nScaleY);
		if(theApp.g_nScreenWidth>theApp.g_nScreenHeight){
			width = (int)(720*theApp.g_nScaleX);
		}else{
			width = (int)(480*theApp.g_nScaleX);
		}
		privacy_root.setLayoutParams(new android.view.ViewGroup.LayoutParams(width,height));
		// Centres the box. For example, a screen width of 1280 with g_nScaleX 1.25 gives width 900
		// and x = (1280 - 900) * 0.5 = 190.
		int x = (int) ((theApp.g_nScreenWidth - width) * 0.5f);
		int y = (int) ((theApp.g_nScreenHeight - 600*theApp.g_nScaleY) * 0.5f);
		privacy_root.setX(x);
		privacy_root.setY(y);

		LinearLayout privacy = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_privacy, null);
		privacy_root.addView(privacy);
		addView(privacy_root);
		privacy_root.bringToFront();
		
		// findViewById searches from this layout, which now contains the newly inflated dialog and
		// its buttons.
		findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeView(privacy_gray);
				removeView(privacy_root);
				
				//保存一个已经同意的标记
				SharedPreferences.Editor edit = getContext().getSharedPreferences("privacy_agree", Context.MODE_PRIVATE).edit();
				// commit writes synchronously; the value 1 records the user's consent for later
				// checks.
				edit.putInt("privacy_agree", 1);
				edit.commit();
				
				if(videoView!=null && !videoView.isPlaying()){
					videoView.start();
				}
			}
		});
		
		findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeView(privacy_gray);
				removeView(privacy_root);
				
				if(videoView!=null && !videoView.isPlaying()){
					videoView.start();
				}
			}
		});
		
		TextView yszc = (TextView)privacy.findViewById(R.id.yszc);
		yszc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The asset text is read off the UI thread, and the result is set through
				// runOnUiThread because views may only be touched on that thread.
				new Thread(){
					public void run() {
						super.run();
						final String txt = new PrivacyCenter(getContext()).initAssets("yszc.txt");
						((Activity)(GameStart.this.getContext())).runOnUiThread(new Runnable() {
							public void run() {
								final TextView tv = (TextView)findViewById(R.id.xq_content);
								tv.setText(txt);
								tv.setVisibility(TextView.VISIBLE);
								// Waits 300 ms so the newly visible text is laid out and getTop is
								// valid, then scrolls to 50 pixels above it.
								postDelayed(new Runnable() {
									
									public void run() {
										final ScrollView sv = (ScrollView)findViewById(R.id.scrollView);
										sv.smoothScrollTo(sv.getScrollX(), tv.getTop()-50);
									}
								}, 300);
							}
						});
					};
				}.start();
			}
		});
		
		// Same flow as the previous link, but it loads yhxy.txt.
		TextView yhxy = (TextView)privacy.findViewById(R.id.yhxy);
		yhxy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread(){
					public void run() {
						super.run();
						final String txt = new PrivacyCenter(getContext()).initAssets("yhxy.txt");
						((Activity)(GameStart.this.getContext())).runOnUiThread(new Runnable() {
							public void run() {
								final TextView tv = (TextView)findViewById(R.id.xq_content);
								tv.setText(txt);
								tv.setVisibility(TextView.VISIBLE);
								postDelayed(new Runnable() {
									
									public void run() {
										final ScrollView sv = (ScrollView)findViewById(R.id.scrollView);
										sv.smoothScrollTo(sv.getScrollX(), tv.getTop()-50);
									}
								}, 300);
							}
						});
					};
				}.start();
			}
		});
	}
		
	private void addVideo(Uri uri){
		videoView = new CzVideoView(getContext());
		videoView.setVideoURI(uri);
		// The video takes a 1024x768 design area scaled to the screen and placed at the width and
		// height offsets.
		int videoWidth = (int)(1024*theApp.g_nScaleX);
		int videoHeight = (int)(768*theApp.g_nScaleY);

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(videoWidth, videoHeight, theApp.g_nWidthOffset, theApp.g_nHeightOffset);
		addView(videoView, params);
		videoView.start();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Code 1 tells avContextHandler that the opening has finished playing.
				swkdTools.sendMsg(avContextHandler, 1, 0, 0);						
			}
		});
	}

	//BaseLayout接口
	@Override
	public void pause()
	{
		super.pause();
		videoView.pause();
		// The saved position lets resume seek back to where playback stopped.
		videoPt = videoView.getCurrentPosition();
	}
	
	@Override
	public void resume()
	{
		// After a stop, the video is given its URI again before starting, then seeks to videoPt.
		if( m_bIsStop )
		{
			Uri uri = Uri.parse("android.resource://"+getContext().getPackageName()+"/"+R.raw.opening);
			videoView.setVideoURI(uri);
			videoView.start();
			videoView.seekTo(videoPt);
		}
		
		super.resume();
	}
}
