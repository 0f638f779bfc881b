/*
 * Shows a user's card (avatar, remark, nickname and id) and offers chatting, editing the remark,
 * deleting the friend and reporting. Callers launch it through either start method, which puts the
 * user as JSON in the "info" extra. initData parses that extra into userInfo, which the actions
 * then read. The more button opens a dialog whose choices lead to the remark dialog and a server
 * update, a delete confirmation and a server delete, or the report screen.
 */
package com.belvitro.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.ModifyRemarkDialog;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.im.widget.UserCardMoreDialog;

/**
 * Description: 好友名片
 */
@Route(path = "/im/UserCardActivity")
public class UserCardActivity extends BaseActivity{

    /**
     * Parsed once in initData from the "info" extra. It stays null when the intent has no extras.
     */
    private UserInfo userInfo;
    /**
     * Built on the first tap of more and reused after that, so its listener is attached only once.
     */
    private UserCardMoreDialog userCardMoreDialog;

    /**
     * Kept as a field, unlike the other views, because a remark change rewrites it after initView.
     */
    private TextView nameTv;

    /**
     * Both overloads write to the same "info" key, and initData reads it back as UserInfo
     * whichever type was serialized.
     */
    public static void start(Context c, UserInfo userInfo){
        Intent i = new Intent(c, UserCardActivity.class);
        i.putExtra("info", ObjUtils.obj2Json(userInfo));
        c.startActivity(i);
    }

    /**
     * A null friend starts nothing; the call just returns.
     */
    public static void start(Context c, FriendInfo friendInfo){
        if(friendInfo == null){
            return;
        }
        Intent i = new Intent(c, UserCardActivity.class);
        i.putExtra("info", ObjUtils.obj2Json(friendInfo));
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.im_activity_user_card);

        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String info = bundle.getString("info");
            userInfo = ObjUtils.json2Obj(info, UserInfo.class);
        }
    }

    private void initView() {
        ImageView avatarImg = findViewById(R.id.user_card_avatarImg);
        nameTv = findViewById(R.id.user_card_nameTv);
        TextView remarkTv = findViewById(R.id.user_card_nickNameTv);
        TextView idTv = findViewById(R.id.user_card_idTv);

        // Without parsed info the views keep their layout defaults. The name line shows the
        // remark, while the nickname and id are shown after fixed prefixes.
        if(userInfo != null) {
            ImageLoader.loadCircleImage(this, userInfo.getAvatar(), avatarImg, R.drawable.default_avatar);
            nameTv.setText(userInfo.getRemark());
            remarkTv.setText("昵称:" + userInfo.getNickname());
            idTv.setText("城小约号:" + userInfo.getUserId());
        }
    }

    public void toChat(View view) {
        // Finishing here means that back from the chat skips this card.
        ChatActivity.start(this, userInfo);
        finish();
    }

    public void toHomePage(View view) {

    }

    public void more(View view) {
        if(userCardMoreDialog == null){
            userCardMoreDialog = new UserCardMoreDialog(this);
            userCardMoreDialog.setOnUserCardMoreListener(new UserCardMoreDialog.OnUserCardMoreListener() {
                @Override
                public void onRemarkModifyClicked() {
                    modifyRemark();
                }

                @Override
                public void onDeleteClicked() {
                    showDeleteTip();
                }

                @Override
                public void onReportClicked() {
                    if(userInfo != null) {
                        // 4: report type for a user
                        ActivityRouter.toReportActivity(userInfo.getUserId(), 4);
                    }
                }
            });
        }
        userCardMoreDialog.show();
    }

    private void modifyRemark() {
        ModifyRemarkDialog dialog = new ModifyRemarkDialog(this);
        dialog.setDialogListener(new ModifyRemarkDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked(final String remark) {
                modifyUserRemark(userInfo.getUserId(), remark);
            }
        });
        dialog.show();
    }

    /**
     * On success the remark is written to the local ObjectBox store before nameTv, so the cached
     * friend data and the screen agree. The loading indicator is dismissed on both success and
     * error.
     */
    private void modifyUserRemark(final long id, final String remark) {
        showLoading();
        HttpHelper.getInstance().setUserRemark(id, remark, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                //更新db
                ObjectBoxManager.getInstance().updateRemarkByUserId(id, remark);
                //更新界面
                nameTv.setText(remark);
                toast("修改成功");
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void showDeleteTip(){
        if (userInfo != null) {

            String content = "确定要删除好友" + "\u201c" + userInfo.getRemark() + "吗？";
            showConfirmDialog(content, "删除", "取消", new ConfirmDialog.CustomDialogListener() {
                @Override
                public void onConfirmClicked() {
                    showLoading();
                    // Runs only after the user confirms. Once the server deletes the friend, the
                    // removed user gets a command message carrying its id as a string, the cached
                    // list of users who can be messaged is reloaded, and the card closes. On error
                    // the card stays open.
                    IMHttpHelper.getInstance().deleteFriend(userInfo.getUserId(), new RxSubscriber<String>() {
                        @Override
                        public void onSucc(String s) {
                            // 通知被删除方
                            IMManager.getInstance().sendCmdMessage("ACTION_DELETED_FRIEND", userInfo.getUserId() + "");
                            // 重新缓存好友
                            CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
                            toast("删除成功");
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

                @Override
                public void onCancelClicked() {

                }
            });
        }
    }
}
