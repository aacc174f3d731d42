/*
 * On click, returns the text typed in the add-item screen to its caller and closes it; if the
 * field is empty, it shows a short toast and the screen stays open.
 */
package com.torlerex.twentymm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torlerex.twentymm.R;

final class AddItemConfirmClickListener implements View.OnClickListener {

	private ShoppingListAddItemActivity activity;
	
	AddItemConfirmClickListener(ShoppingListAddItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.editText.getText().length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("ADD_SHOPPING_LIST_ITEM_DETAILS", activity.editText.getText().toString());
			// The result code is 1, which is not Activity.RESULT_OK (that constant is -1).
			activity.setResult(1, intent);

			activity.finish();
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.item_name_empty, Toast.LENGTH_SHORT).show();
		}
	}

}
