/*
 * Creates the channel implementation: instantialize wraps a new Mi_YingHunSDK, and the constructor
 * stores it in ChannelAPI's static fields, where the ChannelAPI.getInstance() getters pick it up.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.mi.Mi_YingHunSDK;

public class Instantializer {
	public static ChannelAPI instantialize(){
		return new ChannelAPIImp(new Mi_YingHunSDK());
	}
	
	public static class ChannelAPIImp extends SingleSDKInstantializer<Mi_YingHunSDK>{
		public ChannelAPIImp(Mi_YingHunSDK channelApi){
			super(channelApi);
		}
	}
	
	public static abstract class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI{
		protected T mChannelImp;
		public SingleSDKInstantializer(T channelImp){
			mChannelImp = channelImp;
			super.iAppStatus = mChannelImp;
			super.iUpdate = mChannelImp;
			super.iYH_Update = mChannelImp;
		}
	}
}
