// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. The tracker: page views and events, with the custom variables set
// so far, are kept as hits in a store; dispatch hands them to the dispatcher thread. No network.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.Arrays;

public final class b {
    private static final b instance = new b();
    private final p customVariables = new p();
    private t store;
    private l dispatcher;

    private b() {
    }

    public static b a() {
        return instance;
    }

    public final void a(String accountId, Context context) {
        store = new t(context);
        store.d();
        dispatcher = new l(store, accountId, context.getPackageName());
        dispatcher.start();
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
        while (index < 5 && !customVariables.a(index) && !customVariables.b(index).name.equals(name)) {
            index++;
        }
        customVariables.a(new n(index, name, value));
    }

    public final boolean b() {
        q[] hits = store.a();
        if (hits.length == 0) {
            return false;
        }
        dispatcher.a(hits);
        return true;
    }

    private void b(String hit) {
        store.a(new q(0, store.e() + " visit " + store.c() + ": " + hit + " " + Arrays.toString(customVariables.a())));
    }
}
