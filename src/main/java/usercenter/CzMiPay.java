/*
 * Buys the product through the MiCommplatform SDK and signs the user in to it, all started by the
 * constructor. It downloads product.ini and parses its key|value lines on a background thread into
 * the product fields. Back on the UI thread it logs in with miLogin, and a successful login starts
 * miUniPay. The login and payment listeners share the mMiHandleFinish guard and pass result codes
 * to two Handlers. Those Handlers end the flow through the CzPayUICallback and clear
 * mMiPayProcessing. On a successful payment the order is reported to a server, the buy records and
 * account id are saved, and a thank-you dialog is shown.
 */
package usercenter;

import alipay.PayTools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.cheerz.swkd1mi.R;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import network.CzAndHttpGet;
import network.CzAsyncHttpListener;
import network.CzHttpNetworkUtils;

/**
 * 类说明： 小米充值计费方式
 */
public class CzMiPay
{
	/**
	 * Set from the "mipaycode" line; when it is still null, setMiPurchase reports 404 instead of
	 * paying.
	 */
	String mMiPayCode = null;
	/**
	 * Built by setMiPurchase; miPayHandler reads the user, order id and product code back from it
	 * for the success report.
	 */
	MiBuyInfo miBuyInfo = null;
	/**
	 * Uid of the logged-in account as a string; it becomes cpUserInfo of the order and is saved
	 * under "mi_userid".
	 */
	String mMiUserInfo = null;
	/**
	 * Parsed from the "price" line; if it stays 0, the login is skipped and 404 is reported.
	 */
	int mPrice = 0;
	String mProName = null;
	String mProDesc = null;
	String mRemark = null;
	/**
	 * Holds "restore" or "purchase" and chooses which toast and dialog text the payment results
	 * show; it is set to "restore" just before login.
	 */
	String mHandleAccountEvent = null;
	/**
	 * Static, so it is shared by every instance; each ending path below sets it back to false.
	 */
	public static boolean mMiPayProcessing; // 小米充值流程是否被占用
	UserCenterNet.CzPayUICallback mCzMiUICallback;
	Context mContext;
	ViewGroup mRootView;
	View dialogView;
	/**
	 * Drops repeated listener callbacks: the first callback sets it and later ones return at once.
	 * setMiPurchase resets it so the payment callback is not dropped after the login callback set
	 * it.
	 */
	boolean mMiHandleFinish;

	/**
	 * The progress dialog shown here is closed in ConfigDownloadListener.onComplete, whatever the
	 * download result.
	 */
	public CzMiPay(Context context, ViewGroup rootcontent, UserCenterNet.CzPayUICallback callback)
	{
		mCzMiUICallback = callback;
		mContext = context;
		mRootView = rootcontent;
		UserCenterTool.showCommonProgress(context, null, "请稍候", false, false);
		readConfigIni();
	}

	/**
	 * 功能：读取支付配置信息
	 */
	void readConfigIni()
	{
		String url = PayTools.DOWNLOAD_SERVER_ROOT + "product.ini";
		CzAndHttpGet tGet = new CzAndHttpGet(mContext, new ConfigDownloadListener(), url);
		tGet.execute();
	}

