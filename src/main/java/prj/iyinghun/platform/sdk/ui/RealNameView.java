/*
 * Collects a name and an ID card number for real-name verification in a dialog. The constructor
 * builds a layout in code into this view: a title, two input rows, and submit and later buttons
 * wired to RealNameSubmitListener and RealNameCancelListener. show() instead fills a new dialog
 * with a layout inflated from resources and rebinds nameInput and idInput to that layout's fields;
 * its OK button uses RealNameOkListener. Each path ends with dismiss(), called from a listener,
 * the close button or the back key.
 */
package prj.iyinghun.platform.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import prj.iyinghun.platform.sdk.common.UIManager;

public final class RealNameView extends LinearLayout {
	private LinearLayout contentView;
	/**
	 * context, nameInput and idInput are package-visible so the listener classes can read the
	 * input and show toasts.
	 */
	Context context;
	EditText nameInput;
	EditText idInput;
	
	public RealNameView(Context context) {
		super(context);
		
		this.context = context;
		this.contentView = this;
		
		buildLayout();
	}
	
	// 初始化布局
	private void buildLayout() {
		
		// 标题
		LayoutParams titleParams = new LayoutParams(dpToPx(context, 400), dpToPx(context, 50));
		LayoutParams contentParams = new LayoutParams(dpToPx(context, 340), dpToPx(context, 50));
		titleParams.bottomMargin = dpToPx(context, 10);
		LinearLayout titleView = new LinearLayout(context);
		titleView.setLayoutParams(titleParams);
		{
			TextView titleText = new TextView(context);
			titleText.setTextColor(Color.parseColor("#3E3E3E"));
			titleText.setText("实名认证");
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			titleView.setGravity(Gravity.CENTER);
			titleView.setBackgroundColor(Color.parseColor("#F1F1F1"));
			titleView.addView(titleText);
		}
		
		// 姓名
		LinearLayout nameInputView = new LinearLayout(context);
		// The input rows reuse the title's LayoutParams, so each row is 400dp by 50dp with a 10dp
		// bottom margin, and changing titleParams changes all three rows.
		nameInputView.setLayoutParams(titleParams);
		{
			nameInput = new EditText(context);
			nameInput.setHint("请输入姓名");
			nameInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// Both EditTexts share contentParams, 340dp by 50dp, and are centred in their rows.
			nameInput.setLayoutParams(contentParams);

			nameInputView.setGravity(Gravity.CENTER);
			nameInputView.addView(nameInput);
		}
		
		// 身份证
		LinearLayout idInputView = new LinearLayout(context);
		idInputView.setLayoutParams(titleParams);
		{
			idInput = new EditText(context);
			idInput.setHint("请输入身份证号码");
			idInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
			idInput.setLayoutParams(contentParams);

			idInputView.setGravity(Gravity.CENTER);
			idInputView.addView(idInput);
		}
		
		// 底部
		LayoutParams contentPanelParams = new LayoutParams(dpToPx(context, 340), dpToPx(context, 50));
		contentPanelParams.bottomMargin = dpToPx(context, 10);
		// Weight 1 of the sum 2 gives each button half the row.
		LayoutParams bottomLeftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		bottomLeftParams.rightMargin = dpToPx(context, 10);
		
		LayoutParams bottomRightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		bottomRightParams.leftMargin = dpToPx(context, 10);
		
		LinearLayout bottomView = new LinearLayout(context);
		bottomView.setWeightSum(2);
		{
			Button leftBtn = new Button(context);
			Button rightBtn = new Button(context);
			leftBtn.setText("立即认证");
			rightBtn.setText("下次再说");
			leftBtn.setLayoutParams(bottomLeftParams);
			rightBtn.setLayoutParams(bottomRightParams);
			
			bottomView.setLayoutParams(contentPanelParams);
			bottomView.addView(leftBtn);
			bottomView.addView(rightBtn);
			// The left button submits the inputs, and the right one only closes the dialog.
			leftBtn.setOnClickListener(new RealNameSubmitListener(this));
			rightBtn.setOnClickListener(new RealNameCancelListener(this));
		}
		
		LayoutParams popViewParams = new LayoutParams(dpToPx(context, 400), dpToPx(context, 300));
		contentView.setLayoutParams(popViewParams);
		contentView.setGravity(Gravity.CENTER);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.addView(titleView);
		contentView.addView(nameInputView);
		contentView.addView(idInputView);
		contentView.addView(bottomView);
		contentView.setBackgroundColor(Color.parseColor("#FCFCFC"));
	}
	
	// 窗口显示
	private AlertDialog dialog;
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		// 监听手机返回键
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// A back press with no repeat closes the dialog and is consumed, so the dialog does
			// not handle it again.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				dismiss();
			    return true;
			}
			
		    return false;
		}
	};
	@SuppressLint("NewApi")
	public void show() {
		// Each call builds a new dialog and keeps only the latest one in dialog, so dismiss()
		// closes just that one.
		dialog = new AlertDialog.Builder(context, android.R.style.Theme_Translucent).create();
		dialog.setOnKeyListener(keyListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setLayout(dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
		
		
		// The dialog shows this inflated layout, not the tree that buildLayout made; the resource
		// is looked up by name through UIManager.
		View contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "iyh_fx_real_name"), null);
		dialog.setContentView(contentView);
		// 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// nameInput and idInput now point at the inflated fields, so the listeners read what is
		// typed in this dialog.
		nameInput = contentView.findViewById(UIManager.getID(context, "iyh_real_etx_name"));
		idInput = contentView.findViewById(UIManager.getID(context, "iyh_real_etx_idc"));
		// Both buttons must exist in the inflated layout; a missing id leaves null, and the
		// setOnClickListener calls below then throw.
		Button okBtn = contentView.findViewById(UIManager.getID(context, "iyh_real_btn_ok"));
		Button closeBtn = contentView.findViewById(UIManager.getID(context, "iyh_real_btn_close"));
		okBtn.setOnClickListener(new RealNameOkListener(this));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void dismiss() {
		// Does nothing before show() has run or once the dialog is closed.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
			
	private static int dpToPx(Context context, float dp) {
		// Same rounding as in NoticeDialogView: 400dp at density 1.5 gives 600.5, cut to 600
		// pixels.
		return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
