/*
 * Shows one alert dialog as soon as it is created: a message naming the app's title, a Buy button
 * using BuyButtonListener, a Quit button using QuitButtonListener, and a key listener.
 */
package com.torlerex.twentymm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.torlerex.twentymm.R;

/**
 * Licence-error screen: a dialog that only its Buy and Quit buttons can close.
 */
public class UnlicensedErrorActivity extends Activity {
	private static final int unlicensedDialogId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialog(unlicensedDialogId);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Built whatever id is asked for; onCreate passes the only id used.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(getString(R.string.unlicensed_dialog_body, getString(R.string.app_title)))
				.setPositiveButton(R.string.buy_button, new BuyButtonListener(this))
				.setNegativeButton(R.string.quit_button, new QuitButtonListener(this))
				.setCancelable(false)
				.setOnKeyListener(new BackKeyListener(this))
				.create();
	}
}
