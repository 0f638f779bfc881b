/*
 * Shows the shop's companions in a list. The shop detail arrives as a JSON string under the "info"
 * argument; its coopChatUserIds are sent in one request, and the returned users fill a
 * ShopCompanionAdapter whose rows open each companion's page. The empty view appears when the id
 * list is empty, when the server returns no users or when the request fails.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CompanionPageActivity;
import com.belvitro.covenant.adapter.ShopCompanionAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.List;

public class ShopPageCompanionsFragment extends BaseFragment {

    private RecyclerView listView;
    private View emptyView;
    private TextView emptyTv;
    private ImageView emptyImg;
    private MyShopInfoDetail myShopInfoDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.covenant_fragment_list, null);
        initView(v);
        return v;
    }

    private void initView(View v){
        listView = v.findViewById(R.id.list_listView);
        emptyView = v.findViewById(R.id.list_emptyView);
        emptyTv = v.findViewById(R.id.list_emptyTv);
        emptyImg = v.findViewById(R.id.list_emptyImg);

        // If there are no arguments or the parsed detail is null, no request is made.
        Bundle args = getArguments();
        if (args != null){
            String info = args.getString("info");
            myShopInfoDetail = ObjUtils.json2Obj(info, MyShopInfoDetail.class);
            if (myShopInfoDetail != null){
                getCompanions(myShopInfoDetail.getCoopChatUserIds());
            }
        }

        // The empty message uses the configured display name for the shop_chat_user role rather
        // than fixed text.
        emptyTv.setText("暂无" + ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user"));
        emptyImg.setImageResource(R.drawable.empty_companion);
    }

    private void initCompanionView(List<CompanionUserInfo> companionInfos){
        // The layout manager and adapter are set only when results arrive, and each successful
        // response builds a new adapter over the returned list.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        ShopCompanionAdapter adapter = new ShopCompanionAdapter(companionInfos);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View itemView, int position) {
                //跳转至陪玩主页
                CompanionPageActivity.start(getContext(), (CompanionUserInfo) adapter.getItemObject(position));
            }
        });
        listView.setAdapter(adapter);
    }

    private void getCompanions(List<Long> ids){
        // An empty id list skips the network call and shows the empty view at once.
        if (ids.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        CovenantHttpHelper.getInstance().getCompanions(ids, new RxSubscriber<List<CompanionUserInfo>>() {
            @Override
            public void onSucc(List<CompanionUserInfo> userInfos) {
                // The empty view follows the response: it is visible for zero users and hidden
                // otherwise. The adapter is still built when the list is empty.
                emptyView.setVisibility(userInfos.isEmpty() ? View.VISIBLE : View.GONE);
                initCompanionView(userInfos);
            }

            @Override
            public void onErr(AppException e) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
