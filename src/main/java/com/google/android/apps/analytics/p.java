/*
 * Holds up to five n entries in fixed slots keyed by each entry's 1-based d() value. Every index
 * passes through c first, so slot k sits at array position k-1.
 */
package com.google.android.apps.analytics;

final class p {
    private n[] a;

    public p() {
        a = new n[5];
    }

    private static void c(int index) {
        if (index <= 0 || index > 5) {
            throw new IllegalArgumentException("Index must be between 1 and 5 inclusive.");
        }
    }

    public final void a(n entry) {
        c(entry.d());
        // An entry whose index is already filled replaces the earlier one.
        a[entry.d() - 1] = entry;
    }

    public final boolean a(int index) {
        c(index);
        return a[index - 1] == null;
    }

    public final n[] a() {
        // Returns a copy of the slot array, so callers cannot reassign slots; empty slots come
        // back as null.
        return (n[]) a.clone();
    }

    public final n b(int index) {
        c(index);
        return a[index - 1];
    }

    /**
     * True as soon as any slot is filled; an empty holder returns false.
     */
    public final boolean b() {
        for (n entry : a) {
            if (entry != null) {
                return true;
            }
        }
        return false;
    }
}
