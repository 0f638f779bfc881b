/*
 * Shows a companion's posts in a two-column grid. The companion's details arrive as JSON under the
 * "info" argument, and their post ids drive a single request for the post details. The result
 * replaces the list the adapter renders. An empty id list or an empty reply shows the empty view,
 * and tapping a card opens that post's detail screen.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.adapter.ShopNewsAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.model.CompanionDetailInfo;
import com.belvitro.covenant.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CompanionPageNewsFragment extends BaseFragment {
    private ShopNewsAdapter adapter;
    /**
     * Filled only in getShopNews, where each successful reply replaces its whole contents.
     */
    private List<NewsInfo> list = new ArrayList<>();
    private CompanionDetailInfo companionDetailInfo;
    private View emptyView;
    private TextView emptyTv;
    private ImageView emptyImg;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_list, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.list_emptyView);
        emptyTv = view.findViewById(R.id.list_emptyTv);
        emptyImg = view.findViewById(R.id.list_emptyImg);

        RecyclerView listView = view.findViewById(R.id.list_listView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        listView.setLayoutManager(layoutManager);
        // An 8dp gap between cards, converted to pixels for the current screen density.
        SpaceItemDecoration decoration = new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 8));
        listView.addItemDecoration(decoration);
        adapter = new ShopNewsAdapter(list);
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The clicked item is read from the adapter passed to the callback, which shadows
                // the field of the same name.
                NewsInfo shopNewsInfo = (NewsInfo) adapter.getItemObject(position);
                NewsDetailActivity.start(getContext(), shopNewsInfo);
            }
        });
        listView.setAdapter(adapter);

        // 页面数据
        Bundle bundle = getArguments();
        // With no arguments, or when the JSON can't be turned into a CompanionDetailInfo, no
        // request is made and the empty view keeps the visibility the layout gives it.
        if (bundle != null) {
            String info = bundle.getString("info");
            companionDetailInfo = ObjUtils.json2Obj(info, CompanionDetailInfo.class);
            if (companionDetailInfo != null) getShopNews(companionDetailInfo.getUserPostIds());
        }

        emptyTv.setText("暂无动态");
        emptyImg.setImageResource(R.drawable.empty_news);
    }

    private void getShopNews(List<Long> ids) {
        // ids must not be null. An empty list shows the empty view at once and skips the network
        // call.
        if (ids.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        CovenantHttpHelper.getInstance().getCompanionNewsDetails(this, ids, new RxSubscriber<List<NewsInfo>>() {
            @Override
            public void onSucc(List<NewsInfo> data) {
                // Visibility follows the reply: 0 posts shows the empty view and 3 posts hides it.
                // The list is then replaced, not appended to.
                emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                list.clear();
                list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(AppException e) {
                // On failure only a toast appears, and the list and empty view keep their previous
                // state.
                toast(e.getMessage());
            }
        });
    }

}