	/**
	 * 类说明：读取支付配置文件回调触发事件
	 */
	class ConfigDownloadListener implements CzAsyncHttpListener
	{
		@Override
		public void onComplete(final String input)
		{
			// Closed before the null check so both the failure and the success path hide the
			// progress dialog.
			UserCenterTool.closeCommonProgress();
			// A null result means the download failed, so the flow ends with code 404 and a
			// network toast.
			if (input == null)
			{
				mCzMiUICallback.callFinish(404);
				PayTools.showAToast(mContext, "请检查网络", false);
				return;
			}
			// Parsing runs off the UI thread, and the SDK login is posted back to it with
			// runOnUiThread.
			new Thread()
			{
				public void run()
				{
					// Each wanted entry is read as key|value, and the text after the first '|' is
					// kept; for example a line "price|600" gives mPrice 600.
					String[] underlineCutMessage = PayTools.readLongText(input, true);
					String[] message = null;
					if (underlineCutMessage == null)
					{
						mCzMiUICallback.callFinish(404);
						return;
					}
					if (underlineCutMessage != null)
					{
						// Keys are matched with contains, so the first line holding the key as a
						// substring wins and the loop stops there.
						for (int i = 0; i < underlineCutMessage.length; i++)
						{
							if (underlineCutMessage[i].contains("productname"))
							{
								message = underlineCutMessage[i].split("\\|");
								mProName = message[1];
								System.out.println("商品名:" + mProName);
								break;
							}
						}
					}
					if (underlineCutMessage != null)
					{
						for (int i = 0; i < underlineCutMessage.length; i++)
						{
							if (underlineCutMessage[i].contains("description"))
							{
								message = underlineCutMessage[i].split("\\|");
								mProDesc = message[1];
								System.out.println("商品描述为:" + mProDesc);
								break;
							}
						}
					}
					if (underlineCutMessage != null)
					{
						for (int i = 0; i < underlineCutMessage.length; i++)
						{
							if (underlineCutMessage[i].contains("price"))
							{
								message = underlineCutMessage[i].split("\\|");
								// A value that is not a whole number makes Integer.valueOf throw
								// on this background thread.
								mPrice = Integer.valueOf(message[1]);
								System.out.println("获取价格为:" + mPrice);
								break;
							}
						}
					}
					if (underlineCutMessage != null)
					{
						for (int i = 0; i < underlineCutMessage.length; i++)
						{
							if (underlineCutMessage[i].contains("remark"))
							{
								message = underlineCutMessage[i].split("\\|");
								mRemark = message[1];
								System.out.println("商品备注:" + mRemark);
								break;
							}
						}
					}
					if (underlineCutMessage != null)
					{
						for (int i = 0; i < underlineCutMessage.length; i++)
						{
							if (underlineCutMessage[i].contains("mipaycode"))
							{
								message = underlineCutMessage[i].split("\\|");
								mMiPayCode = message[1];
								System.out.println("小米购买代码为:" + mMiPayCode);
								break;
							}
						}
					}
					if (underlineCutMessage != null)
					{
						for (int i = 0; i < underlineCutMessage.length; i++)
						{
							if (underlineCutMessage[i].contains("newbuykey"))
							{
								message = underlineCutMessage[i].split("\\|");
								mNewBoughtAppKey = message[1];
								break;
							}
						}
					}
					((Activity)mContext).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// A price of 0 means no usable price line was found, so the flow ends
							// with 404 before any login.
							if (mPrice == 0)
							{
								mCzMiUICallback.callFinish(404);
								return;
							}
							mHandleAccountEvent = "restore";
							MiCommplatform.getInstance().miLogin((Activity)mContext, new MiLoginListener());
							return;
						}
					});
				}
			}.start();
		}
	}

	/**
	 * 类说明：登录结果回调触发事件
	 */
	class MiLoginListener implements OnLoginProcessListener
	{
		@Override
		public void finishLoginProcess(int code, MiAccountInfo accountInfo)
		{
			if (mMiHandleFinish)
			{
				return;
			}
			mMiHandleFinish = true;
			// 0 goes on to payment; -12 (cancel) and -102 (failure) reach the handler unchanged;
			// -18006 is ignored; any other code is sent as 404.
			switch (code)
			{
			case 0: // 登陆成功
				PayTools.showAToast(mContext, "账户登录成功", false);
				mMiUserInfo = String.valueOf(accountInfo.getUid());
				setMiPurchase();
				break;
			case -12: // 取消登录
				PayTools.showAToast(mContext, "用户取消了登录操作", false);
				miLoginHandler.sendMessage(miLoginHandler.obtainMessage(code));
				break;
			case -102: // 登录失败
				PayTools.showAToast(mContext, "小米账户登录失败", false);
				miLoginHandler.sendMessage(miLoginHandler.obtainMessage(code));
				break;
			case -18006:
				break;
			default:
				PayTools.showAToast(mContext, "小米账户登录失败", false);
				miLoginHandler.sendMessage(miLoginHandler.obtainMessage(404));
				break;
			}
		}
	}

	/**
	 * Turns login failure codes into a callFinish with the same code and frees the shared flag;
	 * other codes are ignored.
	 */
	Handler miLoginHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -12: // 取消登录
				mCzMiUICallback.callFinish(msg.what);
				mMiPayProcessing = false;
				break;
			case -102:
				mCzMiUICallback.callFinish(msg.what);
				mMiPayProcessing = false;
				break;
			case 404:
				mCzMiUICallback.callFinish(msg.what);
				mMiPayProcessing = false;
				break;
			}
		};
	};

	/**
	 * 功能：设置小米购买商品
	 */
	void setMiPurchase()
	{
		// Without a product code no payment is started, and the flow ends as 404.
		if (mMiPayCode != null)
		{
			miBuyInfo = createMiBuyInfo(mMiPayCode, 1);
			// Must be cleared here, because the login callback that led to this call has already
			// set it.
			mMiHandleFinish = false;
			MiCommplatform.getInstance().miUniPay((Activity)mContext, miBuyInfo, new MiPaymentListener());
		}
		else
		{
			PayTools.showAToast(mContext, "小米支付暂未开发完成", false);
			miLoginHandler.sendMessage(miLoginHandler.obtainMessage(404));
		}
	}

	private MiBuyInfo createMiBuyInfo(String produceCode, int quantity)
	{
		MiBuyInfo info = new MiBuyInfo();
		info.setProductCode(produceCode);
		info.setCount(quantity);
		// A fresh random UUID per purchase serves as the order id, and the success report sends it
		// back to the server.
		info.setCpOrderId(UUID.randomUUID().toString());
		info.setCpUserInfo(mMiUserInfo);
		return info;
	}

	/**
	 * 类说明：支付触发结果触发事件
	 */
	class MiPaymentListener implements OnPayProcessListener
	{
		@Override
		public void finishPayProcess(int code)
		{

			if (mMiHandleFinish)
			{
				return;
			}
			mMiHandleFinish = true;
			// -18003 picks its toast by mHandleAccountEvent; -18004 is a login failure; 0 and
			// -18005 both count as success; -18006 is ignored; any other code is sent as 404.
			switch (code)
			{
			case -18003:
				if (mHandleAccountEvent.equals("restore"))
				{
					PayTools.showAToast(mContext, "没有购买记录", true);
					miPayHandler.sendMessage(miPayHandler.obtainMessage(code));
				}
				else if (mHandleAccountEvent.equals("purchase"))
				{
					PayTools.showAToast(mContext, "购买失败", true);
					miPayHandler.sendMessage(miPayHandler.obtainMessage(code));
				}
				break;
			case -18004:
				PayTools.showAToast(mContext, "小米账户登录失败", true);
				miPayHandler.sendMessage(miPayHandler.obtainMessage(code));
				break;
			case 0:
			case -18005:
				miPayHandler.sendMessage(miPayHandler.obtainMessage(code));
				break;
			case -18006:
				break;
			default:
				PayTools.showAToast(mContext, "购买失败", true);
				miPayHandler.sendMessage(miPayHandler.obtainMessage(404));
				break;
			}
		}
	}

	/**
	 * Finishes the flow for each payment result code the listener forwards.
	 */
	private Handler miPayHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// 消息对象会被回收，后续回调中使用保存的结果码
			final int code = msg.what;
			switch (code)
			{
			case -18005:
			case 0:
				Log.i("MIPAY", "获得小米支付成功结果");
				// Only code 0 is reported to the server; -18005 skips the report but still saves
				// records and shows the dialog.
				if (code == 0)
				{
					String userid = miBuyInfo.getCpUserInfo();
					String user_ts = String.valueOf(CzHttpNetworkUtils.ts());
					String orderid = miBuyInfo.getCpOrderId();
					String paycode = miBuyInfo.getProductCode();
					String csuccessTime = currentTime2String(1);
					// Price and success time share one field, e.g. 600 gives "600-at-" followed by
					// the current time as yyyy-MM-dd-HH-mm-ss.
					String price = String.valueOf(mPrice) + "-at-" + csuccessTime;
					String url = "http://www.appvendor.example/api.aspx?func=7001" + "&uid=" + userid + "&ts=" + user_ts + "&order="
							+ orderid + "&paycode=" + paycode + "&price=" + price;
					// The report is sent with a null listener, so its response is ignored and the
					// flow does not wait for it.
					CzAndHttpGet myAndGet = new CzAndHttpGet(mContext, null, url);
					myAndGet.execute();
				}
				PayTools.writeAllBuyRecord(mContext);

				UserCenterTool.setStringValueByKey((Activity)mContext, "mi_userid", mMiUserInfo);
				PayTools.setRestartActivity(mContext);

				((Activity)mContext).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String curMsg = null;
						// "restore" gets the restore text; "purchase" gets the history-restored
						// text for -18005 and the purchase-success text for 0.
						if (mHandleAccountEvent.equals("restore"))
							curMsg = "成功恢复购买记录";
						else
						{
							if (mHandleAccountEvent.equals("purchase"))
								curMsg = code == -18005 ? "检测到了历史购买数据并恢复" : "恭喜您购买成功";
						}
						dialogView = UserCenterTool.createDialog(mContext, mRootView, "感   谢", curMsg, "好 的", null, null, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Every click removes the dialog, but only btn_1 ends the flow.
								if (dialogView != null)
								{
									mRootView.removeView(dialogView);
									dialogView = null;
								}
								if (v.getId() == R.id.btn_1)
								{
									// The flag is cleared and the caller is told only after the
									// user confirms with btn_1.
									mMiPayProcessing = false;
									mCzMiUICallback.callFinish(code);
								}
							}
						});
					}
				});
				break;
			// Failure codes end the flow at once with the same code and no dialog.
			case -18003:
			case -18004:
			case 404:
				mCzMiUICallback.callFinish(code);
				mMiPayProcessing = false;
				break;
			}
		};
	};

	/**
	 * Set from the "newbuykey" line of product.ini.
	 */
	String mNewBoughtAppKey;

	/**
	 * 1 gives yyyy-MM-dd-HH-mm-ss and 2 gives yyyy-MM-dd HH:mm:ss; any other value leaves the
	 * pattern null, and SimpleDateFormat then throws NullPointerException.
	 */
	String currentTime2String(int i)
	{
		String simple = null;
		switch (i)
		{
		case 1:
			simple = "yyyy-MM-dd-HH-mm-ss";
			break;
		case 2:
			simple = "yyyy-MM-dd HH:mm:ss";
			break;
		}
		SimpleDateFormat df = new SimpleDateFormat(simple);
		String dqsj = df.format(new Date());
		return dqsj;
	}
}
