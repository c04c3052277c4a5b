/*
 * Holds a config request: a few device and app strings plus a list of RequestModuleDto entries,
 * each with two strings and two long times. It is plain data with accessors and no logic, and its
 * String fields read as null until set.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Kept through shrinking and serializable, so field names stay as written.
 */
@Keep
public class RequestConfigDto implements Serializable {
    private String did;
    private String type;
    private String prd;
    private String cm;
    private String svs;
    private String vs;
    private String rom;
    private String dType;
    private String adro;
    /**
     * Null until setMdls; the setter stores the caller's list reference as given.
     */
    private List<RequestModuleDto> mdls;

    public String getAdro() {
        return adro;
    }

    public String getCm() {
        return cm;
    }

    public String getDid() {
        return did;
    }

    public List<RequestModuleDto> getMdls() {
        return mdls;
    }

    public String getPrd() {
        return prd;
    }

    public String getRom() {
        return rom;
    }

    public String getSvs() {
        return svs;
    }

    public String getType() {
        return type;
    }

    public String getVs() {
        return vs;
    }

    /**
     * Here dType has only this lower-case accessor spelling.
     */
    public String getdType() {
        return dType;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setMdls(List<RequestModuleDto> mdls) {
        this.mdls = mdls;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    /**
     * One module entry in the request; ctime and ptime are primitive longs that default to 0 when
     * never set.
     */
    @Keep
    public static class RequestModuleDto implements Serializable {
        private String mvs;
        private long ctime;
        private String mid;
        private long ptime;

        public long getCtime() {
            return ctime;
        }

        public String getMid() {
            return mid;
        }

        public String getMvs() {
            return mvs;
        }

        public long getPtime() {
            return ptime;
        }

        /**
         * Takes any long value without checking it.
         */
        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setMvs(String mvs) {
            this.mvs = mvs;
        }

        public void setPtime(long ptime) {
            this.ptime = ptime;
        }
    }
}
