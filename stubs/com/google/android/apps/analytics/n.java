// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. A custom variable in slot 1 to 5.
package com.google.android.apps.analytics;

final class n {
    private final int a;
    final String b;
    final String c;

    n(int a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    final int d() {
        return a;
    }

    @Override
    public final String toString() {
        return b + "=" + c;
    }
}
