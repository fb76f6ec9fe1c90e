/*
 * Parses a stream's ad-placement rule from JSON into a list of fixed positions and a repeat
 * interval, and renders it as text. Instances are made only through fromJson.
 */
package com.tornerel.ads.core.api.stream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a stream places its ads: fixed positions, then one every repeat interval.
 */
public class ClientPosition {
    /**
     * Filled only by fromJson, in the array's order. It stays empty when "fixed" is missing or is
     * not an array.
     */
    private final List<Integer> fixedPositions = new ArrayList<>();
    private int repeatInterval;

    private ClientPosition() {
    }

    /**
     * Returns null for a null JSON.
     */
    public static ClientPosition fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ClientPosition position = new ClientPosition();
        JSONArray fixed = jsonObject.optJSONArray("fixed");
        if (fixed != null) {
            // optInt turns a non-numeric element into 0, so ["a", 3] gives [0, 3].
            for (int i = 0; i < fixed.length(); i++) {
                position.fixedPositions.add(fixed.optInt(i));
            }
        }
        // A missing or non-numeric "repeat_interval" yields 0.
        position.repeatInterval = jsonObject.optInt("repeat_interval");
        return position;
    }

    @Override
    public String toString() {
        return "fixed: " + fixedPositions + ", repeat interval: " + repeatInterval;
    }
}
