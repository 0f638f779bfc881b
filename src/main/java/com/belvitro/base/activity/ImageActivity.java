package com.belvitro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;

/**
 * Shows one image: the URL or local path when one is given, otherwise the drawable resource.
 */
public class ImageActivity extends BaseActivity {

    /**
     * With an empty url the resId is shown, e.g. start(this, "", R.drawable.sample); with a url
     * the resId is not used.
     */
    public static void start(Context context, String url, int resId) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("resId", resId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_support_activity_image);
        initView();
    }

    private void initView() {
        ImageView imageView = findViewById(R.id.image_iv);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(this, url, imageView);
        } else {
            int resId = getIntent().getIntExtra("resId", 0);
            if (resId != 0) {
                imageView.setImageResource(resId);
            }
        }
    }
}
