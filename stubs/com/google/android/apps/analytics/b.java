// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. The tracker: page views and events, with the custom variables set
// so far, are kept as hits in a store; dispatch hands them to the dispatcher thread. No network.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.Arrays;

public final class b {
    private static final b a = new b();
    private final p b = new p();
    private t c;
    private l d;

    private b() {
    }

    public static b a() {
        return a;
    }

    public final void a(String accountId, Context context) {
        c = new t(context);
        c.d();
        d = new l(c, accountId, context.getPackageName());
        d.start();
    }

    public final void a(String page) {
        b("page " + page);
    }

    public final void a(String category, String action, String label) {
        b("event " + category + "/" + action + "/" + label);
    }

    // A custom variable takes the slot that holds its name, else the first free one.
    public final void a(String name, String value) {
        int index = 1;
        while (index < 5 && !b.a(index) && !b.b(index).b.equals(name)) {
            index++;
        }
        b.a(new n(index, name, value));
    }

    public final boolean b() {
        q[] hits = c.a();
        if (hits.length == 0) {
            return false;
        }
        d.a(hits);
        return true;
    }

    private void b(String hit) {
        c.a(new q(0, c.e() + " visit " + c.c() + ": " + hit + " " + Arrays.toString(b.a())));
    }
}
