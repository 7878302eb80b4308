package prj.iyinghun.platform.sdk.test;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.Instantializer;

/**
 * Binds ChannelAPI to the test channel, for a build without a channel class.
 */
public class TestInstantializer {
	/**
	 * Every call builds a new TestActivity and rebinds the delegates, so the returned object need
	 * not be kept.
	 */
	public static ChannelAPI instantialize(){
		// Constructing this sets the static delegates in ChannelAPI as a side effect.
		return new ChannelAPIImp(new TestActivity());
	}

	public static class ChannelAPIImp extends Instantializer.SingleSDKInstantializer<TestActivity>{
		public ChannelAPIImp(TestActivity channelApi){
			super(channelApi);
		}
	}
}
