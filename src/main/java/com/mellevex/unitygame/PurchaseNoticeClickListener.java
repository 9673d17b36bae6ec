/*
 * Click handler for the purchase notice dialog's button; it ends the app entirely.
 */
package com.mellevex.unitygame;

import android.content.DialogInterface;

class PurchaseNoticeClickListener implements DialogInterface.OnClickListener {
	final PurchaseNoticeRunnable owner;

	PurchaseNoticeClickListener(PurchaseNoticeRunnable runnable)
	{
		owner = runnable;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		MainActivity.mContext.finish();
		// Finishing the activity alone would leave the process alive, so it is killed outright.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
