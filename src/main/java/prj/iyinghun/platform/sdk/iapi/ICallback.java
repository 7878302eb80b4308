package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Result of an SDK call: a result code (see Constants) and its data, which may be null.
 */
public interface ICallback {
	/**
	 * Check data for null before use, whatever the code is.
	 */
	public void onFinished(int code, JSONObject data);
}
