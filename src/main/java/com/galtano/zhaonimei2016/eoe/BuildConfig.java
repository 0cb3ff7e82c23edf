package com.galtano.zhaonimei2016.eoe;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
