/*
 * Lists all of a shop's posts in a two-column grid, reading the post ids from the JSON shop detail
 * in the arguments and fetching them in one request. The shared empty view, labelled for posts, is
 * shown when there are no ids, when the request fails, or when it returns nothing.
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
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.news.NewsInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.NewsDetailActivity;
import com.belvitro.covenant.adapter.ShopNewsAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.SpaceItemDecoration;

import java.util.List;

public class ShopPageNewsFragment extends BaseFragment {

    private RecyclerView listView;
    private View emptyView;
    private TextView emptyTv;
    private ImageView emptyImg;

    /**
     * Parsed once in initView; only its post ids are used here.
     */
    private MyShopInfoDetail myShopInfoDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_list, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        listView = view.findViewById(R.id.list_listView);
        emptyView = view.findViewById(R.id.list_emptyView);
        emptyTv = view.findViewById(R.id.list_emptyTv);
        emptyImg = view.findViewById(R.id.list_emptyImg);

        // Without arguments or with unparsable JSON, no request is made and the empty view keeps
        // its layout visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String info = bundle.getString("info");
            myShopInfoDetail = ObjUtils.json2Obj(info, MyShopInfoDetail.class);
            if (myShopInfoDetail != null) {
                getShopNews(myShopInfoDetail.getShopPostIds());
            }
        }
        // The text and image are set on every path, so the empty view always reads as "no posts"
        // whenever it is shown.
        emptyTv.setText("暂无动态");
        emptyImg.setImageResource(R.drawable.empty_news);

    }

    private void initNewsView(List<NewsInfo> list) {
        // Two columns with 8dp spacing, the same grid the home tab uses for its post preview.
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        listView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(getContext(), 8)));
        ShopNewsAdapter newsAdapter = new ShopNewsAdapter(list);
        newsAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                NewsInfo newsInfo = (NewsInfo) adapter.getItemObject(position);
                NewsDetailActivity.start(getContext(), newsInfo);
            }
        });
        listView.setAdapter(newsAdapter);
    }


    private void getShopNews(List<Long> ids) {
        // With no ids the empty view is shown at once, without a request; otherwise the full id
        // list is requested, without the home tab's cap of four.
        if (ids.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        CovenantHttpHelper.getInstance().getShopNewsDetails(this, ids, new RxSubscriber<List<NewsInfo>>() {
            @Override
            public void onSucc(List<NewsInfo> data) {
                // The empty view is hidden only by a successful answer with posts. An empty answer or
                // a failure shows it.
                emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                initNewsView(data);
            }

            @Override
            public void onErr(AppException e) {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
