/*
 * Provides a do-nothing base for channel implementations plus a process-wide handle to the active
 * one. Every interface method here has an empty body, so a subclass overrides only the calls its
 * channel needs. The three static fields are written by the SingleSDKInstantializer constructor in
 * Instantializer. The getters on getInstance() therefore return null until
 * Instantializer.instantialize() has run, and the most recently constructed implementation wins.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class ChannelAPI implements IAppStatus, IAppStatus.Update, IAppStatus.YH_Update{
	/**
	 * Static, so these fields are shared by every ChannelAPI object, including the plain singleton
	 * below.
	 */
	protected static IAppStatus iAppStatus;
	protected static IAppStatus.Update iUpdate;
	protected static IAppStatus.YH_Update iYH_Update;
	/**
	 * The singleton is a bare ChannelAPI, so calling its interface methods directly does nothing;
	 * callers reach the real channel through the getters.
	 */
	private final static ChannelAPI instance = new ChannelAPI();
	public static ChannelAPI getInstance(){
		return instance;
	}
	
	public IAppStatus getIAppStatus(){
		return iAppStatus;
	}
	public IAppStatus.Update getIAppsUpdate() {
		return iUpdate;
	}
	public IAppStatus.YH_Update getIAppsYH_Update(){
		return iYH_Update;
	}
	
	/**
	 * Empty default for subclasses to override; called on the bare instance it returns without
	 * ever invoking the callback.
	 */
	@Override
	public void init(Activity activity, int orientation, boolean isDebug, String versionName,
			ICallback callback) {
	}

	@Override
	public void login(Activity activity, ICallback callback) {
	}

	@Override
	public void onLoginRsp(String info, ICallback callback) {
	}
	
	@Override
	public void logout(Activity activity, ICallback callback) {
	}

	@Override
	public void buy(Activity activity, HashMap<String, Object> params,
			ICallback callback) {
	}

	@Override
	public void exit(Activity activity, ICallback callback) {
	}

	@Override
	public void onCreate(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
	}
	@Override
	public void onUploadCreateRole(Activity activity, HashMap<String, Object> info) {}

	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> info) {

	}

	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> info) {

	}

	@Override
	public void onUploadGameStart(Activity activity, HashMap<String, Object> info) {

	}

	@Override
	public void onUploadLoginRsp(Activity activity, HashMap<String, Object> info) {

	}

	@Override
	public void onBuyItem(Activity activity, HashMap<String, Object> info, HashMap<String, Object> userData) {

	}
	@Override
	public void onPayFail(Activity activity, HashMap<String, Object> info) {

	}
}
