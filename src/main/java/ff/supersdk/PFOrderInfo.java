/*
 * Order data built from typed values or from JSON; every field is stored as a string, numbers as
 * decimal text that the getters parse back, and product ID and name URL-encoded, then decoded on
 * read.
 */
package ff.supersdk;

import org.json.JSONObject;

/**
 * 保存订单信息
 */
public class PFOrderInfo {
    private String billID; // 订单号
    private String timeStr; // 时间
    private String productID; // 商品ID
    private String productName; // 商品名称
    private String amount; // 金额
    private String balance; // 余额
    private String number; // 商品数量

    private PFOrderInfo() {
    }

    public PFOrderInfo(long billID, float amount, long balance, int number, String productID, String productName, String timeStr) {

        // Concatenation gives decimal text, e.g. amount 6.0f becomes "6.0" and getAmount parses it
        // back to 6.0f.
        this.billID = billID + "";
        this.amount = "" + amount;
        this.balance = balance + "";
        this.number = "" + number;
        this.productID = SuperSDKUtils.urlEncode(productID);
        this.productName = SuperSDKUtils.urlEncode(productName);
        this.timeStr = timeStr;
    }

    /**
     * Takes strings as given, so productID and productName must already be in encoded form; absent
     * numeric fields default to "0" or "0.0" so their getters still parse.
     */
    public PFOrderInfo(JSONObject obj) {
        billID = obj.optString("billID", "0");
        amount = obj.optString("amount", "0.0");
        balance = obj.optString("balance", "0");
        number = obj.optString("number", "0");
        productID = obj.optString("productID", "");
        productName = obj.optString("productName", "");
        timeStr = obj.optString("timeStr", "");
    }

    public String getProductName() {
        return SuperSDKUtils.urlDecode(productName);
    }

    public long getBalance() {
        // Long.parseLong throws NumberFormatException on text such as "1.5" or "".
        return Long.parseLong(balance);
    }

    public int getNumber() {
        return Integer.parseInt(number);
    }

    public String getProductID() {
        return SuperSDKUtils.urlDecode(productID);
    }

    public long getBillID() {
        return Long.parseLong(billID);
    }

    public String getTimeStr() {
        return timeStr;
    }

    public float getAmount() {
        return Float.parseFloat(amount);
    }

}
