package com.torlerex.twentymm.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlerex.twentymm.controls.RoundedImageView;

/**
 * Holder object for video list rows.
 */

public final class VideoRowHolder
{
    // Views
    ImageView icon;
    /**
     * Title, detail and subtitle texts of the row.
     */
    TextView title;
    TextView detail;
    TextView subtitle;
    /**
     * Progress indicator for the row.
     */
    ProgressBar loading;
    /**
     * Thumbnail shown for the video, drawn by RoundedImageView.
     */
    RoundedImageView photo;

    // The list position of the row.
    public int position;
}
