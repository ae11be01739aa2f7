package privacy;

import android.content.Context;

import java.io.IOException;

import network.CzAndHttpGet;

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
			return CzAndHttpGet.readText(context.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
