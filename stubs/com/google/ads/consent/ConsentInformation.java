// Stand-in for the consent SDK's ConsentInformation: keeps the app's consent status in its own
// preferences. No location server answers here, so every request counts as in the EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences store;

    private ConsentInformation(Context context) {
        store = context.getApplicationContext().getSharedPreferences("consent_status", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(store.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) {
        store.edit().putString("status", status.name()).commit();
    }

    public void reset() {
        store.edit().remove("status").commit();
    }

    /**
     * Always true; the SDK answers from its server lookup.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /**
     * Answers at once, with no server query as in the SDK.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }
}
