/*
 * Builds the shop page: a header with the shop's icon, name, category, address, order count and
 * star rating sits above a ViewPager of four management tabs, each with a label and an underline
 * flag. getShopDetails fetches one MyShopInfoDetail, caches it, hands it to every tab fragment and
 * then fills the header, so the tabs and the header show the same response. Tapping the icon runs
 * a permission request, an image pick, an upload and an icon change, in that order. The more
 * button opens a dialog for the shop QR code or for closing the shop; closing the shop reloads the
 * user's profile, switches the role to customer and restarts at the main screen.
 */
package com.belvitro.covenant.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.activity.LocationActivity;
import com.belvitro.base.event.HomeEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.model.covenant.ShopInfoDetail;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.ShopMoreDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shop owner's home page: a header with shop info over four tab pages. The header and every tab
 * are refreshed together on each resume and on HomeEvent.HOME_MY_SHOP_UPDATE_REQ.
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab labels, underline flags and page fragments share one index order, so position i in each
     * list always means the same tab.
     */
    private ArrayList<TextView> tabTvs = new ArrayList<>();
    private ArrayList<View> flagViews = new ArrayList<>();
    /**
     * instantiateItem replaces these entries with the instances the pager actually uses, so
     * loadData reaches fragments that are attached.
     */
    private ArrayList<MgrBaseFragment> fragments = new ArrayList<>();
    private int currPosition;
    private Fragment currentFragment;
    private ViewPager viewPager;
    private ImageView avatarImg;
    private TextView nameTv;
    private TextView typeTv;
    private TextView addrTv;
    private TextView numTv;
    private RatingBar ratingBar;

    /**
     * Holds the last successful detail response. It stays null until the first load succeeds, and
     * while it is null the more dialog will not open.
     */
    private MyShopInfoDetail myShopInfoDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.covenant_fragment_shop, null);
        initView(v);
        return v;
    }

    private void initView(View v){
        //商店信息
        avatarImg = v.findViewById(R.id.shop_avatarImg);
        nameTv = v.findViewById(R.id.shop_nameTv);
        typeTv = v.findViewById(R.id.shop_typeTv);
        addrTv = v.findViewById(R.id.shop_addrTv);
        numTv = v.findViewById(R.id.shop_numTv);
        ratingBar = v.findViewById(R.id.shop_ratingBar);
        viewPager = v.findViewById(R.id.shop_viewPager);

        //tab
        TextView mgrTv = v.findViewById(R.id.shop_mgrTv);
        TextView workerTv = v.findViewById(R.id.shop_workerTv);
        TextView companionTv = v.findViewById(R.id.shop_companionTv);
        TextView newsTv = v.findViewById(R.id.shop_newsTv);

        // The lists are cleared before they are filled because onCreateView can run again on the
        // same fragment instance when its view is rebuilt; without this they would keep views from
        // the old layout.
        tabTvs.clear();
        tabTvs.add(mgrTv);
        tabTvs.add(workerTv);
        tabTvs.add(companionTv);
        tabTvs.add(newsTv);

        flagViews.clear();
        flagViews.add(v.findViewById(R.id.shop_mgrFlag));
        flagViews.add(v.findViewById(R.id.shop_workerFlag));
        flagViews.add(v.findViewById(R.id.shop_companionFlag));
        flagViews.add(v.findViewById(R.id.shop_newsFlag));

        // New instances are created here, but after a recreation the pager may reuse fragments it
        // restored itself; instantiateItem swaps those into the list.
        fragments.clear();
        fragments.add(new MgrCommodityFragment());
        fragments.add(new MgrWorkerFragment());
        fragments.add(new MgrCompanionFragment());
        fragments.add(new MgrNewsFragment());

        mgrTv.setOnClickListener(this);
        workerTv.setOnClickListener(this);
        companionTv.setOnClickListener(this);
        newsTv.setOnClickListener(this);

        v.findViewById(R.id.shop_editAddrTv).setOnClickListener(this);
        v.findViewById(R.id.shop_moreImg).setOnClickListener(this);
        avatarImg.setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager(){
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (fragments.size() > position){
                    return fragments.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The superclass first looks for a fragment already attached under this position's
                // tag and calls getItem only when none exists, so the returned object can differ
                // from the list entry. Storing it back keeps loadData pointed at the visible
                // instance.
                Object item = super.instantiateItem(container, position);
                fragments.set(position, (MgrBaseFragment) item);
                return item;
            }
        };
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all four pages alive at once, so every tab fragment exists when
        // getShopDetails pushes data to it.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes arrive here, and restyling the labels keeps them in step with the page.
                currPosition = position;
                initTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Marks the first tab as selected at start. The pager is already on page 0, so this only
        // restyles the labels and flags.
        initTabView(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The shop is fetched again on every resume, so the header and tabs show current server
        // data whenever another screen returns here.
        getShopDetails();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event){
        // Only HOME_MY_SHOP_UPDATE_REQ triggers a refresh; other HomeEvent actions are ignored here.
        if (event.getAction() == HomeEvent.HOME_MY_SHOP_UPDATE_REQ){
            getShopDetails();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A tab tap goes through initTabView, which also moves the pager; the resulting page
        // change calls initTabView again with the same position, which repeats the same styling.
        int id = v.getId();
        if (id == R.id.shop_mgrTv){
            initTabView(0);
        }else if (id == R.id.shop_workerTv){
            initTabView(1);
        }else if (id == R.id.shop_companionTv){
            initTabView(2);
        }else if (id == R.id.shop_newsTv){
            initTabView(3);
        }else if (id == R.id.shop_editAddrTv){
            //修改地址
            Intent i = new Intent(getContext(), LocationActivity.class);
            startActivity(i);
        }else if (id == R.id.shop_moreImg){
            //更多功能
            showShopMoreDialog();
        }else if (id == R.id.shop_avatarImg){
            //修改头像
            newAvatarImage();
        }
    }

    /**
     * The chosen label is marked selected and drawn in fake bold, its flag is made visible and all
     * other flags are set to GONE, and then the pager is moved. A setCurrentItem call for the page
     * that is already current does not fire onPageSelected again, so the call made from the
     * listener does not loop.
     */
    private void initTabView(int position){
        for (int i = 0; i < tabTvs.size(); i++){
            TextView tv = tabTvs.get(i);
            if (i == position){
                tv.setSelected(true);
                tv.getPaint().setFakeBoldText(true);
            }else {
                tv.setSelected(false);
                tv.getPaint().setFakeBoldText(false);
            }
        }
        for (int i = 0; i < flagViews.size(); i++){
            View view = flagViews.get(i);
            if (i == position){
                view.setVisibility(View.VISIBLE);
            }else{
                view.setVisibility(View.GONE);
            }
        }
        viewPager.setCurrentItem(position);
    }

    private void getShopDetails(){
        CovenantHttpHelper.getInstance().getMyShopDetail(this, new RxSubscriber<MyShopInfoDetail>() {
            @Override
            public void onSucc(MyShopInfoDetail myShopInfoDetail) {
                // The response is cached before anything else, so the more dialog can open even if
                // a later step fails. Null tab entries are skipped, and on error nothing changes,
                // so the page keeps its previous content.
                ShopFragment.this.myShopInfoDetail = myShopInfoDetail;
                for (MgrBaseFragment fragment : fragments){
                    if (fragment != null){
                        fragment.loadData(myShopInfoDetail);
                    }
                }
                loadData(myShopInfoDetail);
            }

            @Override
            public void onErr(AppException e) {

            }
        });
    }

    private void loadData(MyShopInfoDetail shopInfoDetail){
        // This expects resShop and its resSimpleShop to be present. The icon, name, address, star
        // count and category id come from the simple shop; only the order count comes from the
        // outer detail.
        ShopInfoDetail shopDetail = shopInfoDetail.getResShop();
        ShopInfo shopInfo = shopDetail.getResSimpleShop();
        ImageLoader.loadCornerImage(getContext(), shopInfo.getShopIcon(), avatarImg, R.drawable.default_shop_corner);
        nameTv.setText(shopInfo.getShopName());
        numTv.setText("邀约数: " + shopDetail.getOrderNum());
        addrTv.setText(shopInfo.getAddressDetail());
        ratingBar.setSelectedNumber(shopInfo.getStar());
        // The category id is mapped to a display name through the app configuration.
        typeTv.setText(ConfigManager.getInstance().getCategoryName(shopInfo.getCategoryId()));
    }

    private void newAvatarImage(){
        // Storage and camera are requested together. RxPermissions' request emits a single true
        // only when every listed permission is granted, so refusing either one shows the toast.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean){
                            // The picker allows exactly one image, offers the camera and
                            // compresses the result, so the callback receives at most one item.
                            PictureSelector.create(ShopFragment.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .compress(true)
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .previewImage(true)
                                    .selectionMode(2)
                                    .forResult(new OnResultCallbackListener() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // A cancelled or empty pick does nothing.
                                            if (result != null && result.size() > 0){
                                                uploadAvatar(result.get(0));
                                            }
                                        }
                                    });
                        }else{
                            toast("请允许使用存储权限");
                        }
                    }
                });
    }

    private void uploadAvatar(LocalMedia localMedia){
        // One loading indicator covers both requests and is dismissed on whichever branch ends the
        // chain.
        showLoading();
        // Step one uploads the file under the current user's shop id and returns its URL; step two
        // saves that URL as the shop icon. The header is redrawn from the URL only after step two
        // succeeds, so a failure there leaves the old icon on screen.
        HttpHelper.getInstance().uploadImage(UserManager.getInstance().getMyShopId(),
                localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String imgUrl) {
                //上传成功
                CovenantHttpHelper.getInstance().modifyShopIcon(ShopFragment.this, imgUrl, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String o) {
                        ImageLoader.loadCornerImage(getContext(), imgUrl, avatarImg, R.drawable.default_shop_corner);
                        toast("修改成功");
                        dismissLoading();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void showShopMoreDialog(){
        // The QR code option needs the shop that getShopDetails loaded, so the dialog stays closed
        // until a load has succeeded.
        if (myShopInfoDetail == null){
            return;
        }
        ShopMoreDialog shopMoreDialog = new ShopMoreDialog(getContext());
        shopMoreDialog.setOnShopMoreListener(new ShopMoreDialog.OnShopMoreListener() {
            @Override
            public void onShopQRCodeClicked() {
                //二维码
                ActivityRouter.toShopQRCodeActivity(myShopInfoDetail.getResShop().getResSimpleShop());
            }

            @Override
            public void onShopDeleteClicked() {
                //注销店铺
                showDeleteConfirm();
            }
        });
        shopMoreDialog.show();
    }

    private void showDeleteConfirm(){
        // setTipTv is called on the dialog returned by showConfirmDialog to add a note under the
        // message. Cancel does nothing.
        showConfirmDialog("注销店铺","确定要注销店铺吗？", "注销", "取消", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                deleteShop();
            }

            @Override
            public void onCancelClicked() {

            }
        }).setTipTv("温馨提示：剩余保证金会转入钱包余额，可在其它身份进行提现");
    }

    private void deleteShop(){
        showLoading();
        // After a successful close the profile is reloaded, because the user's role changes. A
        // failure is shown in a confirm dialog rather than a toast, and the page stays as it is.
        CovenantHttpHelper.getInstance().deleteShop(this, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                dismissLoading();
                updateUserInfo();
            }

            @Override
            public void onErr(AppException e) {
                showConfirmDialog(e.getMessage());
                dismissLoading();
            }
        });
    }

    //更新用户信息
    private void updateUserInfo(){
        // After the shop is closed, the fresh profile is stored and the role is set to customer
        // before AppManager.killAllActivity runs and the main screen is opened. If the profile
        // request fails, only a toast is shown and the user stays on this page.
        showLoading();
        HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
            @Override
            public void onSucc(PersonalInfo personalInfo) {
                UserManager.getInstance().updateUserInfo(personalInfo);
                dismissLoading();

                //跳转到首页
                UserManager.getInstance().setUserRole("customer");
                AppManager.getInstance().killAllActivity();
                ActivityRouter.toMain();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
