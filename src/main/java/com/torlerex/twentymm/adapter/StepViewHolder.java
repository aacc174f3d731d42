package com.torlerex.twentymm.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlerex.twentymm.controls.RoundedImageView;

/**
 * Holder object for step views.
 */

public final class StepViewHolder
{
    // Views
    ImageView icon;
    /**
     * Title, detail and subtitle texts of the step view.
     */
    TextView title;
    TextView detail;
    TextView subtitle;
    /**
     * Progress indicator for the step view.
     */
    ProgressBar loading;
    /**
     * Photo shown for the step, drawn by RoundedImageView.
     */
    RoundedImageView photo;

    // The index of the step shown.
    public int stepIndex;
}
