/*
 * Hosts the payment web page in a JsWebView and turns its outcome into results on PayManager's
 * callback. onCreate loads the URL from the launching intent, shows a progress dialog and arms a
 * ten-second timeout. A finished page cancels the timeout, while a load error or the timeout
 * closes the activity as BUY_FAIL. The web-pay and quit callbacks set on the view's script
 * interface drive startPay, handlePayResult and showQuitDialog, which report the result and
 * finish. appContext, loadingDialog and payInvoking are static, so every instance shares them.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.buy.PayManager;
import prj.iyinghun.platform.sdk.buy.PaymentFactory.BuyType;
import prj.iyinghun.platform.sdk.buy.common.BuyEventListener;
import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

public class WebViewActivity extends Activity implements BuyEventListener, BuyJSInterface.QuitCallback,
		JavaInterface.WebPayCallback {
	/**
	 * Set in onCreate and onResume to the latest instance; used for toasts and the loading dialog,
	 * and returned by getAppContext.
	 */
	static Context appContext;
	private JsWebView webView;
	private ProgressDialog progressDialog;
	Dialog quitDialog;
	static ProgressDialog loadingDialog;
	/**
	 * This is the simple class name, appended to the source text passed to MyCommon.jsonData.
	 */
	String tag = getClass().getSimpleName();
	/**
	 * These are the intent extra keys: PARAM_URL holds the page address and BASIC_PARAMS holds a
	 * JSON object string.
	 */
	private static String paramUrlKey = "PARAM_URL";

	/** webview传递进来的支付参数 **/
	private static String basicParamsKey = "BASIC_PARAMS";
	private HashMap<String, Object> basicParams;

	public final HashMap<String, Object> getBasicParams() {
		return basicParams;
	}

	/**
	 * Blocks a second startPay while one is running; only dismissLoading clears it, and only while
	 * loadingDialog is showing.
	 */
	private static boolean payInvoking = false;

	private static int payResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(SdkInfo.getInstance().getOrientation());

		webView = new JsWebView(this);
		// The listener is set before loadUrl, so PageClient already has it when the first load
		// finishes or fails.
		webView.setListener(this);

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null for an intent without extras, so the launcher must supply
		// PARAM_URL; url keeps this first address for onBackPressed.
		url = bundle.getString(paramUrlKey);
		webView.loadUrl(url);

		// 从网页进来的参数
		try {
			// Any failure here, including a missing extra, is swallowed and leaves basicParams
			// null.
			String basicJson = bundle.getString(basicParamsKey);
			basicParams = HttpParam.jsonToMap(new JSONObject(basicJson));
		} catch (Exception e) {
		}

		setContentView(webView);
		webView.setQuitListener(this);
		webView.setWebPayCallback(this);
		progressDialog = new ProgressDialog(this, 0);
		progressDialog.setMessage("努力加载中...");
		progressDialog.show();

		// appContext is set before the timeout is armed, because onFail's toast uses it.
		appContext = this;
		timeoutHandler = new Handler();
		timeoutTask = new Runnable() {

			@Override
			public void run() {
				Log.d("访问超时");
				webView.getUrl();
				onFail();
			}
		};
		// If neither onSuccess nor onFail removes the task within 10000 ms, the load counts as
		// failed.
		timeoutHandler.postDelayed(timeoutTask, 10000);
	}

	private Handler timeoutHandler;
	private Runnable timeoutTask;

	/**
	 * Clears payInvoking only when a loading dialog exists and is showing; exceptions from dismiss
	 * are only logged.
	 */
	public static void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				payInvoking = false;
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"msg": msg}, using an empty string for a null or empty msg; e.g. createMsgJson(null)
	 * gives {"msg":""}.
	 */
	public static JSONObject createMsgJson(String msg) {
		JSONObject data = new JSONObject();
		try {
			data.put("msg", "");
			if (!TextUtils.isEmpty(msg)) {
				data.put("msg", msg);
			}
		} catch (Exception e) {

		}
		return data;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName() + ", onBackPressed");

		// Page history is unwound first, so the quit dialog appears only once the web view can no
		// longer go back.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}

		// url is the launch address, not the current page; only a launch on the pay-center prefix
		// gets the quit dialog, and any other address closes without reporting a result.
		if (url != null && url.length() > 36) {
			if (url.startsWith("https://pay.gamesdk.example/pay/center")) {
				// 仅支付中心页面，显示退出对话框
				Log.i(getClass().getSimpleName() + ", on buy webview, back press");
				this.showQuitDialog();
				return;
			}
		}

		super.onBackPressed();
	}

	private String url;

	/**
	 * finishActivity and closeGame both end the activity without calling PayManager's callback.
	 */
	@Override
	public final void finishActivity() {
		finish();
	}

	/**
	 * 回到游戏中。关闭当前webview
	 */
	@Override
	public final void closeGame() {
		Log.i("back2Game");
		finish();
	}

	/**
	 * 返回上一页。
	 */
	@Override
	public final void goBackPage() {
		// The work is posted to the UI thread because WebView calls must run there; with no
		// history it does nothing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("back2LastPage");
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}

	@Override
	public final void onLoadBegin() {
		
	}

	/**
	 * 页面打开成功
	 */
	@Override
	public final void onSuccess() {
		Log.i("onPageFinished");
		Log.d("加载成功");
		// The first finished page dismisses the dialog; later finishes find it hidden and only
		// remove a task that is already gone.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		timeoutHandler.removeCallbacks(timeoutTask);
	}

	/**
	 * 页面打开失败
	 */
	@Override
	public final void onFail() {
		// The timeout is removed first, so it can't call onFail a second time after a load error.
		timeoutHandler.removeCallbacks(timeoutTask);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		finish();
		Toast.makeText(appContext, "加载失败", Toast.LENGTH_SHORT).show();

		JSONObject ret = MyCommon.jsonData("打开支付界面失败", "", Constants.Buy.BUY_FAIL, tag
				+ ",onReceivedError()");

		PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL, ret);
	}

	/**
	 * 开启支付
	 * 
	 * @param paymentType
	 *            支付类型
	 * @param jsonData
	 *            订单参数
	 */
	@Override
	public final void startPay(final int paymentType, final String jsonData) {
		// The flag is checked and set on the caller's thread before posting, so a second call made
		// while a payment is running returns at once.
		if (payInvoking) {
			return;
		}
		payInvoking = true;
		runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Log.d("WebViewActivity, invokePay");
				try {
					// The last argument, false, makes the dialog non-cancelable, so it stays until
					// dismissLoading.
					loadingDialog = ProgressDialog.show(appContext, null, "努力加载中，请稍候……",
							true, false);

					BuyType type = resolvePayType(paymentType);

					// Invalid jsonData throws here; the catch below shows a toast and clears the
					// loading state.
					JSONObject data = new JSONObject(jsonData);

					PayManager.getInstance().invokePay(WebViewActivity.this, type, data,
							new ICallback() {
								@Override
								public void onFinished(int resultCode, JSONObject obj) {
									Log.i("WebViewActivity, buy finished. retCode: " + resultCode
											+ ", data: " + obj);
									// Each result goes on to PayManager's callback; every case
									// except a network error also finishes the activity, so after
									// a network error the page stays open.
									switch (resultCode) {
									// A network error is reported to the host as BUY_FAIL.
									case Constants.Buy.BUY_NET_WORK_ERROR:
										Toast.makeText(WebViewActivity.this, "网络异常~",
												Toast.LENGTH_SHORT).show();
										PayManager.getInstance()
												.getCallback()
												.onFinished(Constants.Buy.BUY_FAIL, obj);
										break;

									case Constants.Buy.BUY_SUCCESS:
										Toast.makeText(WebViewActivity.this, "支付成功",
												Toast.LENGTH_SHORT).show();
										PayManager.getInstance()
												.getCallback()
												.onFinished(Constants.Buy.BUY_SUCCESS,
														createMsgJson("支付成功"));
										finish();
										break;
									case Constants.Buy.BUY_FAIL:
										// A non-empty msg from the payment result is shown;
										// otherwise a generic failure text is shown.
										if (obj.has("msg")
												&& !TextUtils.isEmpty(obj.optString("msg"))) {
											Toast.makeText(WebViewActivity.this, obj.optString("msg"),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(WebViewActivity.this, "支付失败",
													Toast.LENGTH_SHORT).show();
										}
										PayManager.getInstance()
												.getCallback()
												.onFinished(Constants.Buy.BUY_FAIL, obj);
										finish();
										break;

									case Constants.Buy.BUY_CANCEL:
										Toast.makeText(WebViewActivity.this, "支付取消",
												Toast.LENGTH_SHORT).show();
										PayManager.getInstance()
												.getCallback()
												.onFinished(Constants.Buy.BUY_CANCEL, obj);
										finish();
										break;

									case Constants.Buy.BUY_UNKNOWN:
										Toast.makeText(appContext, "支付关闭,结果请以游戏币到账为准",
												Toast.LENGTH_LONG).show();
										PayManager.getInstance()
												.getCallback()
												.onFinished(Constants.Buy.BUY_UNKNOWN, obj);
										finish();
										break;

									// Any other code is reported as BUY_FAIL.
									default:
										PayManager.getInstance()
												.getCallback()
												.onFinished(Constants.Buy.BUY_FAIL, obj);
										finish();
										break;
									}

									// This runs after every case and clears payInvoking while the
									// loading dialog is still showing, so another startPay is
									// accepted.
									dismissLoading();
								}
							});

				} catch (Exception e) {
					Toast.makeText(WebViewActivity.this, "获取订单参数出错", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					Log.e("WebViewActivity, invokePay error: " + e.getMessage());
					dismissLoading();
				}
			}
		});
	}

	/**
	 * 处理支付结果
	 */
	@Override
	public final void handlePayResult(final int result) {
		final Activity activity = this;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only 1 means success; any other value, e.g. 0 or -1, is reported as BUY_FAIL
				// with a matching msg JSON.
				if (result == 1) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_SUCCESS, createMsgJson("支付成功"));
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
					PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL, createMsgJson("支付失败"));
				}

				// dismissLoading also clears payInvoking if a startPay loading dialog is up.
				dismissLoading();
				activity.finish();
			}
		});
	}

	/**
	 * Ignores paymentType and always returns BuyType.UNKNOWN.
	 */
	private static BuyType resolvePayType(int paymentType) {
		return BuyType.UNKNOWN;
	}

	private static boolean quitDialogShown = false;

	@Override
	public final void showQuitDialog() {
		Log.i(getClass().getSimpleName() + ", buy quit dialog call");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One Dialog is reused across calls until the close button clears it; the layout
				// is re-inflated each time, so the button handlers bind to the new view.
				if (quitDialog == null) {
					quitDialog = new Dialog(WebViewActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
				}
				// Layout and button ids are looked up by name at run time, so iyh_dialog_buy_quit
				// and its two button ids must exist in the host package.
				View view = LayoutInflater.from(WebViewActivity.this).inflate(
						getResources().getIdentifier("iyh_dialog_buy_quit", "layout",
                                getPackageName()), null);
				quitDialog.setContentView(view);
				quitDialog.getWindow().setGravity(Gravity.CENTER);
				quitDialog.setCancelable(true);

				Button btnContinue = (Button) view.findViewById(getResources().getIdentifier("iyh_dialog_buy_quit_btn_continue",
						"id", getPackageName()));
				Button btnClose = (Button) view.findViewById(getResources().getIdentifier("iyh_dialog_buy_quit_btn_close", "id",
						getPackageName()));
				
				// Continue only dismisses the dialog; the activity and the payment page stay.
				btnContinue.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						quitDialog.dismiss();
					}
				});
				// Close reports BUY_CANCEL and nulls quitDialog, so a later call builds a new
				// dialog.
				btnClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Toast.makeText(WebViewActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
						quitDialog.dismiss();
						quitDialog = null;
						finish();
						JSONObject ret = MyCommon.jsonData("支付取消", "", Constants.Buy.BUY_CANCEL,
								tag + ",showPayQuitDialog()");

						PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_CANCEL, ret);
					}
				});
				quitDialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static Context getAppContext() {
		return appContext;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets this instance as appContext again, since another instance may have replaced the
		// static value, then forwards the resume to PayManager.
		appContext = this;
		PayManager.getInstance().onResume(appContext);
	}

	@Override
	protected void onDestroy() {
		Log.d("WebViewActivity onDestroy......");
		// Removing the timeout keeps it from calling onFail on a destroyed activity.
		timeoutHandler.removeCallbacks(timeoutTask);
		super.onDestroy();
	}
}
