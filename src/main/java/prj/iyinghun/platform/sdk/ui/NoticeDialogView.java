/*
 * Builds a fixed notice panel in code, with a grey title bar, an HTML content area and one exit
 * button, and shows it in an AlertDialog that the back key and outside touches cannot close. The
 * view is its own root, so the constructor fills it once and show() attaches that same tree to the
 * dialog. setContent may be called at any time after construction, because the content TextView
 * exists from then on. The exit button's NoticeExitListener calls dismiss() and then ends the app.
 */
package prj.iyinghun.platform.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class NoticeDialogView extends LinearLayout  {
	
	private int width = 350;
	private int height = 290;
	private LinearLayout root;
	private Context context;

	private TextView contentText;
	
	private static ProgressDialog progressDialog;
	
	public NoticeDialogView(Context context) {
		super(context);
		
		this.context = context;
		// root is this view itself, so buildLayout adds the title, content and footer rows
		// straight into the panel that show() later hands to the dialog.
		this.root = this;
		
		buildLayout();
	}
	
	/**
	 * The text is parsed as HTML, and links in it can be tapped because buildLayout gives the
	 * TextView a LinkMovementMethod.
	 */
	public void setContent(String content) {
		contentText.setText(Html.fromHtml(content));
	}
	
	private void buildLayout() {
		// title
		LayoutParams titleParams = new LayoutParams(dpToPx(context, width), dpToPx(context, 50));
		LayoutParams contentParams = new LayoutParams(dpToPx(context, height), dpToPx(context, 150));
		titleParams.bottomMargin = dpToPx(context, 10);
		contentParams.bottomMargin = dpToPx(context, 10);

		LinearLayout titleView = new LinearLayout(context);
		titleView.setLayoutParams(titleParams);
		{
			TextView titleText = new TextView(context);
			titleText.setTextColor(Color.parseColor("#3E3E3E"));
			titleText.setText("公告");
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			
			titleView.setGravity(Gravity.CENTER);
			titleView.setBackgroundColor(Color.parseColor("#F1F1F1"));
			titleView.addView(titleText);
		}

		LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(contentParams);
		{
			contentText = new TextView(context);
			contentText.setHeight(dpToPx(context, 250));
			contentText.setTextColor(Color.parseColor("#000000"));
			contentText.setText(Html.fromHtml(""));
			contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			// Without LinkMovementMethod, links from setContent's HTML would still show but would
			// not respond to taps.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentView.addView(contentText);
		}

		LayoutParams footerParams = new LayoutParams(dpToPx(context, 300), dpToPx(context, 50));
		footerParams.bottomMargin = dpToPx(context, 10);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout footerView = new LinearLayout(context);
		{
			Button exitBtn = new Button(context);
			exitBtn.setText("退出游戏");
			exitBtn.setLayoutParams(buttonParams);
			
			footerView.setLayoutParams(footerParams);
			footerView.addView(exitBtn);
			// The listener gets this view so it can dismiss the dialog before closing the app.
			exitBtn.setOnClickListener(new NoticeExitListener(this));
		}
		
		LayoutParams popParams = new LayoutParams(dpToPx(context, 350), dpToPx(context, 300));
		root.setLayoutParams(popParams);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView);
		root.addView(contentView);
		root.addView(footerView);
		root.setBackgroundColor(Color.parseColor("#FCFCFC"));
	}
	
	private AlertDialog dialog;
	@SuppressLint("NewApi")
	public void show() {
		// The dialog is built on the first call only; later calls show the same dialog again, with
		// the same content and settings.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
			dialog.setOnKeyListener(keyListener);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// 350dp wide; the height wraps the content.
			dialog.getWindow().setLayout(dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
			dialog.setContentView(root);
			// clear FLAG_ALT_FOCUSABLE_IM so the soft keyboard may show
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} else {
			dialog.show();
		}
	}
	
	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	// consumes the back key so the notice cannot be closed
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		// Only a back event with no repeat count is consumed; every other key returns false.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			    return true;
			}
			
		    return false;
		}
	};
			
	private static void init() {
	}
	
	private static int dpToPx(Context context, float dp) {
		// Rounds dp times screen density to the nearest pixel: 350dp at density 2.0 gives 700.5,
		// cut to 700, and 15dp at density 1.5 gives 23.
		return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
