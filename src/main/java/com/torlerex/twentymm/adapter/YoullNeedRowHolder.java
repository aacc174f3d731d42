/*
 * Caches one row's root view and child views so rebinding skips lookups.
 */
package com.torlerex.twentymm.adapter;

import android.view.View;
import android.widget.TextView;

final class YoullNeedRowHolder {
     View view;
     TextView quantity;
     TextView name;
     TextView description;
     View divider;
}
