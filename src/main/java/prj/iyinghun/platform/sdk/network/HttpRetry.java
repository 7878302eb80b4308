package prj.iyinghun.platform.sdk.network;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import prj.iyinghun.platform.sdk.common.Log;

/**
 * 网络请求的异常处理
 * 
 */
public final class HttpRetry {

	/**
	 * @param url
	 *            访问路径
	 * @param params
	 *            参数列表
	 * @param retryCount
	 *            当前重试次数，超过3次后不再重试
	 */
	public static void getWithRetry(final String url, final RequestParams params, final int retryCount) {
		// A GET request whose result is only logged. Failures schedule a delayed retry while
		// retryCount is 3 or less.
		AsyncHttpClientInstance.get(url, params, new TextHttpResponseHandler() {

			@Override
			public final void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.d("请求成功 URL : " + url);
			}

			@Override
			public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				Log.d(error.getMessage());
				// A failure at count 3 calls retryGet with 4, which schedules nothing. Starting
				// from 0, that allows at most 3 retries.
				if (retryCount <= 3) {
					Log.d("请求失败 URL : " + url);
					retryGet(url, params, retryCount + 1);
				} else {
					// 输出 当前 已经超过 重试次数 不再重试
					Log.d("当前 已经超过 重试次数 不再重试" + " Url : " + url);
				}
			}
		});
	}

	// 重试发起 网络请求
	public static void retryGet(String url, RequestParams params, int retryCount) {
		// Counts above 3 are dropped here as a second guard.
		if (retryCount <= 3) {
			new RetryGetTimer(5 * 1000, 1000, retryCount, url, params).start();
		}
	}

	/**
	 * Post的异常重试
	 */
	public static void postWithRetry(final String url, final RequestParams params, final int retryCount,
			final TextHttpResponseHandler handler) {
		// Success is passed straight to the caller's handler. Failures are retried after a delay
		// while retryCount is below 3.
		AsyncHttpClientInstance.post(url, params, new TextHttpResponseHandler() {

			@Override
			public final void onSuccess(int statusCode, Header[] headers, String responseString) {
				handler.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
				// The last retry, at count 3, hands its failure to the handler's onFailure.
				if (retryCount < 3) {
					retryPost(url, params, retryCount + 1, handler);
				} else {
					handler.onFailure(statusCode, headers, responseString, error);
					// 输出 当前 已经超过 重试次数 不再重试
					Log.d("当前 已经超过 重试次数 不再重试" + " Url : " + url);
				}
			}
		});
	}

	// 重试发起 网络请求
	public static void retryPost(final String url, final RequestParams params, final int retryCount,
			final TextHttpResponseHandler handler) {
		// The timer must be created on a thread with a Looper, because onFinish runs on that
		// thread.
		if (retryCount <= 3) {
			new RetryPostTimer(5 * 1000, 1000, retryCount, url, params, handler).start();
		}
	}
}
