/*
 * Overrides c() to call G() on the jl owner, and passes the ni parent to the superclass.
 */
package com.google.android.gms.internal;

final class ll extends rg {
    private jl f;

    ll(jl owner, ni parent) {
        super(parent);
        this.f = owner;
    }

    @Override
    @android.support.annotation.t0
    public final void c() {
        this.f.G();
    }
}
