/*
 * Builds the customer service center screen: an order summary card, a paged set of problem-type
 * pages for that order, a rotating five-item list of suggested questions, and phone and online
 * contact actions. onCreate either uses an order passed as JSON in the intent or fetches the last
 * order, and always fetches the center index. The order pages need both the order and the index,
 * so each network callback checks whether the other result has already arrived before calling
 * bindOrderAsk. The role read at startup decides which rows initOrderByRole hides, and
 * bindOrderInfo later fills only the rows still visible. Picking another order through
 * SelectAskOrderActivity rebinds the card and rebuilds the pages for that order.
 */
package com.belvitro.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.OrderContants;
import com.belvitro.base.adapter.BaseFragmentPagerAdapter;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.CallUtils;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.service.adapter.GuessAskAdapter;
import com.belvitro.service.adapter.OrderAskIndexAdapter;
import com.belvitro.service.fragment.OrderAskFragment;
import com.belvitro.service.http.ServiceHttpHelper;
import com.belvitro.service.model.CustomerCenterIndex;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterActivity extends BaseServiceCenterActivity {
    /**
     * Matched in onActivityResult to recognise the result of the order picker started by
     * onSwitchOrder.
     */
    private static final int REQUEST_CODE_SELECT_ORDER = 101;
    private ViewPager mOrderAskVp;
    private LinearLayout mOrderAskLl;
    private RelativeLayout mOrderRl;
    private TextView mAgreedPlaceTv;
    private ImageView mChangeIv;
    private RecyclerView mOrderAskIndexRv;
    private TextView mSimpleContractTv;
    private TextView mTimeTv;
    private TextView mStatusTv;
    private LinearLayout mTalentLl;
    private TextView mTalentTitleTv;
    private TextView mTalentNameTv;
    private LinearLayout mCompanionLl;
    private TextView mCompanionTv;
    private LinearLayout mInvitePersonLl;
    private TextView mInvitePersonTv;
    private TextView mManyPeopleTv;
    private LinearLayout mAppointmentTimeLl;
    private TextView mAppointmentTimeTv;
    private TextView mManyHourTv;
    private LinearLayout mAgreedPlaceLl;
    private TextView mNoOrderTv;
    private LinearLayout mInviteLl;
    private RecyclerView mWantAskRv;
    private NestedScrollView mNestedScrollView;

    /**
     * Read once in initView and compared against the role strings used in initOrderByRole,
     * bindOrderInfo and the write-off status check.
     */
    private String mCurrentRole;

    private GuessAskAdapter mGuessAskAdapter;
    private OrderAskIndexAdapter mOrderAskIndexAdapter;
    private BaseFragmentPagerAdapter mOrderAskAdapter;

    private RxPermissions mRxPermissions;

    /**
     * One-based page index into the suggested question list; onChangeAsk advances it and
     * bindGuessList wraps it back to 1 past the end.
     */
    private int mGuessPage = 1;
    private final int mGuessPageSize = 5;

    private OrderInfoDetail mOrderInfoDetail;
    private OrderInfo mOrderInfo;
    private CustomerCenterIndex mCustomerCenterIndex;

    /**
     * Serializes the order detail to JSON under "orderInfoDetail"; with a null detail the extra is
     * left out, so the screen fetches the last order itself.
     */
    public static void start(Context context, OrderInfoDetail orderInfoDetail) {
        Intent intent = new Intent(context, ServiceCenterActivity.class);
        if (orderInfoDetail != null) {
            intent.putExtra("orderInfoDetail", ObjUtils.obj2Json(orderInfoDetail));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_service_center);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.service_customer_service_center);

        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mNoOrderTv = (TextView) findViewById(R.id.no_order_tv);
        mOrderRl = (RelativeLayout) findViewById(R.id.order_rl);
        mSimpleContractTv = (TextView) findViewById(R.id.simple_contract_tv);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mStatusTv = (TextView) findViewById(R.id.status_tv);
        mInviteLl = (LinearLayout) findViewById(R.id.invite_ll);
        mTalentLl = (LinearLayout) findViewById(R.id.talent_ll);
        mTalentTitleTv = (TextView) findViewById(R.id.talent_title_tv);
        mTalentNameTv = (TextView) findViewById(R.id.talent_name_tv);
        mCompanionLl = (LinearLayout) findViewById(R.id.companion_ll);
        mCompanionTv = (TextView) findViewById(R.id.companion_tv);
        mInvitePersonLl = (LinearLayout) findViewById(R.id.invite_person_ll);
        mInvitePersonTv = (TextView) findViewById(R.id.invite_person_tv);
        mManyPeopleTv = (TextView) findViewById(R.id.many_people_tv);
        mAppointmentTimeLl = (LinearLayout) findViewById(R.id.appointment_time_ll);
        mAppointmentTimeTv = (TextView) findViewById(R.id.appointment_time_tv);
        mManyHourTv = (TextView) findViewById(R.id.many_hour_tv);
        mAgreedPlaceLl = (LinearLayout) findViewById(R.id.agreed_place_ll);
        mAgreedPlaceTv = (TextView) findViewById(R.id.agreed_place_tv);
        mOrderAskVp = (ViewPager) findViewById(R.id.order_ask_vp);
        mOrderAskIndexRv = (RecyclerView) findViewById(R.id.order_ask_index_rv);
        mOrderAskLl = (LinearLayout) findViewById(R.id.order_ask_ll);
        mChangeIv = (ImageView) findViewById(R.id.change_iv);
        mWantAskRv = (RecyclerView) findViewById(R.id.want_ask_rv);

        // The role must be set before initOrderByRole and bindOrderInfo, which both branch on it.
        mCurrentRole = UserManager.getInstance().getCurrentRole();

        // The adapters are created here before any request is started, because the network
        // callbacks write into them.
        initOrderByRole();
        initOrderAskView();
        initGuessView();

        Intent intent = getIntent();
        if (intent != null) {
            String infoStr = intent.getStringExtra("orderInfoDetail");
            if (!TextUtils.isEmpty(infoStr)) {
                mOrderInfoDetail = ObjUtils.json2Obj(infoStr, OrderInfoDetail.class);
                if (mOrderInfoDetail != null) {
                    mOrderInfo = mOrderInfoDetail.getResOrderDetailSimpleInfo();
                }
            }
        }

        // A passed-in order is bound at once; otherwise the last order is requested. The index
        // request runs in both cases.
        if (mOrderInfo == null) {
            getLastOrderInfo();
        } else {
            bindOrderInfo(mOrderInfo);
        }
        getIndexInfo();
    }

    private void initOrderByRole() {
        if ("shop_owner".equals(mCurrentRole)
                || "shop_worker".equals(mCurrentRole)) {
            // 商家角色：没有协议地点，密友一栏移到最后
            mAgreedPlaceLl.setVisibility(View.GONE);
            // The layout params are taken before removal so the companion row keeps its margins
            // when it is re-added as the last child of mInviteLl.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCompanionLl.getLayoutParams();
            mInviteLl.removeView(mCompanionLl);
            mInviteLl.addView(mCompanionLl, lp);
        } else if ("shop_chat_user".equals(mCurrentRole)) {
            // 密友角色：没有密友
            mCompanionLl.setVisibility(View.GONE);
        } else {
            // 其他角色：没有邀约人、邀约人数
            mInvitePersonLl.setVisibility(View.GONE);
        }
    }

    private void initOrderAskView() {
        mOrderAskAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), null);
        mOrderAskVp.setAdapter(mOrderAskAdapter);
        // Keeps two pages on each side of the current one alive, so swiping between nearby problem
        // pages does not recreate their fragments.
        mOrderAskVp.setOffscreenPageLimit(2);
        mOrderAskVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator row in step when the user swipes; the index adapter is
                // assigned a few lines below, before any pages exist to select.
                mOrderAskIndexAdapter.setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mOrderAskIndexAdapter = new OrderAskIndexAdapter(this, null, new MyOnClickListener() {
            @Override
            public void onClick(int id, Object data) {
                // The indicator passes the tapped position as an Integer; any other payload is
                // ignored.
                if (data != null && data instanceof Integer) {
                    int position = (int) data;
                    mOrderAskVp.setCurrentItem(position);
                }
            }
        });
        mOrderAskIndexRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mOrderAskIndexRv.setAdapter(mOrderAskIndexAdapter);
    }

    private void initGuessView() {
        mGuessAskAdapter = new GuessAskAdapter(null);
        mWantAskRv.setLayoutManager(new LinearLayoutManager(this));
        mWantAskRv.setAdapter(mGuessAskAdapter);
    }

    /**
     * Does nothing for a null order, so the getLastOrderInfo callback can call it before its own
     * null check.
     */
    private void bindOrderInfo(OrderInfo data) {
        if (data == null) {
            return;
        }
        String format = getString(R.string.order_time_format);
        String timeStr = DateUtils.timeTostring(data.getAddTime(), format);
        mTimeTv.setText(timeStr);

        String appointmentTime = null;
        // Only the immediate and appointment order types produce text; any other type leaves the
        // appointment time empty through the fallback further down.
        if (data.getOrderType() == OrderContants.ORDER_TYPE_NOW) {
            appointmentTime = getString(R.string.order_now);
        } else if (data.getOrderType() == OrderContants.ORDER_TYPE_APPOINTMENT) {
            appointmentTime = DateUtils.timeTostring(data.getAppointArriveShopTime(), "HH:mm");
        }
        // Roles other than customer see the write-off wording instead of the server's status name
        // when the order is awaiting write-off.
        if (data.isWriteOff() && !"customer".equals(mCurrentRole)) {
            mStatusTv.setText(R.string.order_to_be_written_off);
        } else {
            mStatusTv.setText(data.getOrderStatusName());
        }

        // The talent row is hidden only when both title and name are empty; otherwise a full-width
        // colon is appended to the title.
        if (TextUtils.isEmpty(data.getChatUserTalentTitle()) && TextUtils.isEmpty(data.getChatUserTalentName())) {
            mTalentLl.setVisibility(View.GONE);
        } else {
            mTalentTitleTv.setText(data.getChatUserTalentTitle() + "：");
            mTalentNameTv.setText(data.getChatUserTalentName());
            mTalentLl.setVisibility(View.VISIBLE);
        }

        //密友角色无密友
        if (!"shop_chat_user".equals(mCurrentRole)) {
            // The companion row shows only when the order carries a positive chat user id.
            if (data.getChatUserId() > 0) {
                mCompanionTv.setText(data.getChatUserNickName());
                mCompanionLl.setVisibility(View.VISIBLE);
            } else {
                mCompanionLl.setVisibility(View.GONE);
            }
        }
        // This row is visible only for the shop and chat-user roles, because initOrderByRole hides
        // it for every other role.
        if (mInvitePersonLl.getVisibility() == View.VISIBLE) {
            mInvitePersonTv.setText(data.getCustomerUserNickName());
            mManyPeopleTv.setText(String.format(getString(R.string.order_many_people), data.getCustomerUserNum()));
        }

        mAppointmentTimeTv.setText(appointmentTime != null ? appointmentTime : "");
        String hour = String.valueOf(data.getAppointServiceHourNum());
        mManyHourTv.setText(String.format(getString(R.string.order_total_many_hour), hour));
        // The agreed place row stays visible only for non-shop roles, so the shop name is written
        // only there.
        if (mAgreedPlaceLl.getVisibility() == View.VISIBLE) {
            mAgreedPlaceTv.setText(data.getShopName());
        }
    }

    /**
     * Splits the problem types into pages of six, one OrderAskFragment and one placeholder
     * indicator entry per page. With 14 types, pages close at i=5 and i=11 because they are full,
     * and at i=13 because it is the last index, giving three pages of 6, 6 and 2. The i % 6 test
     * and page = 6 must change together or a page would be closed before a new list is started.
     */
    private void bindOrderAsk() {
        mOrderRl.setVisibility(View.VISIBLE);
        List<CustomerCenterIndex.ConfigProblemType> problemList = null;
        if (mCustomerCenterIndex != null) {
            problemList = mCustomerCenterIndex.getResCustomerProblemTypeCfgList();
        }

        if (problemList != null && !problemList.isEmpty()) {
            int page = 6;
            int size = problemList.size();
            List<CustomerCenterIndex.ConfigProblemType> tempList = null;
            List<BaseFragment> fragmentList = new ArrayList<>();
            List<Object> indexList = new ArrayList<>();
            // With no selected order the fragments receive order id 0.
            long orderId = 0;
            if (mOrderInfo != null) {
                orderId = mOrderInfo.getOrderId();
            }
            for (int i = 0; i < size; i++) {
                if (i % 6 == 0) {
                    tempList = new ArrayList<>();
                }
                tempList.add(problemList.get(i));
                if (tempList.size() == page || i == size - 1) {
                    BaseFragment fragment = OrderAskFragment.newInstance(orderId, tempList);
                    fragmentList.add(fragment);
                    indexList.add(new Object());
                }
            }
            mOrderAskAdapter.setFragmentList(fragmentList);
            mOrderAskVp.setCurrentItem(0);

            mOrderAskIndexAdapter.setNewData(indexList);

            if (mOrderAskAdapter.getCount() >= 0) {
                // A single page needs no indicator, so the indicator row shows only with two or
                // more pages.
                if (mOrderAskIndexAdapter.getItemCount() < 2) {
                    mOrderAskIndexRv.setVisibility(View.GONE);
                } else {
                    mOrderAskIndexRv.setVisibility(View.VISIBLE);
                }
                if (mOrderAskLl.getVisibility() == View.GONE) {
                    mOrderAskLl.setVisibility(View.VISIBLE);
                }
            } else {
                mOrderAskLl.setVisibility(View.GONE);
                if (mOrderInfo != null) {
                    mOrderRl.setBackgroundResource(R.drawable.shape_solid_666666_radius_8);
                }
            }
        } else {
            // With no index or no problem types the ask panel is hidden, and an existing order
            // card gets a rounded background of its own.
            mOrderAskLl.setVisibility(View.GONE);
            if (mOrderInfo != null) {
                mOrderRl.setBackgroundResource(R.drawable.shape_solid_666666_radius_8);
            }
        }
    }

    /**
     * The picked order comes back in onActivityResult under REQUEST_CODE_SELECT_ORDER.
     */
    public void onSwitchOrder(View view) {
        Intent intent = new Intent(this, SelectAskOrderActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ORDER);
    }

    public void onChangeAsk(View view) {
        // Turns the refresh icon half a turn counter-clockwise around its centre over one second
        // while the next page of suggestions is shown.
        RotateAnimation an = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setDuration(1000);
        mChangeIv.startAnimation(an);

        mGuessPage++;
        bindGuessList();
    }

    /**
     * Shows a five-item window of the index's problem list. With 12 problems, page 1 is 0 to 5,
     * page 2 is 5 to 10, page 3 is 10 to 15 clamped to 12, giving two items, and page 4 starts at
     * 15, which is past the end, so it resets to page 1. With 3 problems, page 2 starts at 5 and
     * resets, and the end is clamped from 5 to 3.
     */
    private void bindGuessList() {
        List<CustomerCenterIndex.ConfigProblem> configProblemList = null;
        if (mCustomerCenterIndex != null) {
            configProblemList = mCustomerCenterIndex.getResCustomerProblemCfgList();
        }

        if (configProblemList != null && !configProblemList.isEmpty()) {
            int size = configProblemList.size();
            int end = mGuessPage * mGuessPageSize;
            int start = end - mGuessPageSize;
            // 翻过最后一页后回到第一页
            if (start >= size) {
                end = mGuessPageSize;
                start = 0;
                mGuessPage = 1;
            }
            if (end > size) {
                end = size;
            }
            List<CustomerCenterIndex.ConfigProblem> pageList = null;
            if (start < size) {
                // subList returns a view backed by the index's list, not a copy.
                pageList = configProblemList.subList(start, end);
            }
            if (pageList != null && pageList.size() > 0) {
                mGuessAskAdapter.setData(pageList, false);
            }
        } else {
            // A null or empty list reaches the adapter as it is.
            mGuessAskAdapter.setData(configProblemList, false);
        }
    }

    public void onQueryProcessing(View view) {
        startActivity(new Intent(this, MyOrderComplaintActivity.class));
    }

    /**
     * Without an index or a phone number the tap is ignored; the RxPermissions instance is created
     * on first use and reused after that.
     */
    public void onCallService(View view) {
        if (mCustomerCenterIndex == null || TextUtils.isEmpty(mCustomerCenterIndex.getCustomerTel())) {
            return;
        }
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        CallUtils.call(this, mRxPermissions, mCustomerCenterIndex.getCustomerTel());
    }

    public void onOnlineService(View view) {
        // Online service needs a positive IM id from the index; otherwise the tap is ignored.
        if (mCustomerCenterIndex == null || mCustomerCenterIndex.getCustomerImId() <= 0) {
            return;
        }
        ActivityRouter.toChatActivity(mCustomerCenterIndex.getCustomerImId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_ORDER:
                if (data == null) {
                    return;
                }
                // The picker returns the chosen order as JSON under "orderInfo"; missing or
                // unparsable data leaves the current order in place.
                String info = data.getStringExtra("orderInfo");
                if (TextUtils.isEmpty(info)) {
                    return;
                }
                OrderInfo orderInfo = ObjUtils.json2Obj(info, OrderInfo.class);
                if (orderInfo == null) {
                    return;
                }
                mOrderInfo = orderInfo;
                bindOrderInfo(mOrderInfo);

                // When the screen started with no order, the card and ask panel were hidden and
                // the no-order text shown, so they are swapped back here.
                if (mOrderRl.getVisibility() != View.VISIBLE) {
                    mOrderRl.setVisibility(View.VISIBLE);
                    mOrderAskLl.setVisibility(View.VISIBLE);
                    mNoOrderTv.setVisibility(View.GONE);
                }
                // The pages are rebuilt because each fragment was created with the previous
                // order's id.
                bindOrderAsk();
                break;
            default:
                break;
        }
    }

    /**
     * A null order from the server is a valid success meaning the user has no order, and leads to
     * the no-order state.
     */
    private void getLastOrderInfo() {
        OrderHttpHelper.getInstance().customerLastOrderInfo(this, new RxSubscriber<OrderInfo>() {
            @Override
            public void onSucc(OrderInfo data) {
                mOrderInfo = data;
                bindOrderInfo(mOrderInfo);

                if (data == null) {
                    mOrderRl.setVisibility(View.GONE);
                    mOrderAskLl.setVisibility(View.GONE);
                    mNoOrderTv.setVisibility(View.VISIBLE);
                } else {
                    synchronized (ServiceCenterActivity.this) {
                        // If the index arrived first, its callback skipped bindOrderAsk because
                        // there was no order yet, so the pages are built here. A count above zero
                        // means they already exist and are not rebuilt.
                        if (mCustomerCenterIndex != null && mOrderAskAdapter.getCount() <= 0) {
                            bindOrderAsk();
                        }
                    }
                }
            }

            @Override
            public void onErr(AppException e) {
                Logs.e(e);
                toast(e.getMessage());

                // A failed request shows the same no-order state as an empty result.
                mOrderRl.setVisibility(View.GONE);
                mOrderAskLl.setVisibility(View.GONE);
                mNoOrderTv.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getIndexInfo() {
        // The loading indicator is dismissed in onComplete; this request alone drives it, not the
        // last-order request.
        showLoading();
        ServiceHttpHelper.getInstance().index(this, new RxSubscriber<CustomerCenterIndex>() {
            @Override
            public void onSucc(CustomerCenterIndex data) {
                mCustomerCenterIndex = data;
                // A fresh index restarts the suggestions at the first page.
                mGuessPage = 1;
                bindGuessList();

                synchronized (ServiceCenterActivity.this) {
                    // The pages are built here only when the order is already known, from the
                    // intent or from an earlier last-order response; otherwise getLastOrderInfo
                    // builds them.
                    if (mOrderInfo != null) {
                        bindOrderAsk();
                    }
                }
            }

            @Override
            public void onErr(AppException e) {
                // On failure the index stays null, so the suggestion list and ask pages stay
                // unbound, and the call and chat actions ignore taps.
                toast(e.getMessage());
                Logs.e(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }
}
