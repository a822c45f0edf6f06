// Stand-in for the Appodeal ads SDK, which no registry here serves: see README.
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel {
        debug
    }
}
