/*
 * Full-screen image previewer: the static launchers pack an image list, a starting index and a
 * delete flag into an Intent, and initView reads them back to fill a ViewPager. The title shows
 * "current/total" and is refreshed whenever a page is selected or an image is deleted. In delete
 * mode a confirm dialog removes the current page, and leaving the screen hands the remaining list
 * back as the activity result.
 */
package com.belvitro.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.adapter.PreviewImageAdapter;
import com.belvitro.base.widget.ConfirmDialog;

import java.util.ArrayList;

public class PreviewImageActivity extends BaseActivity {

    private ViewPager mViewPager;
    private PreviewImageAdapter mPreviewImageAdapter;
    private TextView mDeleteTv;
    /**
     * Image list read from the launching Intent; in delete mode this same object is returned to
     * the caller as the result.
     */
    private ArrayList<String> mList;
    /**
     * Zero-based index of the page shown first.
     */
    private int mPosition;
    /**
     * Chooses between view-only mode and delete mode, which shows the delete button and returns a
     * result.
     */
    private boolean mIsDelete;

    /**
     * Does nothing for a null activity or a null or empty list, so the screen never opens with
     * zero pages; the result reaches this activity's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, ArrayList<String> imgUrls, int position, boolean isDelete, int requestCode) {
        if (activity == null || imgUrls == null || imgUrls.isEmpty()) {
            return;
        }
        Intent intent = getParamIntent(imgUrls, position, isDelete);
        intent.setClass(activity, PreviewImageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but launched through the fragment so the result is delivered
     * to that fragment.
     */
    public static void startActivityForResult(BaseFragment baseFragment, ArrayList<String> imgUrls, int position, boolean isDelete, int requestCode) {
        if (baseFragment == null || imgUrls == null || imgUrls.isEmpty()) {
            return;
        }
        Intent intent = getParamIntent(imgUrls, position, isDelete);
        intent.setClass(baseFragment.getContext(), PreviewImageActivity.class);
        baseFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain launch with no result; only the list is checked, so context must not be null.
     */
    public static void start(Context context, ArrayList<String> imgUrls, int position, boolean isDelete) {
        if (imgUrls == null || imgUrls.isEmpty()) {
            return;
        }
        Intent intent = getParamIntent(imgUrls, position, isDelete);
        intent.setClass(context, PreviewImageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The "data", "position" and "isDelete" keys must match the ones initView reads.
     */
    public static Intent getParamIntent(ArrayList<String> imgUrls, int position, boolean isDelete) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", imgUrls);
        intent.putExtra("position", position);
        intent.putExtra("isDelete", isDelete);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_preview_image);
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mDeleteTv = findViewById(R.id.delete_tv);

        Intent intent = getIntent();
        if (intent == null)
            return;

        mList = intent.getStringArrayListExtra("data");
        // A missing position defaults to the first page and a missing flag to view-only mode.
        mPosition = intent.getIntExtra("position", 0);
        mIsDelete = intent.getBooleanExtra("isDelete", false);

        mPreviewImageAdapter = new PreviewImageAdapter(this, mList);
        mViewPager.setAdapter(mPreviewImageAdapter);
        // The page is selected after the adapter is set so the index exists; the title adds one,
        // so index 2 of 5 images reads "3/5".
        mViewPager.setCurrentItem(mPosition);
        // Keeps one page loaded on each side of the visible one.
        mViewPager.setOffscreenPageLimit(1);
        setTitleTv((mPosition + 1) + "/" + mPreviewImageAdapter.getCount());

        if (mIsDelete) {
            mDeleteTv.setVisibility(View.VISIBLE);
        } else {
            mDeleteTv.setVisibility(View.GONE);
        }

        initListener();
    }

    public void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with swipes, using the same one-based "n/total" form as
                // initView.
                setTitleTv((position + 1) + "/" + mPreviewImageAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In view-only mode no result is set, so a caller using startActivityForResult receives
        // RESULT_CANCELED.
        if (!mIsDelete) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("data", mList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void back(View v) {
        onBackPressed();
    }


    /**
     * Bound to the delete button; in view-only mode it just closes the screen.
     */
    public void onDelete(View v) {
        if (!mIsDelete) {
            finish();
        } else {
            String message = getString(R.string.sure_delete_picture);
            String buttonName = getString(R.string.confirm);
            String cancelName = getString(R.string.cancel);

            ConfirmDialog.CustomDialogListener dialogListener = new ConfirmDialog.CustomDialogListener() {
                @Override
                public void onConfirmClicked() {
                    if (mList == null || mList.size() == 0)
                        return;
                    // Deleting the last image empties the list and leaves at once, returning the
                    // empty list with RESULT_OK.
                    if (mList.size() == 1) {
                        mList.remove(0);
                        onBackPressed();
                    } else {
                        mList.size();
                        // Removal of the current page is handed to the adapter, and the title is
                        // rebuilt afterwards.
                        mPreviewImageAdapter.delete(mViewPager.getCurrentItem());
                        // Turns the page now shown into a one-based title number, capped at the
                        // list size; for example, with 3 items left and current item 1 the title
                        // reads "2/3".
                        int position = mViewPager.getCurrentItem();
                        if (position >= mList.size())
                            position = mList.size();
                        else position++;
                        setTitleTv(position + "/" + mPreviewImageAdapter.getCount());
                    }
                }

                @Override
                public void onCancelClicked() {
                }
            };
            showConfirmDialog(message, buttonName, cancelName, dialogListener);
        }
    }
}
