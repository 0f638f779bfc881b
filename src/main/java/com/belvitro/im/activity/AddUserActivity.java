/*
 * Shows another user's profile (circle avatar, nickname and id) from a JSON "info" extra and
 * offers one of two actions: sending a friend request with a note, or, when started with type
 * "add_worker", inviting the user to the current user's shop. Both start methods write the profile
 * into "info", and initData parses it back as UserInfo before initView reads it, so onCreate must
 * keep that order. The add and addWorker click handlers each show a loading state, call the
 * server, and dismiss the loading state in both the success and the error callback.
 */
package com.belvitro.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.custom.CustomConstants;
import com.belvitro.im.custom.CustomIMManager;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.manager.CanSendMessageUserManager;

@Route(path = "/im/AddUserActivity")
public class AddUserActivity extends BaseActivity {

    private EditText et;
    /**
     * Parsed from the "info" extra; stays null when the activity is opened without extras, and
     * then the profile views are left unfilled.
     */
    private UserInfo userInfo;
    /**
     * Only the value "add_worker" changes the layout; the FriendInfo start method sets no type, so
     * it is null on that path.
     */
    private String type;

    public static void start(Context context, UserInfo userInfo, String type){
        Intent intent = new Intent(context, AddUserActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(userInfo));
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * A null friend returns early without starting anything; otherwise the FriendInfo goes under
     * the same "info" key and is later read back as a UserInfo.
     */
    public static void start(Context context, FriendInfo friendInfo){
        if(friendInfo == null) return;
        Intent intent = new Intent(context, AddUserActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(friendInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.im_activity_add_user);
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String info = bundle.getString("info");
            type = bundle.getString("type");
            userInfo = ObjUtils.json2Obj(info, UserInfo.class);
        }
    }

    private void initView() {
        et = findViewById(R.id.add_user_et);
        ImageView avatarImg = findViewById(R.id.add_user_avatarImg);
        TextView nameTv = findViewById(R.id.add_user_nameTv);
        TextView idTv = findViewById(R.id.add_user_idTv);
        if(userInfo != null) {
            ImageLoader.loadCircleImage(this, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            nameTv.setText(userInfo.getNickname());
            idTv.setText("城小约号: " + userInfo.getUserId());

            // On one's own profile the note field and add button are hidden, so no friend request
            // to oneself can be started from this screen.
            if(userInfo.getUserId() == UserManager.getInstance().getUserId()){
                et.setVisibility(View.GONE);
                findViewById(R.id.add_user_addTv).setVisibility(View.GONE);
            }
        }

        // Runs after the self check and wins over it: in worker mode the invite button is shown
        // and the note field, add button and home-page link are hidden whatever the user id.
        if("add_worker".equals(type)){
            findViewById(R.id.add_user_addWorker).setVisibility(View.VISIBLE);
            findViewById(R.id.add_user_et).setVisibility(View.GONE);
            findViewById(R.id.add_user_addTv).setVisibility(View.GONE);
            findViewById(R.id.add_user_toHomePage).setVisibility(View.GONE);
        }
    }

    /**
     * Sends the note typed in et with the target id. On success it notifies the target with an
     * ACTION_NEW_FRIEND_APPLY command message carrying their id, refreshes the set of users this
     * account may message, and closes the screen; on error the screen stays open and the server
     * message is toasted.
     */
    public void add(View view){
        showLoading();
        IMHttpHelper.getInstance().addFriend(userInfo.getUserId(), et.getText().toString(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                IMManager.getInstance().sendCmdMessage("ACTION_NEW_FRIEND_APPLY", ""+userInfo.getUserId());
                CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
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

    /**
     * Invites the shown user to the shop id from UserManager.getMyShopId; unlike add, success
     * leaves the screen open.
     */
    public void addWorker(View view){
        showLoading();
        HttpHelper.getInstance().addWorker(UserManager.getInstance().getMyShopId(), userInfo.getUserId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                // The invited user gets the invitation (s) as a chat card.
                CustomIMManager.sendCustomMessage(CustomConstants.EVENT_ADD_WORKER_NOTICE, "" + userInfo.getUserId(), s, getString(R.string.im_add_worker_invite));
                toast("发送成功");
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
