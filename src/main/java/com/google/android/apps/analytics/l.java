/*
 * A handler thread that receives batches of q items and posts each batch as a j task onto its own
 * looper. Its fields g, e, f and h are shared with the r callback installed on b during
 * construction, which writes e and f and reads h.
 */
package com.google.android.apps.analytics;

import android.os.Handler;
import android.os.HandlerThread;

final class l extends HandlerThread {
    private Handler a;
    final String c;
    final String d;
    final d b;
    final t i;
    long g;
    int e;
    int f;
    j h;

    private l(t i, d b, String c, String d) {
        super("DispatcherThread");
        f = 30;
        h = null;
        this.i = i;
        this.c = c;
        this.d = d;
        this.b = b;
        this.b.a = new r(this);
    }

    l(t i, String c, String d) {
        this(i, new d(o.a), c, d);
    }

    // The handler can only be created once the thread's looper exists.
    @Override
    protected final void onLooperPrepared() {
        a = new Handler();
    }

    public final void a(q[] batch) {
        // Batches that arrive before onLooperPrepared has run are dropped, because the handler is
        // still null.
        if (a != null) {
            a.post(new j(this, batch));
        }
    }
}
