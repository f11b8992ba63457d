package com.lornetro.qibladirection.remoteconfig;

/**
 * One ad placement of the remote config: whether it shows, the network priority it loads with,
 * and for time-based ads the time between two ads.
 */
public class RemoteAdDetails {
    private boolean show;
    private int priority;
    private long time;

    public boolean getShow() { return show; }
    public int getPriority() { return priority; }
    public long getTime() { return time; }
}
