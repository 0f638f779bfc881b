/*
 * Shows the user's followed companions and shops in one list, swapping between two adapters when
 * the tab changes. Each kind loads in two steps. One request fetches the followed id list, which
 * is also saved to the local ObjectBox store, then a second request fetches details for those ids
 * into the list backing that kind's adapter. Unfollowing goes through a confirmation dialog and a
 * server call, then the ids for that kind are reloaded and the id is removed from the local store.
 * Both kinds load at start, whichever tab is showing.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.CompanionUserInfo;
import com.belvitro.base.model.account.FollowIds;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.FollowCompanionAdapter;
import com.belvitro.mine.adapter.FollowShopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的关注
 */
public class MyFollowsActivity extends BaseActivity {

    /**
     * Tab labels: the selected tab is enabled and drawn in fake bold, and the other is disabled
     * and drawn regular.
     */
    private TextView companionTv;
    private TextView shopTv;
    /**
     * The single list whose adapter is swapped between the companion and shop adapters by the two
     * tab methods.
     */
    private RecyclerView listView;

    private FollowShopAdapter shopAdapter;
    private FollowCompanionAdapter companionAdapter;

    /**
     * Name of the tab now showing, either "companion" or "shop", set by the two tab methods.
     */
    private String type = "companion";

    /**
     * Backing lists handed to the adapters; the loaders clear and refill them in place, then
     * notify the matching adapter.
     */
    private List<ShopInfo> shopInfos = new ArrayList<>();
    private List<CompanionUserInfo> companionUserInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_my_follows);
        initView();
    }

    private void initView() {
        setTitleTv("我的关注");
        companionTv = findViewById(R.id.follows_companionTv);
        shopTv = findViewById(R.id.follows_shopTv);

        listView = findViewById(R.id.follows_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));

        shopAdapter = new FollowShopAdapter(shopInfos);

        // Tapping a shop row opens that shop's page by its id; the row object is cast to ShopInfo
        // because this adapter is built from shopInfos.
        shopAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                ShopInfo shopInfo = (ShopInfo) adapter.getItemObject(position);
                ActivityRouter.toShopPageActivity(shopInfo.getShopId());
            }
        });
        // The adapter reports an unfollow request by id, which goes through the confirmation
        // dialog with isShop true.
        shopAdapter.setOnFollowMoreListener(new FollowShopAdapter.OnFollowMoreListener() {
            @Override
            public void onUnFollow(long id) {
                showDialog(true, id);
            }
        });

        companionAdapter = new FollowCompanionAdapter(companionUserInfos);
        // Same flow for companions, with isShop false.
        companionAdapter.setOnFollowMoreListener(new FollowCompanionAdapter.OnFollowMoreListener() {
            @Override
            public void onUnFollow(long id) {
                showDialog(false, id);
            }
        });


        // Both loads start here, so switching tabs later sends no request; the companion tab is
        // then shown as the default, with null passed because the view argument is not read.
        getFollowCompanionIds();
        getFollowShopIds();
        onCompanionClicked(null);
    }

    /**
     * 设置同行Tab样式
     * @param view
     */
    public void onCompanionClicked(View view) {
        findViewById(R.id.follows_flag1).setVisibility(View.VISIBLE);
        findViewById(R.id.follows_flag2).setVisibility(View.INVISIBLE);
        companionTv.setEnabled(true);
        companionTv.getPaint().setFakeBoldText(true);
        shopTv.setEnabled(false);
        shopTv.getPaint().setFakeBoldText(false);
        type = "companion";
        listView.setAdapter(companionAdapter);
    }

    /**
     * 设置店铺Tab样式
     * @param view
     */
    public void onShopTvClicked(View view) {
        findViewById(R.id.follows_flag1).setVisibility(View.INVISIBLE);
        findViewById(R.id.follows_flag2).setVisibility(View.VISIBLE);
        companionTv.setEnabled(false);
        companionTv.getPaint().setFakeBoldText(false);
        shopTv.setEnabled(true);
        shopTv.getPaint().setFakeBoldText(true);
        type = "shop";
        listView.setAdapter(shopAdapter);
    }

    /**
     * 获得我的同行关注列表
     */
    private void getFollowCompanionIds() {
        showLoading();
        HttpHelper.getInstance().getCompanionFollowIds(new RxSubscriber<FollowIds>() {
            @Override
            public void onSucc(FollowIds data) {
                dismissLoading();
                //获得同行关注id列表后，再在数据库中保存一份
                ObjectBoxManager.getInstance().saveCompanionFollows(data.getUserIds());
                // Details are requested only after the ids are saved, so the local store and the
                // shown list come from the same id list.
                getCompanions(data.getUserIds());
            }

            @Override
            public void onErr(AppException e) {
                dismissLoading();
            }
        });
    }

    /**
     * 获得同行关注信息列表
     * @param ids
     */
    private void getCompanions(List<Long> ids) {
        // An empty id list clears what is shown without a network call, for example after the last
        // companion is unfollowed.
        if (ids.isEmpty()) {
            companionUserInfos.clear();
            companionAdapter.notifyDataSetChanged();
            return;
        }
        showLoading();
        HttpHelper.getInstance().getCompanions(ids, new RxSubscriber<List<CompanionUserInfo>>() {
            @Override
            public void onSucc(List<CompanionUserInfo> data) {
                // Old entries are replaced rather than appended to, so a reload after unfollowing
                // drops the removed companion.
                companionUserInfos.clear();
                companionUserInfos.addAll(data);
                companionAdapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 获得我的店铺关注列表
     */
    private void getFollowShopIds() {
        showLoading();
        HttpHelper.getInstance().getShopFollowIds(new RxSubscriber<FollowIds>() {
            @Override
            public void onSucc(FollowIds data) {
                // Shop ids are saved locally before their details are requested, the same way as
                // companion ids.
                ObjectBoxManager.getInstance().saveShopFollows(data.getShopIds());
                dismissLoading();
                getShopInfos(data.getShopIds());
            }

            @Override
            public void onErr(AppException e) {
                dismissLoading();
            }
        });
    }

    /**
     * 获得我的店铺关注信息列表
     * @param ids
     */
    private void getShopInfos(List<Long> ids) {
        // Same empty-list shortcut as for companions: clear and notify, no request.
        if (ids.isEmpty()) {
            shopInfos.clear();
            shopAdapter.notifyDataSetChanged();
            return;
        }
        showLoading();
        HttpHelper.getInstance().getShopInfoSimple(ids, new RxSubscriber<List<ShopInfo>>() {
            @Override
            public void onSucc(List<ShopInfo> data) {
                shopInfos.clear();
                shopInfos.addAll(data);
                shopAdapter.notifyDataSetChanged();
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 弹出取消关注提示框
     *
     * @param isShop
     * @param id
     */
    private void showDialog(boolean isShop, long id) {
        // Only the confirm button acts; cancel closes the dialog and changes nothing.
        showConfirmDialog("确定取消关注?", "确定", "取消", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                unFollow(isShop, id);
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * 取消关注
     *
     * @param isShop
     * @param id
     */
    private void unFollow(boolean isShop, long id) {
        showLoading();
        // isShop picks which unfollow endpoint and which local removal run; the showLoading above
        // covers either branch.
        if (!isShop) {
            HttpHelper.getInstance().unFollowCompanion(id, this, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    // On success the whole id list is fetched again rather than the row being
                    // removed locally, and the id is also dropped from the local store.
                    getFollowCompanionIds();
                    ObjectBoxManager.getInstance().unFollowCompanion(id);
                    dismissLoading();
                }

                @Override
                public void onErr(AppException e) {
                    // On failure the list and the local store stay unchanged, and the server
                    // message is shown as a toast.
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        } else {
            HttpHelper.getInstance().unFollowShop(id, this, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    getFollowShopIds();
                    ObjectBoxManager.getInstance().unFollowShop(id);
                    dismissLoading();
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        }
    }
}
