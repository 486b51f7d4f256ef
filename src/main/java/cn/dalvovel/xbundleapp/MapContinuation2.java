/*
 * Lets PageNodeLoader.loadDataSources suspend and resume. j saves the resumed value in input, sets
 * the top bit of label, and calls loadDataSources again with null arguments and this object.
 */
package cn.dalvovel.xbundleapp;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class MapContinuation2 extends E4.c_2 {
    public final PageNodeLoader host;
    public LinkedHashMap map;
    public String key;
    public Iterator iterator;
    public int index;
    public int label;
    public PageNodeLoader owner;
    public Object input;

    public MapContinuation2(PageNodeLoader loader, E4.c_2 continuation) {
        super(continuation);
        host = loader;
    }

    @Override
    public final Object j(Object obj) {
        input = obj;
        label |= 0x80000000;
        return host.loadDataSources(null, null, this);
    }
}
