// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. A stored hit: its id in the store and its text.
package com.google.android.apps.analytics;

final class q {
    final long a;
    final String b;

    q(long a, String b) {
        this.a = a;
        this.b = b;
    }
}
