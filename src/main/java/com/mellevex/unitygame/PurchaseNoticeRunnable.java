/*
 * Builds and shows the purchase notice dialog on the main activity.
 */
package com.mellevex.unitygame;

import android.app.AlertDialog;

class PurchaseNoticeRunnable implements Runnable
{
	public void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mContext);
		builder.setTitle("提示");
		builder.setMessage("请购买正版游戏并保证网络连接正常");
		// With cancelling disabled, back or an outside tap cannot dismiss it; only the exiting
		// button closes it.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new PurchaseNoticeClickListener(this));
		builder.create().show();
	}
}
