/*
 * Waits out a countdown, then sends the same POST again through HttpRetry.postWithRetry with the
 * caller's handler. On success that handler is called; at the retry limit it receives the failure.
 */
package prj.iyinghun.platform.sdk.network;

import android.os.CountDownTimer;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import prj.iyinghun.platform.sdk.common.Log;

// 延迟5秒后重新发起POST请求
final class RetryPostTimer extends CountDownTimer {
	private final int retryCount;
	private final String url;
	private final RequestParams params;
	private final TextHttpResponseHandler handler;

	RetryPostTimer(long millisInFuture, long countDownInterval, int retryCount, String url, RequestParams params,
			TextHttpResponseHandler handler) {
		super(5 * 1000, 1000);
		this.retryCount = retryCount;
		this.url = url;
		this.params = params;
		this.handler = handler;
	}

	/**
	 * Ticks are ignored; only the end of the countdown matters.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {

	}

	@Override
	public final void onFinish() {
		Log.d("正在重试访问 第 " + this.retryCount + "次");
		// The count is passed on unchanged, because HttpRetry has already incremented it before
		// creating this timer.
		HttpRetry.postWithRetry(this.url, this.params, this.retryCount, this.handler);
	}
}
