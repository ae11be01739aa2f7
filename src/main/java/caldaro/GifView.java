/*
 * Draws a GIF decoded into a Movie, scaled by the app's screen scale, and plays it once. onDraw
 * keeps invalidating to advance frames until the elapsed time wraps past the duration, then holds
 * the last frame. Setting isreplay makes the next draw restart from the first frame. One of the
 * setSrc methods must load mMovie before the view is drawn.
 */
package caldaro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View
{
	private Movie mMovie;
	public int x = 0;
	public int y = 0;
	
	/**
	 * Uptime of the first drawn frame; 0 means playback has not started.
	 */
	private long mMovieStart = 0;
	/**
	 * Frame time drawn last; a smaller new time shows that playback has wrapped.
	 */
	private long llastTime = 0;
	
    public Boolean isplayfinish = false;
    
    public Boolean isreplay = false;

	private Context _context;
	
	private int endTime = 0;
	
	public GifView( Context context )
	{
		super(context);
		_context = context;
	}
	
	//直接设定为资源ID的形式就可以播放gif
	public void setSrc( int id )
	{
		InputStream is = this.getResources().openRawResource( id );
		mMovie = Movie.decodeStream( is );
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setSrc( String filePath )
	{
		Uri gifUri = Uri.fromFile( new File(filePath) );
		InputStream is = null;
		try 
		{
			is = _context.getContentResolver().openInputStream(gifUri);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			return;
		}
		
		byte[] byteGif = streamToBytes(is);
		
		mMovie = Movie.decodeByteArray(byteGif, 0, byteGif.length);
	}
	
	@Override
    public void onDraw(Canvas canvas)
	{
		swkdApp theApp = (swkdApp)(getContext().getApplicationContext());
		
		canvas.scale(theApp.g_nScaleX, theApp.g_nScaleY);//按比例缩放画布，使正片全屏
		
		if(isplayfinish)//播放结束，
		{
			mMovie.setTime(endTime);
			mMovie.draw(canvas, 0, 0);
		}
		else if(isreplay)
		{
			isreplay = false;
			llastTime = 0;
			mMovieStart = 0;
			mMovie.setTime(0);
			mMovie.draw(canvas, 0, 0);
			// Invalidates after the reset, so the next onDraw starts timing afresh in the branch
			// below.
			invalidate();
			return;
		}
		else
		{
		    long now = SystemClock.uptimeMillis();
		
		    if (mMovieStart == 0)
		    { 
		        // first time
		        mMovieStart = now;
		    }
		
		    if (mMovie != null)
		    {
		        int dur = mMovie.duration();
	            // A zero duration is treated as one second, so the modulo below never divides by
	            // zero.
	            if (dur == 0)
	            {
	                dur = 1000;
	            }
		        
	            int relTime = (int)((now - mMovieStart) % dur);
		        mMovie.setTime(relTime);
		        mMovie.draw(canvas, 0, 0);
		        
		        // Example with dur 1000: at 990 ms relTime is 990. At 1010 ms it wraps to 10,
		        // which is below 990, so playback is marked finished and the frame at 1000 is
		        // drawn. No further invalidate is requested.
		        if(relTime>=llastTime)
		        {
		      	  invalidate();
		        }
		        else
		        {
		      	  isplayfinish = true;
		      	  mMovie.setTime(dur);
		      	  mMovie.draw(canvas, 0, 0);
		      	  endTime = dur;
		        }
		        
		        llastTime = relTime;
		    }
		}
    }
	
	 private static byte[] streamToBytes(InputStream is)
	 {
	        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
	        byte[] buffer = new byte[1024];
	        int len;
	        try
	        {
	            // Reads until read returns -1; an IOException ends reading and returns the bytes
	            // gathered so far.
	            while ((len = is.read(buffer)) >= 0)
	            {
	                os.write(buffer, 0, len);
	            }
	            is.close();
	        }
	        catch (IOException e)
	        {
	        }
	        return os.toByteArray();
	}

}
