/*
 * Account cancellation screen. When it opens, it asks the server which blocking conditions apply
 * and marks each of three rows with a correct or error icon. Confirming is enabled only when none
 * of the three blocks. Confirming first shows a dialog. If the server then cancels the account,
 * the user is logged out, all activities are closed, an IM logout event is posted and the phone
 * login screen is started.
 */
package com.belvitro.mine.activity.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.LoginInputPhoneActivity;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.CancelAccountCheckInfo;

public class CancelAccountActivity extends BaseActivity {

    private ImageView mBusinessIv;
    private ImageView mSpecialIdentityIv;
    private ImageView mPropertyIv;
    private Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_cancel_account);
        enableFullScreen();
        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.mine_permanent_cancel_account);
        mBusinessIv = findViewById(R.id.business_iv);
        mSpecialIdentityIv = findViewById(R.id.special_identity_iv);
        mPropertyIv = findViewById(R.id.property_iv);
        mConfirmBtn = findViewById(R.id.confirm_btn);

        // Stays disabled until the check result arrives; an error or a null result leaves it
        // disabled.
        mConfirmBtn.setEnabled(false);
    }

    private void initData() {
        showLoading();
        MineHttpHelper.getInstance().cancelUserAccountCheck(this, new RxSubscriber<CancelAccountCheckInfo>() {
            @Override
            public void onSucc(CancelAccountCheckInfo info) {
                dismissLoading();
                if (info == null) {
                    return;
                }
                // Starts true and is cleared by any failing row, so all three must pass. For
                // example, pending money alone disables the button even when the other two rows
                // are correct.
                boolean enable = true;

                if (info.isHasNotProcessOrder()) {
                    mBusinessIv.setImageResource(R.drawable.error);
                    enable = false;
                } else {
                    mBusinessIv.setImageResource(R.drawable.correct);
                }
                // Each row's icon is made visible here, once its state is known.
                mBusinessIv.setVisibility(View.VISIBLE);

                if (info.isHasSpecialUserRole()) {
                    mSpecialIdentityIv.setImageResource(R.drawable.error);
                    enable = false;
                } else {
                    mSpecialIdentityIv.setImageResource(R.drawable.correct);
                }
                mSpecialIdentityIv.setVisibility(View.VISIBLE);

                if (info.isHasNotProcessMoney()) {
                    mPropertyIv.setImageResource(R.drawable.error);
                    enable = false;
                } else {
                    mPropertyIv.setImageResource(R.drawable.correct);
                }
                mPropertyIv.setVisibility(View.VISIBLE);

                mConfirmBtn.setEnabled(enable);
            }

            @Override
            public void onErr(AppException e) {
                // A failed check only shows the message, and confirming stays disabled.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void onConfirm(View v) {
        String message = getResources().getString(R.string.mine_is_permanent_cancel_account);
        String confirm = getResources().getString(R.string.confirm);
        String cancel = getResources().getString(R.string.cancel);
        // Nothing is sent until the dialog's confirm button is pressed; cancel does nothing.
        showConfirmDialog(message, confirm, cancel, new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                showLoading();
                MineHttpHelper.getInstance().cancelUserAccount(CancelAccountActivity.this, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        dismissLoading();
                        // Local login state is cleared before the activity stack is killed and the
                        // login screen is started, so the new screen begins logged out.
                        UserManager.getInstance().logOut();
                        AppManager.getInstance().killAllActivity();

                        new IMEvent(IMEvent.LOGIN_OUT).post();
                        Intent intent = new Intent(mActivity, LoginInputPhoneActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onErr(AppException e) {
                        // On failure the user stays on this screen, still logged in, and can
                        // retry.
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

}
