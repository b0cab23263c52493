// Stand-in for the Unity Ads SDK (monetization API): key/value metadata; commit() hands the entries to the SDK.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> data = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        data.put(key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(data);
        }
    }

    public Map<String, Object> getData() {
        return data;
    }
}
