// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. What the requester reports back (r answers it on the dispatcher).
package com.google.android.apps.analytics;

interface s {
    void a();

    void a(int count);

    void b();
}
