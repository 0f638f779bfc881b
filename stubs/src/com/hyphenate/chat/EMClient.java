// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Entry point. Login accepts any non-empty user name (no server checks the password) and makes
 * it the current user; callbacks run at once on the calling thread.
 */
public class EMClient {
    // 101: the user name is empty.
    private static final int ERROR_INVALID_USER_NAME = 101;
    // Code given to onDisconnected on a logout: none of the "logged in elsewhere" codes.
    private static final int DISCONNECTED_BY_LOGOUT = 0;

    private static final String SERVER_SEND_KEY = "im.serverSend";

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private EMOptions options;
    private boolean debugMode;
    private String currentUser;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Also opens the way for the app's servers (the backend stand-in, in this JVM) to send custom
     * messages through the IM service: a function in the system property im.serverSend takes a map
     * of from, to (user names) and ext (the attributes, with "event"), and hands the message to
     * the receiver on the main thread. Robolectric may load these classes once per sandbox, so the
     * servers reach the running app's IM through the system properties, with plain types.
     */
    @SuppressWarnings("unchecked")
    public void init(Context context, EMOptions options) {
        this.options = options;
        System.getProperties().put(SERVER_SEND_KEY, (Consumer<Map<String, Object>>) message ->
                new Handler(Looper.getMainLooper()).post(() -> chatManager.receive((String) message.get("from"),
                        (String) message.get("to"), (Map<String, Object>) message.get("ext"))));
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * The logged-in user name, or null when nobody is logged in.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
            return;
        }
        currentUser = userName;
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    /**
     * Ends the session; the user's conversations stay in memory for the next login. Returns 0.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onDisconnected(DISCONNECTED_BY_LOGOUT);
        }
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        callback.onSuccess();
    }
}
