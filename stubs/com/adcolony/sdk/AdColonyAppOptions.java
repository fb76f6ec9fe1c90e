// Stand-in for the AdColony SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/** The app's options; they shape only what the real SDK sends. */
public class AdColonyAppOptions {
    private final Map<String, String> consent = new HashMap<>();

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consentString) {
        consent.put(framework, consentString);
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }

    /**
     * Dropped here; the real options keep this flag.
     */
    public AdColonyAppOptions setTestModeEnabled(boolean testMode) {
        return this;
    }

    public String getPrivacyConsentString(String framework) {
        return consent.get(framework);
    }
}
