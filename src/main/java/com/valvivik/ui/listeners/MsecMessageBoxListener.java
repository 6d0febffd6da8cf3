package com.valvivik.ui.listeners;

public interface MsecMessageBoxListener
{
	/**
	 * button is true for confirm, false for cancel; param is the data given to the message box.
	 */
	void onMsessageBoxClose(Boolean button, Object param);
}
