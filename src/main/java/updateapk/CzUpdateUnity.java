package updateapk;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import caldaro.swkdTools;

public class CzUpdateUnity {
	/** Makes the folder that the file path lies in. */
	public static void makeDirectory(String filePath) {
		File dir = new File(filePath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * The lines of a text such as version.ini; with skipBlank, lines are trimmed and empty ones
	 * dropped. Null for a null or empty text.
	 */
	public static String[] readLongText(String text, boolean skipBlank) {
		if (text == null) {
			return null;
		}
		ArrayList<String> lines = new ArrayList<String>();
		for (String line : text.split("\r?\n")) {
			if (skipBlank) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
			}
			lines.add(line);
		}
		return lines.isEmpty() ? null : lines.toArray(new String[0]);
	}

	public static void setIntValueByKey(Context context, String key, int value) {
		swkdTools.setIntValueByKey(context, key, value);
	}

	public static int getIntValueByKeyAndDefReturn(Context context, String key, int defaultVal) {
		return swkdTools.getIntValueByKey(context, key, defaultVal);
	}
}
