package caldaro;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import privacy.PrivacyCenter;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void appAndResources() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(a.getApplicationContext() instanceof swkdApp);
		assertTrue(a.getResources().getIdentifier("hz_game_sky_3", "drawable", a.getPackageName()) > 0);
		assertNotNull(swkdTools.streamLoadBmp(a, cn.cheerz.swkd1mi.R.drawable.hz_main_gbg));
		assertEquals(1024, swkdTools.streamLoadBmp(a, cn.cheerz.swkd1mi.R.drawable.hz_main_gbg).getWidth());
		assertTrue(new PrivacyCenter(a).initAssets("yszc.txt").contains("隐私"));
	}
}
