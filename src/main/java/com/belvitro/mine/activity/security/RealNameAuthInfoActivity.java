/*
 * Read-only screen that shows the user's real-name record. initData fetches a RealInfo through
 * HttpHelper.getRealInfo and stores it in mRealInfo, then bindData fills in the name and a masked
 * certificate number.
 */
package com.belvitro.mine.activity.security;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.RealInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;

public class RealNameAuthInfoActivity extends BaseActivity {

    private RealInfo mRealInfo;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mCertificateTypeTv;
    private TextView mCertificateNumberTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_real_name_auth_info);
        enableFullScreen();
        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.mine_real_name_auth_info);

        mAvatarIv = findViewById(R.id.avatar_iv);
        mNameTv = findViewById(R.id.name_tv);
        mCertificateTypeTv = findViewById(R.id.certificate_type_tv);
        mCertificateNumberTv = findViewById(R.id.certificate_number_tv);
    }

    private void bindData() {
        // A null result from the server leaves the fields as laid out.
        if (mRealInfo == null) {
            return;
        }
        mNameTv.setText(mRealInfo.getUserRealName());
        // The card number passes through StringUtils.replaceStar with 4 and 16 to hide part of it.
        mCertificateNumberTv.setText(StringUtils.replaceStar(mRealInfo.getCardNo(), 4, 16));

    }

    private void initData() {
        showLoading();
        HttpHelper.getInstance().getRealInfo(this, new RxSubscriber<RealInfo>() {
            @Override
            public void onSucc(RealInfo realInfo) {
                dismissLoading();
                mRealInfo = realInfo;
                bindData();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                // On error only the message is shown, and the fields stay as laid out.
                dismissLoading();
            }
        });
    }

}
