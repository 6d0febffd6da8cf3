/*
 * Asks a free-text survey question in a MaterialDialog built from survey_notification and hands
 * the typed answer to a SurveyListener. show inflates the view, focuses the answer field, styles
 * its cursor and sets the window to accept the keyboard; the OK button then reads surveyView,
 * passes its text to onAnswer and dismisses the dialog.
 */
package com.welrenex.ui.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.welrenex.R;
import com.welrenex.listeners.SurveyListener;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;

public class SurveyDialog implements View.OnClickListener 
{

	private Context context;
	private MaterialDialog dialog;
	private SurveyListener listener;
	private View surveyView;


	public SurveyDialog(Context context)
	{
		this.context = context;
	}
	

	public void setSurveyListener(SurveyListener listener)
	{
		
		this.listener = listener;
	}

	@Override
	public void onClick(View v) 
	{
		try 
		{
			// All three are needed: dialog and surveyView are set only by show, and a tap without
			// a listener does nothing and leaves the dialog open.
			if(this.listener != null && this.dialog != null && this.surveyView != null)
			{

				EditText answer =(EditText)this.surveyView.findViewById(R.id.edtSurveyAnswer);
			
				if(answer != null)
				{

					// The text is passed as typed, even when empty.
					listener.onAnswer(answer.getText().toString());
					this.dialog.dismiss();
				}
			}
		} 
		catch (Exception ex) 
		{
			if (Fabric.isInitialized()) 
			{
				Crashlytics.logException(ex);
			}
		}
	}
	
	public void show()  throws IllegalArgumentException
	{
		if(this.context == null) throw new IllegalArgumentException("Context is required");
		
		
		try
		{



			LayoutInflater mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
            this.surveyView = mInflater.inflate(R.layout.survey_notification, null);
            
            Button btnOk = (Button)this.surveyView.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(this);

			EditText answer = (EditText)this.surveyView.findViewById(R.id.edtSurveyAnswer);

			answer.requestFocus();

			try
			{
				// Sets TextView's private cursor resource field through reflection so the answer
				// cursor uses custom_cursor; if the field is missing or inaccessible, the default
				// cursor stays.
				Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
				cursorDrawableRes.setAccessible(true);
				cursorDrawableRes.set(answer, R.drawable.custom_cursor);
			}
			catch (Exception ignore)
			{

			}

			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Asked for before the dialog exists; the soft input mode set on the dialog window
			// below covers the keyboard once it is shown.
			imm.showSoftInput(answer, InputMethodManager.SHOW_IMPLICIT);

            dialog = new MaterialDialog(this.context);
            dialog.setContentView(this.surveyView);

			// let the dialog take focus and show the keyboard
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            if(this.dialog != null) this.dialog.show();
	        

			
		}
		catch(Exception ex)
		{
			if (Fabric.isInitialized()) 
			{
				Crashlytics.logException(ex);
			}
		}

	}

	
}
