package com.albetia.hotfix;

/**
 * Result of HotfixDownload.CheckForceUpdate: flag asks for a forced app update; netError says
 * the version service could not be reached.
 */
public class CheckRes {
    /**
     * Both left false means no forced update and no network error.
     */
    public boolean flag = false;
    public boolean netError = false;
}
