/*
 * Abstract base for request payloads bound from JSON, carrying per-call metadata beside each
 * endpoint's own fields. RestAspect finds it among the handler arguments, stamps the client
 * address on it and attaches the Authorization from the token check.
 */
package net.zenraro.fw.raptor.core.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.zenraro.fw.raptor.core.auth.Authorization;

/**
 * Unknown JSON properties are skipped instead of failing the binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Request {
    /**
     * Cleared by RestAspect before its checks and set only after a successful token check.
     */
    private Authorization auth_;
    private String ipAddress_;
    private String macAddress_;

    /**
     * These primitive fields stay 0 when absent from the payload.
     */
    private long timestamp_;

    private int pageNo_;
    private int pageSize_;
    private int queryCount_;

    public Authorization getAuth_() {
        return auth_;
    }

    public void setAuth_(Authorization auth_) {
        this.auth_ = auth_;
    }

    public String getIpAddress_() {
        return ipAddress_;
    }

    public void setIpAddress_(String ipAddress_) {
        this.ipAddress_ = ipAddress_;
    }

    public String getMacAddress_() {
        return macAddress_;
    }

    public void setMacAddress_(String macAddress_) {
        this.macAddress_ = macAddress_;
    }

    public long getTimestamp_() {
        return timestamp_;
    }

    public void setTimestamp_(long timestamp_) {
        this.timestamp_ = timestamp_;
    }

    public int getPageNo_() {
        return pageNo_;
    }

    public void setPageNo_(int pageNo_) {
        this.pageNo_ = pageNo_;
    }

    public int getPageSize_() {
        return pageSize_;
    }

    public void setPageSize_(int pageSize_) {
        this.pageSize_ = pageSize_;
    }

    public int getQueryCount_() {
        return queryCount_;
    }

    public void setQueryCount_(int queryCount_) {
        this.queryCount_ = queryCount_;
    }
}
