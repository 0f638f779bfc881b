/*
 * Searches the user's friends locally as they type. Friends come from the list stored by
 * FriendManager; when that is null or empty the server list is fetched and appended. Every text
 * change refilters that source into list and refreshes the adapter, and tapping a result opens
 * UserCardActivity for that friend and closes the search.
 */
package com.belvitro.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.db.FriendManager;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.im.R;
import com.belvitro.im.adapter.FriendAdapter;
import com.belvitro.im.http.IMHttpHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity {


    /**
     * Search source; null when FriendManager returns null, until the server response creates it.
     */
    private List<FriendInfo> friendInfos = new ArrayList<>();
    /**
     * Current matches, cleared and refilled on each text change; the click handler indexes into it
     * by position.
     */
    private List<FriendInfo> list = new ArrayList<>();
    private FriendAdapter adapter;
    private EditText et;
    private TextView searchTv;
    private View searchView;
    private ImageView clearImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.im_activity_search_friend);
        initData();
        initView();
    }

    private void initData() {
        friendInfos = FriendManager.getFriends();
        if(friendInfos == null || friendInfos.isEmpty()){
            getFriends();
        }
    }

    private void getFriends() {
        showLoading();
        IMHttpHelper.getInstance().getFriends(new RxSubscriber<ArrayList<FriendInfo>>() {
            @Override
            public void onSucc(ArrayList<FriendInfo> friendInfos) {
                // The stored list may have been null, so one is created before appending.
                if (SearchFriendActivity.this.friendInfos == null) {
                    SearchFriendActivity.this.friendInfos = new ArrayList<>();
                }
                // Appended rather than replaced; the new entries are matched from the next text
                // change on.
                SearchFriendActivity.this.friendInfos.addAll(friendInfos);
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void initView() {
        RecyclerView listView = findViewById(R.id.search_friend_listView);
        et = findViewById(R.id.search_user_et);
        searchTv = findViewById(R.id.search_user_searchTv);
        searchView = findViewById(R.id.search_user_searchView);
        clearImg = findViewById(R.id.search_user_clearImg);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the editor action to default handling; searching is
                // driven by the text watcher.
                return false;
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including the one made by clear, filters on the whole current text.
                filter(et.getText().toString());
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendAdapter(list);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes list, the current matches, not the full friend list.
                FriendInfo friendInfo = list.get(position);
                Intent intent = new Intent(SearchFriendActivity.this, UserCardActivity.class);
                intent.putExtra("userId", friendInfo.getUserId());
                intent.putExtra("info", ObjUtils.obj2Json(friendInfo));
                startActivity(intent);
                // The search screen closes once the card is opened.
                finish();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Emptying the text triggers afterTextChanged, which empties the results and hides the
     * no-result label.
     */
    public void clear(View view){
        et.setText("");
    }



    /**
     * Case-insensitive substring match on nickname or decimal user id: key "Li" matches nickname
     * "Lily", key "12" matches id 3125. An empty key leaves list empty.
     */
    private void filter(String key){
        list.clear();
        if(friendInfos != null && StringUtils.isNotEmpty(key)){
            for(FriendInfo friendInfo : friendInfos){
                if(friendInfo.getNickname().toLowerCase().contains(key.toLowerCase()) ||
                        (friendInfo.getUserId()+"").toLowerCase().contains(key.toLowerCase())){
                    list.add(friendInfo);
                }
            }
        }

        // The no-result label shows only for a non-empty key with no matches; an empty box shows
        // neither results nor the label.
        if(StringUtils.isNotEmpty(key) && list.isEmpty()){
            findViewById(R.id.search_friend_noResultTv).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.search_friend_noResultTv).setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
