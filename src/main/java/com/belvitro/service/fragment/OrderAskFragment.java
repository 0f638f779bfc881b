package com.belvitro.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.covenant.R;
import com.belvitro.service.adapter.OrderAskAdapter;
import com.belvitro.service.model.CustomerCenterIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单问题：one page of the service center's problem types for an order, three to a row. A tap
 * on a type opens ContactCustomServiceActivity for that order (see OrderAskAdapter).
 */
public class OrderAskFragment extends BaseFragment {

    /**
     * The order id and the page's problem types (as JSON) are kept in the arguments so they
     * survive recreation.
     */
    public static OrderAskFragment newInstance(long orderId, List<CustomerCenterIndex.ConfigProblemType> list) {
        OrderAskFragment fragment = new OrderAskFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        bundle.putString("list", ObjUtils.obj2Json(list));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_fragment_order_ask, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        long orderId = 0;
        List<CustomerCenterIndex.ConfigProblemType> list = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getLong("orderId");
            CustomerCenterIndex.ConfigProblemType[] types = ObjUtils.json2Obj(bundle.getString("list"), CustomerCenterIndex.ConfigProblemType[].class);
            if (types != null) {
                list.addAll(Arrays.asList(types));
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.order_ask_recyclerView);
        // Three to a row, matching the adapter dropping the right divider of every third item.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new OrderAskAdapter(getContext(), orderId, list));
    }
}
