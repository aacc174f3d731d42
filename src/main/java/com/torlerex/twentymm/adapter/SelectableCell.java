package com.torlerex.twentymm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.setup.SoundPlayer;

/**
 * Encapsulates a selectable cell.
 */

public final class SelectableCell
{
    // Views/data
    TextView title;
    TextView detail;
    TextView subtitle;
    ImageView icon;
    ImageView checkIcon;
    boolean checkable;
    Object tag;

    /**
     * @return The data object associated with this cell's visuals.
     */
    public Object getTag()
    {
        return tag;
    }

    /**
     * Shows or hides the cell's icon.
     *
     * @param iconVisible Whether the icon should be visible while the view is displayed.
     */
    public void setIconVisible(boolean iconVisible)
    {
        if (icon != null)
            icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the check icon's image and selection state, if the cell is checkable or the
     * shopping list is in quantity mode 1.
     *
     * @param selected Whether to show the cell as selected.
     * @param playSound Whether to play a sound for the change.
     */
    public void setSelectedState(boolean selected, boolean playSound)
    {
        // Quantity mode 1 of ShoppingListAdapter turns on the check state even for cells that are
        // not checkable. Otherwise calls on non-checkable cells do nothing.
        if ((checkable || ShoppingListAdapter.quantityMode == 1) &&
            checkIcon != null)
        {
            checkIcon.setImageResource(selected ? R.drawable.select_icon_selected :
                R.drawable.select_icon);
            // Selection lives on checkIcon, so isSelected() follows it. A cell without checkIcon
            // always reports unselected.
            checkIcon.setSelected(selected);

            // Play a click sound to play along visually.
            if (playSound)
            {
                // Selecting plays drop1 and deselecting plays drop2. No sound plays when playSound
                // is false or the state change is skipped.
                if (selected)
                    SoundPlayer.playSound(R.raw.drop1);
                else
                    SoundPlayer.playSound(R.raw.drop2);
            }
        }
    }

    /**
     * @return Whether the cell is currently marked as selected.
     */
    public boolean isSelected()
    {
        // Returns false when the cell has no check icon.
        return checkIcon == null ? false : checkIcon.isSelected();
    }

    /**
     * @return Whether the cell is checkable.
     */
    public boolean isCheckable()
    {
        return checkable;
    }

    /**
     * @return Whether the cell is currently showing its icon.
     */
    public boolean isIconVisible()
    {
        // A cell without an icon reports it as hidden. Icons set to INVISIBLE or GONE also count
        // as not visible.
        return icon == null ? false : icon.getVisibility() == View.VISIBLE;
    }
}
