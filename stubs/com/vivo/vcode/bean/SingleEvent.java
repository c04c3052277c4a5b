package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: one single event (module id,
 * event id, start time, duration, parameters).
 */
public class SingleEvent {
    private String moduleId;
    private final String eventId;
    private final long startTime;
    private final long duration;
    private final Map<String, String> params;

    public SingleEvent(String moduleId, String eventId, long startTime, long duration,
            Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.startTime = startTime;
        this.duration = duration;
        this.params = params;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "SingleEvent{" + moduleId + "," + eventId + "," + startTime + "," + duration + ","
                + params + "}";
    }
}
