/*
 * Holds, as private static strings, the snake_case map keys for payment parameters. Several of
 * them, such as role_id, role_name, server_id, product_id, amount, notify_url, cp_order_id and
 * callback_info, are the same keys PayOrderManager.requestOrder reads from the caller's params
 * map. A caller filling that map must use these exact spellings.
 */
package prj.iyinghun.platform.sdk.buy.common;

public class PayParamKeys {

	private static String bnOrderIdKey = "bn_order_id";// 订单号
	private static String cpOrderIdKey = "cp_order_id";// 订单号
	private static String roleIdKey = "role_id";// 用户角色ID
	private static String roleNameKey = "role_name"; // 角色名称
	private static String roleLevelKey = "role_level";// 角色等级
	private static String serverIdKey = "server_id";// 游戏ServerId
	private static String serverNameKey = "server_name";// 游戏ServerName
	private static String amountKey = "amount";// 价格
	private static String productCountKey = "product_count";// cp商品数量
	private static String productNameKey = "product_name";// 商品名
	private static String productTypeKey = "product_type";// 商品类型
	private static String productIdKey = "product_id"; // 商品ID
	private static String descKey = "desc";// 商品描述

	private static String rateKey = "rate";// 货币兑人民币比率
	private static String notifyUrlKey = "notify_url";// 回调地址
	private static String callbackInfoKey = "callback_info";// 透传
	private static String signKey = "sign";// sign

	PayParamKeys source;

	public PayParamKeys() {
	}

	private PayParamKeys(PayParamKeys source) {
	}
}
