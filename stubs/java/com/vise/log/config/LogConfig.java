// Stand-in for ViseLog's log configuration (com.vise.log.config): only the members this app calls.
package com.vise.log.config;

public class LogConfig {
    private boolean allowLog;
    private boolean showBorders;

    public LogConfig configAllowLog(boolean allowLog) {
        this.allowLog = allowLog;
        return this;
    }

    public LogConfig configShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        return this;
    }

    public boolean isAllowLog() {
        return allowLog;
    }

    public boolean isShowBorders() {
        return showBorders;
    }
}
