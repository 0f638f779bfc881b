// A small stand-in for PictureSelector (com.luck.picture.lib), not the real one. Written from its
// callers in this project, whose listeners implement onResult only.
package com.luck.picture.lib.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Told once with the chosen images when the picker is confirmed.
 */
public interface OnResultCallbackListener {
    void onResult(List<LocalMedia> result);
}
