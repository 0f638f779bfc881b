/*
 * Lets the user set a new password for a phone number, using a token handed in by the caller. The
 * phone and the token come from intent extras read in initView. confirm sends the phone, an MD5
 * hash of the typed password and the token; on success it opens password login for that phone and
 * closes this screen. A checkbox switches the password field between plain and masked text.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

/**
 * 描述：新密码
 */
public class NewPasswordActivity extends BaseActivity {

    private String token;
    private String phone;
    private EditText passwordEt;

    /**
     * Both values travel as extras and are read back in initView; the token is used only in the
     * reset request.
     */
    public static void start(Context context, String phone, String token) {
        Intent intent = new Intent(context, NewPasswordActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_new_password);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_find_password);
        passwordEt = (EditText) findViewById(R.id.new_password_pwdEt);
        CheckBox cb = (CheckBox) findViewById(R.id.new_password_checkStatusCb);

        Bundle bundle = getIntent().getExtras();
        // Without extras, token and phone stay null and the account line shows nothing.
        if (bundle != null) {
            token = bundle.getString("token");
            phone = bundle.getString("phone");
        }

        TextView accountTv = (TextView) findViewById(R.id.new_password_accountTv);
        accountTv.setText(phone);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showPassword(isChecked);
            }
        });
    }

    /**
     * 确认
     * @param view
     */
    public void confirm(View view) {
        showLoading();
        String password = passwordEt.getText().toString();
        // Only the MD5 hash of the password is sent, not the typed text; a rejection shows the
        // server message as a toast.
        MineHttpHelper.getInstance().resetPasswordByToken(phone, StringUtils.stringToMD5(password), token, new RxSubscriber<Object>() {
            @Override
            public void onSucc(Object data) {
                dismissLoading();
                //跳转到密码登录
                LoginActivity.startLoginByPassword(NewPasswordActivity.this, phone);
                // finish closes this screen, so going back from the login screen does not return
                // here.
                finish();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 设置是否显示密码
     *
     * @param isShow
     */
    private void showPassword(boolean isShow) {
        // TYPE_CLASS_TEXT alone shows plain characters; adding the password variation masks them.
        if (isShow) {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        Editable etable = passwordEt.getText();
        Selection.setSelection(etable, etable.length());
    }
}
