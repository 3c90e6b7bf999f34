package com.lordarex.cricket.team.create.logo.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
