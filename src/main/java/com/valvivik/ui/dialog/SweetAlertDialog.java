package com.valvivik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a title, a content text and a confirm button; the success type adds a check mark.
 * Without a confirm listener the button just dismisses.
 */
public class SweetAlertDialog extends Dialog
{
	public static final int SUCCESS_TYPE = 2;
	
	private TextView titleText;
	private TextView contentText;
	private Button confirmButton;
	private OnSweetClickListener confirmClickListener;
	
	public interface OnSweetClickListener
	{
		void onClick(SweetAlertDialog sweetAlertDialog);
	}
	
	public SweetAlertDialog(Context context, int alertType)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(padding, padding, padding, padding);
		
		if (alertType == SUCCESS_TYPE)
		{
			TextView check = new TextView(context);
			check.setText("\u2714");
			check.setTextSize(40);
			check.setTextColor(Color.parseColor("#A5DC86"));
			layout.addView(check);
		}
		
		titleText = new TextView(context);
		titleText.setTextSize(20);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setGravity(Gravity.CENTER);
		layout.addView(titleText);
		
		contentText = new TextView(context);
		contentText.setGravity(Gravity.CENTER);
		contentText.setPadding(0, padding / 2, 0, padding);
		layout.addView(contentText);
		
		confirmButton = new Button(context);
		confirmButton.setText(android.R.string.ok);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (confirmClickListener != null)
					confirmClickListener.onClick(SweetAlertDialog.this);
				else
					dismiss();
			}
		});
		layout.addView(confirmButton);
		
		setContentView(layout);
	}
	
	public SweetAlertDialog setTitleText(String text)
	{
		titleText.setText(text);
		return this;
	}
	
	public SweetAlertDialog setContentText(String text)
	{
		contentText.setText(text);
		return this;
	}
	
	public SweetAlertDialog setConfirmText(String text)
	{
		confirmButton.setText(text);
		return this;
	}
	
	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener)
	{
		confirmClickListener = listener;
		return this;
	}
}
