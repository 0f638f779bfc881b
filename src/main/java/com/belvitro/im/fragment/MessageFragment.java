/*
 * Shows the IM conversation list and keeps it current. The list is rebuilt from IMManager's
 * conversations on creation, on each resume while logged in, on pull-to-refresh, on every new
 * message and on MESSAGE_READ or IM_LOGIN_SUCCESS events. The message listener is registered in
 * initView and removed in onDestroy. Tapping a row posts an unread-count update and opens the chat
 * with that user. A swipe delete asks for confirmation before removing the conversation and
 * reloading the list.
 */
package com.belvitro.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hyphenate.chat.EMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.im.adapter.ConversationAdapter;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.im.model.ConversationInfo;
import com.belvitro.im.widget.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment {

    private SwipeRecyclerView listView;
    private SmartRefreshLayout smartRefreshLayout;

    private ConversationAdapter adapter;
    /**
     * This list is shared with ConversationAdapter. reloadConversationList clears and refills it
     * in place.
     */
    private ArrayList<ConversationInfo> conversationInfos = new ArrayList<>();

    /**
     * The listener is kept in a field so that onDestroy removes the same instance that initView
     * added.
     */
    private OnMessageReceiveListener messageReceiveListener = new OnMessageReceiveListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The callback may arrive off the main thread, so the list the adapter reads is
            // reloaded on the UI thread.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    reloadConversationList();
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_message, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView = view.findViewById(R.id.message_listView);
        smartRefreshLayout = view.findViewById(R.id.message_refreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The animation ends at once because the reload is a direct read from IMManager.
                refreshLayout.finishRefresh();
                reloadConversationList();
            }
        });
        conversationInfos.addAll(IMManager.getInstance().getConversations());

        adapter = new ConversationAdapter(getContext(), listView, conversationInfos);
        adapter.setOnItemClickListener(new ConversationAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClicked(ConversationInfo info) {
                // Conversations are identified by the other user's id.
                confirmDeleteConversation(info.getUserId());
            }

            @Override
            public void onItemClicked(ConversationInfo info) {
                listView.closeEx();
                adapter.notifyDataSetChanged();
                // Posts MESSAGE_UPDATE_UNREAD_COUNT so that other subscribers can recount unread
                // messages before the chat opens.
                new IMEvent(IMEvent.MESSAGE_UPDATE_UNREAD_COUNT).post();
                // The user id is parsed as a long, so an id that is not numeric throws
                // NumberFormatException here.
                ChatActivity.start(getContext(),Long.parseLong(info.getUserId()));
            }
        });
        listView.setAdapter(adapter);

        // Registered here and removed in onDestroy, so the listener's lifetime matches the
        // fragment's.
        IMManager.getInstance().addMessageListener(messageReceiveListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(UserManager.getInstance().isLogin()){
            reloadConversationList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMManager.getInstance().removeMessageListener(messageReceiveListener);
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    private void toChat(ConversationInfo conversationInfo) {
        startActivity(new Intent(getContext(), ChatActivity.class));
    }

    private void reloadConversationList() {
        // The adapter is null until initView has run, and an early call does nothing.
        if (adapter != null) {
            conversationInfos.clear();
            conversationInfos.addAll(IMManager.getInstance().getConversations());
            adapter.notifyDataSetChanged();
        }
    }

    private void confirmDeleteConversation(final String conversationId) {
        // Cancel does nothing, and the conversation is kept.
        showConfirmDialog("是否确定删除聊天信息?", "删除", "取消", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                listView.closeEx();
                // The conversation is removed first so that the reload that follows no longer
                // includes it.
                IMManager.getInstance().removeCoversation(conversationId);
                reloadConversationList();
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        int action = event.getAction();
        switch (action) {
            // Only redraws the current rows. The conversation list itself is rebuilt by the
            // message listener.
            case IMEvent.MESSAGE_RECEICED:
                adapter.notifyDataSetChanged();
                break;
            case IMEvent.MESSAGE_READ:
            case IMEvent.IM_LOGIN_SUCCESS:
                reloadConversationList();
                break;
        }
    }
}
