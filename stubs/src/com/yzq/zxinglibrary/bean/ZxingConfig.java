// A small stand-in for zxinglibrary (com.yzq.zxinglibrary), not the real one. Written from its
// callers in this project, which only set whether the scan area is the whole screen.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Scanner options; travels to CaptureActivity as the Intent extra "zxingConfig".
 */
public class ZxingConfig implements Serializable {

    private boolean isFullScreenScan = true;

    public void setFullScreenScan(boolean fullScreenScan) {
        isFullScreenScan = fullScreenScan;
    }
}
