/*
 * Wraps the IM SDK client in a process-wide singleton that subscribes to EventBus when it is first
 * created. UserEvent and IMEvent drive login, logout and relogin, and OrderEvent drives write-off
 * updates. init configures the client only in the main app process and attaches a connection
 * listener and a message listener. Incoming chat batches go first to registered
 * OnMessageReceiveListener objects, then to an IMEvent, then to custom-message handling. Command
 * and custom messages become app events such as order, home, companion and friend updates, and
 * their extension map can trigger a spoken notice. Every outgoing message goes through one private
 * send path.
 */
package com.belvitro.im;

import android.app.Application;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.belvitro.base.db.FriendManager;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.event.HomeEvent;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.managers.UploadEventUtils;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.speech.SpeechManager;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.MapUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.im.activity.UserCardActivity;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.im.manager.NewFriendApplyNumManager;
import com.belvitro.im.model.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMManager {
    /**
     * Created at most once, under objectLock, by getInstance; creating it also registers it with
     * EventBus.
     */
    private static IMManager singleton = null;
    private static final Object objectLock = new Object();
    private final String TAG = "IMManager";

    private IMManager() {
        // The isRegistered check keeps EventBus from throwing on a second registration of the same
        // subscriber, and registering is what lets the @Subscribe methods below receive events.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public static IMManager getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if(singleton == null) {
            synchronized(objectLock) {
                if(singleton == null) {
                    singleton = new IMManager();
                }
            }
        }

        return singleton;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        // Runs on the main thread; any action other than these two, including the IMEvents this
        // class posts itself, falls through the switch with no effect.
        switch (event.getAction()) {
            case IMEvent.LOGIN_OUT:
                logout();
                break;
            case IMEvent.RELOGIN:
                relogin();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if(event.getAction() == UserEvent.ACTION_LOGIN_SUCC) {
            // getInstance returns this same object, because only getInstance can call the private
            // constructor.
            IMManager.getInstance().login();
        }
    }

    /**
     * Must run before login and the send methods, since only here is the SDK client initialised
     * and are both listeners attached.
     */
    public void init(Application application) {
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoTransferMessageAttachments(false);
        options.setAutoDownloadThumbnail(true);
        // Auto login is off; login() runs on UserEvent.ACTION_LOGIN_SUCC and on relogin.
        options.setAutoLogin(false);

        // A null process name is treated the same as a non-main process, so nothing after the
        // check runs.
        String processAppName = SystemUtils.getAppName(application, android.os.Process.myPid());
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回
        if (processAppName == null || !processAppName.equalsIgnoreCase(application.getPackageName())) {
            Logs.e(TAG, "enter the service process!");
            return;
        }

        // Because the listeners are added only after this point, a service process never receives
        // IM connection or message callbacks.
        EMClient.getInstance().init(application, options);
        EMClient.getInstance().setDebugMode(false);
        // 添加连接监听器
        EMClient.getInstance().addConnectionListener(emConnectionListener);

        // 设置消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Any user the SDK still holds is logged out synchronously first, so the new login never runs
     * on top of an old session.
     */
    public void login() {
        Logs.i(TAG, "login im " + UserManager.getInstance().getUserId());
        try {
            if(StringUtils.isNotEmpty(EMClient.getInstance().getCurrentUser())) {
                EMClient.getInstance().logout(true);
            }

            // The app user id becomes the IM user name through string concatenation, and the
            // password is read from the cached UserInfo.
            EMClient.getInstance().login("" + UserManager.getInstance().getUserId(), UserManager.getInstance().getUserInfo().getThirdImPassword(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    Logs.i(TAG, "im login succ");

                    // Groups and conversations are loaded before IM_LOGIN_SUCCESS is posted, so
                    // listeners that react to it already see the conversations.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    new IMEvent(IMEvent.IM_LOGIN_SUCCESS).post();

                    // Each successful login refreshes the can-send user list and the friend-apply
                    // count with argument 1, while command-message handling calls the no-argument
                    // forms.
                    CanSendMessageUserManager.getInstance().getCanSendMessageUserIds(1);
                    NewFriendApplyNumManager.getInstance().loadData(1);
                }

                @Override
                public void onError(int i, String s) {
                    // A failed login is reported through UploadEventUtils as well as logged, no
                    // retry is made, and IM_LOGIN_SUCCESS is not posted.
                    UploadEventUtils.uploadError("im login error " + i + " " + s);
                    Logs.i(TAG, "im login error " + i + " " + s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } catch(Exception e) {
            // An exception thrown while starting the login is printed and swallowed, so callers
            // never see it and no IMEvent follows.
            e.printStackTrace();
        }
    }

    public void logout() {
        // The can-send state is cleared before the asynchronous SDK logout, so it is cleared even
        // when the logout fails. The true argument asks the SDK to unbind the device token.
        CanSendMessageUserManager.getInstance().userExit();
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logs.i(TAG, "im logout succ ");
            }

            @Override
            public void onError(int i, String s) {
                UploadEventUtils.uploadError("im logout1 error " + i + " " + s);
                Logs.i(TAG, "im logout error " + i + " " + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public void relogin() {
        CanSendMessageUserManager.getInstance().userExit();
        // Both onSuccess and onError call login, so even a failed logout leads to a fresh login
        // attempt with the current user's id and password.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logs.i(TAG, "im logout succ ");
                login();
            }

            @Override
            public void onError(int i, String s) {
                UploadEventUtils.uploadError("im logout2 error " + i + " " + s);
                Logs.i(TAG, "im logout error " + i + " " + s);
                login();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public int getUnReadNum() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * Builds one ConversationInfo per stored conversation, using the last message's time, or 0
     * when there is no last message. The list is ordered by ConversationInfo's own Comparable
     * rule. For example, two chats whose last messages are at 1000 and 2000 and one empty chat are
     * sorted with the times 1000, 2000 and 0.
     */
    public ArrayList<ConversationInfo> getConversations() {
        ArrayList<ConversationInfo> conversationList = new ArrayList<>();
        Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
        // An empty store yields a new empty list, never null.
        if(conversationMap.isEmpty()) {
            return conversationList;
        }

        for(String key : conversationMap.keySet()) {
            EMConversation conversation = conversationMap.get(key);
            EMMessage msg = conversation.getLastMessage();
            if(msg != null) {
                conversationList.add(new ConversationInfo(key, msg, conversation.getUnreadMsgCount(), msg.getMsgTime()));
            } else {
                conversationList.add(new ConversationInfo(key, msg, conversation.getUnreadMsgCount(), 0L));
            }
        }

        Collections.sort(conversationList);
        return conversationList;
    }

    public EMConversation getConversation(String id) {
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    /**
     * The true argument also deletes the conversation's stored messages; the returned flag is the
     * SDK's result.
     */
    public boolean removeCoversation(String id) {
        return EMClient.getInstance().chatManager().deleteConversation(id, true);
    }

    public void clearUnreadNum(String coversationId) {
        getConversation(coversationId).markAllMessagesAsRead();
    }

    public List<EMMessage> getMessages(String userId) {
        List<EMMessage> messageList = new ArrayList<>();
        if(!messageList.isEmpty()) {
            try {
                EMClient.getInstance().chatManager().fetchHistoryMessages(userId, EMConversation.EMConversationType.Chat, 10, "");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Returns an empty list when the conversation is absent or holds no messages in memory.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if(conversation != null) {
            List<EMMessage> conversationMessageList = conversation.getAllMessages();
            if(conversationMessageList == null || conversationMessageList.isEmpty()) {
                return messageList;
            }

            // Loads up to 100 stored messages older than the first in-memory message and places
            // them before the in-memory ones. For example, 20 in memory and 300 older stored
            // messages give 100 + 20 = 120 entries.
            List<EMMessage> history = conversation.loadMoreMsgFromDB(conversationMessageList.get(0).getMsgId(), 100);
            messageList.addAll(history);
            messageList.addAll(conversationMessageList);
            // Any call to getMessages marks the whole conversation read, including the call made
            // from updateWriteOffStatusChange.
            conversation.markAllMessagesAsRead();
        }

        Logs.l(" get messages " + userId + "  size:" + messageList.size());
        return messageList;
    }

    /**
     * Unlike the other send methods, this one also calls saveMessage after sending, and it returns
     * the created message to the caller.
     */
    public EMMessage sendText(String text, String toUser) {
        EMMessage message = EMMessage.createTxtSendMessage(text, toUser);
        sendMessage(message);

        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }

    public void sendImage(String imagePath, boolean isOriginal, String toUser) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, isOriginal, toUser);
        sendMessage(message);
    }

    public void sendVoice(String filePath, int length, String toUser) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length , toUser);
        sendMessage(message);
    }

    public void sendPosition(double latitude, double longitude, String address, String toUser) {
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, address, toUser);
        sendMessage(message);
    }

    /**
     * msgType becomes the custom body's event name and params its string parameters.
     * handleCustomMessage reads its event from the ext map instead, not from this body.
     */
    public void sendCustemMessage(String msgType, Map<String, String> params, String toUser) {
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(msgType);
        body.setParams(params);
        msg.addBody(body);
        msg.setTo(toUser);

        sendMessage(msg);
    }

    /**
     * The command carries only its action; sendOrderCmdMessage and
     * sendCompanionApplyStatusCmdMessage add the ext attributes that handleCmdMessage reads back.
     */
    public void sendCmdMessage(String action, String toUser) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(toUser);
        cmdMsg.addBody(cmdBody);
        sendMessage(cmdMsg);
    }

    /**
     * Every send method ends here. No callback is set on the message in this class, so send
     * success or failure is not observed.
     */
    private void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Guarded by its own monitor in add, remove and the receive callback; duplicates are rejected,
     * so each listener is notified once per batch.
     */
    private ArrayList<OnMessageReceiveListener> listeners = new ArrayList<>();
    public void addMessageListener(OnMessageReceiveListener listener) {
        synchronized (listeners) {
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeMessageListener(OnMessageReceiveListener listener) {
        synchronized (listeners) {
            if(listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Only the received and command callbacks do any work; the read, delivered, recalled and
     * changed callbacks are left empty.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // 收到消息
            List<OnMessageReceiveListener> listenersCopy;
            synchronized (listeners) {
                // Copying under the lock and notifying outside it lets a listener add or remove
                // listeners during its callback without a ConcurrentModificationException, and
                // keeps the lock out of listener code.
                listenersCopy = new ArrayList<>(listeners);
            }
            for(OnMessageReceiveListener listener: listenersCopy) {
                // Registered listeners see the batch before MESSAGE_RECEICED is posted and before custom
                // messages are handled.
                listener.onMessageReceived(list);
            }
            new IMEvent(IMEvent.MESSAGE_RECEICED).post();
            handleCustomMessage(list);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            // 收到透传消息
            handleCmdMessage(list);
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            // 收到已读回执

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
            // 收到已送达回执

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
            // 消息被撤回

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
            // 消息状态变动

        }
    };

    /**
     * Dispatches each CMD message by its body action and then passes its ext map to voiceSpeech.
     * An unmatched action still reaches voiceSpeech; only a branch that hits continue skips it.
     */
    private void handleCmdMessage(List<EMMessage> messages) {
        if(messages != null) {
            for(EMMessage emMessage: messages) {
                if(emMessage.getType() == EMMessage.Type.CMD) {
                    EMCmdMessageBody body = (EMCmdMessageBody) emMessage.getBody();
                    String action = body.action();

                    Map<String, Object> extMap = emMessage.ext();
                    if("ORDER_CHAT_USER_SIGN_IN".equals(action)) { // 用户扫码打卡
                        // The cast needs a Long value, as sendOrderCmdMessage stores it. A null or
                        // zero id skips the message entirely, including its voice notice.
                        Long orderId = (Long)extMap.get("orderId");
                        if(orderId == null || orderId == 0) continue;
                        new IMEvent(IMEvent.ORDER_CHAT_USER_SIGN_IN, orderId).post();
                        new OrderEvent(OrderEvent.ACTION_ORDER_STATUS_CHANGE, orderId).post();
                    } else if("ORDER_STATUS_CHANGE".equals(action)) { // 订单状态改变
                        Long orderId = (Long)extMap.get("orderId");
                        if(orderId == null || orderId == 0) continue;
                        new IMEvent(IMEvent.ORDER_STATUS_CHANGE, orderId).post();
                        new OrderEvent(OrderEvent.ACTION_ORDER_STATUS_CHANGE, orderId).post();
                    } else if("NEW_ORDER".equals(action)) { // 新订单
                        Long orderId = (Long)extMap.get("orderId");
                        // Unlike the two branches above, only a missing id is skipped; an id of 0
                        // is still posted as ORDER_NEW_ORDER.
                        if(orderId == null) continue;
                        new IMEvent(IMEvent.ORDER_NEW_ORDER, orderId).post();
                    } else if("ACTION_USER_INFO_CHANGE".equals(action)) { // 用户信息改变
                        // Shop owners also get a shop refresh request before the user info reload;
                        // other roles only reload user info.
                        if(UserManager.getInstance().getCurrentRole().equals("shop_owner")) {
                            new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                        }
                        UserManager.getInstance().updateUserInfo();
                    } else if("ACTION_NEW_FRIEND_APPLY".equals(action)) { // 新好友申请
                        NewFriendApplyNumManager.getInstance().loadData();
                        CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
                    } else if("ACTION_ARRGE_FRIEND_APPLY".equals(action)) { // 同意好友申请
                        new IMEvent(IMEvent.CONTACT_ARRGE_FRIEND_APPLY).post();
                        CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
                    } else if("ACTION_DELETED_FRIEND".equals(action)) { // 删除好友
                        CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
                    } else if("ACTION_CAN_SEND_MSG_USER_IDS_CHANGE".equals(action)) { // 能够发消息的好友的id变化了
                        CanSendMessageUserManager.getInstance().getCanSendMessageUserIds();
                    } else if("ACTION_CHAT_USER_APPLY_STATUS_CHANGE".equals(action)) { // 积极伙伴申请状态变化
                        // applyId may be null and is passed on unchanged. This is the action that
                        // sendCompanionApplyStatusCmdMessage sends.
                        Long applyId = (Long)extMap.get("applyId");
                        new CompanionEvent(CompanionEvent.ACTION_COOPERATION_SHOP_APPLY_STATUS_CHANGE, applyId).post();
                    }  else if("ACTION_SHOPKEEPER_DELETE_WORKER".equals(action)) { // 店长删除用户
                        if(UserManager.getInstance().getCurrentRole().equals("shop_owner")) {
                            new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                        }
                        UserManager.getInstance().updateUserInfo();
                    }

                    voiceSpeech(extMap);
                }
            }
        }
    }

    /**
     * Reads the event name from the ext map, not from the custom body. Every custom message's ext
     * map, whatever its event, is then passed to voiceSpeech.
     */
    private void handleCustomMessage(List<EMMessage> messages) {
        if(messages == null || messages.isEmpty()) return;
        for (EMMessage message: messages) {
            if(message.getType() == EMMessage.Type.CUSTOM) {
                String event = null;
                Map<String, Object> map = message.ext();
                if(map != null && map.size() > 0) {
                    event = (String)map.get("event");
                }

                if("ORDER_SHOP_VERIFY".equals(event)) {
                    long orderId = MapUtils.getLongValue(map, "orderId");
                    // An orderId of 0 or less skips the status-change post, but the voice notice
                    // below still runs.
                    if(orderId > 0) {
                        new OrderEvent(OrderEvent.ACTION_ORDER_STATUS_CHANGE, orderId).post();
                    }
                }

                voiceSpeech(map);
            }
        }
    }

    /**
     * Does nothing for a null context or user. The user card opens only when the user is in the
     * local friend store and on the can-send list; anyone else, including a friend who can no
     * longer be messaged, gets the add-user screen with type passed through.
     */
    public void toAddUserOrUserCard(Context context, UserInfo userInfo, String type) {
        if(context == null || userInfo == null) return;
        FriendInfo friendInfo = FriendManager.getFriend(userInfo.getUserId());
        if(friendInfo != null && CanSendMessageUserManager.getInstance().isCanSend(userInfo.getUserId())) { // 已经是好友了, 显示用户名片
            UserCardActivity.start(context, userInfo);
        } else {
            AddUserActivity.start(context, userInfo, type);
        }
    }

    /**
     * Speaks voiceContent unless voiceExpireAt holds a Long earlier than now. For example, expiry
     * 1000 with current time 2000 skips speaking, while a map with no expiry always speaks. A map
     * without voiceContent passes null to startSpeech.
     */
    private void voiceSpeech(Map<String, Object> map) {
        if (map == null || map.isEmpty()) return;

        String voiceContent = (String) map.get("voiceContent");
        // 已过期的语音通知不播放
        boolean isExpire = false;
        // An expiry of another type throws inside the try and is logged. isExpire then stays
        // false, so the notice is still spoken.
        try {
            Object voiceExpireObj = map.get("voiceExpireAt");
            if (voiceExpireObj != null) {
                long expireTime = (Long) voiceExpireObj;
                if (expireTime < System.currentTimeMillis()) {
                    isExpire = true;
                    Logs.i(TAG, "voiceSpeech is Expire time==" + expireTime);
                }
            }
        } catch (Exception e) {
            Logs.e(e);
        }

        if (isExpire) {
            return;
        }
        SpeechManager.getInstance().startSpeech(voiceContent);
    }

    /**
     * Addresses the user by the decimal string of toUser and stores applyId as a long, which
     * matches the Long cast in the receiver's ACTION_CHAT_USER_APPLY_STATUS_CHANGE branch.
     */
    public void sendCompanionApplyStatusCmdMessage(long applyId, long toUser) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("ACTION_CHAT_USER_APPLY_STATUS_CHANGE");
        cmdMsg.setTo("" + toUser);
        cmdMsg.addBody(cmdBody);

        // cmd ext
        cmdMsg.setAttribute("applyId", applyId);

        sendMessage(cmdMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if(event == null) return;
        // Only the write-off status action is handled; every other order action, including the
        // status changes this class posts, is ignored here.
        if(event.getAction() == OrderEvent.ACTION_ORDER_WRITE_OFF_STATUS_CHANGE) {
            if(event.getData() == null) return;
            // Handled only when its data is an OrderInfoDetail; any other data is
            // ignored.
            if(event.getData() instanceof OrderInfoDetail) {
                OrderInfoDetail orderInfoDetail = (OrderInfoDetail)event.getData();
                updateWriteOffStatusChange(orderInfoDetail);
            }
        }
    }

    /**
     * Scans the chat with the shop's user for messages whose ext orderId matches the order. Each
     * match whose result is 0 gets the order's temporary write-off status written back to the
     * store. For example, result 0 with a temporary status of 2 becomes 2, while a message already
     * holding 1 is left alone.
     */
    private void updateWriteOffStatusChange(OrderInfoDetail orderInfoDetail) {
        if(orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null || orderInfoDetail.getResSimpleShop() == null) return;
        ShopInfo shopInfo = orderInfoDetail.getResSimpleShop();

        List<EMMessage> list = getMessages("" + shopInfo.getShopUserId());
        if(list == null || list.isEmpty()) return;

        OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();

        int size = list.size();
        for(int i = 0; i < size; i++) {
            EMMessage message = list.get(i);
            if(message == null) continue;

            Map<String, Object> map = message.ext();
            if(map == null || map.isEmpty()) continue;
            long orderId = MapUtils.getLongValue(map, "orderId");
            if(orderId != orderInfo.getOrderId()) {
                continue;
            }
            int result = MapUtils.getIntValue(map, "result");
            // Result 0 is the only value overwritten here, and the write is skipped when the new
            // status would also be 0, which avoids a needless updateMessage call.
            if (result == 0 && orderInfo.getTempWriteOffStatus() != result) {
                message.setAttribute("result", orderInfo.getTempWriteOffStatus());
                EMClient.getInstance().chatManager().updateMessage(message);
            }
        }

        return;
    }

    // 发送带订单id的透传消息
    public void sendOrderCmdMessage(String action, long orderId, String toUser) {
        // orderId is stored as a long, matching the Long casts in handleCmdMessage. An id of 0 is
        // still sent but is dropped on receipt by the sign-in and status-change branches.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(toUser);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute("orderId", orderId);
        sendMessage(cmdMsg);
    }

    // 连接状态监听
    private EMConnectionListener emConnectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            Logs.i(TAG, "im Connected" );
        }

        @Override
        public void onDisconnected(int errorCode) {
            // Every disconnect logs the same text, and the error code is not included in the log.
            Logs.i(TAG, "im Disconnected" );
            // Only 206 and 217 post OTHER_DEVICE_LOGIN; the other listed codes only log.
            if(errorCode == 207){
                // 帐号已经被移除
            }else if (errorCode == 206) {
                // 帐号在其他设备登陆
                new IMEvent(IMEvent.OTHER_DEVICE_LOGIN).post();
            } else if(errorCode == 305) {
                // 用户被封禁
            } else if(errorCode == 216) {
                // 被踢下线了
            } else if(errorCode == 217) {
                // Code 217 posts the same event as 206, so subscribers cannot tell the two codes
                // apart.
                new IMEvent(IMEvent.OTHER_DEVICE_LOGIN).post();
            }
        }
    };
}
