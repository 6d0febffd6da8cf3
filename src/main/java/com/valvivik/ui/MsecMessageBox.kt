/*
 * Wraps a MaterialDialog that shows a title and a message and reports which button closed it. The
 * constructor fills in the title and message. addCancelButton and addConfirmButton attach buttons
 * whose clicks pass false or true, with the optional data object, to the listener set by
 * addListener. Show then displays that same dialog.
 */
package com.valvivik.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface

import com.afollestad.materialdialogs.MaterialDialog
import com.valvivik.ui.listeners.MsecMessageBoxListener

class MsecMessageBox @SuppressLint("NewApi") constructor(
    context: Activity, title: String, msg: String, private val data: Any?
) {

    private val builder: MaterialDialog = MaterialDialog(context)
    private var mDialog: Dialog? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var listener: MsecMessageBoxListener? = null

    constructor(context: Activity, title: String, msg: String) : this(
        context,
        title,
        msg,
        null
    )

    init {
        builder.title(text = title)
        builder.message(null, msg, false, 1.0f)
    }


    private fun closeWithResultCancel() {
        if (listener != null) {
            listener!!.onMsessageBoxClose(false, this.data)
        }
    }

    private fun closeWithResultOK() {
        if (listener != null) {
            listener!!.onMsessageBoxClose(true, this.data)
        }
    }

    /**
     * The builder itself is the dialog, so mDialog is set once and every later call shows that
     * same instance. The dismiss listener is applied again on each call, so one set by
     * addDismissListener after a Show only takes effect on the next Show.
     */
    fun Show() {
        try {
            if (mDialog == null) {
                mDialog = this.builder
            }
            mDialog!!.setOnDismissListener(dismissListener)
            mDialog!!.show()
        } catch (ex: Exception) {
            // Failures while showing the dialog are ignored
        }

    }

    fun addCancelButton(title: String) {
        builder.negativeButton(text = title, click = { closeWithResultCancel() })
    }

    fun addConfirmButton(title: String) {
        builder.positiveButton(text = title, click = { closeWithResultOK() })
    }

    fun addDismissListener(listener: DialogInterface.OnDismissListener) {
        this.dismissListener = listener
    }

    fun addListener(listener: MsecMessageBoxListener) {
        this.listener = listener
    }

}
