/*
 * Shows the logged-in user's friend list, grouped and sorted by an index letter, with a side bar
 * that jumps to each letter's section. Cached friends from FriendManager appear at once. The list
 * is then fetched from the server on creation, on each resume while logged in, on pull-to-refresh
 * and when an IM event reports an accepted friend request. Each fetch passes through initFriends,
 * which replaces the shared list, derives index letters from remark names through pinyin, sorts,
 * rewrites the ObjectBox friend box and redraws. A badge shows the pending friend-request count,
 * seeded from NewFriendApplyNumManager and later updated by IM events. Header icons open user
 * search, friend requests, a QR scanner and friend search.
 */
package com.belvitro.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.db.FriendManager;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.im.R;
import com.belvitro.im.activity.AddUserActivity;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.im.activity.FriendApplyActivity;
import com.belvitro.im.activity.SearchFriendActivity;
import com.belvitro.im.activity.SearchUserActivity;
import com.belvitro.im.activity.UserCardActivity;
import com.belvitro.im.adapter.ContactsAdapter;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.im.manager.NewFriendApplyNumManager;
import com.belvitro.im.model.ConversationInfo;
import com.belvitro.im.utils.PinyinComparator;
import com.belvitro.im.widget.SideBar;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {

    private TextView newFriendNumTv;
    private SmartRefreshLayout refreshLayout;
    private SideBar sideBar;
    private RecyclerView listView;
    private ContactsAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * This same list instance is held by ContactsAdapter. It is always cleared and refilled in
     * place, never reassigned, so the adapter and the click positions keep indexing the current
     * contents.
     */
    private ArrayList<FriendInfo> friendInfos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent.
        View view = inflater.inflate(R.layout.im_fragment_contact, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        newFriendNumTv = view.findViewById(R.id.contact_new_friend_applyNumTv);
        refreshLayout = view.findViewById(R.id.contact_refreshLayout);
        sideBar = view.findViewById(R.id.contact_sideBar);
        listView = view.findViewById(R.id.contact_listView);

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        adapter = new ContactsAdapter(getContext(), friendInfos);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ContactsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toUserCard(friendInfos.get(position));
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used to find the section. A
                // result of -1 means no friend has that letter, so the list does not move.
                // Otherwise an offset of 0 places the section's first friend at the top.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFriends();
            }
        });

        view.findViewById(R.id.contact_addImg).setOnClickListener(this);
        view.findViewById(R.id.contact_new_friend).setOnClickListener(this);
        view.findViewById(R.id.contact_scanImg).setOnClickListener(this);
        view.findViewById(R.id.contact_searchImg).setOnClickListener(this);

        // The cached list is shown before the network reply arrives. getFriends then replaces it
        // with the server list.
        friendInfos.addAll(FriendManager.getFriends());
        adapter.notifyDataSetChanged();

        getFriends();

        // Seeds the badge with the current count. Later changes arrive through onIMEvent.
        bindNewFriendNumView(NewFriendApplyNumManager.getInstance().getNewFriendNum());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contact_addImg) {
            startActivity(new Intent(getContext(), SearchUserActivity.class));
        } else if (id == R.id.contact_new_friend) {
            startActivity(new Intent(getContext(), FriendApplyActivity.class));
        } else if (id == R.id.contact_scanImg) {
            startActivity(new Intent(getContext(), CaptureActivity.class));
        } else if (id == R.id.contact_searchImg) {
            startActivity(new Intent(getContext(), SearchFriendActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refetch happens only while a user is logged in.
        if(UserManager.getInstance().isLogin()){
            getFriends();
        }
    }

    private void getFriends() {
        // Both the success path and the error path end the pull-to-refresh animation. On error the
        // current list stays as it is.
        IMHttpHelper.getInstance().getFriends(new RxSubscriber<ArrayList<FriendInfo>>() {
            @Override
            public void onSucc(ArrayList<FriendInfo> data) {
                initFriends(data);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                refreshLayout.finishRefresh();
            }
        });
    }

    private void toChat(ConversationInfo conversationInfo) {
        startActivity(new Intent(getContext(), ChatActivity.class));
    }

    private void toUserCard(FriendInfo friendInfo) {
        if (friendInfo == null) {
            return;
        }
        // Friends that CanSendMessageUserManager allows to be messaged open the user card. All
        // others open the add-user screen.
        if (CanSendMessageUserManager.getInstance().isCanSend(friendInfo.getUserId())) {
            UserCardActivity.start(getContext(), friendInfo);
        } else {
            AddUserActivity.start(getContext(), friendInfo);
        }
    }

    private void initFriends(ArrayList<FriendInfo> friends) {
        // The list is cleared and refilled in place, so the adapter keeps the same list instance.
        friendInfos.clear();
        friendInfos.addAll(friends);

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (FriendInfo friendInfo : friendInfos) {
            // Stamps the logged-in user's id on each record before it is stored in the box below.
            friendInfo.setLoginUserId(UserManager.getInstance().getUserId());
            String letters;
            // The index letter comes only from the remark name. A friend with an empty remark name
            // keeps whatever letters value it arrived with.
            String nickName = friendInfo.getRemarkName();
            if (StringUtils.isNotEmpty(nickName)) {
                StringBuffer pinyin = new StringBuffer();
                char[] arr = nickName.toCharArray();
                for (int i = 0; i < arr.length; i++) {
                    // Characters above 128 are converted to the first letter of their first pinyin
                    // reading, in lowercase with no tone mark. If that lookup throws, the
                    // exception is caught and the character adds nothing. Other characters are
                    // appended as they are.
                    if (arr[i] > 128) {
                        try {
                            pinyin.append(PinyinHelper.toHanyuPinyinStringArray(arr[i], format)[0].charAt(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        pinyin.append(arr[i]);
                    }
                }
                // 没有可转换的字符时归入 "#"
                letters = pinyin.length() > 0 ? pinyin.toString().substring(0, 1).toUpperCase() : "#";
                if (letters.matches("[A-Z]")) {
                    friendInfo.setLetters(letters.toUpperCase());
                } else {
                    friendInfo.setLetters("#");
                }
            }
        }
        // Sorting runs after every letter is set, because the side bar's section lookup relies on
        // friends sharing a letter sitting next to each other.
        Collections.sort(friendInfos, new PinyinComparator());

        // removeAll followed by put leaves the box holding exactly this fetched list, so friends
        // missing from the reply are dropped from the cache.
        ObjectBoxManager.getInstance().getFriendBox().removeAll();
        ObjectBoxManager.getInstance().getFriendBox().put(friendInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        // Events that arrive while the fragment is finishing are ignored.
        if (event == null || isFinishing()) {
            return;
        }
        int action = event.getAction();
        switch (action) {
            case IMEvent.CONTACT_NEW_FRIEND_APPLY_COUNT:
                // The payload is unboxed only when it is an Integer. Any other payload leaves the
                // badge as it is.
                if (event.getData() != null && event.getData() instanceof Integer) {
                    int newNum = (int) event.getData();
                    bindNewFriendNumView(newNum);
                }
                break;
            case IMEvent.CONTACT_ARRGE_FRIEND_APPLY:
                // An accepted friend request changes the friend list, so the list is fetched
                // again.
                getFriends();
                break;
        }
    }

    private void bindNewFriendNumView(int newNum) {
        // Returns when no view has been created yet, because the badge TextView only exists after
        // initView.
        if (newFriendNumTv == null) {
            return;
        }
        // A positive count shows in brackets, so 3 becomes "(3)". Zero or a negative count clears
        // the badge.
        if (newNum > 0) {
            newFriendNumTv.setText("(" + newNum + ")");
        } else {
            newFriendNumTv.setText(null);
        }
    }

}
