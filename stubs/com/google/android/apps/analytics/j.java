// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. One dispatch job on the dispatcher thread: sends its batch and
// hands out the hits in the order they were sent.
package com.google.android.apps.analytics;

final class j implements Runnable {
    private final l a;
    private final q[] b;
    private int c;

    j(l a, q[] b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        a.h = this;
        a.b.a(b);
        a.h = null;
        a.g = System.currentTimeMillis();
    }

    final q a() {
        return c < b.length ? b[c++] : null;
    }
}
