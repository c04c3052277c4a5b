/*
 * Carries one trace record for the database layer as a DbEntity whose type is "trace". Callers
 * fill its string fields, size, network limit, start time, setup flag and three string maps
 * through setters. A new instance gets a freshly generated rid unless the caller passes one in.
 */
package com.vivo.vcodeimpl.db.trace;

import androidx.annotation.Keep;

import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Map;

import utils.IdGenerator;

@Keep
public class TraceEntity extends DbEntity {

    private String ag;
    private String is;
    private String no;
    private String ms;
    private String sid;
    /**
     * Starts as an empty string rather than null, so getTraceId returns "" until setTraceId is
     * called; passing null to setTraceId still stores null.
     */
    private String traceId = "";
    private String dm;
    private String fs;

    private long size;
    private int netLimit;
    private long startTime;

    private boolean setup;

    private Map<String, String> params;
    private Map<String, String> pierceParams;
    private Map<String, String> preParams;
    /**
     * Protected rather than private, so subclasses can read and write it directly as well as
     * through the accessors.
     */
    protected String versionInfo;

    /**
     * Assigns the inherited rid from IdGenerator, so each entity built this way has its own id
     * before any insert.
     */
    public TraceEntity() {
        super();
        rid = IdGenerator.generateId();
    }

    /**
     * Keeps the caller's rid instead of generating one, which lets a record keep an id it already
     * has.
     */
    public TraceEntity(String rid) {
        super();
        this.rid = rid;
    }

    /**
     * The type tag returned here is what DbAccessor writes into its insert, update and delete log
     * lines.
     */
    @Override
    public String getType() {
        return "trace";
    }

    public String getAg() {
        return ag;
    }

    public String getIs() {
        return is;
    }

    public String getNo() {
        return no;
    }

    public String getMs() {
        return ms;
    }

    public String getSid() {
        return sid;
    }

    public String getDm() {
        return dm;
    }

    public String getFs() {
        return fs;
    }

    public long getSize() {
        return size;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Tests only for null, so an empty map that has been set still counts as present.
     */
    public boolean hasPreParams() {
        return preParams != null;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public Map<String, String> getPreParams() {
        return preParams;
    }

    public void setAg(String ag) {
        this.ag = ag;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public void setPreParams(Map<String, String> preParams) {
        this.preParams = preParams;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getNetLimit() {
        return netLimit;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Writes the same field as setStartTime, so either spelling sets the value that getStartTime
     * returns.
     */
    public void setstartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Lists params, pierceParams, preParams, traceId, netLimit, sid, size, setup, no and ms, plus
     * the inherited id, eventId, moduleId and eventTime; ag, is, dm, fs, startTime and versionInfo
     * are not printed.
     */
    @Override
    public String toString() {
        return "DorleNexEntity{" +
                "params=" + params +
                ", pierceParams=" + pierceParams +
                ", preParams=" + preParams +
                ", traceId='" + traceId + '\'' +
                ", netLimit=" + netLimit +
                ", sid='" + sid + '\'' +
                ", size=" + size +
                ", setup=" + setup +
                ", no='" + no + '\'' +
                ", ms='" + ms + '\'' +
                ", id=" + id +
                ", eventId='" + eventId + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", eventTime=" + eventTime +
                '}';
    }
}
