package com.torlerex.twentymm.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of a card with a title and subtitle.
 */

final class CardHolder
{
    // Cell views.
    View root;
    /**
     * Title text of the card.
     */
    TextView title;
    /**
     * Subtitle text of the card.
     */
    TextView subtitle;
}
