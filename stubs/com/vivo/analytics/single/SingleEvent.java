package com.vivo.analytics.single;

import java.util.Map;

/**
 * Stand-in for the analytics SDK's event (an analytics service isn't rebuilt).
 */
public class SingleEvent {
    public SingleEvent(String eventId, String startTime, String duration, Map params) {
    }
}
