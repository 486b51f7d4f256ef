/*
 * Creates one shared Gson when the class initializes, from a builder given
 * ToNumberPolicy.LONG_OR_DOUBLE.
 */
package cn.dalvovel.xbundleapp;

import com.google.gson.Gson;
import r3.o_2;
import com.google.gson.ToNumberPolicy;

public abstract class SerializerHolder {
    public static final Gson serializer;

    static {
        o_2 builder = new o_2();
        builder.m = ToNumberPolicy.LONG_OR_DOUBLE;
        serializer = builder.a();
    }
}
