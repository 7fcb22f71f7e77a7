/*
 * Carries a server lookup reply as a success flag, an address, two port numbers and an enabled
 * flag, each read and written through a plain accessor.
 */
package com.lormelix.bo;

import java.io.Serializable;

public class IMServerInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both flags default to false and both ports to 0, so a fresh object has result and enabled
     * both false until the setters run.
     */
    private boolean result;
    private String address;
    private int xmppPort;
    private int httpPort;
    private boolean enabled;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
