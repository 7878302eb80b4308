/*
 * Builds a checkout screen from a JSON order passed in the launching intent, shows its product
 * name and amount, and lets the user switch between two pay channels before confirming. onCreate
 * parses the order into orderParams, which onClick serializes back to JSON and hands to startPay,
 * and startPay runs an InvokePayTask on the UI thread. The static progressDialog and payInProgress
 * flag are shared with InvokePayTask: the task shows the dialog, and dismissProgress clears the
 * flag, so further confirm taps are ignored until then. If the order is null or reading it throws,
 * the screen closes and reports BUY_FAIL through the callback held by PayManager.
 */
package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.common.UIManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;

/**
 * Checkout screen: shows the order from the "order_info" extra, lets the user pick one of two
 * channels and hands the order to PayManager.invokePay through InvokePayTask.
 */
public class BuyActivity extends Activity implements View.OnClickListener {

    /**
     * Static so InvokePayTask can store the dialog it shows here and dismissProgress can reach it
     * without an activity instance.
     */
    static ProgressDialog progressDialog;
    private static String ORDER_INFO_KEY = "order_info";
    /**
     * Static, so the guard spans activity instances: set in startPay and cleared only in
     * dismissProgress while the dialog is showing.
     */
    private static boolean payInProgress = false;
    Activity activity;
    private TextView titleView;
    private TextView aliText;
    private TextView wxText;
    private TextView productNameView;
    private TextView amountView;
    private ImageView aliIcon;
    private ImageView wxIcon;
    private ImageView aliSelect;
    private ImageView wxSelect;
    private RelativeLayout aliLayout;
    private RelativeLayout wxLayout;
    private Button okButton;
    private Button closeButton;


    /**
     * Defaults to ALI_TYPE, matching the selection drawn at the end of onCreate, so confirming
     * without touching a row pays with that channel.
     */
    private int payType = PayTypes.ALI_TYPE;
    /**
     * Amount in fen after truncation to int; stays -1 until the order has been parsed.
     */
    private int amount = -1;
    /**
     * Order fields from the intent extra; when jsonToMap yields null the activity finishes before
     * any click can read it.
     */
    private HashMap<String, Object> orderParams;
    private String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout and every view id are looked up by name at runtime through UIManager;
        // initViews has to run after setContentView because findViewById searches the content
        // view.
        setContentView(UIManager.getLayout(activity, "iyh_activity_buy"));
        initViews();

        // getExtras returns null for an intent without extras, and the b.getString call then
        // throws NullPointerException, which the catch below turns into the same BUY_FAIL report.
        Bundle b = getIntent().getExtras();
        try {
            String order_info = b.getString(ORDER_INFO_KEY);
            JSONObject jsonObj = new JSONObject(order_info);
            orderParams = HttpParam.jsonToMap(jsonObj);
            // finish only schedules the close, so the toast and the BUY_FAIL callback after it
            // still run before the return.
            if (orderParams == null) {
                finish();
                MyCommon.showText(activity, "订单数据为空");
                JSONObject jsonObject = MyCommon.jsonData("创建订单失败,订单数据为空", "", Constants.Buy.BUY_FAIL, className + ",onBackPressed()");
                PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                        jsonObject);
                return;
            }
            // A missing "product_name" key yields null and toString throws, which also lands in
            // the catch.
            String productName = orderParams.get("product_name").toString();
            // The game sends the amount in fen as decimal text, e.g. "600.0"; text that is not a
            // number sends the flow to the catch.
            amount = Double.valueOf(orderParams.get("amount").toString()).intValue();

            productNameView.setText(productName);
            // The int amount divided by a double gives yuan with decimals, e.g. 600 becomes 600 /
            // 100.00 = 6.0.
            amountView.setText(String.valueOf(amount / 100.00));

