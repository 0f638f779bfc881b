/*
 * Collects a feedback report: a text description, a category from a radio group and up to four
 * pictures. submit checks the text and category, then asks the picture fragment to upload. The
 * fragment's upload-finish callback calls feedback with the resulting paths, and feedback posts
 * the report and closes the screen on success. feedback is therefore reached only after an upload
 * finishes.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.FeedbackInfo;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {

    private EditText et;
    /**
     * Holds 0 while no category is chosen, and submit rejects 0; otherwise it holds 1, 2 or 9.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_feedback);
        initView();
    }

    private void initView() {
        setTitleTv("意见反馈");
        initFragment();
        et = findViewById(R.id.feedback_et);
        RadioGroup rg = findViewById(R.id.feedback_rg);
        // Maps each radio button to the category code sent to the server; any other checked id
        // leaves type unchanged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.feedback_rb1) {
                    type = 1;
                } else if (checkedId == R.id.feedback_rb2) {
                    type = 2;
                } else if (checkedId == R.id.feedback_rb3) {
                    type = 9;
                }
            }
        });
    }

    private void initFragment() {
        //选择图片
        pictureSelectorFragment = new PictureSelectorFragment();
        // The fragment is added into the feedback_fl container and shown immediately, so picture
        // selection is available as soon as the screen opens.
        getSupportFragmentManager().beginTransaction().add(R.id.feedback_fl, pictureSelectorFragment).show(pictureSelectorFragment).commit();
        // Caps the selection at four pictures.
        pictureSelectorFragment.setMaxPicNum(4);

        // Submission is driven by this callback, so the report is sent only once the fragment
        // reports that its uploads are done.
        pictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> paths) {
                feedback(paths);
            }
        });
    }

    private PictureSelectorFragment pictureSelectorFragment;

    public void submit(View view) {
        // The text is checked before the category, so an empty text is reported first even when no
        // category is chosen.
        if (StringUtils.isEmpty(et.getText().toString())) {
            toast("请输入详细问题或建议");
            return;
        }
        if (type == 0) {
            toast("请选择问题点");
            return;
        }
        //上传图片，完成后提交反馈
        pictureSelectorFragment.uploadImage();
    }

    private void feedback(ArrayList<String> paths) {
        showLoading();
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.setContent(et.getText().toString());
        // Appends the paths to the list returned by getPicList, so that list must already exist on
        // a new FeedbackInfo.
        feedbackInfo.getPicList().addAll(paths);
        feedbackInfo.setType(type);
        MineHttpHelper.getInstance().feedback(feedbackInfo, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("提交成功");
                dismissLoading();
                finish();
            }

            @Override
            public void onErr(AppException ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }


}
