/*
 * Wraps an AlertDialog.Builder: callers set the title, message and buttons first, then call show,
 * which builds the dialog once and reuses it. The built dialog is discarded by hide or by a click
 * on one of the default buttons. While a built dialog is cached, setter calls only take effect
 * after the next hide or default-button click.
 */
package com.obmerel.facade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CCommonDlg implements DialogInterface.OnClickListener {
	private Context mContext = null;
	private AlertDialog mDlg = null;
	private AlertDialog.Builder mBuilder = null;

	/**
	 * Buttons added here call back into this object, which closes the dialog. A later
	 * setPositiveButton or setNegativeButton call replaces that listener with the caller's.
	 */
	public CCommonDlg(Context context, boolean withOk, boolean withCancel) {
		mContext = context;
		mBuilder = new AlertDialog.Builder(mContext);

		if (withOk) {
			mBuilder.setPositiveButton("OK", this);
		}

		if (withCancel) {
			mBuilder.setNegativeButton("CANCEL", this);
		}
	}

	public void setMessage(String msg) {
		mBuilder.setMessage(msg);
	}

	public void setTitle(String title) {
		mBuilder.setTitle(title);
	}

	public void setCancelable(boolean b) {
		mBuilder.setCancelable(b);
	}

	public void setPositiveButton(String text,
			DialogInterface.OnClickListener callback) {
		mBuilder.setPositiveButton(text, callback);
	}

	public void setNegativeButton(String text,
			DialogInterface.OnClickListener callback) {
		mBuilder.setNegativeButton(text, callback);
	}

	public void setNeutralButton(String text,
			DialogInterface.OnClickListener callback) {
		mBuilder.setNeutralButton(text, callback);
	}

	public void setPositiveButton(int text,
			DialogInterface.OnClickListener callback) {
		mBuilder.setPositiveButton(text, callback);
	}

	public void setNegativeButton(int text,
			DialogInterface.OnClickListener callback) {
		mBuilder.setNegativeButton(text, callback);
	}

	public void setNeutralButton(int text,
			DialogInterface.OnClickListener callback) {
		mBuilder.setNeutralButton(text, callback);
	}

	public void show() {
		if (mDlg == null) {
			mDlg = mBuilder.create();
		}

		mDlg.show();
	}

	public void hide() {
		if (mDlg != null) {
			mDlg.dismiss();
			mDlg = null;
		}
	}

	/**
	 * Only the default OK and CANCEL buttons route here. A caller-supplied callback bypasses it,
	 * so the cached dialog is kept and reused.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		mDlg.dismiss();
		mDlg = null;
	}
}
