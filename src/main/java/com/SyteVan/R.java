package com.SyteVan;

public final class R {
    public static final class attr {
    }
    public static final class layout {
        public static final int activity_splash = 2130903041;
    }
    public static final class id {
        public static final int iv = 2131427329;
    }
}
