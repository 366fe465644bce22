/*
 * Carries an event's action name plus an optional Bundle of extras. The put methods create the
 * Bundle on first use and return this, so calls chain, e.g. new
 * LsEventInfo(EVENT_UPDATE_CARD).putString(EXTRA_CARD_ID, id). KeyFilter matches events by action
 * alone.
 */
package taurus;

import android.os.Bundle;

import java.io.Serializable;

public class LsEventInfo {
    private String action;
    private Bundle extras;
    public static final String EVENT_UPDATE_CARD = "event_update_card";
    public static final String EXTRA_CARD_ID = "card_id";

    /**
     * Extras stay null here until a put method or setExtras supplies them.
     */
    public LsEventInfo(String action) {
        this.action = action;
    }

    public LsEventInfo(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Replaces the whole Bundle; passing null makes the next put start a fresh one.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public LsEventInfo putInt(String key, int value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        // A repeated key overwrites the earlier value, as Bundle does.
        this.extras.putInt(key, value);
        return this;
    }

    public LsEventInfo putDouble(String key, double value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        this.extras.putDouble(key, value);
        return this;
    }

    public LsEventInfo putBoolean(String key, boolean value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        this.extras.putBoolean(key, value);
        return this;
    }

    public LsEventInfo putString(String key, String value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        this.extras.putString(key, value);
        return this;
    }

    public LsEventInfo putSerializable(String key, Serializable value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        this.extras.putSerializable(key, value);
        return this;
    }

    @Override
    public String toString() {
        // The extras appear in Bundle's own string form, or as null when none were set.
        return "LSEventInfo: { action: " + this.action + ", extras: " + this.extras + "}";
    }
}
