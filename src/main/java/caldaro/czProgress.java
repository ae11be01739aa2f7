/*
 * Draws a layered progress bar: a background bitmap, a fill bitmap cropped to the current
 * percentage, an optional blinking highlight over the same cropped area, and a top overlay.
 * Bitmaps are loaded by resource id through setBmps and setLightPro, and both positioning methods
 * read them, so loading must come first. Handler messages with what 888 call onProgressing, which
 * changes m_nProgress and invalidates the view so that onDraw repaints it.
 */
package caldaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Timer;

public class czProgress extends View {
	private Bitmap bmpLightBar;
	/**
	 * When true, every fifth animation tick flips m_bIsLight, and the highlight is drawn only
	 * while both flags are true.
	 */
	public boolean m_bOpenLight;
	private boolean m_bIsLight;
	private Bitmap bmpbg;
	private Bitmap bmppro;
	private Bitmap bmprc;
	private Timer m_timer;
	public boolean m_bStartAni;
	/**
	 * Counts the animation ticks, which sets the blink rate of the highlight.
	 */
	private int m_nTimerCount;
	private int m_nFullCount;
	private int m_nhasFull;
	private int  m_nIncrease;
	private int m_nEndProgress;
	private Paint paint = new Paint();
	/**
	 * Percentage from 0 to 100 that sets how wide the fill is cropped.
	 */
	public int m_nProgress = 0;
	public int drawPosX = 0;
	public int drawPosY = 0;
	public int proOffsetX = 0;
	public int proOffsetY = 0;

	public czProgress(Context context) {
		super(context);
		paint.setAntiAlias(true);
	}
	public czProgress(Context context, AttributeSet attrs){
		super(context, attrs);

	}

	public czProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	public void setBmps(int bg, int pro, int rc){
		bmpbg = swkdTools.streamLoadBmp( getContext(), bg );
		bmppro = swkdTools.streamLoadBmp( getContext(), pro );
		bmprc = swkdTools.streamLoadBmp( getContext(), rc );
	}
	public void setLightPro(int bmpid){
		bmpLightBar = swkdTools.streamLoadBmp( getContext(), bmpid );
	}
	@Override
	public void onDraw(Canvas canvas) {
		swkdApp appContext = (swkdApp) getContext().getApplicationContext();
		// Scaling happens before any drawing, so all offsets below are in unscaled bitmap pixels.
		canvas.scale(appContext.g_nScaleX, appContext.g_nScaleY);
		if (bmpbg!=null){
			canvas.drawBitmap( bmpbg, 1, 1, paint);
		}
		if (bmppro!=null){
			Rect rect = new Rect();
			rect.left = 0;
			rect.top = 0;
			// The source crop width is m_nProgress/100 of the bitmap, using integer math; for
			// example, 40 * 200 / 100 = 80 px.
			rect.right = m_nProgress*bmppro.getWidth()/100;
			rect.bottom = bmppro.getHeight();
			Rect rect1 = new Rect();
			rect1.left = proOffsetX + 1;
			rect1.top = proOffsetY + 1;
			// The destination keeps the same width as the source crop, so the fill is revealed
			// without being stretched.
			rect1.right = rect1.left + m_nProgress*bmppro.getWidth()/100;
			rect1.bottom = rect1.top + bmppro.getHeight();
			canvas.drawBitmap( bmppro, rect, rect1, paint);
		}
		// The glow takes its size from bmppro rather than its own bitmap, so bmppro must be loaded
		// and the glow covers exactly the filled part.
		if (bmpLightBar!=null && m_bOpenLight==true && m_bIsLight==true){
			Rect rect = new Rect();
			rect.left = 0;
			rect.top = 0;
			rect.right = m_nProgress*bmppro.getWidth()/100;
			rect.bottom = bmppro.getHeight();
			Rect rect1 = new Rect();
			rect1.left = proOffsetX + 1;
			rect1.top = proOffsetY + 1;
			rect1.right = rect1.left + m_nProgress*bmppro.getWidth()/100;
			rect1.bottom = rect1.top + bmppro.getHeight();
			canvas.drawBitmap( bmpLightBar, rect, rect1, paint);
		}
		if (bmprc!=null){
			canvas.drawBitmap( bmprc, 1, 1, paint);
		}
	}

	private void onProgressing() {
		if (m_bStartAni == false) {
			return;
		}
		// Until m_nFullCount laps have finished, the bar cycles around. After that it steps from
		// either side toward m_nEndProgress.
		if (m_nhasFull >= m_nFullCount){
			if (m_nEndProgress < m_nProgress){
				// A step that would overshoot clamps to the end value, stops the timer and ends
				// the animation. For example, with progress 95, increase 10 and end 100, the step
				// gives 105 > 100, so progress is set to 100.
				if (m_nProgress-m_nIncrease < m_nEndProgress) {
					m_nProgress = m_nEndProgress;
					m_timer.cancel();
					m_timer = null;
					m_bStartAni = false;
					return;
				}
				m_nProgress -= m_nIncrease;
			}else{
				if (m_nProgress+m_nIncrease>m_nEndProgress){
					m_nProgress = m_nEndProgress;
					m_timer.cancel();
					m_timer = null;
					m_bStartAni = false;
					return;
				}
				m_nProgress += m_nIncrease;
			}
		}else{
			// still running full laps: wrap around at 100
			m_nProgress += m_nIncrease;
			// For example, 95 + 10 = 105 becomes 5 and counts one full lap.
			if (m_nProgress>=100){
				m_nProgress -= 100;
				m_nhasFull++;
			}
		}

		m_nTimerCount++;
		if ( (m_nTimerCount%5)==0 && m_bOpenLight==true){
			m_bIsLight = !m_bIsLight;
		}
		invalidate();
	}
	public void setPosition(int x, int y ){
		swkdApp appContext = (swkdApp) getContext().getApplicationContext();
		// The scaled fill size and 0.5 are passed to swkdTools to turn x and y into a view origin,
		// with 1 px added.
		drawPosX = swkdTools.getTransPosX(getContext(), x, (int)(bmppro.getWidth()*appContext.g_nScaleX), 0.5) + 1;
		drawPosY = swkdTools.getTransPosY(getContext(), y, (int)(bmppro.getHeight()*appContext.g_nScaleY), 0.5) + 1;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams( (int)(bmpbg.getWidth()*appContext.g_nScaleX), (int)(bmpbg.getHeight()*appContext.g_nScaleY),drawPosX, drawPosY);
		setLayoutParams( params );
	}
	public void setPositionlp(int x, int y ){
		swkdApp appContext = (swkdApp) getContext().getApplicationContext();
		// The scaled fill bitmap is centred on (x, y). The layout size comes from the scaled
		// background.
		drawPosX = x - (int)(bmppro.getWidth()*appContext.g_nScaleX)/2;
		drawPosY = y - (int)(bmppro.getHeight()*appContext.g_nScaleY)/2;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams( (int)(bmpbg.getWidth()*appContext.g_nScaleX), (int)(bmpbg.getHeight()*appContext.g_nScaleY),drawPosX, drawPosY);
		setLayoutParams( params );
	}
	// message 888 advances the progress animation by one step
	final Handler timerhandler=new Handler(){			
		@Override  
		public void handleMessage(Message msg)
		{  

			if (msg.what == 888){
				onProgressing();
			}
			super.handleMessage(msg);	
		}			
	};  
}
