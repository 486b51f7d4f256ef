package cn.dalvovel.xbundleapp;

import r3.Gson;
import r3.GsonBuilder;
import r3.ToNumberPolicy;

public abstract class SerializerHolder {
    public static final Gson serializer;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Untyped JSON numbers become Long when integral and Double otherwise, instead of always
        // Double.
        builder.m = ToNumberPolicy.LONG_OR_DOUBLE;
        serializer = builder.a();
    }
}
