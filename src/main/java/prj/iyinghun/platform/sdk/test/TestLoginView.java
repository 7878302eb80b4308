/*
 * Builds a login form in code and shows it in an AlertDialog. showLogin stores the caller's
 * callback, fills the fields from saved preferences and shows the dialog. The login button goes to
 * LoginClickListener. The register button goes to RegisterSwitchListener, which hides this dialog
 * and opens TestRegView. The back key hides the dialog and reports LOGIN_CANCEL. The constructor
 * must run before showLogin, since it creates the fields and layout that showLogin fills and
 * attaches.
 */
package prj.iyinghun.platform.sdk.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.Constants;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Login form built in code and shown inside one shared AlertDialog. The dialog, callback and
 * progress dialog are static, so a second instance of the same activity reuses the same dialog
 * and overwrites the callback of the first.
 */
public class TestLoginView extends LinearLayout {

	/**
	 * Read by LoginClickListener on each click; showLogin preloads it with the saved name.
	 */
	EditText userNameField;

	EditText passwordField;

	/**
	 * Set to this view in the constructor; showLogin installs it as the dialog content.
	 */
	private LinearLayout rootLayout;

	/**
	 * Created on the first showLogin, and again for a view of another activity; kept otherwise;
	 * dismissDialog only hides it.
	 */
	private static AlertDialog loginDialog;

	/**
	 * The click listeners also read it for their toast and progress dialog. showLogin reads it to
	 * tell whether the shared dialog was built for this context.
	 */
	Context context;

	/**
	 * Replaced by each showLogin. The back key listener reads it, LoginClickListener passes it to
	 * requestLogin, and RegisterSwitchListener hands it to the register view.
	 */
	static ICallback callback;

	/**
	 * Null until the first valid login click; each such click creates a new one.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Sizes in dp for dpToPx. Each row is 4 dp wider and 4 dp taller than its input (294x49 around
	 * 290x45), which leaves a 2 dp gray border around the white field.
	 */
	private int titleWidth = 350, inputWidth = 290, rowWidth = 294;// 标题宽度  输入框宽度  输入行宽度

	/**
	 * Only the first Back event, with repeat count 0, is consumed: it hides the dialog and reports
	 * LOGIN_CANCEL with null data. Repeats and other keys return false and are left to the dialog.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {
			boolean handled = false;

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				dismissDialog();
				// showLogin stores the callback before it builds the dialog that carries this
				// listener.
				callback.onFinished(Constants.User.LOGIN_CANCEL, null);
				handled = true;
			}

			return handled;
		}
	};

	/**
	 * Builds the form into this view: a title row, two input rows and a button row, stacked
	 * vertically and sized in dp. It then wires both buttons. The fields exist only after this
	 * runs, which showLogin relies on.
	 */
	public TestLoginView(Context context) {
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
		titleView.setText("账号登陆");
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
		// A text field whose password variation masks the typed characters.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordRow.setGravity(Gravity.CENTER);
		passwordRow.setBackgroundColor(Color.parseColor("#CCCCCC"));
		passwordRow.addView(passwordField);
		//登陆和注册
		LayoutParams buttonRowParams = new LayoutParams(dpToPx(this.context,300),dpToPx(this.context,50));
		buttonRowParams.bottomMargin = dpToPx(this.context,10);
		// With weight 1 on each button and a weight sum of 2, the two buttons
		// split the row evenly.
		LayoutParams loginButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		loginButtonParams.rightMargin = dpToPx(this.context,10);
		LayoutParams registerButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		registerButtonParams.leftMargin = dpToPx(this.context,10);
		LinearLayout buttonRow = new LinearLayout(this.context);
		buttonRow.setWeightSum(2);
		Button loginButton = new Button(this.context);
		Button registerButton = new Button(this.context);
		loginButton.setText("立即登录");
		registerButton.setText("一键注册");
		loginButton.setLayoutParams(loginButtonParams);
		registerButton.setLayoutParams(registerButtonParams);
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.addView(loginButton);
		buttonRow.addView(registerButton);
		//设置整体
		rootLayout.setLayoutParams(new LayoutParams(dpToPx(this.context,350),dpToPx(this.context,300)));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(titleRow);
        rootLayout.addView(userNameRow);
        rootLayout.addView(passwordRow);
        rootLayout.addView(buttonRow);
        rootLayout.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // The listeners keep this view and read its fields and context only when clicked.
        loginButton.setOnClickListener(new LoginClickListener(this));
        registerButton.setOnClickListener(new RegisterSwitchListener(this));

	}

