package com.gallabex.cleaner.booster.model;

/**
 * A running app process: its name (a package name, maybe with a ":suffix") and its pid.
 */
public class AndroidAppProcess {

    public String name;
    public int pid;

    public AndroidAppProcess(String name, int pid) {
        this.name = name;
        this.pid = pid;
    }
}