            // The labels come from percent-encoded text; the one-argument URLDecoder.decode uses
            // the platform default charset.
            titleView.setText(URLDecoder.decode("%E5%85%85%E5%80%BC%E4%B8%AD%E5%BF%83"));
            aliText.setText(URLDecoder.decode("%E6%94%AF%E4%BB%98%E5%AE%9D"));
            wxText.setText(URLDecoder.decode("%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98"));
            okButton.setText(URLDecoder.decode("%E7%A1%AE%E5%AE%9A%E5%85%85%E5%80%BC"));
            // loadDrawable returns null when the asset cannot be read, which clears the image
            // instead of failing.
            aliIcon.setImageDrawable(loadDrawable("iyh_buy_type_icon_01.png"));
            wxIcon.setImageDrawable(loadDrawable("iyh_buy_type_icon_02.png"));
            closeButton.setBackgroundDrawable(loadDrawable("iyh_btn_close.png"));

            selectPayType(PayTypes.ALI_TYPE);
        } catch (Exception e) {
            // Any parse or view error lands here: the trace is printed, the screen closes, and the
            // game gets BUY_FAIL.
            e.printStackTrace();
            finish();
            MyCommon.showText(activity, "订单数据异常");
            JSONObject jsonObject = MyCommon.jsonData("创建订单失败,订单数据异常", "", Constants.Buy.BUY_FAIL, className + ",onBackPressed()");
            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                    jsonObject);
        }
    }

    /**
     * Registers this activity as the click listener for both channel rows and both buttons;
     * onClick tells them apart by comparing against these views' ids.
     */
    private void initViews() {
        titleView = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_buy_head_title"));
        aliText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_ali_text"));
        wxText = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_wx_text"));
        productNameView = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_product_name"));
        amountView = (TextView) findViewById(UIManager.getID(activity, "iyh_tv_product_amount"));
        aliIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_ali_icon"));
        wxIcon = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_wx_icon"));
        aliSelect = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_ali_buyment_select"));
        wxSelect = (ImageView) findViewById(UIManager.getID(activity, "iyh_iv_wx_buyment_select"));
        aliLayout = (RelativeLayout) findViewById(UIManager.getID(activity, "iyh_ali_view"));
        wxLayout = (RelativeLayout) findViewById(UIManager.getID(activity, "iyh_wx_view"));
        okButton = (Button) findViewById(UIManager.getID(activity, "iyh_btn_ok"));
        closeButton = (Button) findViewById(UIManager.getID(activity, "iyh_btn_close"));
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Repeats the order parsing and view setup from onCreate; it writes into the view fields, so
     * initViews must have run first.
     */
    private void loadOrder() {
        Bundle b = getIntent().getExtras();
        try {
            String order_info = b.getString(ORDER_INFO_KEY);
            JSONObject jsonObj = new JSONObject(order_info);
            orderParams = HttpParam.jsonToMap(jsonObj);
            if (orderParams == null) {
                finish();
                MyCommon.showText(activity, "订单数据为空");
                JSONObject jsonObject = MyCommon.jsonData("创建订单失败,订单数据为空", "", Constants.Buy.BUY_FAIL, className + ",onBackPressed()");
                PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                        jsonObject);
                return;
            }
            String productName = orderParams.get("product_name").toString();
            // intValue truncates toward zero, e.g. "600.9" becomes 600.
            amount = Double.valueOf(orderParams.get("amount").toString()).intValue();

            productNameView.setText(productName);
            amountView.setText(String.valueOf(amount / 100.00));

            titleView.setText(URLDecoder.decode("%E5%85%85%E5%80%BC%E4%B8%AD%E5%BF%83"));
            aliText.setText(URLDecoder.decode("%E6%94%AF%E4%BB%98%E5%AE%9D"));
            wxText.setText(URLDecoder.decode("%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98"));
            okButton.setText(URLDecoder.decode("%E7%A1%AE%E5%AE%9A%E5%85%85%E5%80%BC"));
            aliIcon.setImageDrawable(loadDrawable("iyh_buy_type_icon_01.png"));
            wxIcon.setImageDrawable(loadDrawable("iyh_buy_type_icon_02.png"));
            closeButton.setBackgroundDrawable(loadDrawable("iyh_btn_close.png"));

            selectPayType(PayTypes.ALI_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            MyCommon.showText(activity, "订单数据异常");
            JSONObject jsonObject = MyCommon.jsonData("创建订单失败,订单数据异常", "", Constants.Buy.BUY_FAIL, className + ",onBackPressed()");
            PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_FAIL,
                    jsonObject);
        }
    }

    @Override
    public void onClick(View v) {
        // The row branches store the choice in the payType field, so a later confirm sends the
        // last channel picked.
        int id = v.getId();
        if (id == aliLayout.getId()) {
            payType = PayTypes.ALI_TYPE;
            selectPayType(payType);
        }
        if (id == wxLayout.getId()) {
            payType = PayTypes.WX_TYPE;
            selectPayType(payType);
        }
        if (id == okButton.getId()) {
            // The map is turned back into a JSON string here; InvokePayTask parses it again on the
            // UI thread.
            startPay(payType, HttpParam.map2JsonString(orderParams));
        }
        if (id == closeButton.getId()) {
            // Finishing here sends nothing to the PayManager callback; only onBackPressed reports
            // BUY_CANCEL.
            finish();
        }
    }

    /**
     * Both indicators are reset to unselected first, then only the one matching payType is marked;
     * a value other than the two codes leaves both unselected.
     */
    private void selectPayType(int payType) {
        aliSelect.setBackgroundDrawable(loadDrawable("iyh_buyment_unselect.png"));
        wxSelect.setBackgroundDrawable(loadDrawable("iyh_buyment_unselect.png"));
        if (payType == PayTypes.ALI_TYPE) {
            aliSelect.setBackgroundDrawable(loadDrawable("iyh_buyment_select.png"));
        } else if (payType == PayTypes.WX_TYPE) {
            wxSelect.setBackgroundDrawable(loadDrawable("iyh_buyment_select.png"));
        }
    }

    /**
     * onClick runs on the UI thread, so runOnUiThread executes the task immediately; taps arriving
     * while payInProgress is true are dropped.
     */
    private void startPay(int payType, String params) {
        if (!payInProgress) {
            payInProgress = true;
            runOnUiThread(new InvokePayTask(this, payType, params));
        }
    }

    /**
     * Channel codes used only inside BuyActivity; the nested-class access rules let the enclosing
     * class read the private constants.
     */
    final class PayTypes {
        private static final int ALI_TYPE = 1;
        private static final int WX_TYPE = 20;

        private PayTypes() {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen asks PayManager to have its current pay handler check the
        // result; this does nothing until invokePay has created a handler.
        PayManager.getInstance().onResume(activity);
    }

    // Only tells the web interface which channel was picked; the returned buy type is always UNKNOWN.
    static PaymentFactory.BuyType applyPayType(int payType) {
        // Code 1 sets web type 1000 and code 20 sets 2000; any other value leaves the web
        // interface type as it was.
        if (payType == PayTypes.ALI_TYPE) {
            JavaInterface.setType(1000);
        } else if (payType == PayTypes.WX_TYPE) {
            JavaInterface.setType(2000);
        }
        return PaymentFactory.BuyType.UNKNOWN;
    }

    /**
     * payInProgress is reset only inside the showing check, so re-enabling confirm depends on the
     * dialog still being displayed; exceptions from dismiss are printed and swallowed.
     */
    public static void dismissProgress() {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                payInProgress = false;
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the game is then told BUY_CANCEL with a
        // message naming this method.
        super.onBackPressed();
        JSONObject jsonObject = MyCommon.jsonData("支付取消", "", Constants.Buy.BUY_CANCEL, className + ",onBackPressed()");
        PayManager.getInstance().getCallback().onFinished(Constants.Buy.BUY_CANCEL,
                jsonObject);
    }

    /**
     * The result always has a "msg" key: buildMsgJson(null) or buildMsgJson("") gives {"msg":""},
     * and any other text replaces that empty value.
     */
    public static JSONObject buildMsgJson(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", "");
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("msg", msg);
            }
        } catch (Exception ex) {
        }
        return jsonObject;
    }

    /**
     * Reads images from the assets folder yhsdk/config/img; a missing or unreadable file prints
     * the trace and returns null.
     */
    private Drawable loadDrawable(String name) {
        Drawable drawable = null;
        try {
            drawable = Drawable
                    .createFromStream(getAssets().open("yhsdk/config/img/" + name), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
