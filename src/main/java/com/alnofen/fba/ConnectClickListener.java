/*
 * Handles the confirm button of a connect dialog: it reads the address and port typed into the
 * dialog's two text fields, stores the address under "lastNetAddr", and then starts the connection
 * through FbaActivity.connect.
 */
package com.alnofen.fba;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hackgames77.kof2001ult20250531.R;
import com.alnofen.fbaapp.AppUtils;

class ConnectClickListener implements DialogInterface.OnClickListener {


	ConnectClickListener(FbaActivity activity) {
		this.activity = activity;
	}
	final FbaActivity activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Dialog d = (Dialog) dialog;
		String ipAddress = ((TextView) d.findViewById(R.id.ip_address)).getText().toString();
		String port = ((TextView) d.findViewById(R.id.port)).getText().toString();
		// The address is saved before connecting, so it is kept for next time even if the
		// connection then fails.
		AppUtils.putPreference(activity, "lastNetAddr", ipAddress);
		FbaActivity.connect(activity, ipAddress, port);
	}

}
