/*
 * One access-log record: the API path, client IP, HTTP method, user agent, request bean and
 * duration. RestAspectTest reads a logged line as JSON with these field names, for example "api":
 * "/hello" and "method": "POST".
 */
package net.zenraro.fw.raptor.core.bean;

public class AccessInfo {
    private String api;
    private String ip;
    private String method;
    private String userAgent;
    private Request parameter;
    /**
     * Kept as a String, although RestAspectTest reads the logged value as a number.
     */
    private String duration;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Request getParameter() {
        return parameter;
    }

    public void setParameter(Request parameter) {
        this.parameter = parameter;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