	/**
	 * Builds the same form as the constructor onto rootLayout. Since it only adds children,
	 * running it on a constructed view would stack a second form below the first and point both
	 * field references at the new inputs.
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
		titleView.setText("账号登陆");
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
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordRow.setGravity(Gravity.CENTER);
		passwordRow.setBackgroundColor(Color.parseColor("#CCCCCC"));
		passwordRow.addView(passwordField);
		//登陆和注册
		LayoutParams buttonRowParams = new LayoutParams(dpToPx(context,300),dpToPx(context,50));
		buttonRowParams.bottomMargin = dpToPx(context,10);
		LayoutParams loginButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		loginButtonParams.rightMargin = dpToPx(context,10);
		LayoutParams registerButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		registerButtonParams.leftMargin = dpToPx(context,10);
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setWeightSum(2);
		Button loginButton = new Button(context);
		Button registerButton = new Button(context);
		loginButton.setText("立即登录");
		registerButton.setText("一键注册");
		loginButton.setLayoutParams(loginButtonParams);
		registerButton.setLayoutParams(registerButtonParams);
		buttonRow.setLayoutParams(buttonRowParams);
		buttonRow.addView(loginButton);
		buttonRow.addView(registerButton);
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

		loginButton.setOnClickListener(new LoginClickListener(this));
		registerButton.setOnClickListener(new RegisterSwitchListener(this));

	}

	/**
	 * Stores the callback and fills both fields from the private "userInfo" preferences, using
	 * keys "name" and "pass" with an empty string when absent. It then shows the shared dialog
	 * with this view as its content.
	 */
	@SuppressLint("NewApi")
	public final void showLogin(ICallback cb) {
		callback = cb;
		SharedPreferences shared = context
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String name = shared.getString("name", "");
		String pass = shared.getString("pass", "");
		userNameField.setText(name);
		passwordField.setText(pass);
		// The dialog's own context wraps the one it was built with, so its base context is
		// compared with this view's context to catch a dialog built for another context.
		if (loginDialog == null || ((ContextWrapper) loginDialog.getContext()).getBaseContext() != context) {
			loginDialog = new AlertDialog.Builder(context,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
			loginDialog.setOnKeyListener(keyListener);
			loginDialog.setCanceledOnTouchOutside(false);
			// Showing first lets AlertDialog install its own layout, which the setContentView call
			// below then replaces with this form.
			loginDialog.show();
			// Width is 350 dp; the height wraps the content.
			loginDialog.getWindow().setLayout(dpToPx(context,350),LayoutParams.WRAP_CONTENT);
			loginDialog.setContentView(rootLayout);
			// AlertDialog sets this flag when its own content has no text input; clearing it lets
			// the soft keyboard serve the EditTexts.
			loginDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			// The reused dialog keeps the key listener it was built with. That listener reads the
			// static callback, so the new callback still applies, and this view then becomes the
			// content.
			loginDialog.show();
			loginDialog.setContentView(rootLayout);
		}
	}

	/**
	 * Only hides the dialog, which stays for reuse; does nothing before the first showLogin or
	 * when already hidden.
	 */
	public static void dismissDialog() {
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
	}

	/**
	 * Closes the dialog LoginClickListener made; does nothing if none exists or it is already
	 * closed.
	 */
	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Scales by screen density and rounds to the nearest pixel by adding 0.5 before truncating: 45
	 * dp at density 1.5 is 67.5 + 0.5 = 68.0, so 68 px.
	 */
	private static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

}
