/*
 * Carries a device id, service id and error code, with SerializedName giving Gson the snake_case
 * JSON keys, plus a Builder that fills a fresh instance through chained setters.
 */
package com.vivo.connect.parames;

import com.google.gson.annotations.SerializedName;

public class CommonOptions {
    @SerializedName("device_id")
    private String deviceId;
    /**
     * Boxed, so a missing error_code key stays null instead of becoming 0.
     */
    @SerializedName("error_code")
    private Integer errorCode;
    @SerializedName("service_id")
    private String serviceId;

    public CommonOptions() {
        // no-op.
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        // Labels the service and device ids as sd and dd rather than by their field names.
        return "CommonOptions{" +
                "sd='" + serviceId + '\'' +
                ", dd='" + deviceId + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

    public static class Builder {

        private CommonOptions baseOptions;

        /**
         * Copies the three fields into a new instance, so later setters change the copy and not
         * options, which must not be null.
         */
        public Builder(CommonOptions options) {
            baseOptions = new CommonOptions();

            baseOptions.serviceId = options.serviceId;
            baseOptions.deviceId = options.deviceId;
            baseOptions.errorCode = options.errorCode;
        }

        public Builder() {
            baseOptions = new CommonOptions();
        }

        /**
         * Returns the same instance on each call, so setters used after build still change objects
         * already returned.
         */
        public CommonOptions build() {
            return baseOptions;
        }

        public Builder setDeviceId(String deviceId) {
            baseOptions.setDeviceId(deviceId);
            return this;
        }

        public Builder setErrorCode(Integer errorCode) {
            baseOptions.setErrorCode(errorCode);
            return this;
        }

        public Builder setServiceId(String serviceId) {
            baseOptions.setServiceId(serviceId);
            return this;
        }

    }
}
