// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. One dispatch job on the dispatcher thread: sends its batch and
// hands out the hits in the order they were sent.
package com.google.android.apps.analytics;

final class j implements Runnable {
    private final l dispatcher;
    private final q[] batch;
    private int next;

    j(l dispatcher, q[] batch) {
        this.dispatcher = dispatcher;
        this.batch = batch;
    }

    @Override
    public final void run() {
        dispatcher.h = this;
        dispatcher.b.a(batch);
        dispatcher.h = null;
        dispatcher.g = System.currentTimeMillis();
    }

    final q a() {
        return next < batch.length ? batch[next++] : null;
    }
}
