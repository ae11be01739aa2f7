/*
 * Downloads a named zip package from a fixed server root on a background thread, saves it under
 * the app's files directory, unzips it into a folder of the same name and deletes the zip.
 * Progress and results go to the Handler given to setDownLoadMsgHandle as message codes: 0
 * started, 1 a chunk written, 2 download finished, 3 unzipped, -1 failure. initSaveDir must run
 * before any download so saveDir holds a real path. The Activity and Handler must also be set
 * before downFileByName is called. Receivers of code 1 read progress from the public size fields,
 * because that message carries zeros.
 */
package caldaro;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载管理类
public class CzDownLoadManager
{ 
	private static final String serverRoot = "http://download.example/swkd_android/book1/"; //服务器地址
	public static String saveDir = "";  		//存储路径
	/**
	 * Bytes written so far for the current download; set equal to curDownTotalSize once the stream
	 * ends.
	 */
	public int curDownFileSize = 0; //当前下载的文件大小
	/**
	 * Taken from the response Content-Length, which HttpURLConnection reports as -1 when the
	 * server sends none.
	 */
	public int curDownTotalSize = 0;//当前下载的文件总的大小
	/**
	 * Set before the worker thread starts and cleared in its finally block, so a second
	 * downFileByName call during a download returns at once.
	 */
	public boolean isDownLoading = false;
	private Activity baseContext;
	private Handler handler;			//返回消息
	protected swkdApp theApp;//全局类
	
	public CzDownLoadManager(Activity baseContext)
	{
		this.setActivityPoint( baseContext );
	}
	
	//初始化存储目录
	public static void initSaveDir( Activity context )
	{
		saveDir = context.getFilesDir().getAbsolutePath();
		
		// Example: "/data/data/pkg/files" has no trailing slash and becomes
		// "/data/data/pkg/files/", so later code can append names directly.
		if(!String.valueOf(saveDir.charAt(saveDir.length() - 1) ).equals("/") )
		{
			saveDir += "/";
		}
	}
	
	//获取存储路径
	public static String getSaveDir()
	{
		return saveDir;
	}
	
	public void setActivityPoint( Activity baseContext )
	{
		this.baseContext = baseContext;
	}
	
	/**
	 * 
	 * @return 查询存储此名字的文件是否已经存在
	 */
	public boolean isFileExist( String packageName )
	{
		// Checks the unzipped folder, not the zip, so a package counts as present only after
		// extraction; a failed extraction removes this folder.
		File folder = new File(saveDir + packageName + "/");
		
		return folder.exists();	
	}
	
	/**
	 * 
	 * @param handler 设定接收下载消息的Handler
	 */
	public void setDownLoadMsgHandle( Handler handler )
	{
		this.handler = handler;
	}
	
	/**
	 * 
	 * @return 0表示网络未打开,2表示网络已连接
	 */
	private int checkNetworkInfo()
	{
		ConnectivityManager connMgr = (ConnectivityManager)baseContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A null result means there is no active network at all, which the check below treats the
		// same as a disconnected one.
		NetworkInfo net = connMgr.getActiveNetworkInfo();
		
		//判断网络是否打开
		if( net == null || !net.isConnected() )
		{
			return 0;
		}
		
		if( net.isRoaming() ) //漫游状态不做区分
		{
		}
		
		return 2;
	}
	
	/**
	 * 
	 * @param packageName 对应的文件压缩包的PackageName
	 */
	public void downFileByName( final String packageName )
	{
		if( isDownLoading )
		{
			return;
		}
		
		if ( baseContext == null )
		{
			Log.e("DOWN_ERROR", "Error:Please Set Context...");
			return;
		}
		
		int ret = checkNetworkInfo();
				
		if( ret == 0 )
		{
			Log.e("DOWN_ERROR", "Error:Please Check the Network...");
			Toast.makeText( baseContext.getApplicationContext(), "下载失败,请检查网络", Toast.LENGTH_LONG ).show();
			// The failure also goes to the handler, so a listener learns that the download never
			// started.
			sendMsg( -1, 0, 0 );
			return;
		}
		
		if ( ret == 1 )
		{
			Toast.makeText( baseContext.getApplicationContext(), "当前使用的是3G网络,请注意流量", Toast.LENGTH_LONG ).show();
		}
		
		//开多线程下载
		isDownLoading = true;
		// isDownLoading is already true when this method returns, because it is set on the calling
		// thread before the worker starts.
		new Thread()
		{
		      public void run()
		      {
			   try
			   {
			    // Any exception from the download is swallowed here; only the handler messages
			    // report the outcome.
			    downLoadPackage( packageName );
			   }
			   catch( Exception e )
			   {
			   }
			   finally
			   {
			    isDownLoading = false;
			   }
		   }
		 }.start();
	}
	
