/*
 * Plain record for a process: package name, scheduler hash, pid, idle flag, inactive and timelapse
 * values, and signal and context-switch counters.
 */
package com.welrenex.models;

public class ProcessInfo {
    public String packagename;
    public String hashScheduller;
    public int pid;

    public boolean isIdle;

    public long inactive;
    public long timelapse;

    public int countSignal;
    
    public int voluntary_ctxt;
    public int nonvoluntary_ctxt;

}
