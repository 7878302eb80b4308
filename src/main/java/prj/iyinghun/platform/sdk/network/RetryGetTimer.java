/*
 * Waits out a countdown, then sends the same GET again through HttpRetry.getWithRetry. HttpRetry
 * increments the count and decides whether a further failure starts another timer.
 */
package prj.iyinghun.platform.sdk.network;

import android.os.CountDownTimer;

import com.loopj.android.http.RequestParams;

import prj.iyinghun.platform.sdk.common.Log;

// 延迟5秒后重新发起GET请求
final class RetryGetTimer extends CountDownTimer {
	private final String url;
	private final RequestParams params;
	private final int retryCount;

	RetryGetTimer(long millisInFuture, long countDownInterval, int retryCount, String url, RequestParams params) {
		super(5 * 1000, 1000);
		this.retryCount = retryCount;
		this.url = url;
		this.params = params;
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
		// The count is passed on unchanged, because HttpRetry has already incremented it.
		HttpRetry.getWithRetry(this.url, this.params, this.retryCount);
	}
}
