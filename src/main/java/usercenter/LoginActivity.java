/*
 * Shows the account login screen or the registration screen, chosen by the "mode" intent extra,
 * which defaults to LOGIN_MODE. Every button goes through bindButtonClick, whose shared listener
 * finds the action by comparing the clicked view with the stored button fields. A login either
 * hands off to CzMiPay or checks the form and calls UserCenterNet.submitCheerzLogin. Registration
 * checks its form before calling submitCheerzRegist, and a result of 2 rebuilds the screen as the
 * login form. While a request is pending, http_work_state makes all clicks do nothing until the
 * callback clears it.
 */
package usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.cheerz.swkd1mi.R;

public class LoginActivity extends Activity
{
	public static final int REGIST_MODE = 2;
	public static final int LOGIN_MODE = 1;
	/**
	 * Switched to LOGIN_MODE when a registration result moves the screen to the login form.
	 */
	int content_mode = LOGIN_MODE;
	EditText editUserId, editPassword, editPassword2;
	View btnClose, btnGotoLogin, btnLoginCz, btnLoginMi, btnGotoRegist;
	Context context;
	/**
	 * Set only after validation passes and cleared in each request callback; while true, every
	 * click is ignored.
	 */
	boolean http_work_state = false;
	/**
	 * topView is set only in login mode; it is the parent for the dialog CzMiPay shows.
	 */
	ViewGroup topView, rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// A missing extra means LOGIN_MODE; any value other than the two modes sets no content
		// view.
		int mode = getIntent().getIntExtra("mode", LOGIN_MODE);
		content_mode = mode;
		if (mode == LOGIN_MODE)
		{
			setContentView(R.layout.uc_login);
			topView = (ViewGroup)findViewById(R.id.top_layout);
			rootView = (ViewGroup)findViewById(R.id.contentView);
			setLoginUI();
		}
		else if (mode == REGIST_MODE)
		{
			setContentView(R.layout.uc_regist);
			rootView = (ViewGroup)findViewById(R.id.contentView);
			setRegistUI();
		}
	}

	void setLoginUI()
	{
		// Package names containing "mi" start with top_layout shown and the account form hidden;
		// btn_login_cz brings the form back.
		if (getPackageName().contains("mi"))
		{
			findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.login_frame).setVisibility(View.GONE);
		}
		btnClose = bindButtonClick(R.id.btn_close);
		btnLoginMi = bindButtonClick(R.id.btn_login_mi);
		btnLoginCz = bindButtonClick(R.id.btn_login_cz);
		btnGotoLogin = bindButtonClick(R.id.btn_goto_login);
		editUserId = (EditText)findViewById(R.id.edit_user_id);
		editPassword = (EditText)findViewById(R.id.edit_password);
	}

	void setRegistUI()
	{
		btnClose = bindButtonClick(R.id.btn_close);
		btnGotoRegist = bindButtonClick(R.id.btn_goto_regist);
		editUserId = (EditText)findViewById(R.id.edit_user_id);
		editPassword = (EditText)findViewById(R.id.edit_password);
		editPassword2 = (EditText)findViewById(R.id.edit_password2);
	}

	/**
	 * Returns null when the layout lacks the view, so that field stays null and never matches a
	 * clicked view.
	 */
	View bindButtonClick(int resid)
	{
		final View btn = findViewById(resid);
		if (btn == null)
		{
			return null;
		}

		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks are dropped while a request is pending, the close button included.
				if (http_work_state)
				{
					return;
				}
				if (v == btnClose)
				{
					finish();
				}
				else if (v == btnLoginMi)
				{
					// Any result code from the CzMiPay flow closes this activity.
					UserCenterNet.CzPayUICallback micallback = new UserCenterNet.CzPayUICallback()
					{
						@Override
						public void callFinish(int resultCode)
						{
							finish();
						}
					};
					// CzMiPay starts its download and login in its constructor, so no reference is
					// kept.
					new CzMiPay(context, topView, micallback);
				}
				else if (v == btnLoginCz)
				{
					findViewById(R.id.top_layout).setVisibility(View.GONE);
					findViewById(R.id.login_frame).setVisibility(View.VISIBLE);
				}
				else if (v == btnGotoLogin)
				{
					if (verifyLoginInfo())
					{
						http_work_state = true;
						String userID = editUserId.getEditableText().toString();
						String password = editPassword.getEditableText().toString();
						TextView hint_message = (TextView)findViewById(R.id.hint_message);
						UserCenterNet.CzPayUICallback callback = new UserCenterNet.CzPayUICallback()
						{
							@Override
							public void callFinish(int resultCode)
							{
								http_work_state = false;
								// Only 1 closes the activity; other codes keep it open with
								// buttons working again.
								if (resultCode == 1)
								{
									finish();
								}
							}
						};
						UserCenterNet.submitCheerzLogin(LoginActivity.this, rootView,
								userID, password, hint_message,
								editUserId, editPassword, callback);
					}
				}
				else if (v == btnGotoRegist)
				{
					if (verifyRegistInfo())
					{
						http_work_state = true;

						String userID = editUserId.getEditableText().toString();
						String password = editPassword.getEditableText().toString();
						TextView hint_message = (TextView)findViewById(R.id.hint_message);
						UserCenterNet.CzPayUICallback callback = new UserCenterNet.CzPayUICallback()
						{
							@Override
							public void callFinish(int resultCode)
							{
								http_work_state = false;
								if (resultCode == 1)
								{
									finish();
								}
								else if (resultCode == 2)
								{
									content_mode = LOGIN_MODE;
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											// setContentView replaces every view, so setLoginUI
											// must run again to rebind the buttons and point the
											// edit fields at the new views.
											setContentView(R.layout.uc_login);
											rootView = (ViewGroup)findViewById(R.id.contentView);
											setLoginUI();
											// The form is shown directly, overriding the
											// package-name check in setLoginUI.
											findViewById(R.id.top_layout).setVisibility(View.GONE);
											findViewById(R.id.login_frame).setVisibility(View.VISIBLE);
										}
									});
								}
							}
						};
						UserCenterNet.submitCheerzRegist(LoginActivity.this, rootView,
								userID, password, hint_message, callback);
					}
				}

			}
		});
		return btn;
	}

	/**
	 * Only checks that both fields are non-empty; the first failure's message is shown, otherwise
	 * a wait message.
	 */
	boolean verifyLoginInfo()
	{
		boolean verify = true;
		String ret_mess = null;

		TextView hint_message = (TextView)findViewById(R.id.hint_message);
		String userID = editUserId.getEditableText().toString();
		String password = editPassword.getEditableText().toString();
		if (userID.isEmpty())
		{
			ret_mess = "手机号不能为空";
			verify = false;
		}
		if (verify)
		{
			if (password.isEmpty())
			{
				verify = false;
				ret_mess = "请输入密码";
			}
		}
		if (verify == false)
		{
			hint_message.setText(ret_mess);
			hint_message.setVisibility(View.VISIBLE);
		}
		else
		{
			hint_message.setText("请稍候…");
			hint_message.setVisibility(View.VISIBLE);
		}
		return verify;
	}

	/**
	 * Checks run in order: empty id, length, empty password, empty confirmation, password length
	 * under 6, mismatch, and the first failure's message is shown. For example "12345" fails the
	 * length check.
	 */
	boolean verifyRegistInfo()
	{
		boolean verify = true;
		String ret_mess = null;

		TextView hint_message = (TextView)findViewById(R.id.hint_message);
		String userID = editUserId.getEditableText().toString();
		String password = editPassword.getEditableText().toString();
		String password2 = editPassword2.getEditableText().toString();
		if (userID.isEmpty())
		{
			ret_mess = "手机号不能为空";
			verify = false;
		}
		if (verify)
		{
			if (isCellPhoneNumber(userID) == false)
			{
				ret_mess = "请输入11位手机号";
				verify = false;
			}
		}
		if (verify)
		{
			if (password.isEmpty())
			{
				verify = false;
				ret_mess = "注册密码不能为空";
			}
		}
		if (verify)
		{
			if (password2.isEmpty())
			{
				verify = false;
				ret_mess = "验证密码不能为空";
			}
		}
		if (verify)
		{
			if (password.length() < 6)
			{
				verify = false;
				ret_mess = "密码不能少于6位";
			}
		}
		if (verify)
		{
			if (password.equals(password2) == false)
			{
				verify = false;
				ret_mess = "两次输入的密码不一致";
			}
		}

		if (verify == false)
		{

			hint_message.setText(ret_mess);
			hint_message.setVisibility(View.VISIBLE);
		}
		else
		{
			hint_message.setText("注册信息提交中 请稍候…");
			hint_message.setVisibility(View.VISIBLE);
		}
		return verify;
	}

	/**
	 * Only the length is checked, so any 11 characters pass, digits or not.
	 */
	private boolean isCellPhoneNumber(String s)
	{
		if (s.length() == 11)
		{
			return true;
		}
		return false;
	}
}
