// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. A custom variable in slot 1 to 5.
package com.google.android.apps.analytics;

final class n {
    private final int index;
    final String name;
    final String value;

    n(int index, String name, String value) {
        this.index = index;
        this.name = name;
        this.value = value;
    }

    final int d() {
        return index;
    }

    @Override
    public final String toString() {
        return name + "=" + value;
    }
}
