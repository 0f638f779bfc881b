/*
 * Lets the user write a post with pictures and publish it to either the shop or the companion news
 * endpoint. A caller launches it through one of the two start methods, passing either a bare post
 * id or an existing post as JSON, plus a type. initData builds newsInfo from those extras, and
 * initView then prefills the text and the already-uploaded images. Publishing happens in two
 * steps: publish asks the picture fragment to upload, and the fragment's upload-finish listener
 * stores the URLs and calls submit, which sends the post.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;

public class AddNewsActivity extends BaseActivity {

    private EditText newsEt;
    /**
     * Starts as an empty NewsInfo so that an id-only launch has an object to set the id on; a JSON
     * launch replaces it entirely.
     */
    private NewsInfo newsInfo = new NewsInfo();
    private PictureSelectorFragment pictureSelectorFragment;
    /**
     * Only the exact value "SHOP" selects the shop endpoint; any other value, including null, uses
     * the companion endpoint.
     */
    private String type;
    private TextView mSoftwareAgreementTv;

    /**
     * Launch for a post known only by id; that id is later passed to the image upload.
     */
    public static void start(Context context, long id, String type) {
        Intent intent = new Intent(context, AddNewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Launch with an existing post serialized to JSON; initData prefers this over an id extra.
     */
    public static void start(Context context, NewsInfo info, String type) {
        Intent intent = new Intent(context, AddNewsActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(info));
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_add_news);

        // initData must run first because initView reads newsInfo to prefill the screen.
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong returns 0 when no "id" extra exists, as on the JSON launch path,
            // where this value is not used.
            long id = bundle.getLong("id");
            String tempInfo = bundle.getString("info");
            type = bundle.getString("type");
            // A non-empty JSON string replaces newsInfo with the decoded post, keeping its own id;
            // otherwise only the id is set on the default object.
            if (StringUtils.isNotEmpty(tempInfo)) {
                newsInfo = ObjUtils.json2Obj(tempInfo, NewsInfo.class);
            } else {
                newsInfo.setId(id);
            }
        }
    }

    private void initView() {
        newsEt = findViewById(R.id.add_news_et);
        // The fragment is created here so that it exists before loadUploadedImg is called below.
        initFragment();
        mSoftwareAgreementTv = findViewById(R.id.software_agreement_tv);
        mSoftwareAgreementTv.setText(Html.fromHtml(getString(R.string.covenant_software_useage_agreement)));

        // Guards against a null newsInfo from the JSON decode; on an id-only launch the values
        // come from a fresh NewsInfo.
        if (newsInfo != null) {
            newsEt.setText(newsInfo.getContent());

            pictureSelectorFragment.loadUploadedImg(newsInfo.getPicUrlList());
        }
    }

    private void initFragment(){
        pictureSelectorFragment = new PictureSelectorFragment();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.add_news_fl, pictureSelectorFragment)
                .show(pictureSelectorFragment)
                .commit();

        // This listener is how publish reaches submit: once the upload finishes, the returned
        // paths become the post's picture list and the post is sent.
        pictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> selectedPaths) {
                newsInfo.setPicUrlList(selectedPaths);
                submit();
            }
        });
    }

    public void publish(View view) {
        // With no picture selected it only shows a toast, and no upload or request starts.
        if (pictureSelectorFragment.getSelectedList().isEmpty()) {
            toast("请选择动态图片");
            return;
        }
        pictureSelectorFragment.uploadImage(newsInfo.getId());
    }

    public void submit() {
        // The add time is the client clock in epoch milliseconds, overwritten on every submit.
        newsInfo.setAddTime(System.currentTimeMillis());
        newsInfo.setShopId(UserManager.getInstance().getMyShopId());
        newsInfo.setContent(newsEt.getText().toString());

        showLoading();

        // Putting the literal first keeps a null type from throwing; null falls through to the
        // companion endpoint.
        if ("SHOP".equals(type)) {
            CovenantHttpHelper.getInstance().publishShopNews(this, newsInfo, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    // The screen closes only on success; on error the toast appears and the typed
                    // text stays for a retry.
                    finish();
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                }

                // Dismisses the loading dialog opened before the request.
                @Override
                public void onComplete() {
                    super.onComplete();
                    dismissLoading();
                }
            });
        } else {
            CovenantHttpHelper.getInstance().publishCompanionNews(this, newsInfo, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    finish();
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Opens the user protocol URL from ConfigManager in WebActivity with the agreement title.
     */
    public void onSoftwareAgreement(View view) {
        WebActivity.start(this, ConfigManager.getInstance().getUserProtocol(),
                getString(R.string.software_useage_agreement));
    }
}
