// Stand-in for the Unity Ads SDK, which is not to be had here: a plain local replacement with only
// the members the adapters use.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Values the app hands the SDK; they take effect on commit. */
public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }

    /** The committed value of a key, or null. */
    public Object get(String key) {
        synchronized (committed) {
            return committed.get(key);
        }
    }
}
