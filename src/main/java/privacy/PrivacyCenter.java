package privacy;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The privacy policy and user agreement texts shipped as assets.
 */
public class PrivacyCenter {
	Context context;

	public PrivacyCenter(Context context) {
		this.context = context;
	}

	/** The asset's text (UTF-8), or an empty string when it cannot be read. */
	public String initAssets(String name) {
		try {
			InputStream is = context.getAssets().open(name);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
