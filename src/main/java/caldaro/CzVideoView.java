/*
 * A VideoView that fills whatever size its parent offers instead of keeping the video's aspect
 * ratio.
 */
package caldaro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 
 * @name CzVideoView
 * @description 没有规范要求的VideoView
 *
 */

public class CzVideoView extends VideoView{

	public CzVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CzVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CzVideoView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With 0 as the suggested size, getDefaultSize gives the spec size for EXACTLY and
		// AT_MOST, and 0 when the parent leaves it UNSPECIFIED.
		setMeasuredDimension( getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec) );
	}
}
