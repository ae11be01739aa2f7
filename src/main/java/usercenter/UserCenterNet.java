package usercenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public class UserCenterNet {
	public interface CzPayUICallback {
		public void callFinish(int resultCode);
	}

	public static void submitCheerzLogin(Activity activity, ViewGroup rootView, String userID, String password,
			TextView hint_message, EditText editUserId, EditText editPassword, CzPayUICallback callback) { }

	public static void submitCheerzRegist(Activity activity, ViewGroup rootView, String userID, String password,
			TextView hint_message, CzPayUICallback callback) { }
}
