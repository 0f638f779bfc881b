/*
 * Collects a report, made of a required text reason and up to four pictures, for the id and type
 * passed to start. Pressing submit checks the text first and then asks the picture fragment to
 * upload. The fragment's upload-finished callback hands the resulting paths to report, which sends
 * everything and closes the screen on success.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */

@Route(path = "/covenant/ReportActivity")
public class ReportActivity extends BaseActivity {

    private EditText et;
    private PictureSelectorFragment pictureSelectorFragment;
    private long id;
    /**
     * A type number chosen by the caller, such as 2 or 3 from NewsDetailActivity, and sent through
     * unchanged.
     */
    private int type;

    public static void start(Context context, long id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_report);
        initView();
    }

    private void initView() {
        setTitleTv("举报");
        et = (EditText) findViewById(R.id.report_et);
        pictureSelectorFragment = new PictureSelectorFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.report_fl, pictureSelectorFragment).show(pictureSelectorFragment).commit();
        pictureSelectorFragment.setMaxPicNum(4);
        pictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> paths) {
                report(paths);
            }
        });
        // Without extras, id and type keep their default of 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong("id");
            type = bundle.getInt("type");
        }
    }

    public void submit(View view) {
        if (StringUtils.isEmpty(et.getText().toString())) {
            toast("请输入举报信息");
            return;
        }
        // Nothing is sent here. The request goes out from the upload-finished callback registered
        // in initView.
        pictureSelectorFragment.uploadImage();
    }

    private void report(List<String> paths) {
        showLoading();
        // Reads the text again at send time, so any edits made during the upload are included.
        CovenantHttpHelper.getInstance().report(id, type, et.getText().toString(), paths, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("发送成功");
                dismissLoading();
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
