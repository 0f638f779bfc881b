/*
 * Shows a shop's companions and its pending companion applications in one RecyclerView, swapping
 * between two adapters as the user switches tabs. loadData takes the companion ID list from the
 * shop detail, fetches the companion details, and starts the application ID request, which in turn
 * fetches the application details. Replying to an application, unbinding a companion and editing a
 * remark post a HOME_MY_SHOP_UPDATE_REQ event instead of editing the local lists. listType records
 * the visible tab and decides what pull-to-refresh reloads and which empty state initEmptyView
 * shows.
 */
package com.belvitro.covenant.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.event.HomeEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.companion.CompanionApplyIds;
import com.belvitro.base.model.companion.CompanionInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.ModifyRemarkDialog;
import com.belvitro.companion.model.CompanionApplyInfo;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.CompanionAdapter;
import com.belvitro.covenant.adapter.MgrCompanionAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;
import com.belvitro.covenant.widget.CompanionMoreDialog;
import com.belvitro.service.activity.ServiceCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class MgrCompanionFragment extends MgrBaseFragment implements View.OnClickListener {

    private TextView companionTab;
    private TextView applyTab;
    private TextView tip;

    private RecyclerView listView;
    private SmartRefreshLayout refreshLayout;

    private CompanionAdapter applyAdapter;
    private MgrCompanionAdapter companionAdapter;

    /**
     * Holds "companions" or "apply"; refresh and initEmptyView only test for "companions", so any
     * other value behaves as the apply tab.
     */
    private String listType = "companions";

    /**
     * This instance is the one handed to companionAdapter, so it is refilled with clear/addAll and
     * never reassigned, while companionIds is replaced wholesale in loadData.
     */
    private List<CompanionInfo> companions = new ArrayList<>();
    private List<Long> companionIds = new ArrayList<>();

    /**
     * applyIds is cleared and refilled in place; the tab count and the empty-state check are both
     * based on it, not on applyInfos.
     */
    private List<Long> applyIds = new ArrayList<>();
    private List<CompanionApplyInfo> applyInfos = new ArrayList<>();

    /**
     * Stays null until loadData runs, so the value passed to applyAdapter in initView may be null
     * and loadData sets it on the adapter again.
     */
    private String talentTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.covenant_fragment_mgr_companion, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tip = view.findViewById(R.id.shop_companion_emptyTipTv);
        companionTab = view.findViewById(R.id.shop_companion_titleTv);
        applyTab = view.findViewById(R.id.shop_companion_applyTitleTv);
        refreshLayout = view.findViewById(R.id.shop_companion_refreshLayout);
        listView = view.findViewById(R.id.shop_companion_listView);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh is called as soon as refresh() returns, without waiting for the
                // requests it starts.
                refresh();
                refreshLayout.finishRefresh();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        companionAdapter = new MgrCompanionAdapter(companions);
        companionAdapter.setOnMoreClickListener(new MgrCompanionAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClicked(UserInfo userInfo) {
                showMore(userInfo);
            }
        });

        applyAdapter = new CompanionAdapter(applyInfos);
        applyAdapter.setTalentTitle(talentTitle);
        applyAdapter.setOnCompanionMenuClicked(new CompanionAdapter.OnCompanionMenuClicked() {
            @Override
            public void onIgnorClicked(long applyId, long userId) {
                replyApply(applyId, 21, userId);
            }

            @Override
            public void onAgreeClicked(long applyId, long userId) {
                replyApply(applyId, 20, userId);
            }

            @Override
            public void onTipClicked() {
                showConfirmDialog("为什么需要平台审核？", "为了证明合作人实地考察过店铺，合作人需要上传与店主的和拍照等资料供平台审核）");
            }
        });

        companionTab.setOnClickListener(this);
        applyTab.setOnClickListener(this);

        // Starts on the companion tab; with no IDs loaded yet this shows the invite tip, because
        // companionIds is still empty.
        showCompanionList();
    }

    /**
     * On the companion tab this posts a shop update request instead of calling getCompanions; on
     * the apply tab it refetches the IDs, which then chains into the detail request.
     */
    private void refresh() {
        if ("companions".equals(listType)) {
            new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
        } else {
            getApplyIds();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shop_companion_titleTv) {
            showCompanionList();
        } else if (id == R.id.shop_companion_applyTitleTv) {
            showApplyList();
        }
    }

    /**
     * Fetches only when details are missing but IDs exist: with companionIds [5, 9] and an empty
     * companions list a request is sent; with no IDs nothing is fetched and the empty tip is
     * shown.
     */
    private void showCompanionList() {
        listType = "companions";
        companionTab.setSelected(true);
        applyTab.setSelected(false);
        companionTab.setText("列表(" + companionIds.size() + ")");
        listView.setAdapter(companionAdapter);
        if (companions.isEmpty() && !companionIds.isEmpty()) {
            getCompanions(companionIds);
        }
        initEmptyView();
    }

    /**
     * If IDs are known but no details are loaded, only the details are fetched; in every other
     * case the IDs are refetched, so returning to a tab whose details are already loaded always
     * triggers a fresh ID request.
     */
    private void showApplyList() {
        listType = "apply";
        companionTab.setSelected(false);
        applyTab.setSelected(true);
        listView.setAdapter(applyAdapter);
        if (!applyIds.isEmpty() && applyInfos.isEmpty()) {
            getApplyDetail();
        } else{
            getApplyIds();
        }
        initEmptyView();
    }

    /**
     * Uses companionTab, the adapters and the empty view, so it relies on onCreateView having run
     * first; it also starts both the companion and the application requests.
     */
    @Override
    public void loadData(MyShopInfoDetail shopInfoDetail) {
        companionIds = shopInfoDetail.getCoopUserIds();
        talentTitle = ConfigManager.getInstance().getCategoryTalentTitle(shopInfoDetail.getResShop().getResSimpleShop().getCategoryId());
        if (applyAdapter != null) {
            applyAdapter.setTalentTitle(talentTitle);
        }
        companionTab.setText("列表(" + companionIds.size() + ")");
        initEmptyView();
        getCompanions(companionIds);
        getApplyIds();
    }

    private void showMore(final UserInfo userInfo) {
        CompanionMoreDialog dialog = new CompanionMoreDialog(getContext());
        dialog.setOnCompanionMoreListener(new CompanionMoreDialog.OnCompanionMoreListener() {
            @Override
            public void onModifyRemarkClicked() {
                modifyRemark(userInfo.getUserId());
            }

            @Override
            public void onUnbindClicked() {
                deleteCompanion(userInfo);
            }
        });
        dialog.show();
    }

    /**
     * An empty ID list clears the companions without a request. The shop ID comes from
     * UserManager, not from the shop detail passed to loadData.
     */
    private void getCompanions(List<Long> companionIds) {
        if (companionIds.isEmpty()) {
            companions.clear();
            companionAdapter.notifyDataSetChanged();
            return;
        }
        CovenantHttpHelper.getInstance().getCompanionsByShopId(UserManager.getInstance().getMyShopId(), companionIds, new RxSubscriber<List<CompanionInfo>>() {
            @Override
            public void onSucc(List<CompanionInfo> data) {
                companions.clear();
                companions.addAll(data);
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
     * On error the previous IDs and tab count stay as they were; on success the count and empty
     * state are updated before the detail request starts.
     */
    private void getApplyIds() {
        CovenantHttpHelper.getInstance().getCompanionApplyIds(this, new RxSubscriber<CompanionApplyIds>() {
            @Override
            public void onSucc(CompanionApplyIds data) {
                applyIds.clear();
                applyIds.addAll(data.getApplyIdList());

                applyTab.setText("申请列表(" + applyIds.size() + ")");
                initEmptyView();

                getApplyDetail();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * An empty ID list clears the details without a request; otherwise the returned list replaces
     * the current details.
     */
    private void getApplyDetail() {
        if (applyIds.isEmpty()) {
            applyInfos.clear();
            applyAdapter.notifyDataSetChanged();
            return;
        }
        CovenantHttpHelper.getInstance().getCompanionApplyDetails(this, applyIds, new RxSubscriber<List<CompanionApplyInfo>>() {
            @Override
            public void onSucc(List<CompanionApplyInfo> data) {
                applyInfos.clear();
                applyInfos.addAll(data);
                applyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Sends an empty reply text along with the operater code. On success it posts the shop update
     * event and notifies the applicant through JointManager, but it does not remove the
     * application from the local lists.
     */
    private void replyApply(final long id, int operater, final long userId) {
        showLoading();
        CovenantHttpHelper.getInstance().replyCompanion(this, id, "", operater, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("发送成功");
                dismissLoading();
                new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                JointManager.getInstance().sendCompanionApplyStatusCmdMessage(id,userId);
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void deleteCompanion(final UserInfo userInfo) {
        // The prompt names the companion by remark, so the text shows whatever getRemark returns.
        final String content = "是否解除与“" + userInfo.getRemark() + "”的合作关系？";
        showConfirmDialog("解除合作关系", content, "解除", "取消", new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                showLoading();
                // The outer instance is passed explicitly because inside the anonymous listener
                // "this" would be the listener.
                CovenantHttpHelper.getInstance().deleteCompanion(MgrCompanionFragment.this, userInfo.getUserId(), new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        toast("发送成功");
                        dismissLoading();
                        new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }

    private void modifyRemark(final long userId) {
        ModifyRemarkDialog dialog = new ModifyRemarkDialog(getContext());
        dialog.setDialogListener(new ModifyRemarkDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked(String content) {
                modifyUserRemark(userId, content);
            }
        });
        dialog.show();
    }

    private void modifyUserRemark(final long userId, final String content) {
        showLoading();
        HttpHelper.getInstance().setUserRemark(userId, content, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast("修改成功");
                // The local ObjectBox copy of the remark is updated only after the server accepts
                // the change, so the cached remark matches the server.
                ObjectBoxManager.getInstance().updateRemarkByUserId(userId, content);
                new HomeEvent(HomeEvent.HOME_MY_SHOP_UPDATE_REQ).post();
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
     * The decision rests on the ID lists, not on the loaded details, so a non-empty ID list shows
     * the list area even while the details are still loading.
     */
    private void initEmptyView() {
        if ("companions".equals(listType)) {
            if (companionIds.isEmpty()) {
                initTipView();
            } else {
                if (!refreshLayout.isShown()) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                // The tip is emptied with setText(null) rather than hidden, since its visibility
                // is not toggled here.
                tip.setText(null);
            }
        } else {
            if (applyIds.isEmpty()) {
                initTipView();
            } else {
                if (!refreshLayout.isShown()) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                tip.setText(null);
            }
        }
    }

    /**
     * Hides the list and puts a clickable "如何申请?" link into the tip. The local talentTitle shadows
     * the field and comes from a different config lookup, the "shop_chat_user" role name.
     */
    private void initTipView() {
        refreshLayout.setVisibility(View.GONE);
        String talentTitle = ConfigManager.getInstance().getRoleNamebyCode("shop_chat_user");
        final String inviteTip = "您的店员也可以成为店铺" + talentTitle + "哦\n 快去邀请店员申请" + talentTitle + "吧  ";
        String howToApply = "如何申请?";
        SpannableStringBuilder builder = new SpannableStringBuilder(inviteTip + howToApply);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ServiceCenterActivity.start(getContext(),null);
            }

        };
        // The link text is appended last, so indexOf finds it at inviteTip.length(). That holds
        // unless the configured role name itself contains the tag text, in which case an earlier
        // match would be styled instead.
        setColorAndClickEvent(inviteTip + howToApply, builder, howToApply, clickableSpan, R.color.color_status_1);
        tip.setText(builder);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod, so without
        // this the link would not respond.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The tag must occur inside content, and content must be the builder's text. If the tag is
     * absent, indexOf returns -1 and setSpan throws. Only the first occurrence is styled. For
     * example, with a 30-char inviteTip and the 5-char tag "如何申请?", the span covers 30 to 35.
     */
    public void setColorAndClickEvent(String content, SpannableStringBuilder builder, String tagString, ClickableSpan clickableSpan, int color) {
        int tagStartIndex = content.indexOf(tagString);
        int tagEndIndex = tagStartIndex + tagString.length();
        builder.setSpan(clickableSpan, tagStartIndex, tagEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)),
                tagStartIndex, tagEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
