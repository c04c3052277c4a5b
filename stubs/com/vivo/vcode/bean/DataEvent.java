package com.vivo.vcode.bean;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: a binary data event (module
 * id, event id, file name, data).
 */
public class DataEvent {
    private String moduleId;
    private String eventId;
    private String fileName;
    private byte[] data;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }
}
