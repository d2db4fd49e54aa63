// Stand-in for Firebase Messaging's RemoteMessage: the sender and the data map of one push.
// The public constructor is the host's part: tests and the start make the message they deliver.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        // The data is copied, so later changes to the caller's map don't show, and a null map
        // becomes empty.
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
