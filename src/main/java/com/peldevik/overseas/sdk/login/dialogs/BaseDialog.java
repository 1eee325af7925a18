/*
 * Builds a styled dialog with a replaceable content area and one bottom button, and serves as the
 * frame for the other message dialogs. Content comes either from a string array, one centred grey
 * line per string, or from a view passed to setContent. A button click runs a stack of listeners,
 * newest first, ending with a default listener that cancels the dialog. The window width can be
 * fitted to measured content plus a fixed margin.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.DimensionUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

/**
 * 自定义通用窗口类， 字符串组从上到下一行一行显示， 若某个view要显示在中间可在最外层LinearLayout上加上weight属性或手动指定宽高
 * 
 *
 */
public class BaseDialog extends Dialog {
	
	private LinearLayout dialogContent; // 包裹内容的布局
	private Button dialogBt;
	public View mainView = null;
	/** 每加进一个layout后，需要预留一定空间来显示，此变量记录该空间有多大 */
	public static int SPACE_IN_DIP = 40;
	
	/**
	 * Listeners run last-in first-out, and the default cancel listener is pushed first in the
	 * constructor, so it runs after every listener a caller adds.
	 */
	private Stack<View.OnClickListener> lisStack = new Stack<View.OnClickListener>();
	
	/**
	 * 用字符串数组构造
	 * @param context
	 * @param strArr
	 */
	public BaseDialog(Context context, String[] strArr){
		this(context);
		if(strArr != null && strArr.length > 0){
			int maxWidth = 0;
			for (String str : strArr) {
				TextView tv = new TextView(context);
				tv.setText(str);
				tv.setTextColor(Color.parseColor("#ff626262"));
				tv.setTextSize(18);
				tv.setGravity(Gravity.CENTER);
				int wid = getViewWidth(tv);
				if(wid > maxWidth){
					maxWidth = wid;
				}
				dialogContent.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// getViewWidth adds 5 to every measured width, so maxWidth is nonzero whenever at
			// least one string was added; a null or empty array skips sizing and leaves the width
			// set by the style.
			if(maxWidth != 0){
				setDialogWidth(maxWidth);
			}
		}
	}
	
	public BaseDialog(Context context) {
		super(context, ResUtil.getStyleId(context, "cmge_base_dialog_style"));
		mainView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_base_dialog_view"), null);
		this.setContentView(mainView);
		setCancelable(false); //按返回键不关闭
		
		dialogContent = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_base_dialog_content"));
		dialogBt = (Button) findViewById(ResUtil.getId(context, "cmge_base_dialog_btn"));
		
		lisStack.push(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.print_red("OnClicklistener in BaseDialog");
				cancel();
				
			}
		});
		
		dialogBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listener is popped after it runs, so one click empties the stack and later
				// clicks run nothing.
				while (lisStack.size() > 0) {
					lisStack.peek().onClick(v);
					lisStack.pop();
				}
				
			}
		});
		
	}
	
	/** 用给定的布局构件替换内容 */
	public void setContent(View view){
		dialogContent.removeAllViews();
		dialogContent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
		
	/** 设置最下方按钮的点击监听器(按钮自带默认关闭窗口监听) */
	public void setBtnClickListener(View.OnClickListener listener) {
		if(listener != null){
			lisStack.push(listener);
		}
	}
	
	/** 设置最下方按钮的文字 */
	public void setBtnText(String comfirmTxt){
		dialogBt.setText(comfirmTxt);
	}
	
	/** 获得某个view在不受父布局约束而自己WRAP_CONTENT状态下的宽度 */
	public int getViewWidth(View view){
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
		return view.getMeasuredWidth()+5;
	}
	
	/** 根据子构件实际宽度来设置窗口的宽度 */
	public void setDialogWidth(int childWidth){
		WindowManager.LayoutParams win = getWindow().getAttributes();
		// Example: a 300 px child on a density-2 screen adds 40 dip = 80 px, giving 380; on a 400
		// px wide screen that exceeds 360, so the width is cut to 360.
		win.width = childWidth + (int)DimensionUtil.dip2px(getContext(), SPACE_IN_DIP);
		if(win.width > DimensionUtil.getScreenWidth(getContext()) * 0.9){
			win.width = (int) (DimensionUtil.getScreenWidth(getContext()) * 0.9);
		}
	}
	
	/** 控制按钮是否显示 */
	public void setBtnVisibility(int visibility){
		dialogBt.setVisibility(visibility);
	}
	
}
