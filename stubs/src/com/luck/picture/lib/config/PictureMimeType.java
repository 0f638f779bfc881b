// A small stand-in for PictureSelector (com.luck.picture.lib), not the real one. Written from its
// callers in this project, which only ever open the gallery for images.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /**
     * The gallery kind for images, as given to PictureSelector.openGallery.
     */
    public static int ofImage() {
        return 1;
    }
}
