/*
 * Interface that takes q items and a long, and hands back q arrays, two ints and a string.
 */
package com.google.android.apps.analytics;

interface m {
    void a(long value);

    void a(q item);

    q[] a();

    int b();

    int c();

    void d();

    String e();
}
