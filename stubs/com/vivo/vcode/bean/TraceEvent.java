package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: one trace event (module id,
 * event id, parameters).
 */
public class TraceEvent {
    private String moduleId;
    private final String eventId;
    private final Map<String, String> params;

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        this.moduleId = moduleId;
        this.eventId = eventId;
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
}
