/*
 * Static helpers that build an Android screen on an AbsoluteLayout from design coordinates, and
 * that load bitmaps, drawables, state selectors, frame animations and view animations. Every
 * placing method reads scale factors and offsets from the swkdApp application object, so the
 * context's application must be a swkdApp. A design point maps to pixels as
 * x*g_nScaleX+g_nWidthOffset, and an anchor fraction of the view's final size is subtracted from
 * it. Image loaders turn off density scaling, so that these app-wide factors alone set the size on
 * screen. Small helpers also handle string splitting, file deletion, handler messages and integer
 * preferences.
 */
package caldaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class swkdTools {
	/**
	 * Log tag used by the filtered addPicF overload when a drawable name cannot be resolved.
	 */
	public static String TAG=swkdTools.class.getSimpleName();
	//以下是将字符串分割通用函数
    public static String splitWord(String str,int pos,String sign){
    	// sign is a regular expression. pos is 1-based, so it must lie between 1 and the number of
    	// pieces. Example: splitWord("a,b,c",2,",") gives "b".
    	String[] sArr1 = str.split(sign);
		// When sign does not occur, split returns the whole string as its only piece, so str comes
		// back unchanged. Input made only of separators splits to an empty array and is also
		// returned unchanged.
		if(sArr1.length>0 && !sArr1[0].equals(str)) return sArr1[pos-1];
		return str;
    }
	//以下是创建StateListDrawable对象的通用函数（方法一）
	public static StateListDrawable newSelector(Context context, int idNormal, int idPressed)   
	 {   
	  // A StateListDrawable uses the first state set that matches. Pressed must therefore be added
	  // before plain enabled, and the empty set goes last as the catch-all.
	  StateListDrawable bg = new StateListDrawable();   
	  // An id of -1 leaves that state with no image. Each state decodes its own copy of the normal
	  // image.
	  Drawable normal = idNormal == -1 ? null : streamLoadDrawable(context,idNormal);   
	  Drawable pressed = idPressed == -1 ? null : streamLoadDrawable(context,idPressed);   
	  Drawable noFocus = idNormal == -1 ? null : streamLoadDrawable(context,idNormal);   
	  Drawable disable = idNormal == -1 ? null : streamLoadDrawable(context,idNormal);   
	  bg.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);   
	  bg.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused }, noFocus);   
	  bg.addState(new int[] { android.R.attr.state_enabled }, normal);   
	  bg.addState(new int[] { android.R.attr.state_focused }, noFocus);   
	  bg.addState(new int[] { android.R.attr.state_window_focused }, disable);   
	  bg.addState(new int[] {}, normal);   
	  return bg;   
	 }
	//以下是对文件以及文件夹的删除通用函数
	public static void deleteFolderFile (String filePath, boolean deleteThisPath) throws IOException {
         // An empty or null path does nothing.
         if (!TextUtils.isEmpty(filePath)) {
             File file = new File(filePath);
             // Children are always deleted, even when deleteThisPath is false. A false flag
             // therefore empties the top folder but keeps it.
             if (file.isDirectory()) {// 若为目录，先将其内容清空
                 File files[] = file.listFiles();      
                 for (int i = 0; i < files.length; i++) {             	 
                     deleteFolderFile (files[i].getAbsolutePath(), true);                   
                 }
             }
             // A folder is removed only when it is empty after its children were processed.
             // Results of delete() are ignored, so a child that could not be removed leaves its
             // parent in place.
             if (deleteThisPath) {
                 if (!file.isDirectory()) {
                     file.delete();
                 } else {        
                 	if (file.listFiles().length == 0) {
                         file.delete();
	                 }
                 }
             }
         }
	}
	//以下是获取某一路径下的图像数据通用函数
    public static Bitmap getDiskBitmap(String pathString){ //pathString指包括图像名的路径
        // Returns null when the file is missing or cannot be decoded. Exceptions are swallowed, so
        // null is the only failure signal.
        Bitmap bitmap = null;
        try{
            File file = new File(pathString);
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        }catch (Exception e){
        }
        return bitmap;
    }
    //以下是创建StateListDrawable对象的通用函数（方法二，第一个参数为普通状态图像路径，第二个参数为按下状态图像路径）
    public static StateListDrawable newSelector(String idNormal,String idPressed){
    	File file1 = new File(idNormal);
    	// Both files must exist before anything is decoded. If either is missing, the error is
    	// logged and null is returned instead of a selector.
    	if(!file1.exists()){
			Log.e("Error","Image "+ idNormal +"was not found");
			return null;
    	}
    	File file2 = new File(idPressed);
    	if(!file2.exists()){
			Log.e("Error","Image "+ idPressed +"was not found");
			return null;
    	}
    	// The first path supplies the normal, focused and default images and the second path
    	// supplies the pressed image.
    	Bitmap nr=  getDiskBitmap(idNormal);
    	Bitmap pr=  getDiskBitmap(idPressed);
    	StateListDrawable bg = new StateListDrawable();
    	BitmapDrawable bd1 = new BitmapDrawable(nr); 
    	BitmapDrawable bd2 = new BitmapDrawable(pr); 
    	BitmapDrawable bd3 = new BitmapDrawable(nr); 
    	BitmapDrawable bd4 = new BitmapDrawable(nr); 
    	// The order of states matters here for the same first-match reason as in the resource-id
    	// overload.
    	bg.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled }, bd2);
    	bg.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused }, bd3);
    	bg.addState(new int[] { android.R.attr.state_enabled }, bd1);
    	bg.addState(new int[] { android.R.attr.state_focused }, bd3);
    	bg.addState(new int[] { android.R.attr.state_window_focused }, bd4);
    	bg.addState(new int[] {}, bd1);  
    	return bg;
    }
  //以下是对bitmap进行缩放及旋转的通用函数
    public static Bitmap getScaleAndRotateBitmap(Bitmap bit,float scalex,float scaley,float Degrees) {
      int width = bit.getWidth();
      int height = bit.getHeight();
      Matrix matrix = new Matrix();
      // Scaling is applied before rotation. With filtering on, createBitmap sizes the result to
      // the rotated bounds. Example: a 100x50 bitmap scaled by 2 and rotated 90 degrees comes out
      // 100x200.
      matrix.postScale(scalex, scaley);
      matrix.postRotate(Degrees);
      return Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);
    }
  //以下函数是根据指定dp值返回像素值,即屏幕适配
    public static int  dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example:
        // 11dp at density 1.5 gives 16.5+0.5=17.
        return (int) (dpValue * scale + 0.5f);             
    }
    //以下定义创建按钮通用函数
    public static Button createButton(Context context,int x,int y,int idNormal,int idPressed,int id,AbsoluteLayout layout,double anchorx,double anchory){
    	Button leftBtn;
    	// The size comes from the normal image only. The pressed image is assumed to be drawn at
    	// the same size.
    	swkdApp app=(swkdApp)context.getApplicationContext();
    	leftBtn = new Button(context);
    	leftBtn.setId(id);
    	// This decode is used only to measure the button and is recycled at the end. The
    	// background selector decodes its own copies, so recycling does not blank the button.
    	Bitmap cbitmap = streamLoadBmp(context, idNormal);
    	leftBtn.setBackgroundDrawable(newSelector(context, idNormal, idPressed));	
    	int b1width= (int)(cbitmap.getWidth()*app.g_nScaleX);
    	int b1height= (int)(cbitmap.getHeight()*app.g_nScaleY);
    	// Design coordinates are scaled, shifted by the screen offset, then moved back by anchorx of
    	// the button width. anchorx = 0 anchors the left edge, 0.5 the centre, 1 the right edge. With
    	// x=100, scaleX=1.5, offset 20, width 60 and anchorx 0.5, the result is 150+20-30=140.
    	int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-b1width*anchorx);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-b1height*anchory);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, rel1_x, rel1_y);
    	layout.addView(leftBtn,param);
    	cbitmap.recycle();
    	return 	leftBtn;
    }
    //以下为通用函数，当需要把一个按钮从界面中移除时调用
    public static void removeButton(AbsoluteLayout layout,int id){
       	// Works for any view with this id, not only buttons. It does nothing when no such view
       	// exists.
       	View  nextBtn=layout.findViewById(id);
    	if(nextBtn!=null)
    	layout.removeView(nextBtn);
    }
    //下面是加载Bitmap的通用方法
    public static Bitmap streamLoadBmp(Context cxt, int resId) {
		// getIdentifier returns 0 for an unknown name, so an id of 0 yields null rather than a
		// decode attempt.
		if (resId == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// inScaled=false keeps the bitmap at its file size in pixels. The app-wide scale factors
		// are then the only scaling applied.
		opts.inScaled=false;

		return BitmapFactory.decodeResource(cxt.getResources(), resId, opts);
	}
	public static Bitmap streamLoadBmp(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inScaled=false;

		// decodeFile returns null when the file is absent or unreadable. The String overload of
		// addPicF relies on this to fall back to resources.
		return BitmapFactory.decodeFile(pathName, opts);
	}
	//下面是获取Drawable的通用方法
	 public static Drawable streamLoadDrawable(Context cxt, int resId) {
		// Unlike streamLoadBmp, this does not guard against an id of 0.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inScaled=false;
	 	Bitmap bitmap = BitmapFactory.decodeResource(cxt.getResources(), resId,opts);
	 	// Passing the Resources gives the drawable the display's density.
	 	return new BitmapDrawable(cxt.getResources(), bitmap);
	}
	 //下面是在界面绘制图片的通用方法
    public static ImageView addPicF(Context context,int x,int y,int resid,int id,double scalex,double scaley,swkdBaseLayout layout,double anchorx,double anchory){
    	ImageView image;
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	image = new ImageView(context);
    	image.setId(id);	
    	Bitmap cbitmap = streamLoadBmp(context, resid);
		image.setImageBitmap(cbitmap);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
    	// scalex/scaley stretch the scaled size, and anchorx/anchory pick the anchor point as a fraction of
    	// that final size.
    	int b1width= (int)(cbitmap.getWidth()*app.g_nScaleX*scalex);
    	int b1height= (int)(cbitmap.getHeight()*app.g_nScaleY*scaley);
    	int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-b1width*anchorx);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-b1height*anchory);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, rel1_x, rel1_y);
    	layout.addView(image,param);
    	return image;
    }
    //以下函数先从下载目录加载图像，找不到时再从drawable资源加载
    public static ImageView addPicF(Context context,int x,int y,String filename,int id,double scalex,double scaley,swkdBaseLayout layout,double anchorx,double anchory){
    	ImageView image;
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	image = new ImageView(context);
    	image.setId(id);
    	// The path is the download directory, then "hz_" plus g_curPackage plus "_w/", then
    	// filename with ".png" appended.
    	Bitmap cbitmap = streamLoadBmp(CzDownLoadManager.getSaveDir()+"hz_"+app.g_curPackage+"_w/"+filename+".png");
    	if(cbitmap == null)
    	cbitmap = streamLoadBmp(context, context.getResources().getIdentifier(filename, "drawable", context.getPackageName()));
		image.setImageBitmap(cbitmap);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
    	// A picture found in neither place gets an empty view of size 0.
    	int b1width= cbitmap == null ? 0 : (int)(cbitmap.getWidth()*app.g_nScaleX*scalex);
    	int b1height= cbitmap == null ? 0 : (int)(cbitmap.getHeight()*app.g_nScaleY*scaley);
    	int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-b1width*anchorx);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-b1height*anchory);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, rel1_x, rel1_y);
    	layout.addView(image,param);
    	return image;
    }
  //以下函数中，g_nFilter为1时直接从drawable资源加载图像
    public static ImageView addPicF(Context context,int x,int y,String filename,int id,double scalex,double scaley,swkdBaseLayout layout,double anchorx,double anchory,int g_nFilter){
    	int drawableId=-1;
    	//以下这些图像总是从drawable资源加载
    	if (filename.contains("hz_test_wordbg")) g_nFilter=1;
    	if (filename.contains("hz_test_s1_wordbg")) g_nFilter=1;
    	if (filename.contains("hz_test_s2_wordbg")) g_nFilter=1;
    	if (filename.contains("hz_test_s3_wordbg")) g_nFilter=1;
    	if (filename.contains("hz_test_s_frame")) g_nFilter=1;
    	if (filename.contains("hz_main_word")) g_nFilter=1;
    	if(filename.contains("quiz")){
    		// The name is cut to the text before its first underscore. Example: "apple_quiz_2"
    		// becomes "apple".
    		filename=filename.split("_")[0];
    		g_nFilter=1;
    	}
    	if(filename.contains("juhao"))
    	g_nFilter=1;
    	if(filename.contains("douhao"))
    	g_nFilter=1;	
    	if(filename.contains("fenhao"))
    	g_nFilter=1;	
    	if(filename.contains("gantanhao"))
    	g_nFilter=1;
    	if(filename.contains("yinhao"))
    	g_nFilter=1;
    	if(filename.contains("dunhao"))
    	g_nFilter=1;
    	if(filename.contains("wenhao"))
    	g_nFilter=1;
    	if(filename.contains("maohao"))
    	g_nFilter=1;
    	if(g_nFilter==1){
    		try {
    			// getIdentifier returns 0 for a name it cannot find. The catch only logs, and the
    			// drawableId check below handles both cases.
    			drawableId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
    		} catch (Exception e) {
    			Log.d(TAG, e.getMessage() + " ---- "+ filename);
    		}
    		
    		if (drawableId <= 0){
    			Log.d(TAG, "image id not found:"+filename);
    			// Returns null without adding any view when no drawable matches. Callers get a
    			// view back only on success.
    			return null;
    		}	
    		return addPicF(context,x,y,drawableId,id,scalex,scaley,layout,anchorx,anchory);
    	}
    	else{
    		// Any other flag value tries the download directory first and falls back to resources
    		// there.
    		return addPicF(context,x,y,filename,id,scalex,scaley,layout,anchorx,anchory);
    	}
    }

    //以下是绘制buy图像的通用函数，较长边超过250时按比例缩小，否则缩小一半。
    public static ImageView addPicF_buy(Context context,int x,int y,int resid,int id,double scalex,double scaley,swkdBaseLayout layout,double anchorx,double anchory){
    	ImageView image;
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	image = new ImageView(context);
    	image.setId(id);
    	
    	Bitmap cbitmap = streamLoadBmp(context, resid);
    	int pic_width=250;
		float b1scale=0.5f;
		// The size is compared after screen and caller scaling. When width equals height, the else
		// branch is taken.
		if ((cbitmap.getWidth()*app.g_nScaleX*scalex)>(cbitmap.getHeight()*app.g_nScaleY*scaley))
		{
			if((cbitmap.getWidth()*app.g_nScaleX*scalex)>pic_width)
			{
				// The longer side is shrunk to exactly 250px. Example: a scaled 1000x400 image
				// gives b1scale 0.25 and ends up 250x100. A 200x100 image keeps 0.5 and ends up
				// 100x50.
				b1scale=(float) (pic_width/(cbitmap.getWidth()*app.g_nScaleX*scalex));
			}
			else
			{
				if((cbitmap.getHeight()*app.g_nScaleY*scaley)>pic_width)
				{
					b1scale=(float) (pic_width/(cbitmap.getHeight()*app.g_nScaleY*scaley));
				}
			}
		}
		else
		{
			if((cbitmap.getHeight()*app.g_nScaleY*scaley)>pic_width)
			{
				b1scale=(float) (pic_width/(cbitmap.getHeight()*app.g_nScaleY*scaley));
			}
			else
			{
				if((cbitmap.getWidth()*app.g_nScaleX*scalex)>pic_width)
				{
					b1scale=(float) (pic_width/(cbitmap.getWidth()*app.g_nScaleX*scalex));
				}
			}				
		}
		
		image.setImageBitmap(cbitmap);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
    	// b1scale multiplies on top of the screen and caller factors, so the anchor applies to the
    	// reduced size.
    	int b1width= (int)(cbitmap.getWidth()*app.g_nScaleX*scalex*b1scale);
    	int b1height= (int)(cbitmap.getHeight()*app.g_nScaleY*scaley*b1scale);
    	int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-b1width*anchorx);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-b1height*anchory);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, rel1_x, rel1_y);
    	layout.addView(image,param);
    	return image;
    }
    //以下是把一幅图像绘制到某个界面上的通用函数，这个函数不对位置进行变换
    public static ImageView addPicF_ns(Context context,int x,int y,int resid,int id,double scalex,double scaley,swkdBaseLayout layout){
    	ImageView image;
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	image = new ImageView(context);
    	image.setId(id);
    	Bitmap cbitmap = streamLoadBmp(context, resid);
		image.setImageBitmap(cbitmap);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
    	int b1width= (int)(cbitmap.getWidth()*app.g_nScaleX);
    	int b1height= (int)(cbitmap.getHeight()*app.g_nScaleY);
    	// x and y are used as raw pixel positions, with no screen scale, offset or anchor. Only
    	// the size is scaled.
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, x, y);
    	layout.addView(image,param);
    	return image;
    }
    //以下函数中，imageview是用来显示图像的；resid是图像地址
    public static void ChangePic(Context context, ImageView im,int resid){
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	Bitmap cbitmap = streamLoadBmp(context, resid);
    	// The view must already carry AbsoluteLayout.LayoutParams, or this cast fails.
    	AbsoluteLayout.LayoutParams ilp=(AbsoluteLayout.LayoutParams)im.getLayoutParams();
    	int b1width= (int)(cbitmap.getWidth()*app.g_nScaleX);
    	int b1height= (int)(cbitmap.getHeight()*app.g_nScaleY);
    	// Half the growth is taken off the old position to keep the view's centre fixed. Example:
    	// a 100x100 view at (50,50) switched to 120x80 gives offsets 10 and -10, so it moves to
    	// (40,60). Odd differences truncate toward zero.
    	int offsetx=(b1width-ilp.width)/2;
    	int offsety=(b1height-ilp.height)/2;
    	int new_x=ilp.x-offsetx;
    	int new_y=ilp.y-offsety;
		im.setImageBitmap(cbitmap);
		im.setScaleType(ImageView.ScaleType.FIT_XY);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, new_x, new_y);
    	im.setLayoutParams(param);
    }
	//以下函数是显示gif格式动画的通用函数
    public static GifView addgif(Context context,String filename,int x,int y,int id,swkdBaseLayout layout){
    	GifView image;
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	image = new GifView(context);
    	image.setId(id);
    	// Package 1 reads the GIF from raw resources. Any other package reads a .gif under the
    	// same download folder that addPicF uses.
    	if(app.g_curPackage==1){
    	int drawableId_1 = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
		image.setSrc(drawableId_1);
    	}
    	else{
		image.setSrc(CzDownLoadManager.getSaveDir()+"hz_"+app.g_curPackage+"_w/"+filename+".gif");	
    	}
    	// The GIF box is a fixed 600x600 in design units, whatever the GIF's real size. It is
    	// centred on x,y.
    	int b1width = (int)((600)*app.g_nScaleX);
    	int b1height= (int)((600)*app.g_nScaleY);
    	int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-b1width*0.5);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-b1height*0.5);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, rel1_x, rel1_y);
    	layout.addView(image,param);
    	return image;
    }
    public static TextView addLabel(Context context,String label,int x,int y,int id,swkdBaseLayout layout,double anchorx,double anchory,int  color){
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	// Font size grows twice as fast as the screen scale. Example: g_nScaleX 1.0 gives 10, then
    	// (10-6)*2+14=22. g_nScaleX 1.5 gives 15, then 32.
    	int textsize=(int)(10*app.g_nScaleX);
    	//根据屏幕缩放比例计算字号
    	textsize=(textsize-6)*2+14;
    	TextView tv1=new TextView(context);
		// setTextSize with a bare float takes scaled-pixel (sp) units.
		tv1.setTextSize(textsize);
		tv1.setText(label);
		tv1.setId(id);
		tv1.setTextColor(color);
		// The view is added first with default layout params. Those are replaced below once the
		// text has been measured.
		layout.addView(tv1);
		final TextPaint textPaint = tv1.getPaint();
		Rect rect = new Rect();
		// getTextBounds measures the glyphs' ink box, which is smaller than the WRAP_CONTENT view
		// with its font padding. The anchor offset is therefore based on the text ink, not the
		// view.
		textPaint.getTextBounds(label, 0, label.length(), rect);
	    int bwidth = rect.width();
	    int bheight = rect.height();
	    int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-bwidth*anchorx);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-bheight*anchory);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, rel1_x, rel1_y);
    	tv1.setLayoutParams(param);
		return tv1;
    }
    //得到元素位置
    public static int getTransPosX(Context context,int x,int width,double anchor){
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	// Same mapping as the inline placement code, for callers that size a view themselves.
    	// width must already be in screen pixels.
    	return (int)(x*app.g_nScaleX+app.g_nWidthOffset-width*anchor);
    }
    public static int getTransPosY(Context context,int y,int height,double anchor){
    	swkdApp app = (swkdApp)context.getApplicationContext();
    	return (int)(y*app.g_nScaleY+app.g_nHeightOffset-height*anchor);
    }
    //sendMsg函数
    public static void sendMsg(Handler handler,int what,int arg1,int arg2){
		Message msg = new Message();
		msg.what = what; msg.arg1 = arg1; msg.arg2 = arg2;
		// dispatchMessage handles the message at once on the calling thread, not through the
		// handler's queue. The caller therefore runs on the thread that called sendMsg.
		handler.dispatchMessage(msg);
    }
  //创建平移动画,from XXXX to XXXX
    public static Animation createTransAni(float fromX, float fromY, float toX,
    		float toY, int repeat, long durMillis) {
    	// TranslateAnimation takes its arguments as fromX, toX, fromY, toY, so the parameters are
    	// reordered here.
    	TranslateAnimation ani = new TranslateAnimation(fromX,
    			toX, fromY, toY);
    	ani.setFillEnabled(true);
    	// Fill-after keeps the view at the end position once the animation stops.
    	ani.setFillAfter(true);
    	ani.setDuration(durMillis);
    	// repeat counts extra plays after the first one.
    	ani.setRepeatCount(repeat);

    	return ani;
    }
    public static Animation createAlphaAni(float fromAlpha, float toAlpha,
    		int repeat, long durMillis) {
    	AlphaAnimation ani =new AlphaAnimation(fromAlpha, toAlpha);
    	ani.setFillEnabled(true);
    	// The final alpha is kept after the animation ends.
    	ani.setFillAfter(true);
    	ani.setDuration(durMillis);
    	ani.setRepeatCount(repeat);
    	
    	return ani;
    }
    public static Animation createRotateAni(float fromDegrees, float toDegrees,
    				int repeat, long durMillis) {
    	RotateAnimation ani = new RotateAnimation(fromDegrees, toDegrees,
    			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	ani.setDuration(durMillis);
    	ani.setRepeatCount(repeat);
    	// The linear interpolator keeps the turning speed even, so repeated spins join without
    	// easing.
    	ani.setInterpolator(new LinearInterpolator());
    			
    	return ani;
    }
  //创建缩放动画 and x,y
    public static Animation createScaleAni(float fromX, float fromY, float toX,
    			float toY, int repeat, long durMillis) {
    	// Scaling also pivots on the view's centre, and the end size is not kept.
    	ScaleAnimation ani = new ScaleAnimation(fromX, toX, fromY, toY,
    			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	ani.setDuration(durMillis);
    	ani.setRepeatCount(repeat);
    		return ani;
    }
	//图像改变动画
	public static AnimationDrawable addAnimate(Context context,String filename,int rep,int dur,boolean once){
		final AnimationDrawable  frameAnimation= new AnimationDrawable();
		int frameId;
        // Frames are the drawables named filename1 through filename plus rep, each shown for dur
        // milliseconds. A rep of 0 gives no frames.
        for( int i = 1; i <= rep; i++) {
            frameId = context.getResources().getIdentifier(filename+i, "drawable", context.getPackageName());
		    frameAnimation.addFrame(streamLoadDrawable(context, frameId), dur);
		}
		// once=true plays the frames a single time. Otherwise they loop. Nothing here starts the
		// animation.
		frameAnimation.setOneShot(once);
		return frameAnimation;
	}
	//以下函数是添加动画的通用函数
	public static AnimationDrawable addAnimateF(Context context,String filename,int rep,int dur,boolean once,
			                                    int id,swkdBaseLayout layout,int x,int y){
		int frameId;
	    Bitmap cbitmap;
		// The last frame, filename plus rep, sets the view size, so all frames are drawn at that
		// size.
		frameId = context.getResources().getIdentifier(filename+rep, "drawable", context.getPackageName());
        // Decoded only for measuring and recycled below. The frames themselves are separate
        // drawables.
        cbitmap = streamLoadBmp(context, frameId);
		AnimationDrawable ad=addAnimate(context,filename,rep,dur,once);
    	ImageView image = new ImageView(context);
    	image.setId(id);
    	swkdApp app=(swkdApp)context.getApplicationContext();
    	image.setImageDrawable(ad);
    	int b1width= (int)(cbitmap.getWidth()*app.g_nScaleX);
    	int b1height= (int)(cbitmap.getHeight()*app.g_nScaleY);
    	// The view is centred on x,y. Only the drawable is returned, so the caller starts it
    	// without needing the view.
    	int rel1_x = (int)(x*app.g_nScaleX+app.g_nWidthOffset-b1width*0.5);
    	int rel1_y = (int)(y*app.g_nScaleY+app.g_nHeightOffset-b1height*0.5);
    	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(b1width, b1height, rel1_x, rel1_y);
    	layout.addView(image,param);
    	cbitmap.recycle();
	    return ad;
	}
	//以下用于保存某一个int型参数的值。第一个参数表示上下文，第二个字符串表示键值名称，第三个参数表示要存储的值。
	public static void setIntValueByKey(Context context,String key,int x){
		// The key names both the preferences file and the entry inside it, so each key lives in
		// its own file.
		SharedPreferences sharedPre= context.getSharedPreferences(key, Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedPre.edit();
		editor.putInt(key, x);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}
	//以下函数用于读取某一个键值的参数
	public static int getIntValueByKey(Context context,String key,int defaultVal){
		SharedPreferences sharedPre= context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// Reads the same file and key pair that setIntValueByKey writes. defaultVal is returned
		// when the key was never stored.
		return sharedPre.getInt(key, defaultVal);
	}
}
