/*
 * Runs the app headless under Robolectric on a 1024x768 landscape screen and starts the
 * StubServer. It lets the opening video finish and, for each screen reached, prints the visible
 * view tree and saves a PNG in target/.
 */
package caldaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/**
 * The start: launches the main activity under Robolectric (this machine's Android host) with the
 * stand-in server up, lets the opening video end, and prints what the screens show (a PNG of each
 * goes to target/). Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		// Running the test through JUnitCore lets this class start from a plain main. The exit
		// code is 0 on success and 1 on any failure, whose trace is printed.
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		// The host's media part: every sound and video is one second long.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity activity = Robolectric.buildActivity(swkdActivity.class).setup().get();
		show("opening", activity);
		VideoView video = (VideoView) find(activity.findViewById(android.R.id.content), VideoView.class);
		// Calling the first VideoView's completion listener directly ends the opening video, which
		// advances to the home screen.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		show("home", activity);
		server.stop();
	}

	/**
	 * A depth-first search that returns the first view of the given type, or null.
	 */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void show(String name, Activity activity) throws Exception {
		// Idling the main looper runs the posted messages and layout first, so the snapshot shows
		// the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " ==");
		print(activity.findViewById(android.R.id.content), "");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new java.io.File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start-" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void print(View v, String indent) {
		// Views that are not VISIBLE, and everything inside them, are left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// The id is printed only when it is positive.
		String line = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getId() : "")
				+ " at " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight();
		if (v instanceof TextView) {
			line += " \"" + ((TextView) v).getText() + "\"";
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
