/*
 * Mutable counters and flags for one update run, all starting at zero or false.
 */
package com.albetia.hotfix;

public class Progress {
    public boolean error = false;//是否出错
    public boolean finish = false;//是否更新完毕

    public long totalSize = 0;
    public long finishSize = 0;

    public int totalFile = 0;
    public int finishFile = 0;
}
