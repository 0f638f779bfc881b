/*
 * Shows the answer to one suggested question. The start method passes the question as JSON.
 * initView shows its title at once and then fetches the full answer by id; bindData replaces the
 * title and fills in the content when the reply arrives.
 */
package com.belvitro.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.service.http.ServiceHttpHelper;
import com.belvitro.service.model.CustomerCenterIndex;
import com.belvitro.service.model.GuessAskInfo;

public class GuessAskDetailActivity extends BaseServiceCenterActivity {

    private TextView mAskTitleTv;
    private TextView mContentTv;

    private CustomerCenterIndex.ConfigProblem mConfigProblem;
    private GuessAskInfo mGuessAskInfo;

    /**
     * Without a configProblem, no "data" extra is added and the new screen shows neither title nor
     * content.
     */
    public static void start(Context context, CustomerCenterIndex.ConfigProblem configProblem) {
        Intent intent = new Intent(context, GuessAskDetailActivity.class);
        if (configProblem != null) {
            intent.putExtra("data", ObjUtils.obj2Json(configProblem));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_guess_ask_detail);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.service_ask_detail);
        mAskTitleTv = findViewById(R.id.ask_title_tv);
        mContentTv = findViewById(R.id.content_tv);
        Intent intent = getIntent();
        if (intent != null) {
            String infoStr = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(infoStr)) {
                mConfigProblem = ObjUtils.json2Obj(infoStr, CustomerCenterIndex.ConfigProblem.class);
            }
        }
        if (mConfigProblem != null) {
            // A preliminary title from the passed question, shown while the detail request is
            // loading.
            mAskTitleTv.setText(mConfigProblem.getTitle());
        }
        getProblemCfgDetail();
    }

    private void getProblemCfgDetail() {
        // With no question there is nothing to fetch, so no loading indicator appears and the
        // content stays empty.
        if (mConfigProblem == null) {
            return;
        }
        showLoading();
        ServiceHttpHelper.getInstance().getProblemCfgDetail(this, mConfigProblem.getId(),
                new RxSubscriber<GuessAskInfo>() {
                    @Override
                    public void onSucc(GuessAskInfo data) {
                        mGuessAskInfo = data;
                        bindData();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        Logs.e(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissLoading();
                    }
                });
    }

    private void bindData() {
        // A null reply keeps the preliminary title and leaves the content empty.
        if (mGuessAskInfo == null) {
            return;
        }
        mAskTitleTv.setText(mGuessAskInfo.getTitle());
        mContentTv.setText(mGuessAskInfo.getContent());
    }

}
