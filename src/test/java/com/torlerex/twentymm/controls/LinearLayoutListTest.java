/*
 * Exercises LinearLayoutList with an ArrayAdapter of text rows. The first test checks that setting
 * the adapter adds one child view per item and that clicking a child reports that view and its
 * position to the registered listener. The second test enables incremental loading and then steps
 * the main looper, so the rows are added in posted batches: 7 first, then the remaining 3.
 */
package com.torlerex.twentymm.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinearLayoutListTest {

    private static ArrayAdapter<String> adapter(Activity a, int n) {
        // Builds n rows labelled "row 0" to "row n-1", each using the platform's simple one-line
        // layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1);
        for (int i = 0; i < n; i++) adapter.add("row " + i);
        return adapter;
    }

    @Test
    public void addsOneRowPerItemAndReportsTheClickedRowsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayoutList list = new LinearLayoutList(activity, null);
        // Slot 0 keeps the clicked view and slot 1 its position. An array is used so the anonymous
        // listener can write to it.
        final Object[] clicked = new Object[2];
        list.setOnListItemClickListener(new LinearLayoutList.OnListItemClickListener() {
            public void onListItemClick(View view, int position) {
                clicked[0] = view;
                clicked[1] = position;
            }
        });
        list.setAdapter(adapter(activity, 3));
        // Without incremental loading the rows are added at once when the adapter is set, before
        // any looper work.
        assertEquals(3, list.getChildCount());

        list.getChildAt(2).performClick();
        assertSame(list.getChildAt(2), clicked[0]);
        assertEquals(2, clicked[1]);
    }

    @Test
    public void incrementalLoadingAddsRowsInBatchesOfSeven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayoutList list = new LinearLayoutList(activity, null);
        // The list is attached to a window and the looper is idled before loading starts, so frame
        // work already queued does not get mixed up with the batches.
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.enableIncrementalLoading();
        list.setAdapter(adapter(activity, 10));
        // With incremental loading, setting the adapter adds no rows straight away.
        assertEquals(0, list.getChildCount());

        // The first batch runs as one posted task, among the frame tasks the looper also holds.
        for (int i = 0; i < 10 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The first batch is 7 rows. The idle then runs what is left, and 7 + 3 makes 10.
        assertEquals(7, list.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getChildCount());
    }
}
