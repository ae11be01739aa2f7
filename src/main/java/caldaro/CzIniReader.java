/*
 * Loads ini-style text from a file path or a raw resource and keeps it in two forms. One is a
 * Properties map of key=value entries for getIniKey. The other is propers, one array of
 * comma-separated fields per kept line. Both constructors read the whole input into a byte array
 * and pass it to procByteArray. On an IOException they print the trace and leave the fields unset.
 */
package caldaro;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

public class CzIniReader {
	
	//重要属性
	public Properties properties = null;//配置项
	/**
	 * One row per kept line of input, in file order; rows can have different lengths.
	 */
	public String[][] propers; 	  //逗号分割的字符值
		
	
	/****************************************************************************
	 * 从文件读取ini
	 * @param filePath:文件路径
	 ****************************************************************************/
	public CzIniReader(String filePath){
		
		//先转换成文件读取
		File f = new File(filePath);
		InputStream inStream;
		try {
			inStream = new FileInputStream(f);
			// The buffer is sized from available() and filled by a single read call.
			byte[]  buf = new byte[inStream.available()];
			inStream.read(buf);
			inStream.close();
			
			//进一步处理buf
			procByteArray(buf);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/****************************************************************************
	 *读取资源的字符串
	 * @param context
	 * @param iniId
	 ****************************************************************************/
	public CzIniReader(Context context,int iniId){
		
		InputStream inStream = context.getResources().openRawResource(iniId);
		try {
			byte[] buf = new byte[inStream.available()];
			inStream.read(buf);
			inStream.close();
			procByteArray(buf);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	public void procByteArray(byte buf[]){
		String inputStr = new String(buf); //转换成字符串
		properties = new Properties(); //key=value 形式的配置项
		try {
			properties.load(new StringReader(inputStr));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//分割行
		String[] lines = inputStr.split("\n");
		
		//统计有效行数
		int linesCounter = 0;
		// The first pass only counts kept lines, so propers can be allocated at its exact size
		// before the second pass fills it.
		for (int i=0;i<lines.length;i++){
			// The first character comes from the untrimmed line. So " #note" with a leading space
			// counts as data, while blank or whitespace-only lines are skipped like comments.
			String tags = lines[i].trim().isEmpty() ? "#" : lines[i].substring(0, 1);//取出来首字符，空行同注释一样跳过
			
			if (tags.equals("#") || tags.equals("@")) {
				continue;
			}else{
				linesCounter++;
			}
		}
		
		propers = new String[linesCounter][];
		
		//进行分行操作
		int index = 0;
		for (int ii=0;ii<lines.length;ii++){
			String tags = lines[ii].trim().isEmpty() ? "#" : lines[ii].substring(0, 1);//取出来首字符，空行同注释一样跳过
			
			if (tags.equals("#") || tags.equals("@")) {
				continue;
			}else{
				
				// Example: "a,b,c" becomes {"a","b","c"}; split drops trailing empty strings, so
				// "a,b," becomes {"a","b"}.
				String[] properStr = lines[ii].split(",");
				propers[index] = properStr;
				index++;
				
			}
		}
	}
	
	
	//用分隔符分割数据
	public static String splitWord(String str,int startWord,String  split){
		
		// split takes a regular expression, and startWord is 1-based: splitWord("x,y,z", 2, ",")
		// returns "y". If the separator never occurs, the single piece equals str and "" is
		// returned.
		String[] wd = str.split(split);
		
		if (wd.length>0 && !wd[0].equals(str))
		{
			
			return wd[startWord-1];
		}
		
		else {
			return "";
		}
		
	}
	
	public String getIniKey(String key){
		
		// Returns null for a missing key, not an empty string.
		if(!properties.containsKey(key))
			return null;
		return String.valueOf(properties.get(key));
	}
}