	/**
	 * 
	 * @param packageName 对应的下载的文件的名字
	 */
	private void downLoadPackage( final String packageName )
	{	
		File packageDir = new File( saveDir );	
		if( !packageDir.exists() )
		{
			packageDir.mkdir();
		}
		
		// Example: packageName "book1" gives the file saveDir + "book1.zip", the URL serverRoot +
		// "book1.zip" and the folder saveDir + "book1/".
		String packagePath = saveDir + packageName + ".zip";
		
		File saveFile = new File( packagePath );
		
		if( !saveFile.exists() )
		{
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		String urlStr = serverRoot + packageName + ".zip";
		
		sendMsg( 0, 0, 0 );
		
		int ret = downloadFile(urlStr, saveFile);
		
		//下载成功的情形下
		if( ret != 1 )
		{
			// downloadFile returns 0 on success and 1 on failure, so reaching here means success.
			// The final sizes are sent, and they are equal at this point.
			sendMsg( 2, curDownFileSize, curDownTotalSize );
			
			if( saveFile.exists() )
			{
				try {	
					File f = new File( saveDir + packageName + "/" );
					if( !f.exists() )
					{
						f.mkdir();
					}
					
					ZipUtils.upZipFile( saveFile, saveDir + packageName + "/" );
					// The zip is removed only after extraction returns without an IOException.
					saveFile.delete();
					
					sendMsg( 3, 0, 0 );
					
				} catch (IOException e) {
					e.printStackTrace();
					//解压失败：去掉解压了一半的目录，免得被当成已下载，并报告失败
					try {
						// The half-extracted folder is deleted so isFileExist does not report the
						// package as present.
						swkdTools.deleteFolderFile( saveDir + packageName + "/", true );
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					sendMsg( -1, 0, 0 );
				} 
			}
		}
		else
		{
			sendMsg( -1, 0, 0 );
		}
	}
	
	/**
	 * 
	 * @param url 下载的目标URL位置
	 * @param saveFile 存储的路径
	 * @return 0表示下载成功,1表示下载失败
	 */
	private int downloadFile( String url, File saveFile )
	{
		// Starts as failure, so a non-200 response and an IOException both return 1.
		int ret = 1;
		
		try
		{
			URL u = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection)u.openConnection();
			// Requests no content encoding, so the body arrives as the raw zip bytes.
			urlConnection.setRequestProperty( "Accept-Encoding", "identity" );
			urlConnection.setDoInput(true);
			urlConnection.connect();
			int resCode = urlConnection.getResponseCode();
			
			if( resCode == HttpURLConnection.HTTP_OK )
			{
				InputStream is = urlConnection.getInputStream();
				
				FileOutputStream fos = new FileOutputStream(saveFile);
				int length;
		        byte[] bs = new byte[1024];
		        
		        curDownTotalSize = urlConnection.getContentLength();
		        
		        curDownFileSize = 0;
		        // read returns -1 at the end of the stream, and the loop stops on any value not
		        // above 0.
		        while ((length = is.read(bs)) > 0) //读取字节
		        {
		          
		          fos.write(bs, 0, length);
		          curDownFileSize += length;
		          
		          // Sent after every read of up to 1024 bytes, from the worker thread; the Handler
		          // delivers it on its own thread.
		          sendMsg( 1, 0, 0 );
		        }
		        
		        fos.flush();
		        fos.close();
		        is.close();
		        
		        curDownFileSize = curDownTotalSize;
		        
		        ret = 0;
			}
		}
		catch( IOException e )
		{
			ret = 1;
		}
		
		return ret;
	}
	
	private void sendMsg( int msg, long wParam, long lParam )
	{
		// wParam and lParam are narrowed to int for arg1 and arg2, so values above
		// Integer.MAX_VALUE would wrap.
		Message m = new Message();
		m.what = msg;
		m.arg1 = (int)wParam;
		m.arg2 = (int)lParam;
		handler.sendMessage(m);
	}
	
	public static String getServerRoot() 
	{
		return serverRoot;
	}
}
