package com.tordania.zggson.BirthdayPresent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
