/*
 * Collects the text of one custom shopping list item from an edit field with cancel and save
 * buttons. The save and cancel behaviour lives in the two click listeners attached in onCreate.
 * ShoppingListActivity starts it with request code 1 and reads ADD_SHOPPING_LIST_ITEM_DETAILS from
 * a result code of 1. The soft keyboard is requested shortly after each resume and hidden on
 * pause.
 */
package com.torlerex.twentymm.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.AnalyticsTracker;
import com.torlerex.twentymm.setup.SoundPlayer;
import com.torlerex.twentymm.setup.Typefaces;

public class ShoppingListAddItemActivity extends TwentyMMActivity
{
    /**
     * Package-private so the listener classes and keyboard runnable that receive this activity can
     * reach the field.
     */
    EditText editText;

    public void onCreate(Bundle savedInstanceState)
    {
        // Runs the screen's own setup before the Kiwi hook, a pattern repeated in each lifecycle
        // override.
        onCreateShoppingListAddItemActivity(savedInstanceState);
        com.amazon.android.Kiwi.onCreate(this, true);
    }

    protected void onCreateShoppingListAddItemActivity(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        com.stacktrace.upload.ExceptionReporter.register(this, "http://crashreports.example/android-traces.php");

        setContentView(R.layout.shopping_list_add_item_activity);

        TextView titleView = (TextView) this.findViewById(R.id.item_details);
        titleView.setTypeface(Typefaces.getTypewriterMedium(this));

        editText = (EditText) this.findViewById(R.id.edit_text);
        Button button;

        button = (Button) this.findViewById(R.id.cancel_button);
        button.setTypeface(Typefaces.getTypewriterMedium(this));
        button.setOnClickListener(new AddItemCancelClickListener(this));

        button = (Button) this.findViewById(R.id.save_button);
        button.setTypeface(Typefaces.getTypewriterMedium(this));
        button.setOnClickListener(new AddItemConfirmClickListener(this));
    }

    public void onStart()
    {
        super.onStart();
        Kiwi.onStart(this);
    }

    public void onStop()
    {
        super.onStop();
        Kiwi.onStop(this);
    }

    public void onDestroy()
    {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onResume()
    {
        onResumeShoppingListAddItemActivity();
        Kiwi.onResume(this);
    }

    public void onResumeShoppingListAddItemActivity()
    {
        super.onResume();
        
        // The keyboard request is posted on the edit field 200 ms later instead of running at
        // once, so it runs after the resumed window has been laid out.
        editText.postDelayed(new AddItemShowKeyboardRunnable(this), 200L);
        AnalyticsTracker.trackPageView(this.getApplicationContext(), "/shopping/add");
    }

    @Override
    public void onPause()
    {
        onPauseShoppingListAddItemActivity();
        Kiwi.onPause(this);
    }

    public void onPauseShoppingListAddItemActivity()
    {
        super.onPause();
        
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the focused view's window token so it does not stay open over
        // the previous screen.
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The base class handles the key first, so back still closes the screen; the sound plays
        // for any back press, whether or not it was handled.
        boolean handled = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            SoundPlayer.playSound(R.raw.paperslide2);
        }

        return handled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Kiwi gets the result first, and the base class sees it only when Kiwi does not consume
        // it.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Dialog onCreateDialog(int id)
    {
        // A Kiwi dialog for this id wins; otherwise the base class builds it.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        return super.onCreateDialog(id);
    }
}
