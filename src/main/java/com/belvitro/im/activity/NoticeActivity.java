/*
 * Shows, read-only under a fixed title, the messages IMManager stores for conversation "2", the
 * same id that ChatActivity gives a fixed title. The list is loaded once in initView and no
 * message listener is registered, so messages that arrive while the screen is open are not added.
 */
package com.belvitro.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.belvitro.base.BaseActivity;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.adapter.NoticeAdapter;
import com.belvitro.im.utils.SpacesItemDecoration;

import java.util.List;

public class NoticeActivity extends BaseActivity {

    private List<EMMessage> messageList;

    public static void start(Context context){
        Intent intent = new Intent(context, NoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notice);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv("系统公告");
        RecyclerView listView = findViewById(R.id.notice_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new SpacesItemDecoration(8));
        messageList = IMManager.getInstance().getMessages("2");
        NoticeAdapter adapter = new NoticeAdapter(messageList);
        listView.setAdapter(adapter);
    }
}
