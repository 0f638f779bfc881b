/*
 * Shows an order's goods in a list that can fold, with the total item count, the summed original
 * price and a heading chosen by role. setData hides the layout when there are no goods, sums
 * counts and prices over the whole list, and shows at most INIT_SHOW_NUMBER rows at first. The
 * more icon switches between the first INIT_SHOW_NUMBER rows and the full list; it tells which
 * state is showing by comparing the adapter's item count with that constant. mCommodityList keeps
 * the full list so the switch can restore it.
 */
package com.belvitro.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.covenant.R;
import com.belvitro.order.adapter.OrderCommodityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderShoppingListLayout extends LinearLayout {

    /**
     * Number of rows shown while folded; the more icon appears only when the list is longer than
     * this.
     */
    private final int INIT_SHOW_NUMBER = 3;

    private TextView mTypeTv;
    private TextView mGoodsNumberTv;
    private TextView mTotalPriceTv;
    private RecyclerView mGoodsRv;
    private ImageView mMoreIv;

    private OrderCommodityListAdapter mOrderCommodityListAdapter;
    private List<CommodityInfo> mCommodityList;

    public OrderShoppingListLayout(Context context) {
        super(context);
        init();
    }

    public OrderShoppingListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderShoppingListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.order_layout_shopping_list, this);
        mTypeTv = findViewById(R.id.type_tv);
        mGoodsNumberTv = findViewById(R.id.goods_number_tv);
        mTotalPriceTv = findViewById(R.id.total_price_tv);
        mGoodsRv = findViewById(R.id.goods_rv);
        mMoreIv = findViewById(R.id.more_iv);

        mGoodsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data until setData supplies rows.
        mOrderCommodityListAdapter = new OrderCommodityListAdapter(null);
        mGoodsRv.setAdapter(mOrderCommodityListAdapter);

        initListener();
    }

    private void initListener() {
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommodityList == null || mCommodityList.isEmpty()) {
                    return;
                }

                // More rows than INIT_SHOW_NUMBER means the list is unfolded, so a tap folds it
                // back to a copy of the first three and shows the down icon; otherwise it shows
                // the full list with the up icon.
                if (mOrderCommodityListAdapter.getItemCount() > INIT_SHOW_NUMBER) {
                    List<CommodityInfo> showList = new ArrayList<>();
                    showList.addAll(mCommodityList.subList(0, INIT_SHOW_NUMBER));

                    mOrderCommodityListAdapter.setData(showList, false);
                    mMoreIv.setImageResource(R.drawable.icon_down);
                } else {
                    mOrderCommodityListAdapter.setData(mCommodityList, false);
                    mMoreIv.setImageResource(R.drawable.icon_up);
                }
            }
        });
    }

    public void setData(List<CommodityInfo> list, String role) {
        this.mCommodityList = list;
        // A null or empty list is still stored, so a later tap on the more icon returns early.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int size = list.size();
        int commodityNumber = 0;
        int commodityTotalPrice = 0;

        List<CommodityInfo> showList;
        // For example, 5 goods show the first 3 rows plus a down icon; exactly 3 goods show the
        // list itself and hide the icon.
        if (size > INIT_SHOW_NUMBER) {
            showList = new ArrayList<>();
            showList.addAll(list.subList(0, INIT_SHOW_NUMBER));
            mMoreIv.setVisibility(VISIBLE);
            mMoreIv.setImageResource(R.drawable.icon_down);
        } else {
            showList = list;
            mMoreIv.setVisibility(GONE);
        }
        // Totals cover every item, not just the rows shown, and null entries are skipped. Price
        // times quantity is added as an int; for example, price 1500 with quantity 2 adds 3000.
        // The sum is then divided by AppConfig.DIVIDE_PRICE into a string.
        for (int i = 0; i < size; i++) {
            CommodityInfo commodityInfo = list.get(i);
            if (commodityInfo != null) {
                commodityNumber += commodityInfo.getNum();
                commodityTotalPrice += (commodityInfo.getPrice() * commodityInfo.getNum());
            }
        }

        Context context = getContext();
        mGoodsNumberTv.setText(String.format(context.getResources().getString(R.string.order_goods_number), commodityNumber));
        String commodityTotalPriceStr = BigDecimalUtil.divide(commodityTotalPrice, AppConfig.DIVIDE_PRICE);
        mTotalPriceTv.setText(String.format(context.getResources().getString(R.string.order_goods_original_price), commodityTotalPriceStr));

        mOrderCommodityListAdapter.setData(showList, false);

        // Only the role "customer" gets the shopping-list heading; any other value, including
        // null, gets the sales-slip heading.
        if ("customer".equals(role)) {
            mTypeTv.setText(R.string.order_shopping_list);
        } else {
            mTypeTv.setText(R.string.order_sales_slip);
        }
    }
}
