/*
 * Builds the personal "mine" page: a header with the user's avatar, name, id and current role,
 * plus panels for the deposit, news, in-progress orders, shop application status and companion
 * application status. initView binds every view and listener and then calls initData, which picks
 * a layout from the current role string. The roles shop_owner, shop_worker and shop_chat_user hide
 * the order and business panels and end loading at once, while any other role loads the companion
 * application state and the in-progress order list. onResume rechecks the shop application panel
 * each time the page comes back, and EventBus user and order events plus pull-to-refresh rerun
 * parts of this work. The business entry panel, shop status panel and companion status row are
 * switched on and off by several methods, and some of them read the others' visibility.
 */
package com.belvitro.citycovenant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.business.BusinessShopReq;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.model.order.OrderReq;
import com.belvitro.base.model.order.OrderSearchConfig;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.companion.activity.CompanionPublicityBeforeEntryActivity;
import com.belvitro.covenant.activity.MyNewsActivity;
import com.belvitro.covenant.activity.ShopPublicityBeforeEntryActivity;
import com.belvitro.mine.activity.FeedbackActivity;
import com.belvitro.mine.activity.MyDepositActivity;
import com.belvitro.mine.activity.MyFollowsActivity;
import com.belvitro.mine.activity.MyQRCodeActivity;
import com.belvitro.mine.activity.MyWalletActivity;
import com.belvitro.mine.activity.PersonalActivity;
import com.belvitro.mine.activity.SettingActivity;
import com.belvitro.mine.http.CompanionHttpHelper;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.widget.RolePopupWindow;
import com.belvitro.order.activity.AllOrdersActivity;
import com.belvitro.order.activity.ConfigureOrderActivity;
import com.belvitro.order.adapter.OrderAdapter;
import com.belvitro.order.widget.OrderParamsDialog;
import com.belvitro.service.activity.ServiceCenterActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that one onClick routes every statically wired tap by view
 * id; the shop status panel gets per-status anonymous listeners in initStatusView instead.
 */
