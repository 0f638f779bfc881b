package com.belvitro.base.widget.picture;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked picture plus the url it got once uploaded. An entry made from a url alone has no local
 * path. Copied to and from LocalMedia by JSON, so the fields it shares keep their names.
 */
public class MediaInfo extends LocalMedia {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
