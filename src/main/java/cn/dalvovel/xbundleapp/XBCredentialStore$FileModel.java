package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of files/credentials/credentials.json: the credential entries and the bindings,
 * keyed "bundleId|declId" (CredentialStore.bindingKey) to a credId.
 */
public final class XBCredentialStore$FileModel {
    private List<CredentialEntry> entries = new ArrayList<>();
    private Map<String, String> bindings = new LinkedHashMap<>();

    public List<CredentialEntry> getEntries() {
        if (entries == null) entries = new ArrayList<>();
        return entries;
    }

    public Map<String, String> getBindings() {
        if (bindings == null) bindings = new LinkedHashMap<>();
        return bindings;
    }

    public void setBindings(Map<String, String> bindings) {
        this.bindings = bindings;
    }
}