public class MineFragment extends BaseRefreshFragment implements View.OnClickListener {
    private ImageView avatarImg;
    private TextView nameTv;
    private TextView idTv;
    private TextView roleTv;
    private View orderView;
    /**
     * Created lazily by initOrderView and left null for roles that never show orders; onOrderEvent
     * checks it for null to skip reloads on such pages.
     */
    private OrderAdapter mOrderAdapter;
    private View businessView, newsView;
    private View shopStatusView;
    private View businessShopView, businessCompanionView;
    private View depositView;
    private TextView shopStatusDescTv, shopStatusTipTv, shopStatusTv, deleteTv;
    private ImageView roleFlag;
    private TextView companionStatusTv;
    private ImageView companionDirectionRightIv;
    private TextView companionApplyTipTv;
    private TextView companionApplyTv;
    private LinearLayout companionStatusLl;
    private RelativeLayout mOrderBarRl;
    private RecyclerView mOrderRv;
    private TextView mSeeOtherOrdersTv;
    private LinearLayout mNoContractLl;
    private TextView mCompanionWantPartTimeTv, mBusinessNotShopSettlementTv, mNoContractTv;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_mine, null);
        initView(view);

        return view;
    }


    private void initView(View view) {
        initRefreshLayout(view, false, true);
        orderView = view.findViewById(R.id.mine_orderView);
        avatarImg = (ImageView) view.findViewById(R.id.mine_avatarImg);
        nameTv = (TextView) view.findViewById(R.id.mine_nameTv);
        idTv = (TextView) view.findViewById(R.id.mine_idTv);
        roleTv = (TextView) view.findViewById(R.id.mine_roleTv);
        roleFlag = (ImageView) view.findViewById(R.id.mine_roleFlag);
        newsView = view.findViewById(R.id.mine_news);
        businessView = view.findViewById(R.id.mine_businessView);
        depositView = view.findViewById(R.id.mine_deposit);
        shopStatusView = view.findViewById(R.id.mine_shop_statusView);
        shopStatusDescTv = (TextView) view.findViewById(R.id.mine_shop_status_descTv);
        shopStatusTv = (TextView) view.findViewById(R.id.mine_shop_statusTv);
        shopStatusTipTv = (TextView) view.findViewById(R.id.mine_shop_status_tipTv);
        deleteTv = (TextView) view.findViewById(R.id.mine_shop_status_deleteTv);
        businessShopView = view.findViewById(R.id.mine_businessShopView);
        businessCompanionView = view.findViewById(R.id.mine_businessCompanionView);
        companionStatusTv = (TextView) view.findViewById(R.id.companion_status_tv);
        companionDirectionRightIv = (ImageView) view.findViewById(R.id.companion_direction_right_iv);
        companionStatusLl = (LinearLayout) view.findViewById(R.id.mine_companion_status_ll);
        companionApplyTv = (TextView) view.findViewById(R.id.companion_apply_tv);
        companionApplyTipTv = (TextView) view.findViewById(R.id.companion_apply_tip_tv);
        mOrderBarRl = (RelativeLayout) view.findViewById(R.id.order_bar_rl);
        mOrderRv = (RecyclerView) view.findViewById(R.id.order_rv);
        mNoContractLl = (LinearLayout) view.findViewById(R.id.no_contract_ll);
        mSeeOtherOrdersTv = (TextView) view.findViewById(R.id.see_other_orders_tv);
        mCompanionWantPartTimeTv = (TextView) view.findViewById(R.id.companion_want_part_time_tv);
        mBusinessNotShopSettlementTv = (TextView) view.findViewById(R.id.business_not_shop_settlement_tv);
        mNoContractTv = (TextView) view.findViewById(R.id.no_contract_tv);

        // Html.fromHtml renders the inline markup kept in these string resources, so the texts can
        // show styled or highlighted parts.
        mCompanionWantPartTimeTv.setText(Html.fromHtml(getString(R.string.mine_business_companion_you_want_to_part_time)));
        mBusinessNotShopSettlementTv.setText(Html.fromHtml(getString(R.string.mine_business_you_not_shop_settlement)));
        mNoContractTv.setText(Html.fromHtml(getString(R.string.mine_no_contract)));

        // see_other_orders_tv is not wired here; initOrderView wires it, so it only responds for
        // roles that reach the order branch of initData.
        view.findViewById(R.id.mine_roleView).setOnClickListener(this);
        businessShopView.setOnClickListener(this);
        businessCompanionView.setOnClickListener(this);
        companionStatusLl.setOnClickListener(this);
        depositView.setOnClickListener(this);
        view.findViewById(R.id.mine_setting).setOnClickListener(this);
        view.findViewById(R.id.mine_service).setOnClickListener(this);
        view.findViewById(R.id.mine_myFollow).setOnClickListener(this);
        view.findViewById(R.id.mine_wallet).setOnClickListener(this);
        view.findViewById(R.id.mine_scan).setOnClickListener(this);
        view.findViewById(R.id.mine_userInfoLl).setOnClickListener(this);
        view.findViewById(R.id.mine_rules).setOnClickListener(this);
        view.findViewById(R.id.mine_feedback).setOnClickListener(this);
        view.findViewById(R.id.mine_nameView).setOnClickListener(this);
        newsView.setOnClickListener(this);
        avatarImg.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        mNoContractTv.setOnClickListener(this);

        // The animated role-switch hint is loaded once here; bindUserView decides whether it is
        // visible.
        ImageLoader.loadImage(getContext(), R.drawable.role_switch_gif, roleFlag);

        // Runs last because initData and the methods it calls write to the fields bound above.
        initData();
    }

    /**
     * Chooses the page layout by role. The else branch covers every other role string, including a
     * null role, because each comparison calls equals on the literal. initData never resets
     * depositView or newsView to hidden, so they keep whatever visibility they had.
     */
    private void initData() {
        bindUserView();
        String role = UserManager.getInstance().getCurrentRole();
        if ("shop_owner".equals(role)) {
            depositView.setVisibility(View.VISIBLE);
            orderView.setVisibility(View.GONE);
            businessView.setVisibility(View.GONE);
            companionStatusLl.setVisibility(View.GONE);
            loadComplete();
        } else if ("shop_worker".equals(role)) {
            orderView.setVisibility(View.GONE);
            businessView.setVisibility(View.GONE);
            companionStatusLl.setVisibility(View.GONE);
            loadComplete();
        } else if ("shop_chat_user".equals(role)) {
            depositView.setVisibility(View.VISIBLE);
            orderView.setVisibility(View.GONE);
            businessView.setVisibility(View.GONE);
            companionStatusLl.setVisibility(View.GONE);
            newsView.setVisibility(View.VISIBLE);
            loadComplete();
        } else {
            // In this branch loading ends through loadInOrderList's onComplete rather than through
            // an immediate loadComplete call.
            initCompanionApplyStatus(UserManager.getInstance().getUserInfo());
            initOrderView();
            loadInOrderList();
        }
    }

    /**
     * Does nothing when UserManager has no cached user, so the header keeps its previous or
     * layout-default content.
     */
    private void bindUserView() {
        PersonalInfo user = UserManager.getInstance().getUserInfo();
        if (user != null) {
            ImageLoader.loadCircleImage(getContext(), user.getAvatar(), avatarImg, R.drawable.default_avatar);
            nameTv.setText(user.getNickname());
            // Concatenating with an empty string turns the numeric id into text, so
            // setText(CharSequence) is used rather than setText(int), which would treat the number
            // as a resource id.
            idTv.setText(user.getUserId() + "");
            // The switch hint appears only when the user holds two or more roles, which matches
            // the guard in showRoleSwitchPop.
            if (user.getUserRoles().size() > 1) {
                roleFlag.setVisibility(View.VISIBLE);
            } else {
                roleFlag.setVisibility(View.GONE);
            }
            roleTv.setText(UserManager.getInstance().getCurrentRoleName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mine_roleView) {
            showRoleSwitchPop(v);
        } else if (id == R.id.mine_businessShopView) {
            // The argument 1 selects the shop entry path; 0 below selects the companion path. The
            // companion entry view and the companion status row share that path, and
            // onBusinessClicked tells them apart by the row's visibility.
            onBusinessClicked(1);
        } else if (id == R.id.mine_businessCompanionView || id == R.id.mine_companion_status_ll) {
            onBusinessClicked(0);
        } else if (id == R.id.mine_shop_status_deleteTv) {
            deleteBusinessShopReq();
        } else if (id == R.id.mine_setting) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        } else if (id == R.id.mine_avatarImg || id == R.id.mine_userInfoLl) {
            startActivity(new Intent(getContext(), PersonalActivity.class));
        } else if (id == R.id.see_other_orders_tv) {
            startActivity(new Intent(getContext(), AllOrdersActivity.class));
        } else if (id == R.id.mine_deposit) {
            startActivity(new Intent(getContext(), MyDepositActivity.class));
        } else if (id == R.id.mine_service) {
            ServiceCenterActivity.start(getContext(), null);
        } else if (id == R.id.mine_myFollow) {
            startActivity(new Intent(getContext(), MyFollowsActivity.class));
        } else if (id == R.id.mine_wallet) {
            startActivity(new Intent(getContext(), MyWalletActivity.class));
        } else if (id == R.id.mine_scan) {
            // The capture screen is opened with startActivity rather than for a result, so no scan
            // result comes back to this fragment. The config travels in the "zxingConfig" extra
            // with full-screen scanning turned off.
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setFullScreenScan(false);
            intent.putExtra("zxingConfig", config);
            startActivity(intent);
        } else if (id == R.id.mine_rules) {
            // The rules page URL comes from ConfigManager and is shown in WebActivity with a
            // localized title.
            WebActivity.start(getContext(), ConfigManager.getInstance().getPlatRuleUrl(), getString(R.string.mine_platform_rules_legal_provisions));
        } else if (id == R.id.mine_news) {
            startActivity(new Intent(getContext(), MyNewsActivity.class));
        } else if (id == R.id.no_contract_tv) {
            toOrder();
        } else if (id == R.id.mine_feedback) {
            startActivity(new Intent(getContext(), FeedbackActivity.class));
        } else if (id == R.id.mine_nameView) {
            MyQRCodeActivity.startPersonalCode(getContext());
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Rechecking here, rather than only in initData, refreshes the shop application panel each
        // time the user returns to this page, for example after leaving the shop entry screens.
        initBusinessView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isOnEventBus() {
        // Returning true opts the fragment into the EventBus events received by the @Subscribe
        // methods onUserEvent and onOrderEvent.
        return true;
    }

    /**
     * ACTION_LOGIN_SUCC rebuilds the whole page, while ACTION_USER_INFO_UPDATE and
     * ACTION_USER_ROLE_UPDATE refresh only the user header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event == null) return;
        switch (event.getAction()) {
            case UserEvent.ACTION_LOGIN_SUCC:
                initData();
                break;
            case UserEvent.ACTION_USER_INFO_UPDATE:
            case UserEvent.ACTION_USER_ROLE_UPDATE:
                bindUserView();
                break;
            default:
                break;
        }
    }

    /**
     * Workers never see the business panel. Shop owners see only the cached status-2 tip, and only
     * until they dismiss it. Every other user triggers a server request, and the first shop
     * application returned decides the panel.
     */
    private void initBusinessView() {
        if (UserManager.getInstance().isWorker()) {
            businessView.setVisibility(View.GONE);
        } else if (UserManager.getInstance().isShopOwner()) {
            if (CacheSPManager.getInstance().isShowBusinessShopTip()) {
                businessView.setVisibility(View.GONE);
                shopStatusView.setVisibility(View.VISIBLE);
                showShopBusinessTip();
            } else {
                businessView.setVisibility(View.GONE);
                shopStatusView.setVisibility(View.GONE);
            }
        } else {
            MineHttpHelper.getInstance().getBusinessShopReq(new RxSubscriber<List<BusinessShopReq>>(){
                @Override
                public void onSucc(List<BusinessShopReq> list) {
                    // The response can arrive after the fragment has left its activity.
                    // initStatusView needs a Context to resolve colors, so the callback stops here
                    // when getContext() is null.
                    if (isFinishing() || getContext() == null) return;
                    if (!list.isEmpty()) {
                        // Only the first application in the list is displayed; an empty list hides
                        // the status panel and leaves the business panel as it was.
                        initStatusView(list.get(0));
                    } else {
                        shopStatusView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErr(AppException e) {
                    // On failure both the business and status panels are hidden, while the
                    // companion row keeps its state.
                    toast(e.getMessage());
                    businessView.setVisibility(View.GONE);
                    shopStatusView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * With type 0 and the companion row hidden, the companion entry screen opens. If the row shows
     * the my_apply label, the user goes to their application list. Any other label, which in
     * initCompanionApplyStatus is i_already_know after a successful application, switches the user
     * to the chat-user role. Routing depends on the displayed text, so editing those strings
     * changes the behaviour.
     */
    private void onBusinessClicked(int type) {
        if (type == 0) {
            if (companionStatusLl.getVisibility() == View.GONE) {
                startActivity(new Intent(getContext(), CompanionPublicityBeforeEntryActivity.class));
            } else {
                if (companionStatusTv.getText().toString().equals(getString(R.string.my_apply))) {
                    ActivityRouter.toCompanionMyApplyActivity();
                } else {
                    // Companion application succeeded: switch to the chat user role and restart
                    CacheSPManager.getInstance().saveCompanionApplySuccessTip(false);
                    String role = "shop_chat_user";
                    UserManager.getInstance().setUserRole(role);
                    // All activities are closed before the main screen reopens, so every page is
                    // rebuilt under the newly set role.
                    AppManager.getInstance().killAllActivity();
                    ActivityRouter.toMain();
                }
            }
        } else {
            startActivity(new Intent(getContext(), ShopPublicityBeforeEntryActivity.class));
        }
    }


    private void showRoleSwitchPop(View view) {
        // With zero or one role there is nothing to switch to, so no popup appears.
        if (UserManager.getInstance().getUserRoles().isEmpty() || UserManager.getInstance().getUserRoles().size() == 1) {
            return;
        }
        RolePopupWindow popupWindow = new RolePopupWindow(getActivity());
        popupWindow.show(view);
    }

    /**
     * Renders one shop application by its status code. Status 0 is editable and offers deletion, 1
     * opens a read-only view, 9 shows the review remark and is editable, and 2 shows an
     * acknowledgement label that dismisses the panel. Any other code keeps the status-0 texts and
     * color, shows no delete option and sets no new listener.
     */
    private void initStatusView(BusinessShopReq req) {
        businessView.setVisibility(View.GONE);
        companionStatusLl.setVisibility(View.GONE);
        shopStatusView.setVisibility(View.VISIBLE);
        shopStatusTv.setText(req.getStatusName());
        int descId = R.string.mine_shop_status_desc_0, tipId = R.string.mine_shop_status_tip_0;
        int statusColor = R.color.color_status_0;

        // Hidden first so that only status 0, which turns it back on, offers deletion.
        deleteTv.setVisibility(View.GONE);

        switch (req.getStatus()) {
            case 0:
                descId = R.string.mine_shop_status_desc_0;
                tipId = R.string.mine_shop_status_tip_0;
                statusColor = R.color.color_status_0;
                shopStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRouter.toBusinessShopOneActivity(req, true);
                    }
                });
                deleteTv.setVisibility(View.VISIBLE);
                // deleteBusinessShopReq reads this tag back and casts it to long, so the id is
                // passed through the view itself instead of a field.
                deleteTv.setTag(req.getId());
                break;
            case 1:
                descId = R.string.mine_shop_status_desc_1;
                tipId = R.string.mine_shop_status_tip_1;
                statusColor = R.color.color_status_1;

                shopStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRouter.toBusinessShopOneActivity(req, false);
                    }
                });
                break;
            case 9:
                // 9 marks that the review remark is shown instead of a string resource
                descId = 9;
                tipId = R.string.mine_shop_status_tip_9;
                statusColor = R.color.color_status_9;
                shopStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRouter.toBusinessShopOneActivity(req, true);
                    }
                });

                break;
            case 2:
                // getUserRoles() here is keyed by role name. updateUserInfo runs only when the
                // approved application has not yet given the user the shop_owner role.
                if (!UserManager.getInstance().getUserRoles().containsKey("shop_owner")) {
                    // Refresh the user so the new shop owner role is picked up
                    updateUserInfo();
                }
                // Replaces the status name set at the top of this method with a fixed label, the
                // same literal that showShopBusinessTip uses.
                shopStatusTv.setText("\u6211\u5df2\u77e5\u6653");
                descId = R.string.mine_shop_status_desc_2;
                tipId = R.string.mine_shop_status_tip_2;
                statusColor = R.color.color_status_2;
                // This listener is set on the label, not the whole panel. Tapping it stores the
                // dismissal in CacheSPManager and hides the panel at once.
                shopStatusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CacheSPManager.getInstance().saveBusinessShopTipStatus(false);
                        shopStatusView.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }

        // Android resource ids carry a package prefix in their high bits, so the small value 9
        // cannot clash with the real string ids assigned above.
        if (descId == 9) {
            shopStatusDescTv.setText(req.getReviewRemark());
        } else {
            shopStatusDescTv.setText(descId);
        }
        // statusColor holds a color resource id, so it is resolved to an actual color through the
        // fragment's Context.
        shopStatusTv.setTextColor(ContextCompat.getColor(getContext(), statusColor));
        shopStatusTipTv.setText(tipId);
    }

    /**
     * Shows the status 2 shop tip until the user dismisses it.
     */
    private void showShopBusinessTip() {
        // Uses the same label, texts and color as status 2 in initStatusView, but without a server
        // request and without refreshing the user's roles.
        shopStatusTv.setText("\u6211\u5df2\u77e5\u6653");
        shopStatusDescTv.setText(R.string.mine_shop_status_desc_2);
        shopStatusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_status_2));
        shopStatusTipTv.setText(R.string.mine_shop_status_tip_2);
        shopStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheSPManager.getInstance().saveBusinessShopTipStatus(false);
                shopStatusView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The tag is only set by status 0 in initStatusView, so without a pending editable application
     * this method does nothing.
     */
    private void deleteBusinessShopReq() {
        if (deleteTv.getTag() != null) {
            // The cast unboxes the tag, which therefore has to have been stored as a Long.
            final long id = (long) deleteTv.getTag();
           showConfirmDialog("\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f", "\u5220\u9664", "\u53d6\u6d88", new ConfirmDialog.CustomDialogListener() {
               @Override
               public void onConfirmClicked() {
                   // The loading indicator is dismissed in onComplete, not in onSucc.
                   showLoading();
                   HttpHelper.getInstance().deleteBusinessShopReq(id, new RxSubscriber<String>(){
                       @Override
                       public void onSucc(String data) {
                           // After a successful delete, the status panel gives way to the business
                           // entry panel so the user can apply again.
                           shopStatusView.setVisibility(View.GONE);
                           businessView.setVisibility(View.VISIBLE);
                       }

                       @Override
                       public void onErr(AppException e) {
                           toast(e.getMessage());
                       }

                       @Override
                       public void onComplete() {
                           super.onComplete();
                           dismissLoading();
                       }
                   });
               }

               @Override
               public void onCancelClicked() {

               }
           });
        }
    }

    /**
     * Shows the companion application state of the user.
     */
    private void initCompanionApplyStatus(PersonalInfo user) {
        // With no cached user, the panels keep their current visibility.
        if (user == null) {
            return;
        }
        // A user who already owns a shop sees neither the business panel nor the companion row.
        if (user.getOwnerShopId() > 0) {
            businessView.setVisibility(View.GONE);
            companionStatusLl.setVisibility(View.GONE);
            return;
        }
        // Example: coop shops and a cleared success tip hide both panels; coop shops with the tip
        // still set show the success row; no coop shops show the business panel and then query
        // pending applications.
        boolean hasCoopShop = user.getCoopShopIds() != null && !user.getCoopShopIds().isEmpty();
        boolean isShowTip = CacheSPManager.getInstance().isCompanionApplySuccessTip();
        if (hasCoopShop && !isShowTip) {
            businessView.setVisibility(View.GONE);
            companionStatusLl.setVisibility(View.GONE);
        } else {
            // A visible shop status panel takes precedence over the companion display. On first
            // creation initData runs from onCreateView before onResume calls initBusinessView, so
            // at that point the panel only has its layout default visibility.
            if (shopStatusView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (hasCoopShop) {
                businessView.setVisibility(View.GONE);
                companionStatusLl.setVisibility(View.VISIBLE);
                // The arrow is hidden because tapping this row switches role instead of opening
                // another page.
                companionDirectionRightIv.setVisibility(View.GONE);
                companionStatusTv.setText(R.string.i_already_know);
                companionStatusTv.setTextColor(getResources().getColor(R.color.color_companion_apply_status_2));
                companionApplyTv.setText(R.string.mine_business_companion_success);
                companionApplyTipTv.setText(R.string.mine_business_companion_success_tip);
            } else {
                businessView.setVisibility(View.VISIBLE);
                companionStatusLl.setVisibility(View.GONE);
                CompanionHttpHelper.getInstance().cooperationShopApplyList(this, new RxSubscriber<CompanionApplyIds>(){

                    @Override
                    public void onSucc(CompanionApplyIds applyIds) {
                        if (isFinishing() || getContext() == null) return;
                        // Only a non-empty list of application ids swaps the business panel for
                        // the pending-application row; an empty or missing list leaves the
                        // business panel showing.
                        if (applyIds != null && applyIds.getApplyIdList() != null && applyIds.getApplyIdList().size() > 0) {
                            businessView.setVisibility(View.GONE);
                            companionStatusLl.setVisibility(View.VISIBLE);
                            companionDirectionRightIv.setVisibility(View.VISIBLE);
                            companionStatusTv.setText(R.string.my_apply);
                            companionStatusTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_companion_apply_status_1));
                            companionStatusLl.setVisibility(View.VISIBLE);
                            companionApplyTv.setText(R.string.mine_business_companion_my_apply);
                            companionApplyTipTv.setText(R.string.mine_business_companion_my_apply_tip);

                        }
                    }

                    @Override
                    public void onErr(AppException e) {
                        // Errors go to the base class's onLoadError, the same handler the order
                        // list uses.
                        onLoadError(e);
                    }
                });

            }
        }
    }



    /**
     * The null check keeps the item decoration and adapter from being added again when initData
     * reruns on login or refresh; otherwise each rerun would stack another spacing decoration.
     */
    private void initOrderView() {
        if (mOrderAdapter == null) {
            mOrderRv.setLayoutManager(new LinearLayoutManager(getContext()));
            // The horizontal and vertical gaps are given in dp and converted to pixels for the
            // current screen before they go into the decoration.
            int horizontalDecoration = ScreenUtils.dp2px(getContext(), 7);
            int verticalDecoration = ScreenUtils.dp2px(getContext(), 4);
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(horizontalDecoration, verticalDecoration, horizontalDecoration, verticalDecoration);
            mOrderRv.addItemDecoration(itemDecoration);
            // Turning off nested scrolling and focus lets the enclosing scroll container handle
            // scrolling, and stops the list from taking focus when it fills.
            mOrderRv.setNestedScrollingEnabled(false);
            mOrderRv.setFocusable(false);
            mOrderAdapter = new OrderAdapter(this, null, true, new MyOnClickListener() {
                @Override
                public void onClick(int action, Object content) {

                }
            });
            mOrderRv.setAdapter(mOrderAdapter);
            // Wired here so that the link works only once the order list exists.
            mSeeOtherOrdersTv.setOnClickListener(this);
        }

    }


    /**
     * An empty result hides the order bar and shows the no-contract prompt, whose link opens
     * toOrder. The adapter receives the list in both cases, and onComplete ends the refresh state.
     */
    private void loadInOrderList() {
        OrderHttpHelper.getInstance().inOrderList(this, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> list) {
                if (list.isEmpty()) {
                    mOrderBarRl.setVisibility(View.GONE);
                    mNoContractLl.setVisibility(View.VISIBLE);
                } else {
                    mOrderBarRl.setVisibility(View.VISIBLE);
                    mNoContractLl.setVisibility(View.GONE);
                }
                mOrderAdapter.setData(list, false);
            }

            @Override
            public void onErr(AppException e) {
                onLoadError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadComplete();
            }
        });
    }


    /**
     * Submit, overtime, status-change and list-update events reload the whole list from page 1.
     * ACTION_ORDER_UPDATE first patches the matching row in place, and reloads only when the
     * adapter reports an update and that order's isMineShow() is false.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if (event == null) return;
        switch (event.getAction()) {
            case OrderEvent.ACTION_ORDER_SUBMIT_SUCC:
            case OrderEvent.ACTION_ORDER_APPLY_OVERTIME_PASS:
            case OrderEvent.ACTION_ORDER_STATUS_CHANGE:
            case OrderEvent.ACTION_ORDER_LIST_UPDATE:
                // The reload is skipped when the order list was never set up or the page is
                // finishing.
                if (mOrderAdapter != null && !isFinishing()) {
                    mPage = 1;
                    loadInOrderList();
                }
                break;
            case OrderEvent.ACTION_ORDER_UPDATE: {
                if (event.getData() != null && event.getData() instanceof OrderInfoDetail) {
                    if (mOrderAdapter != null && !isFinishing()) {
                        OrderInfoDetail orderInfoDetail = (OrderInfoDetail) event.getData();
                        OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
                        boolean isUpdate = mOrderAdapter.update(orderInfoDetail.getResOrderDetailSimpleInfo());
                        if (isUpdate && !orderInfo.isMineShow()) {
                            mPage = 1;
                            loadInOrderList();
                        }
                    }
                }
            }
            break;
            default: break;
        }
    }

    /**
     * Pull-to-refresh (isMore false) rebuilds the page and asks UserManager to refresh the user; a
     * load-more request does nothing here.
     */
    @Override
    public void loadData(boolean isMore) {
        if (!isMore) {
            initData();
            UserManager.getInstance().updateUserInfo();
        }
    }

    /**
     * Fetches the user again, stores it in UserManager and updates only the role-switch hint;
     * errors are ignored. bindUserView is not called, so the name and role text stay as they are.
     */
    private void updateUserInfo() {
        HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>(){
            @Override
            public void onSucc(PersonalInfo user) {
                UserManager.getInstance().updateUserInfo(user);
                if (user.getUserRoles().size() > 1) {
                    roleFlag.setVisibility(View.VISIBLE);
                } else {
                    roleFlag.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErr(AppException e) {

            }
        });
    }

    /**
     * Asks for the order parameters and opens the order configuration.
     */
    private void toOrder() {
        OrderParamsDialog orderParamsDialog = new OrderParamsDialog(getContext());
        orderParamsDialog.setOnOrderParamChangeListener(new OrderParamsDialog.OnOrderParamChangeListener() {
            @Override
            public void onOrderConfirm(OrderReq orderReq) {
                // Copies the four chosen parameters (arrival time, service hours, customer count
                // and order type) into a search config. ConfigureOrderActivity then starts with it
                // before the dialog closes.
                OrderSearchConfig searchConfig = new OrderSearchConfig();
                searchConfig.setAppointArriveShopTime(orderReq.getAppointArriveShopTime());
                searchConfig.setAppointServiceHourNum(orderReq.getAppointServiceHourNum());
                searchConfig.setCustomerUserNum(orderReq.getCustomerUserNum());
                searchConfig.setOrderType(orderReq.getOrderType());
                ConfigureOrderActivity.start(getContext(), searchConfig);
                orderParamsDialog.dismiss();
            }
        });
        orderParamsDialog.show();
    }


}
