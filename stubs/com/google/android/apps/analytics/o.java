// Stand-in for the analytics SDK (com.google.android.apps.analytics), which no registry serves;
// joins the given l, m, p, r. The server the requester stands in for.
package com.google.android.apps.analytics;

final class o {
    static final String a = "analytics.example";
}
