/*
 * Holds one batch of events together with the device and app fields sent alongside them, and the
 * nested PostEvent holds the fields of a single event. There is no logic: each getter returns its
 * field unchanged and each setter overwrites it. Every field except events and PostEvent.duration
 * is a String, so an unset field reads as null rather than an empty value.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class PostEventDataDto implements Serializable {
    /**
     * Field names are kept short exactly as written. Nothing in this class validates, trims or
     * fills in a value.
     */
    private String did;
    private String guid;
    private String sdk;
    private String svs;
    private String mpkg;
    private String mvn;
    private String mvc;
    private String cm;
    private String nr;
    private String osv;
    private String osn;
    private String tr;
    private String tier;
    private String mid;
    private String implVer;
    private String dm;
    private String model;
    private String ids;
    private String ps;
    private String sn;
    private String custom;
    private String p;
    private String prd;
    private String is;
    private String fs;
    private String ag;
    private String asid;
    private String aaid;
    private String s1Time;
    private String s1Type;
    private String s2Time;
    private String s2Type;
    private String gaid;
    private String vaid;
    private String e;
    private String dType;
    private String rom;
    private String et;
    private String adro;
    private String oaid;
    /**
     * Held as a String, even though one of its readers is named isGaid_limited.
     */
    private String gaid_limited;

    /**
     * The field is named mExtCom but its accessors are getExtCom and setExtCom. A serializer that
     * reads fields sees the name mExtCom, while one that reads accessors sees extCom.
     */
    private String mExtCom;

    /**
     * Stays null until setEvents is called; an empty batch and an unset one are therefore
     * different states.
     */
    private List<PostEvent> events;

    public String getAaid() {
        return aaid;
    }

    public String getAdro() {
        return adro;
    }

    public String getAg() {
        return ag;
    }

    public String getAsid() {
        return asid;
    }

    public String getCm() {
        return cm;
    }

    public String getCustom() {
        return custom;
    }

    /**
     * Reads the same dType field as getdType; setDType and setdType likewise both write it.
     */
    public String getDType() {
        return dType;
    }

    public String getDid() {
        return did;
    }

    public String getDm() {
        return dm;
    }

    public String getE() {
        return e;
    }

    public String getEt() {
        return et;
    }

    public List<PostEvent> getEvents() {
        return events;
    }

    /**
     * Returns mExtCom, the only field whose accessor name differs from the field name.
     */
    public String getExtCom() {
        return mExtCom;
    }

    public String getFs() {
        return fs;
    }

    public String getGaid() {
        return gaid;
    }

    /**
     * isGaid_limited returns this same String field.
     */
    public String getGaid_limited() {
        return gaid_limited;
    }

    public String getGuid() {
        return guid;
    }

    public String getIds() {
        return ids;
    }

    public String getImplVer() {
        return implVer;
    }

    public String getIs() {
        return is;
    }

    public String getMid() {
        return mid;
    }

    public String getModel() {
        return model;
    }

    public String getMpkg() {
        return mpkg;
    }

    public String getMvc() {
        return mvc;
    }

    public String getMvn() {
        return mvn;
    }

    public String getNr() {
        return nr;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOsn() {
        return osn;
    }

    public String getOsv() {
        return osv;
    }

    public String getP() {
        return p;
    }

    public String getPrd() {
        return prd;
    }

    public String getPs() {
        return ps;
    }

    public String getRom() {
        return rom;
    }

    public String getS1Time() {
        return s1Time;
    }

    public String getS1Type() {
        return s1Type;
    }

    public String getS2Time() {
        return s2Time;
    }

    public String getS2Type() {
        return s2Type;
    }

    public String getSdk() {
        return sdk;
    }

    public String getSn() {
        return sn;
    }

    public String getSvs() {
        return svs;
    }

    public String getTier() {
        return tier;
    }

    public String getTr() {
        return tr;
    }

    public String getVaid() {
        return vaid;
    }

    public String getdType() {
        return dType;
    }

    /**
     * Despite the is prefix this returns the String gaid_limited, the same value as
     * getGaid_limited, not a boolean.
     */
    public String isGaid_limited() {
        return gaid_limited;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public void setAg(String ag) {
        this.ag = ag;
    }

    public void setAsid(String asid) {
        this.asid = asid;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * Writes the same field as setdType; the last call of either one wins.
     */
    public void setDType(String dType) {
        this.dType = dType;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setEt(String et) {
        this.et = et;
    }

    /**
     * Keeps the list reference it is given, so later changes the caller makes to that list show up
     * here.
     */
    public void setEvents(List<PostEvent> events) {
        this.events = events;
    }

    /**
     * Writes mExtCom, which getExtCom then returns.
     */
    public void setExtCom(String mExtCom) {
        this.mExtCom = mExtCom;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * Accepts any String, null included; no boolean conversion happens here.
     */
    public void setGaid_limited(String gaid_limited) {
        this.gaid_limited = gaid_limited;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setImplVer(String implVer) {
        this.implVer = implVer;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMpkg(String mpkg) {
        this.mpkg = mpkg;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setS1Time(String s1Time) {
        this.s1Time = s1Time;
    }

    public void setS1Type(String s1Type) {
        this.s1Type = s1Type;
    }

    public void setS2Time(String s2Time) {
        this.s2Time = s2Time;
    }

    public void setS2Type(String s2Type) {
        this.s2Type = s2Type;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    /**
     * Second spelling of the dType setter; it overwrites whatever setDType stored.
     */
    public void setdType(String dType) {
        this.dType = dType;
    }

    /**
     * One event in the batch, also kept through shrinking and serializable. It carries its own
     * copies of several fields that the outer class also has (did, guid, ag, gaid, vaid, asid,
     * aaid, dm, fs, is, sn, e, oaid), so each event can hold values that differ from the
     * batch-level ones.
     */
    @Keep
    public static class PostEvent implements Serializable {
        private String eventId;
        private String sct;
        private String sid;
        private String no;
        private String rid;
        private String e;
        private String pk;
        private String tid;
        private String reason;
        /**
         * The only primitive field: it defaults to 0 rather than null, so an unset duration cannot
         * be told apart from a real 0.
         */
        private long duration;
        private String status;
        private String type;
        private String st;
        private String to;
        private String is;
        private String sn;
        /**
         * params and preParams are each held as a single String; any structure inside them is left
         * to the code that fills and reads them.
         */
        private String params;
        private String preParams;
        private String did;
        private String guid;
        private String ag;
        private String gaid;
        private String vaid;
        private String asid;
        private String aaid;
        private String dm;
        private String fs;
        private String ms;
        private String oaid;

        public String getAaid() {
            return aaid;
        }

        public String getAg() {
            return ag;
        }

        public String getAsid() {
            return asid;
        }

        public String getDid() {
            return did;
        }

        public String getDm() {
            return dm;
        }

        /**
         * Returns 0 when setDuration was never called.
         */
        public long getDuration() {
            return duration;
        }

        public String getE() {
            return e;
        }

        public String getEventId() {
            return eventId;
        }

        public String getFs() {
            return fs;
        }

        public String getGaid() {
            return gaid;
        }

        public String getGuid() {
            return guid;
        }

        public String getIs() {
            return is;
        }

        public String getMs() {
            return ms;
        }

        public String getNo() {
            return no;
        }

        public String getOaid() {
            return oaid;
        }

        public String getParams() {
            return params;
        }

        public String getPk() {
            return pk;
        }

        public String getPreParams() {
            return preParams;
        }

        public String getReason() {
            return reason;
        }

        public String getRid() {
            return rid;
        }

        public String getSct() {
            return sct;
        }

        public String getSid() {
            return sid;
        }

        public String getSn() {
            return sn;
        }

        public String getSt() {
            return st;
        }

        public String getStatus() {
            return status;
        }

        public String getTid() {
            return tid;
        }

        public String getTo() {
            return to;
        }

        public String getType() {
            return type;
        }

        public String getVaid() {
            return vaid;
        }

        public void setAaid(String aaid) {
            this.aaid = aaid;
        }

        public void setAg(String ag) {
            this.ag = ag;
        }

        public void setAsid(String asid) {
            this.asid = asid;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setDm(String dm) {
            this.dm = dm;
        }

        /**
         * Takes any long, negative values included, with no check.
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setE(String e) {
            this.e = e;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setFs(String fs) {
            this.fs = fs;
        }

        public void setGaid(String gaid) {
            this.gaid = gaid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setIs(String is) {
            this.is = is;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setPk(String pk) {
            this.pk = pk;
        }

        public void setPreParams(String preParams) {
            this.preParams = preParams;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setSct(String sct) {
            this.sct = sct;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVaid(String vaid) {
            this.vaid = vaid;
        }
    }
}
