package com.belvitro.base.widget.picture;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image engine handed to the picture selector with loadImageEngine. One shared instance.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
