package com.zhy.okhttp;

public final class R {

    public static final class string {
        public static final int app_name = 2131755052;

        private string() {
        }
    }

    private R() {
    }
}
