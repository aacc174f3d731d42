package com.google.android.apps.analytics;

final class r implements s {
    private l a;

    r(l dispatcher) {
        a = dispatcher;
    }

    @Override
    public final void a() {
        a.f = 1;
    }

    @Override
    public final void a(int count) {
        a.e = count;
    }

    @Override
    public final void b() {
        if (a.h != null) {
            q next = a.h.a();
            if (next != null) {
                a.i.a(next.a);
            }
        }
    }
}
