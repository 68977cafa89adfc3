package com.galdeno.human.anatomy.system;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
