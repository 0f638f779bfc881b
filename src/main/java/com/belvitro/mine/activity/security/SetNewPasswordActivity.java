/*
 * Lets a user set a new password once an earlier step has produced a proof string. start passes
 * that proof in as an extra, and the screen shows the current account with part of it masked.
 * Typing in the password field controls whether the confirm button is enabled, and the checkbox
 * switches between masked and plain text. On confirm, the account, StringUtils.stringToMD5 of the
 * password and the proof are sent together. On success the user is logged out, every activity is
 * closed, a logout event is posted and the password login screen opens for the same account.
 */
package com.belvitro.mine.activity.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.LoginActivity;
import com.belvitro.mine.http.MineHttpHelper;

public class SetNewPasswordActivity extends BaseActivity {

    /**
     * Filled in initView with the account, masked by replaceStar over positions 3 to 7.
     */
    private TextView mAccountTv;  //手机号
    private EditText mPasswordEt;
    private CheckBox mPasswordCb;
    private Button mConfirmBtn;

    /**
     * Read from the launching intent and forwarded unchanged to passwordChange; stays null when
     * the intent carries no extra.
     */
    private String mProof;


    /**
     * A null or empty proof makes this entry point start nothing, so this path never opens the
     * screen without one.
     */
    public static void start(Context context, String proof) {
        if(TextUtils.isEmpty(proof)) return;
        Intent intent = new Intent(context, SetNewPasswordActivity.class);
        intent.putExtra("proof", proof);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_set_new_password);

        enableFullScreen();

        initView();

        // Must run after initView, which fills the view fields these listeners attach to.
        initListener();
    }

    private void initView(){

        setTitleTv(R.string.mine_modify_password);

        mAccountTv = findViewById(R.id.account_tv);
        mPasswordEt = findViewById(R.id.password_et);
        mPasswordCb = findViewById(R.id.password_cb);
        mConfirmBtn = findViewById(R.id.confirm_btn);

        Intent intent = getIntent();
        if(intent != null){
            mProof = intent.getStringExtra("proof");
        }

        PersonalInfo user = UserManager.getInstance().getUserInfo();
        // With no user info loaded, the method stops here and the account text is left unset.
        if(user == null) return;
        mAccountTv.setText(StringUtils.replaceStar(user.getAccount(), 3, 7));
        // Starts disabled; updateButton enables it once the field holds text.
        mConfirmBtn.setEnabled(false);
    }

    public void initListener() {
        TextWatcher watcherPwd = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Called after every edit so the button follows whether the field is empty.
                updateButton();
            }
        };
        mPasswordEt.addTextChangedListener(watcherPwd);
        mPasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checked shows the typed characters and unchecked masks them.
                showPassword(checked);
            }
        });
    }

    /**
     * Enables confirm exactly when the password field has at least one character, whatever the
     * field's visibility; for example "a" enables it and "" disables it.
     */
    private void updateButton() {
        boolean enable;
        if (mPasswordEt.getVisibility() == View.GONE) {
            enable = mPasswordEt.getText().length() > 0;
        } else {
            enable = mPasswordEt.getText().length() > 0;
        }
        mConfirmBtn.setEnabled(enable);
    }


    /**
     * Returns silently when no user is loaded; an empty password shows a prompt and sends no
     * request.
     */
    public void onConfirm(View view){
        final PersonalInfo user = UserManager.getInstance().getUserInfo();
        if(user == null) return;
        String password = mPasswordEt.getText().toString();
        if(TextUtils.isEmpty(password)){
            toast(R.string.mine_please_input_new_pwd);
            return;
        }

        // Both callbacks dismiss this loading indicator, so it never outlives the request.
        showLoading();
        // Only the stringToMD5 form of the typed password goes out, together with the account and
        // the proof from the intent.
        MineHttpHelper.getInstance().passwordChange(user.getAccount(), StringUtils.stringToMD5(password), mProof,
                new RxSubscriber<Object>(){
            @Override
            public void onSucc(Object data) {
                dismissLoading();
                // The session is cleared and every tracked activity closed before the login screen
                // opens, so the user has to sign in again with the new password.
                UserManager.getInstance().logOut();
                AppManager.getInstance().killAllActivity();
                new IMEvent(IMEvent.LOGIN_OUT).post();
                // The account is read from the final local captured before logOut, so it is still
                // available after the session is cleared.
                LoginActivity.startLoginByPassword(mActivity, user.getAccount());
            }

            @Override
            public void onErr(AppException e) {
                // On failure the screen stays open with its input kept, so the user can retry.
                toast(e.getMessage());
                dismissLoading();
            }
        });

    }


    private void showPassword(boolean show) {
        if (show) {
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // Adding TYPE_TEXT_VARIATION_PASSWORD to the text class masks the characters;
            // TYPE_CLASS_TEXT alone shows them.
            mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Editable editable = mPasswordEt.getText();
        // Moves the cursor back to the end of the text after the input type changes.
        Selection.setSelection(editable, editable.length());
    }

}
