/*
 * Holds fixed service endpoints as private static strings inside a nested holder class, grouped by
 * host: account, partner account, payment and statistics; the statistics endpoint is read through
 * a static getter.
 */
package prj.iyinghun.platform.sdk.manager;

/**
 * Fixed endpoints grouped by service host. Urls keeps its fields private; each one read elsewhere
 * has an accessor.
 */
public final class UrlConfig {
	
	/**
	 * Static nested class, so the endpoints and the getter are reached through UrlConfig.Urls
	 * without creating an instance.
	 */
	public static final class Urls{
		private static String appInitUrl = "https://oauth.platform-sdk.example/app/init/v2";
		private static String bindBnUserUrl = "https://oauth.platform-sdk.example/bnuser/bind";
		private static String quickRegUrl = "https://oauth.partner-sdk.example/user/quickRegV3";
		private static String userRegUrl = "https://oauth.partner-sdk.example/user/userRegV3";
		private static String userInfoUrl = "https://oauth.platform-sdk.example/user/info";
		private static String userBindUrl = "https://oauth.platform-sdk.example/user/bind";
		private static String payInitUrl = "https://pay.platform-sdk.example/api/init";
		private static String apiRequestUrl = "https://pay.platform-sdk.example/api/request";
		private static String statisticsUrl = "https://tj.platform-sdk.example/fxapp";
		private static String payCenterUrl = "https://pay.platform-sdk.example/pay/center";
		private static String payRequestUrl = "https://pay.platform-sdk.example/pay/request";
		private static String getOrderInfoUrl = "https://pay.platform-sdk.example/api/getOrderInfo";
		private static String loginUrl = "https://oauth.platform-sdk.example/account/login";
		private static String registerUrl = "https://oauth.platform-sdk.example/account/register";

		/**
		 * Nothing in this class assigns the field again, so every call returns the same string.
		 */
		public static String getStatisticsUrl() {
			return statisticsUrl;
		}
	}
}
