// A small working stand-in for PictureSelector (com.luck.picture.lib), not the real one. Written
// from its callers in this project. The gallery is the device's own: there is no picker screen,
// the images come from the device's storage (see PictureSelectionModel.forResult).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public final class PictureSelector {

    private final Context mContext;

    private PictureSelector(Context context) {
        mContext = context;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The fragment must be attached, as it is when the user taps in it.
     */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireContext());
    }

    /**
     * @param chooseMode the kind of media, e.g. PictureMimeType.ofImage()
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(mContext, chooseMode);
    }
}
