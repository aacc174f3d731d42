// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. The requester: stands in for the analytics server, logging each hit
// and reporting it sent.
package com.google.android.apps.analytics;

import android.util.Log;

final class d {
    s a;
    private final String host;

    d(String host) {
        this.host = host;
    }

    final void a(q[] hits) {
        for (q hit : hits) {
            Log.i("Analytics", "hit to " + host + ": " + hit.b);
            a.b();
        }
        a.a(hits.length);
    }
}
