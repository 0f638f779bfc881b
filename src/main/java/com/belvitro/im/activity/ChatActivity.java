/*
 * Runs a one-to-one chat with the user whose id arrives in the "userId" extra: it loads that
 * conversation's stored messages from IMManager, shows them in a RecyclerView scrolled to the
 * newest, and appends messages as they are sent or received. Text and voice sends are first
 * checked with CanSendMessageUserManager and refused with a toast when the peer may not be
 * messaged. Incoming messages arrive through an OnMessageReceiveListener registered in initView
 * and removed in onDestroy, while send status updates arrive through messageStatusCallback.
 * isMessageListInited becomes true only once the list and adapter exist, and the status callback
 * and sendMessage check it before touching them.
 */
package com.belvitro.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.UriUtils;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.adapter.ChatMessageAdapter;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.im.utils.SpacesItemDecoration;
import com.belvitro.im.widget.chatinput.EaseChatInputMenu;
import com.belvitro.im.widget.chatinput.EaseVoiceRecorderView;
import com.belvitro.im.widget.chatinput.model.EaseEmojicon;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/im/ChatActivity")
public class ChatActivity extends BaseActivity {

    protected static final String TAG = "ChatActivity";

    /**
     * Peer id; in string form it is also the conversation id and the message recipient, e.g. 42
     * becomes "42".
     */
    private long userId;
    private List<EMMessage> messageList = new ArrayList<>();
    private RecyclerView listView;
    private ChatMessageAdapter adapter;
    /**
     * Read from the "chatType" extra with a default of 1; neither start method puts that extra.
     */
    protected int chatType;//会话类型
    private boolean isMessageListInited;//消息列表是否初始化完成
    private EaseChatInputMenu inputMenu;
    private EaseVoiceRecorderView voiceView;
    private UserInfo userInfo;

    public static void start(Context context, long userId){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * userId is put as its own extra as well, so initData gets the peer id without parsing the
     * JSON.
     */
    public static void start(Context context, UserInfo userInfo){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(userInfo));
        intent.putExtra("userId", userInfo.getUserId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        enableFullScreen();
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Bundle.getLong yields 0 when "userId" is absent.
            userId = bundle.getLong("userId");
            String info = bundle.getString("info");
            chatType = bundle.getInt("chatType", 1);
            userInfo = ObjUtils.json2Obj(info, UserInfo.class);

            // With no JSON passed (the id-only start method), falls back to UserManager's cached
            // user for this id, which can also be null.
            if(userInfo == null){
                userInfo = UserManager.getInstance().getUserInfoById(userId);
            }
        }
    }

