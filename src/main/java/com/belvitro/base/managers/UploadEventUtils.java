/*
 * Reports a text as a caught exception through the crash reporter's CrashReport.
 */
package com.belvitro.base.managers;

import com.tencent.bugly.crashreport.CrashReport;

public class UploadEventUtils {
    public static void uploadError(String text){
        CrashReport.postCatchedException(new Throwable(text));
    }
}
