/*
 * Its run() calls l on the parent's field a, passing the parent itself.
 */
package com.google.android.gms.internal;

final class o00 implements n9 {
    private m00 a;

    o00(m00 parent) {
        this.a = parent;
    }

    @Override
    public final void run() {
        this.a.a.l(this.a);
    }
}
