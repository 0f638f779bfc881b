/*
 * Searches for a user by the text typed into the search field and opens the match. As the text
 * changes, resetView switches between the search row, the not-found notice and the clear button.
 * search sends the text to the phone lookup. A non-empty id list goes to searchUserInfo, which
 * fetches the profiles and hands the first one, along with the type extra, to IMManager before
 * closing. An empty list at either step shows the not-found notice instead.
 */
package com.belvitro.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.model.SearchPhoneRsp;

import java.util.ArrayList;

@Route(path = "/im/SearchUserActivity")
public class SearchUserActivity extends BaseActivity{

    private TextView searchTv;
    private View notExistView;
    private View searchView;
    private EditText et;
    private ImageView clearImg;

    /**
     * Null when the intent has no extras or no "type" key. The value "add_worker" changes the
     * input hint, and the value is passed on to IMManager with the found user.
     */
    private String type;//区别添加员工

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.im_activity_search_user);

        // initData must run before initView, because initView reads type to choose the hint.
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            type = bundle.getString("type");
        }
    }

    public void initView() {
        et = findViewById(R.id.search_user_et);
        searchTv = findViewById(R.id.search_user_searchTv);
        notExistView = findViewById(R.id.search_user_notExistTv);
        searchView = findViewById(R.id.search_user_searchView);
        clearImg = findViewById(R.id.search_user_clearImg);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup. search ignores its View
                // argument, so null is passed here. Returning false leaves the event unconsumed,
                // so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(null);
                }
                return false;
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clearing done in clear, brings the visible views back
                // in line with the new text.
                resetView();
            }
        });

        if("add_worker".equals(type)){
            et.setHint("手机号");
        }
    }

    public void clear (View view){
        et.setText("");
        // Clearing the text fires resetView, but its empty branch hides only the clear button and
        // the search row, so the not-found notice has to be hidden here.
        if(notExistView.isShown()){
            notExistView.setVisibility(View.GONE);
        }
    }

    public void search(View view) {
        showLoading();
        // The field text is sent unchanged, with no local check. The loading indicator is
        // dismissed in onComplete.
        IMHttpHelper.getInstance().searchUserByPhone(this, et.getText().toString(), new RxSubscriber<SearchPhoneRsp>() {
            @Override
            public void onSucc(SearchPhoneRsp searchPhoneRsp) {
                if(searchPhoneRsp.getUserIds().isEmpty()) {
                    notExistView.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                }else{
                    searchUserInfo(searchPhoneRsp.getUserIds());
                }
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

    /**
     * Resolves the found ids to profiles, but only userInfos.get(0) is used, whatever the list
     * size. The activity finishes after the hand-off, so pressing back does not return to the
     * search screen.
     */
    private void searchUserInfo(ArrayList<Long> ids) {
        showLoading();
        HttpHelper.getInstance().getUserInfos(ids, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                if(userInfos.isEmpty()){
                    notExistView.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                }else{
                    IMManager.getInstance().toAddUserOrUserCard(SearchUserActivity.this, userInfos.get(0), type);
                    finish();
                }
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

    /**
     * Example: typing "138" shows the search row labelled with its prefix and "138", hides the
     * not-found notice and shows the clear button. Deleting back to an empty field hides both the
     * row and the button. The button becomes INVISIBLE rather than GONE, so it keeps its layout
     * space.
     */
    private void resetView() {
        String s= et.getText().toString();
        if(StringUtils.isNotEmpty(s)){
            if(!searchView.isShown()){
                searchView.setVisibility(View.VISIBLE);
            }
            if(notExistView.isShown()){
                notExistView.setVisibility(View.GONE);
            }
            searchTv.setText("搜索 " + s);
            if(!clearImg.isShown()){
                clearImg.setVisibility(View.VISIBLE);
            }
        }else{
            if(clearImg.isShown()){
                clearImg.setVisibility(View.INVISIBLE);
            }
            if(searchView.isShown()){
                searchView.setVisibility(View.GONE);
            }
        }
    }
}
