/*
 * Lists commodities whose ids come either from the launching caller or, on refresh, from the agent
 * goods response, and requests details only for the ids the base-class paging picks. start packs
 * the id list into a long[] extra. initView unpacks it into mNewGoodsIds and loads the first page
 * at once. A refresh fetches the id list again through agentGoodsList and then loads details,
 * while load-more reuses the ids already held. Agent goods update events hand the changed
 * commodity to the adapter's modifyAgent when this screen is not the top activity.
 */
package com.belvitro.companion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.companion.adapter.AgentCommodityAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.CompanionAgentGoodInfo;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanionNewTodayActivity extends BaseRefreshActivity {

    private RecyclerView mRecyclerView;
    private AgentCommodityAdapter mAdapter;
    /**
     * The full id list being paged through. It is replaced on each refresh and becomes null when
     * the agent response is null.
     */
    private List<Long> mNewGoodsIds;

    public static void start(Context context, List<Long> newGoodsId) {
        Intent starter = new Intent(context, CompanionNewTodayActivity.class);
        // A null or empty list adds no extra, and initView then skips the initial load.
        if (newGoodsId != null && newGoodsId.size() > 0) {
            // getLongArrayExtra reads a primitive long[]
            long[] ids = new long[newGoodsId.size()];
            for (int i = 0; i < ids.length; i++) {
                Long id = newGoodsId.get(i);
                // Null entries become 0 so the primitive array can be filled, for example [5,
                // null, 9] becomes {5, 0, 9}.
                ids[i] = id == null ? 0L : id;
            }
            starter.putExtra("newGoodsIds", ids);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_new_today);
        initView();
    }

    private void initView() {
        setTitleTv(getString(R.string.companion_new_today));
        initRefreshLayout(true, true);
        mRecyclerView = findViewById(R.id.recycler_view);
        initListener();

        mAdapter = new AgentCommodityAdapter(this, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);


        Intent intent = getIntent();
        if (intent != null) {
            long[] newGoodIds = intent.getLongArrayExtra("newGoodsIds");
            if (newGoodIds != null && newGoodIds.length > 0) {
                mNewGoodsIds = new ArrayList<>();
                for (long newGoodId : newGoodIds) {
                    mNewGoodsIds.add(newGoodId);
                }
                // Only this initial path calls showLoading itself.
                showLoading();
                getCommodityInfoList(mNewGoodsIds);
            }
        }
    }

    public void initListener() {

    }

    @Override
    public void loadData(boolean isLoadMore) {
        // true pages through the ids already held. false fetches a fresh id list with agent id 0.
        if(isLoadMore){
            getCommodityInfoList(mNewGoodsIds);
        }else{
            agentGoodsList(0);
        }
    }

    private void agentGoodsList(long agentId) {
        CompanionHttpHelper.getInstance().agentGoodsList(this, agentId, new RxSubscriber<CompanionAgentGoodInfo>() {
            @Override
            public void onSucc(CompanionAgentGoodInfo t) {
                if (t == null) {
                    // A null response clears the ids. getCommodityInfoList is still called
                    // afterwards, so its onComplete reaches loadComplete.
                    mNewGoodsIds = null;
                } else {
                    mNewGoodsIds = t.getNewGoodsIds();
                }
                getCommodityInfoList(mNewGoodsIds);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }
        });
    }

    private void getCommodityInfoList(List<Long> goodIdList) {
        // Only the ids returned by the base-class getPageIdList for this adapter and full list are
        // requested.
        goodIdList = getPageIdList(mAdapter, goodIdList);
        CovenantHttpHelper.getInstance().getCommodityDetails(this, goodIdList, new RxSubscriber<List<CommodityInfo>>() {
            @Override
            public void onSucc(List<CommodityInfo> t) {
                // mPage > 1 is passed with the results, so the first page and later pages reach
                // the adapter differently.
                mAdapter.setData(t, mPage > 1);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // loadComplete runs from onComplete rather than from onSucc or onErr.
                loadComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanionEvent(CompanionEvent event) {
        if (event == null) {
            return;
        }
        if (event.getAction() == CompanionEvent.ACTION_COOPERATION_AGENT_GOODS_UPDATE) {
            // The payload must be a CommodityInfo. Anything else is dropped.
            if (isFinishing() || event.getData() == null || !(event.getData() instanceof CommodityInfo)) {
                return;
            }
            // The update is applied only while another activity is in front. When this screen is
            // the top activity, the event is ignored.
            if (AppManager.getInstance().getTopActivity() == this) {
                return;
            }
            mAdapter.modifyAgent((CommodityInfo) event.getData());
        }
    }
}
