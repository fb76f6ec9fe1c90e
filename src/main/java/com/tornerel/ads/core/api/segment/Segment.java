package com.tornerel.ads.core.api.segment;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The user segment an ad unit serves, sent with line-item events as "seg".
 */
public class Segment {
    private String id;

    public Segment(String id) {
        this.id = id;
    }

    /**
     * Returns null for a null JSON.
     */
    public static Segment fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optString gives an empty string for a missing "id", which mergeUserSegment treats as no
        // id.
        return new Segment(jsonObject.optString("id"));
    }

    public String getId() {
        return id;
    }

    /**
     * The app's user segment fills in an id that the unit's own segment lacks.
     */
    public void mergeUserSegment(Segment userSegment) {
        // Fills only a null or empty id; a non-empty unit id is never overwritten.
        if (userSegment != null && TextUtils.isEmpty(id)) {
            id = userSegment.id;
        }
    }
}
