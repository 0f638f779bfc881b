// A small stand-in for PictureSelector (com.luck.picture.lib), not the real one. Written from its
// callers in this project, which read the members below (also through subclasses) and copy
// instances field by field through JSON.
package com.luck.picture.lib.entity;

/**
 * One image from the device. path is a file path. The stand-in neither crops nor compresses nor
 * copies files, so the cut, compress, original and Android Q paths stay empty and their flags
 * false unless a JSON copy brings them in.
 */
public class LocalMedia {

    private long id;
    private String path;
    private String originalPath;
    private String compressPath;
    private String cutPath;
    private String androidQToPath;
    private String mimeType;
    private int chooseModel;
    private boolean isCut;
    private boolean compressed;
    private boolean isOriginal;

    public LocalMedia() {
    }

    public LocalMedia(long id, String path, String mimeType, int chooseModel) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.chooseModel = chooseModel;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getChooseModel() {
        return chooseModel;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isOriginal() {
        return isOriginal;
    }
}
