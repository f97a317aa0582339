// Stand-in for the Parse SDK class com.parse.ParseInstallation, written for this project.
// One installation per process, kept in a local map (starting with the device's "timeZone");
// saveInBackground keeps the values locally and contacts no server.
package com.parse;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ParseInstallation {
    private static ParseInstallation current;

    private final Map<String, Object> values = new HashMap<String, Object>();

    private ParseInstallation() {
        values.put("timeZone", TimeZone.getDefault().getID());
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
        }
        return current;
    }

    /**
     * Null key or value is stored; real ParseObject.put throws.
     */
    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void saveInBackground() {
    }
}
