/*
 * Drives LoginActivity in register and login modes against a StubServer that setUp starts and
 * tearDown stops. The payment platform's singleton outlives each test, so tearDown also clears the
 * paid flag and login result that some tests set on it. Requests are checked by substring against
 * the server's recorded request list. Outcomes are read from the hint text, toasts, the dialog
 * message, a saved purchase record and isFinishing. Server calls complete on a background thread,
 * so waitFor alternates real sleeps with main-looper idles.
 */
package usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import caldaro.swkdTools;
import cn.cheerz.swkd1mi.R;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	StubServer server;

	@Before
	public void setUp()
	{
		server = StubServer.start();
	}

	@After
	public void tearDown()
	{
		server.stop();
		MiCommplatform.getInstance().setPaidForTest(false);
		MiCommplatform.getInstance().setLoginResultForTest(0);
	}

	/**
	 * The mode extra picks the form the activity opens with.
	 */
	LoginActivity open(int mode)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("mode", mode);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * A null password2 leaves the second password field untouched, as the login form needs.
	 */
	static void fill(LoginActivity a, String userId, String password, String password2)
	{
		((EditText)a.findViewById(R.id.edit_user_id)).setText(userId);
		((EditText)a.findViewById(R.id.edit_password)).setText(password);
		if (password2 != null)
		{
			((EditText)a.findViewById(R.id.edit_password2)).setText(password2);
		}
	}

	static String hint(LoginActivity a)
	{
		return ((TextView)a.findViewById(R.id.hint_message)).getText().toString();
	}

	/**
	 * Polls up to 200 times with 50 ms of sleep each, about 10 seconds, and idles the main looper
	 * after each sleep so posted UI updates run.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for (int i = 0; i < 200 && !done.call(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * The looper is idled after the click so that work posted to the UI thread happens before any
	 * check.
	 */
	void click(LoginActivity a, int id)
	{
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean sent(String part)
	{
		for (String r : server.requests())
		{
			if (r.contains(part))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void registerThenLogIn() throws Exception
	{
		final LoginActivity a = open(LoginActivity.REGIST_MODE);
		fill(a, "13800000001", "12345", "12345");
		// A five-character password is rejected first and mismatched passwords second; both checks
		// run before any request, which the empty request list confirms.
		click(a, R.id.btn_goto_regist);
		assertEquals("密码不能少于6位", hint(a));
		fill(a, "13800000001", "123456", "654321");
		click(a, R.id.btn_goto_regist);
		assertEquals("两次输入的密码不一致", hint(a));
		assertTrue(server.requests().isEmpty());

		fill(a, "13800000001", "123456", "123456");
		// A valid registration sends func=1001 with uid, pwd and a ts value, then shows the login
		// frame.
		click(a, R.id.btn_goto_regist);
		waitFor(() -> a.findViewById(R.id.btn_goto_login) != null);
		assertTrue(sent("func=1001&uid=13800000001&pwd=123456&ts="));
		assertTrue(a.findViewById(R.id.login_frame).isShown());

		fill(a, "13800000001", "123456", null);
		// Logging in sends func=1002 and finishes the activity.
		click(a, R.id.btn_goto_login);
		waitFor(() -> a.isFinishing());
		assertTrue(sent("func=1002&uid=13800000001&pwd=123456&ts="));
	}

	@Test
	public void logInRefused() throws Exception
	{
		final LoginActivity a = open(LoginActivity.LOGIN_MODE);
		click(a, R.id.btn_login_cz);
		fill(a, "", "123456", null);
		// An empty phone number is caught locally, so no request goes out.
		click(a, R.id.btn_goto_login);
		assertEquals("手机号不能为空", hint(a));
		assertTrue(server.requests().isEmpty());

		fill(a, "13800000002", "wrong pass", null);
		click(a, R.id.btn_goto_login);
		waitFor(() -> hint(a).equals("账号或密码错误"));
		// The space in the password is sent encoded as %20. A refused login shows a hint and keeps
		// the activity open.
		assertTrue(sent("pwd=wrong%20pass"));
		assertFalse(a.isFinishing());

		// 服务器无应答
		String port = System.getProperty("http.proxyPort");
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		click(a, R.id.btn_goto_login);
		waitFor(() -> hint(a).equals("网络连接失败，请检查网络"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void miPurchaseUnpaid() throws Exception
	{
		final LoginActivity a = open(LoginActivity.LOGIN_MODE);
		// An unpaid account fetches product.ini, toasts the login result and the missing purchase
		// record, and finishes without the func=7001 request or a saved record.
		click(a, R.id.btn_login_mi);
		waitFor(() -> a.isFinishing());
		assertTrue(sent("download.example/android/pay/product.ini"));
		assertTrue(ShadowToast.showedToast("账户登录成功"));
		assertTrue(ShadowToast.showedToast("没有购买记录"));
		assertFalse(sent("func=7001"));
		assertEquals(0, swkdTools.getIntValueByKey(a, "all_buy_record", 0));
	}

	@Test
	public void miPurchasePaid() throws Exception
	{
		// A paid account sends func=7001 with the paycode and price and saves all_buy_record as 1.
		// It keeps the activity open on a dialog until btn_1 closes it.
		MiCommplatform.getInstance().setPaidForTest(true);
		final LoginActivity a = open(LoginActivity.LOGIN_MODE);
		click(a, R.id.btn_login_mi);
		waitFor(() -> a.findViewById(R.id.btn_1) != null && sent("func=7001"));
		assertTrue(sent("&paycode=swkd_all_books&price=30-at-"));
		assertEquals(1, swkdTools.getIntValueByKey(a, "all_buy_record", 0));
		assertEquals("成功恢复购买记录", ((TextView)a.findViewById(R.id.dialog_message)).getText().toString());
		assertFalse(a.isFinishing());
		click(a, R.id.btn_1);
		assertNull(a.findViewById(R.id.btn_1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void miPayFailures() throws Exception
	{
		// 没有 product.ini
		server.stop();
		server = StubServer.start(tmp.getRoot());
		final LoginActivity a = open(LoginActivity.LOGIN_MODE);
		click(a, R.id.btn_login_mi);
		waitFor(() -> a.isFinishing());
		assertTrue(ShadowToast.showedToast("请检查网络"));

		// 价格为 0
		File ini = new File(tmp.getRoot(), "download.example/android/pay/product.ini");
		ini.getParentFile().mkdirs();
		// A product price of 0 finishes the activity before any login-success toast.
		Files.write(ini.toPath(), "productname|x\nprice|0\nmipaycode|x\n".getBytes(StandardCharsets.UTF_8));
		final LoginActivity b = open(LoginActivity.LOGIN_MODE);
		click(b, R.id.btn_login_mi);
		waitFor(() -> b.isFinishing());
		assertFalse(ShadowToast.showedToast("账户登录成功"));

		// 取消登录
		server.stop();
		server = StubServer.start();
		// A login result of -12 shows the cancel toast, and no purchase record is looked up.
		MiCommplatform.getInstance().setLoginResultForTest(-12);
		final LoginActivity c = open(LoginActivity.LOGIN_MODE);
		click(c, R.id.btn_login_mi);
		waitFor(() -> c.isFinishing());
		assertTrue(ShadowToast.showedToast("用户取消了登录操作"));
		assertFalse(ShadowToast.showedToast("没有购买记录"));
	}
}
