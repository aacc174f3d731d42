/*
 * Shows a list of category headers and downloadable videos, each video row reflecting its
 * Download's state and progress. setItems must run before getCount or getView, since items is only
 * set there. getView picks a row skin from whether neighbours are headers, binds text and
 * thumbnail, and maps the Download to its holder so updateRowState can refresh that row's icon,
 * dimming and progress bar. attachListeners and clearListeners add or remove the adapter's handler
 * on every Download in items.
 */
package com.torlerex.twentymm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.model.CategoryHeader;
import com.torlerex.twentymm.model.Download;
import com.torlerex.twentymm.controls.RoundedImageView;
import com.torlerex.twentymm.data.LocaleIdMapper;
import com.torlerex.twentymm.setup.MediaFiles;
import com.torlerex.twentymm.setup.Typefaces;
import com.torlerex.twentymm.setup.Utils;

import java.util.HashMap;
import java.util.Locale;

public final class VideoListAdapter extends BaseAdapter {

    /**
     * Built once in pixels and shared by all rows: headers wrap their width at 42dp tall with a
     * 15dp bottom margin, and video rows fill the width at 70dp tall.
     */
    public VideoListAdapter(final Context context) {
        this.context = context;
        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.dpToPx(42, this.context));
        titleParams.bottomMargin = Utils.dpToPx(15, this.context);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.dpToPx(70, this.context));
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(final int position) {
        // The bounds check lets getView ask about position - 1 and position + 1 at the list edges;
        // out of range counts as not enabled, so the last video gets a bottom skin.
        if (position < 0 || position > items.length - 1) {
            return false;
        }
        return !(items[position] instanceof CategoryHeader);
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(final int position) {
        return items[position];
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * Refreshes only the row currently mapped to this Download and does nothing when no row shows
     * it. For example, state 1 with progress 40 gives the cancel icon, alpha 105, a hidden
     * subtitle, a hidden detail and the bar at 40 of 100.
     */
    void updateRowState(final Download download) {
        final VideoRowHolder holder = (VideoRowHolder)holders.get(download);
        if (holder != null) {
            if (LocaleIdMapper.mapForLocale(14) == download.id && !Locale.getDefault().getLanguage().toLowerCase().equals("de")) {
                //outside a German locale this entry is reset to state 0
                if (download.getState() != 0) download.setDownloadStatus(0);
            }
            final int state = download.getState();
            final int progress = download.getProgress();
            int icon = -1;
            switch (state) {
                case 0:
                    icon = R.drawable.arrow_icon;
                    break;
                case 1:
                case 2:
                    icon = R.drawable.download_cancel_icon;
                    break;
                case 3:
                    icon = R.drawable.download_icon;
                    break;
            }
            holder.icon.setImageResource(icon);
            holder.photo.setAlpha(state == 0 ? 255 : 105);
            holder.subtitle.setVisibility(state == 1 || state == 2 ? View.GONE : View.VISIBLE);
            holder.detail.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
            holder.loading.setVisibility(progress == -1 ? View.GONE : View.VISIBLE);
            if (progress != -1) {
                holder.loading.setProgress(progress);
            }
        }
    }

    /**
     * A new map drops every earlier Download-to-row mapping.
     */
    public final void setItems(final Object[] items) {
        this.items = items;
        holders = new HashMap();
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup container) {
        final boolean selectable = isEnabled(position);
        final Object item = getItem(position);
        final Resources res = context.getResources();
        // Border codes: 4 header, 3 a lone video with non-enabled neighbours on both sides, 0
        // first video after a header, 1 last video before a header or the list end, 2 middle. With
        // items header, A, B, header, C: A is 0, B is 1, C is 3. A video at position 0 is never 0
        // or 3, since both need position > 0.
        int border;
        if (!selectable) {
            border = 4;
        } else if (position > 0 && !isEnabled(position - 1) && !isEnabled(position + 1)) {
            border = 3;
        } else if (position > 0 && !isEnabled(position - 1)) {
            border = 0;
        } else if (!isEnabled(position + 1)) {
            border = 1;
        } else {
            border = 2;
        }
        VideoRowHolder holder;
        LinearLayout view;
        // Background and icon visibility are set on every bind, so a recycled view takes the skin
        // of the row it now shows.
        if (convertView == null) {
            view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.video_list_row, null, false);
            holder = new VideoRowHolder();
            view.setTag(holder);
            holder.title = (TextView)view.findViewById(R.id.video_list_row_label1);
            holder.subtitle = (TextView)view.findViewById(R.id.video_list_row_label2);
            holder.detail = (TextView)view.findViewById(R.id.video_list_row_label3);
            holder.photo = (RoundedImageView)view.findViewById(R.id.video_list_row_thumbnail);
            holder.icon = (ImageView)view.findViewById(R.id.video_list_row_icon);
            holder.loading = (ProgressBar)view.findViewById(R.id.video_list_row_progress);
            holder.loading.setMax(100);
        } else {
            view = (LinearLayout)convertView;
            holder = (VideoRowHolder)view.getTag();
        }
        holder.icon.setVisibility(border == 4 ? View.GONE : View.VISIBLE);
        // Hidden on every bind; updateRowState shows it again for a Download with progress other
        // than -1.
        holder.loading.setVisibility(View.GONE);
        // Top and detached skins have a single version; bottom rows are dark on even positions and
        // middle rows dark on even positions too.
        if (border == 4) {
            view.setBackgroundResource(R.drawable.list_header);
        } else {
            //alternate dark and light row skins
            view.setBackgroundResource(
                border == 0
                ? R.drawable.list_row_top_selector
                : border == 3
                ? R.drawable.list_row_detached_selector
                : border == 1
                ? position % 2 == 0
                ? R.drawable.list_row_bottom_dark_selector
                : R.drawable.list_row_bottom_light_selector
                : position % 2 == 1
                ? R.drawable.list_row_mid_light_selector
                : R.drawable.list_row_mid_dark_selector
                );
        }
        // Holder mapping is keyed by Download. A recycled holder is unmapped from the Download it
        // showed before, so that Download's updates no longer reach this row.
        holders.values().remove(holder);
        // Stored on the holder but not read in this adapter.
        holder.position = position;

        if (item instanceof CategoryHeader) {
            final CategoryHeader header = (CategoryHeader)item;
            holder.title.setTypeface(Typefaces.getTypewriterBold(context));
            holder.title.setText(header.title);
            holder.title.setTextColor(Color.WHITE);
            holder.title.setPadding(
                Utils.dpToPx(20, context),
                Utils.dpToPx(5, context),
                Utils.dpToPx(5, context),
                Utils.dpToPx(5, context)
                );
            // A single line keeps the header within its fixed 42dp height.
            holder.title.setLines(1);
            holder.subtitle.setVisibility(View.GONE);
            holder.detail.setVisibility(View.GONE);
            holder.photo.setVisibility(View.GONE);
            view.setLayoutParams(titleParams);
        } else if (item instanceof Download) {
            final Download download = (Download)item;
            holder.title.setTypeface(Typefaces.getTypewriterBold(context), Typeface.BOLD);
            holder.title.setPadding(0, 0, 0, 0);
            holder.subtitle.setTypeface(Typefaces.getTypewriterMedium(context), Typeface.NORMAL);
            holder.detail.setTypeface(Typefaces.getTypewriterMedium(context), Typeface.NORMAL);
            holder.title.setTextColor(res.getColor(R.color.textDarkGrey));
            holder.subtitle.setTextColor(res.getColor(R.color.textDarkGrey));
            holder.detail.setTextColor(res.getColor(R.color.textDarkGrey));
            // For 125 seconds, minutes 2 and seconds 5 are left-padded with zeros to "02:05"; over
            // 99 minutes, %2s pads nothing and more digits show.
            final String minutes = String.valueOf((int)Math.floor(download.lengthInSeconds / 60));
            final String seconds = String.valueOf((int)Math.ceil(download.lengthInSeconds % 60));
            final String duration = String.format("%2s", minutes).replace(' ', '0') + ":" + String.format("%2s", seconds).replace(' ', '0');
            holder.title.setText(download.name);
            holder.subtitle.setText(duration);
            holder.subtitle.setVisibility(View.VISIBLE);
            //set photo
            final Bitmap thumbnail = Utils.loadAsset(context, download.thumbImage.unqualifiedPath);
            // When no bitmap loads, the media check tells a missing file apart from a failed load,
            // and only a log entry is written.
            if (thumbnail != null) {
                holder.photo.setVisibility(View.VISIBLE);
                //round border against the next and previous segments
                //hide borders within the same category
                holder.photo.setTopBottomRadius(border == 0 ? 8 : 0, border == 1 ? 8 : 0);
                holder.photo.setImageBitmap(thumbnail);
            } else if (!MediaFiles.mediaExists(download.thumbImage.unqualifiedPath)) {
                Log.e("20MM", "Missing thumbnail " + download.thumbImage.unqualifiedPath);
            } else {
                Log.e("20MM", "Nnot enough RAM to create thumbnail");
            }
            // The mapping goes in before updateRowState, which finds the holder through this map;
            // without it, the new row would keep the default icon and hidden bar.
            view.setLayoutParams(itemParams);
            holders.put(download, holder);
            updateRowState(download);
            //add as download listener
            download.setHandler(handler);
        }

        return view;
    }

    /**
     * Re-registers the handler on every Download and refreshes whichever of them still has a row
     * in the map.
     */
    public final void attachListeners() {
        if (items != null) {
            for (final Object o : items) {
                if (o instanceof Download) {
                    final Download download = (Download)o;
                    updateRowState(download);
                    download.setHandler(handler);
                }
            }
        }
    }

    /**
     * Removes the handler from every Download so later progress no longer reaches this adapter;
     * holders stay mapped.
     */
    public final void clearListeners() {
        if (items != null) {
            for (final Object o : items) {
                if (o instanceof Download) {
                    final Download download = (Download)o;
                    download.setHandler(null);
                }
            }
        }
    }
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Created with this adapter and handed to each Download in getView and attachListeners.
     */
    private Handler handler = new MessageHandler(this);
    private final Context context;
    private Object[] items;
    /**
     * Maps Download to the VideoRowHolder currently showing it; getView removes a recycled holder
     * from any older key before adding it again.
     */
    private HashMap holders;
}
