package com.vivo.vcode.bean;

import java.util.Map;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: a public event (module id,
 * event id, parameters and control values).
 */
public class PublicEvent {
    private String moduleId;
    private String eventId;
    private Map<String, String> params;
    private Map<String, String> control;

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

    public Map<String, String> getControl() {
        return control;
    }
}
