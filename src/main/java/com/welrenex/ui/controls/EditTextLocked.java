/*
 * An EditText that is filled by code rather than typing: clicks hide the soft keyboard, and the
 * cut/copy/paste menu is suppressed from the constructor. Text changes go through Clear, addText
 * and removeLast, and the last two keep the edit at the end of the text.
 */
package com.welrenex.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextLocked extends EditText {

	/**
	 * Reads the context field, which is assigned in the constructor; the listener only runs on a
	 * click, after construction has finished.
	 */
	private View.OnClickListener keyboardHider = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					v.getWindowToken(), 0);
		}
	};

	private Context context;

	public EditTextLocked(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		disableCopyAndPaste();
		setOnClickListener(keyboardHider);

	}

	public void Clear() {
		setText("");
	}

	public void addText(String numberText) {

		setText(getText().toString() + numberText);
		// Keeps the cursor after the appended text, e.g. "12" plus "3" puts it at index 3.
		setSelection(getText().length());

	}

	// Need mininum API 11 for this functionality and preventing popup;
	@SuppressLint("NewApi")
	public void disableCopyAndPaste() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.clear();
				}

			});

		} else {
			// Returning false from onCreateActionMode cancels the selection action mode, so its
			// copy/paste bar does not appear.
			setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}

				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				public void onDestroyActionMode(ActionMode mode) {
				}

				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
			});
		}
	}

	public void removeLast() {
		// On empty text this is a no-op; otherwise the single final character is removed.
		if (getText().length() > 0) {
			this.getText().delete(getText().length() - 1, getText().length());
		}

	}

}
