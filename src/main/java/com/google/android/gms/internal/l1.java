/*
 * Builds two JSON-to-JSON handles at construction, each made from a factory returned by u0.v() for
 * one named call. a() returns the handle built for "getSdkConstants" and b() the one built for
 * "getAdDictionary", the reverse of the field names.
 */
package com.google.android.gms.internal;

import android.content.Context;

import org.json.JSONObject;

@sk0
public final class l1 implements o0 {
    private fe0<JSONObject, JSONObject> a;
    private fe0<JSONObject, JSONObject> b;

    public l1(Context context) {
        oe0 factory = com.google.android.gms.ads.internal.u0.v().a(context, i8.i());
        je0<JSONObject> jsonConverter = ke0.b;
        this.a = factory.a("google.afma.request.getAdDictionary", jsonConverter, jsonConverter);
        this.b = com.google.android.gms.ads.internal.u0.v().a(context, i8.i()).a("google.afma.sdkConstants.getSdkConstants", jsonConverter, jsonConverter);
    }

    @Override
    public final fe0<JSONObject, JSONObject> a() {
        return this.b;
    }

    @Override
    public final fe0<JSONObject, JSONObject> b() {
        return this.a;
    }
}