    private void initView() {
        listView = findViewById(R.id.chat_message_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dp2px(this, 8)));
        // Replaces the empty list from the field initializer with the conversation's stored
        // messages; later sends and receipts are appended to this list.
        messageList = IMManager.getInstance().getMessages(userId+"");
        adapter = new ChatMessageAdapter(messageList, this);
        listView.setAdapter(adapter);
        // Jumps without animation to the last row so the newest message shows on open; skipped for
        // an empty list, where the position would be -1.
        if(adapter.getItemCount() > 0){
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
        voiceView = findViewById(R.id.chat_voiceView);
        inputMenu = (EaseChatInputMenu) findViewById(R.id.chat_inputMenu);
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onSendMessage(String content) {
                // Text goes through IMManager.sendText rather than sendMessage below, so chatType
                // and messageStatusCallback are not applied here; the returned message is appended
                // directly.
                if(!CanSendMessageUserManager.getInstance().isCanSend(userId)) {
                    toast(R.string.im_not_friend_can_not_send_message);
                    return;
                }

                // send message
                Logs.l("send msg: " + content);
                EMMessage emMessage = IMManager.getInstance().sendText(content, "" + userId);
                messageList.add(emMessage);
                listView.smoothScrollToPosition(adapter.getItemCount() - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // The press-and-hold recording is handled by voiceView, whose return value is used
                // as this touch's result.
                return voiceView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        // The permission is checked when recording finishes, not when it starts,
                        // so a refused peer still lets the user record but the file is not sent.
                        if(!CanSendMessageUserManager.getInstance().isCanSend(userId)) {
                            toast(R.string.im_not_friend_can_not_send_message);
                            return;
                        }
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }

                });
            }

        });

        IMManager.getInstance().addMessageListener(listener);

        initUserInfo();

        // Set after the adapter, listener and title are ready; from here on status callbacks and
        // sendMessage update the list.
        isMessageListInited = true;

        // Asks CanSendMessageUserManager to refresh the data that the isCanSend checks above read.
        CanSendMessageUserManager.getInstance().checkUpdateData();
    }

    /**
     * Sets the title from the remark field when user info is known, otherwise a fixed title for
     * conversation "2"; for any other id without info the title is untouched. Runs again from
     * onUserEvent.
     */
    private void initUserInfo(){
        if(userInfo != null){
            setTitleTv(userInfo.getRemark());
            adapter.notifyDataSetChanged();
        }else if("2".equals("" + userId)){
            setTitleTv("系统公告");
        }
    }

    private OnMessageReceiveListener listener = new OnMessageReceiveListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The callback may arrive off the main thread, so the list and view updates are posted
            // to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Becomes true when at least one message in the batch came from this chat's
                    // peer.
                    boolean isSelf = false;
                    String currUserId = "" + userId;
                    for (EMMessage message : messages) {
                        // Only messages sent by the peer are kept; others are dropped here. E.g. a
                        // batch from "15" and "42" while chatting with 42 adds only the second and
                        // clears the unread count of "42".
                        if(message.getFrom().equals(currUserId)) {
                            messageList.add(message);
                            isSelf = true;
                        }
                    }

                    if(isSelf) {
                        IMManager.getInstance().clearUnreadNum(currUserId);
                    }

                    // Scrolls and refreshes even when nothing was added.
                    listView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent){
        // ACTION_USERINFO_CACHE_UPDATE re-applies the title once user info changes.
        if(userEvent.getAction() == UserEvent.ACTION_USERINFO_CACHE_UPDATE){
            initUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, IMManager would keep delivering messages to this destroyed activity.
        IMManager.getInstance().removeMessageListener(listener);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        // The local path is turned into a URI; the recipient is the peer id as a string.
        EMMessage message = EMMessage.createVoiceSendMessage(UriUtils.getLocalUriFromString(filePath), length, userId + "");
        sendMessage(message);
    }

    /**
     * Status callbacks may come from outside the main thread, so the adapter refresh is posted to
     * the UI thread.
     */
    private void notifyAdapterOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected EMCallBack messageStatusCallback = new EMCallBack() {

        @Override
        public void onSuccess() {
            // Before initialization there is no adapter to refresh, so status updates are ignored.
            if (isMessageListInited) {
                notifyAdapterOnUiThread();
            }
        }

        @Override
        public void onError(int code, String error) {
            Log.i("EaseChatRowPresenter", "onError: " + code + ", error: " + error);
            if (isMessageListInited) {
                notifyAdapterOnUiThread();
            }
            // The toast, showing the raw code and error text, is skipped once the activity is
            // finishing.
            if(!isFinishing()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("onError: " + code + ", error: " + error);
                    }
                });
            }
        }

        @Override
        public void onProgress(int progress, String status) {
            Log.i(TAG, "onProgress: " + progress);
            // Each progress report triggers a full list refresh.
            if (isMessageListInited) {
                notifyAdapterOnUiThread();
            }
        }
    };

    /**
     * Null is ignored. chatType 1, or any value other than 2 and 3, leaves the chat type the
     * message was created with. The status callback is attached before sending so the first update
     * reaches it; before initialization the message is still sent but not added to the list.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // 2: group chat, 3: chat room
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        message.setMessageStatusCallback(messageStatusCallback);
        EMClient.getInstance().chatManager().sendMessage(message);

        if (isMessageListInited) {
            messageList.add(message);
            listView.smoothScrollToPosition(adapter.getItemCount() - 1);
            adapter.notifyDataSetChanged();
        }
    }



}
