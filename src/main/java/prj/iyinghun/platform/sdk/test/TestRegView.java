/*
 * Builds a registration form in code and shows it in a static AlertDialog, in the same way as the
 * login view. showRegister stores the callback, prefills a name from TimeUtil.getRegNameNow and a
 * random six-digit password, and shows the dialog; neither field accepts typing. The register
 * button goes to RegisterClickListener. The back button goes to BackToLoginListener, which swaps
 * back to the login dialog. The Back key hides the dialog and reports LOGIN_CANCEL. Dialog,
 * callback and progress dialog are static, so the latest showRegister decides who receives
 * results.
 */
package prj.iyinghun.platform.sdk.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.common.TimeUtil;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class TestRegView extends LinearLayout {

	/**
	 * Read by RegisterClickListener; filled by showRegister, with typing disabled in the
	 * constructor.
	 */
	EditText userNameField;

	EditText passwordField;

	/**
	 * Set to this view in the constructor; showRegister makes it the dialog content.
	 */
	private LinearLayout rootLayout;

	/**
	 * Created on the first showRegister, and again for a view of another activity; reused otherwise.
	 */
	private static AlertDialog registerDialog;

	/**
	 * RegisterClickListener also reads it for its toast and progress dialog. showRegister reads it
	 * to tell whether the shared dialog belongs to this context.
	 */
	Context context;

	/**
	 * Replaced by each showRegister. The back key listener and RegisterClickListener read it, and
	 * BackToLoginListener hands it to the login view.
	 */
	static ICallback callback;

	/**
	 * Null until the first valid register click creates it; closed via dismissProgress.
	 */
	static ProgressDialog progressDialog;
	
	/**
	 * Same dp sizes as the login view: each 294x49 dp row frames its 290x45 dp input with a 2 dp
	 * gray border.
	 */
	private int titleWidth = 350, inputWidth = 290, rowWidth = 294;// 标题宽度  输入框宽度  输入行宽度

	/**
	 * Consumes only the first Back event: it hides the dialog and reports LOGIN_CANCEL with null
	 * data, the same code the login view sends. Repeats and other keys return false.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {
			boolean handled = false;
			
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				dismissDialog();
				callback.onFinished(Constants.User.LOGIN_CANCEL, null);
				handled = true;
			}

			return handled;
		}
	};

	/**
	 * Builds the login view's layout with the registration title and buttons. Both fields are
	 * read-only, so their content comes only from showRegister.
	 */
	public TestRegView(Context context) {
		super(context);

		this.context = context;
		rootLayout = this;
		LayoutParams titleParams = new LayoutParams(dpToPx(this.context,titleWidth),dpToPx(this.context,50));
		LayoutParams inputParams = new LayoutParams(dpToPx(this.context,inputWidth),dpToPx(this.context,45));
		LayoutParams rowParams = new LayoutParams(dpToPx(this.context,rowWidth),dpToPx(this.context,49));
		titleParams.bottomMargin = dpToPx(this.context,10);
		rowParams.bottomMargin = dpToPx(this.context,10);
		//标题框
		LinearLayout titleRow = new LinearLayout(this.context);
		titleRow.setLayoutParams(titleParams);
		TextView titleView = new TextView(this.context);
		titleView.setTextColor(Color.parseColor("#3E3E3E"));
		titleView.setText("注册账号");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		titleRow.setGravity(Gravity.CENTER);
		titleRow.setBackgroundColor(Color.parseColor("#F1F1F1"));
		titleRow.addView(titleView);
		//用户名框
		LinearLayout userNameRow = new LinearLayout(this.context);
		userNameRow.setLayoutParams(rowParams);
		userNameField = new EditText(this.context);
		userNameField.setHint("请输入用户名");
		userNameField.setHintTextColor(Color.parseColor("#CCCCCC"));
		userNameField.setBackgroundColor(Color.parseColor("#FFFFFF"));
		userNameField.setLayoutParams(inputParams);
		// With no key listener the field takes no keyboard input, so the name showRegister
		// generates is the one sent.
		userNameField.setKeyListener(null);
		userNameRow.setGravity(Gravity.CENTER);
		userNameRow.setBackgroundColor(Color.parseColor("#CCCCCC"));
		userNameRow.addView(userNameField);
		//密码框
		LinearLayout passwordRow = new LinearLayout(this.context);
		passwordRow.setLayoutParams(rowParams);
		passwordField = new EditText(this.context);
		passwordField.setHint("请输入密码");
		passwordField.setHintTextColor(Color.parseColor("#CCCCCC"));
		passwordField.setBackgroundColor(Color.parseColor("#FFFFFF"));
		passwordField.setLayoutParams(inputParams);
		// Read-only too and without a password input type, so the generated digits stay visible
		// and are the ones sent.
		passwordField.setKeyListener(null);
		passwordRow.setGravity(Gravity.CENTER);
		passwordRow.setBackgroundColor(Color.parseColor("#CCCCCC"));
		passwordRow.addView(passwordField);
		//注册和返回
		LayoutParams buttonRowParams = new LayoutParams(dpToPx(this.context,300),dpToPx(this.context,50));
		buttonRowParams.bottomMargin = dpToPx(this.context,10);
		LayoutParams registerButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		registerButtonParams.rightMargin = dpToPx(this.context,10);
		LayoutParams backButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		backButtonParams.leftMargin = dpToPx(this.context,10);
		LinearLayout buttonRow = new LinearLayout(this.context);
		buttonRow.setWeightSum(2);
		Button registerButton = new Button(this.context);
		Button backButton = new Button(this.context);
		registerButton.setText("立即注册");
		backButton.setText("返回");
		registerButton.setLayoutParams(registerButtonParams);
		backButton.setLayoutParams(backButtonParams);
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.addView(registerButton);
		buttonRow.addView(backButton);
		//设置整体
		rootLayout.setLayoutParams(new LayoutParams(dpToPx(this.context,350),dpToPx(this.context,300)));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(titleRow);
        rootLayout.addView(userNameRow);
        rootLayout.addView(passwordRow);
        rootLayout.addView(buttonRow);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // The register button sends the shown values; the back button returns to the login view.
        registerButton.setOnClickListener(new RegisterClickListener(this));
        backButton.setOnClickListener(new BackToLoginListener(this));

	}

	/**
	 * Builds the same form as the constructor onto rootLayout. Since it only adds children,
	 * running it on a constructed view would stack a second form and point both field references
	 * at the new inputs.
	 */
	private void buildLayout() {
		LayoutParams titleParams = new LayoutParams(dpToPx(context,titleWidth),dpToPx(context,50));
		LayoutParams inputParams = new LayoutParams(dpToPx(context,inputWidth),dpToPx(context,45));
		LayoutParams rowParams = new LayoutParams(dpToPx(context,rowWidth),dpToPx(context,49));
		titleParams.bottomMargin = dpToPx(context,10);
		rowParams.bottomMargin = dpToPx(context,10);
		//标题框
		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setLayoutParams(titleParams);
		TextView titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#3E3E3E"));
		titleView.setText("注册账号");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		titleRow.setGravity(Gravity.CENTER);
		titleRow.setBackgroundColor(Color.parseColor("#F1F1F1"));
		titleRow.addView(titleView);
		//用户名框
		LinearLayout userNameRow = new LinearLayout(context);
		userNameRow.setLayoutParams(rowParams);
		userNameField = new EditText(context);
		userNameField.setHint("请输入用户名");
		userNameField.setHintTextColor(Color.parseColor("#CCCCCC"));
		userNameField.setBackgroundColor(Color.parseColor("#FFFFFF"));
		userNameField.setLayoutParams(inputParams);
		userNameField.setKeyListener(null);
		userNameRow.setGravity(Gravity.CENTER);
		userNameRow.setBackgroundColor(Color.parseColor("#CCCCCC"));
		userNameRow.addView(userNameField);
		//密码框
		LinearLayout passwordRow = new LinearLayout(context);
		passwordRow.setLayoutParams(rowParams);
		passwordField = new EditText(context);
		passwordField.setHint("请输入密码");
		passwordField.setHintTextColor(Color.parseColor("#CCCCCC"));
		passwordField.setBackgroundColor(Color.parseColor("#FFFFFF"));
		passwordField.setLayoutParams(inputParams);
		passwordField.setKeyListener(null);
		passwordRow.setGravity(Gravity.CENTER);
		passwordRow.setBackgroundColor(Color.parseColor("#CCCCCC"));
		passwordRow.addView(passwordField);
		//注册和返回
		LayoutParams buttonRowParams = new LayoutParams(dpToPx(context,300),dpToPx(context,50));
		buttonRowParams.bottomMargin = dpToPx(context,10);
		LayoutParams registerButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		registerButtonParams.rightMargin = dpToPx(context,10);
		LayoutParams backButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		backButtonParams.leftMargin = dpToPx(context,10);
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setWeightSum(2);
		Button registerButton = new Button(context);
		Button backButton = new Button(context);
		registerButton.setText("立即注册");
		backButton.setText("返回");
		registerButton.setLayoutParams(registerButtonParams);
		backButton.setLayoutParams(backButtonParams);
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.addView(registerButton);
		buttonRow.addView(backButton);
		//设置整体
		LayoutParams rootParams = new LayoutParams(dpToPx(context,350),dpToPx(context,300));
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(titleRow);
		rootLayout.addView(userNameRow);
		rootLayout.addView(passwordRow);
		rootLayout.addView(buttonRow);
		rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

		registerButton.setOnClickListener(new RegisterClickListener(this));
		backButton.setOnClickListener(new BackToLoginListener(this));

	}
	
	
	/**
	 * Stores the callback and refills both fields on every call, so each showing offers a new name
	 * and a new password. It then shows the shared dialog the way showLogin does.
	 */
	@SuppressLint("NewApi")
	public final void showRegister(ICallback cb) {
		callback = cb;
		userNameField.setText(TimeUtil.getRegNameNow());
		// 六位随机数字密码
		passwordField.setText((new SecureRandom().nextInt(900000) + 100000) + "");
		// The dialog's context wraps the one it was built with; comparing its base context with
		// this view's context catches a dialog left from another context.
		if (registerDialog == null || ((ContextWrapper) registerDialog.getContext()).getBaseContext() != context) {
			registerDialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
			registerDialog.setOnKeyListener(keyListener);
			registerDialog.setCanceledOnTouchOutside(false);
			// Showing first lets AlertDialog install its own layout, which setContentView below
			// then replaces with this form.
			registerDialog.show();
			registerDialog.getWindow().setLayout(dpToPx(context,350),LayoutParams.WRAP_CONTENT);
			registerDialog.setContentView(rootLayout);
			// AlertDialog sets this flag when its own content has no text input; clearing it lets
			// the soft keyboard reach the EditTexts.
			registerDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			// The reused dialog keeps its first key listener, which reads the static callback, so
			// the new callback still applies; this view becomes the content.
			registerDialog.show();
			registerDialog.setContentView(rootLayout);
		}
	}

	/**
	 * BackToLoginListener calls this before the login view is shown. It only hides the dialog and
	 * does nothing when none exists or it is hidden.
	 */
	public static void dismissDialog() {
		if (registerDialog != null && registerDialog.isShowing()) {
			registerDialog.dismiss();
		}
	}

	/**
	 * Closes the dialog RegisterClickListener made; does nothing if none exists or it is already
	 * closed.
	 */
	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Rounds dp times density to the nearest pixel: 290 dp at density 2.75 is 797.5 + 0.5 = 798.0,
	 * so 798 px.
	 */
	private static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

}
