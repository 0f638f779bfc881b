/*
 * Lets a companion view, add and delete their work-time ranges. The current status arrives as JSON
 * in the launching intent, and the list is seeded from its work times. Adding goes through a
 * TimeDialog and deleting goes through the adapter's callback. Both send a request through
 * CompanionHttpHelper and then treat the status returned by the server as the new truth: it is
 * broadcast as a BusinessEvent, and the displayed list is rebuilt from it. The activity and the
 * adapter share one list instance. It is always changed in place and followed by
 * notifyDataSetChanged, and the empty tip is shown whenever that list is empty.
 */
package com.belvitro.companion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.BusinessEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.TimeDialog;
import com.belvitro.companion.adapter.BusinessTimeAdapter;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.companion.model.BusinessTime;
import com.belvitro.companion.model.CompanionBusinessStatus;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务时间修改
 */
public class BusinessTimeMgrActivity extends BaseActivity {

    private TextView tipTv;
    /**
     * This same instance is handed to BusinessTimeAdapter, so it must never be reassigned.
     * Clearing and refilling it is what updates the adapter's rows.
     */
    private List<BusinessTime> list = new ArrayList<>();
    private BusinessTimeAdapter adapter;
    private CompanionBusinessStatus businessStatus;

    public static void start(Context context, CompanionBusinessStatus info) {
        Intent intent = new Intent(context, BusinessTimeMgrActivity.class);
        // Stored as JSON under "info". initData decodes the same key back into a
        // CompanionBusinessStatus.
        intent.putExtra("info", ObjUtils.obj2Json(info));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companion_activity_business_time_mgr);
        enableFullScreen();
        initView();
        initData();
    }

    private void initView() {
        setTitleTv("工作时间管理");
        tipTv = findViewById(R.id.business_time_tipTv);
        RecyclerView listView = findViewById(R.id.business_time_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BusinessTimeAdapter(list);
        // Deletion starts from a row in the adapter. The id it reports is sent to the server, and
        // the list changes only once the server has answered.
        adapter.setOnBusinessTimeMgrListener(new BusinessTimeAdapter.OnBusinessTimeMgrListener() {
            @Override
            public void onTimeDelete(long timeId) {
                deleteTime(timeId);
            }
        });
        listView.setAdapter(adapter);
    }

    private void initData() {
        // With no extras, nothing is loaded and the tip keeps the visibility set in the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            businessStatus = ObjUtils.json2Obj(info, CompanionBusinessStatus.class);
            // A missing status or an empty time list both show the empty tip. A status that is
            // present is expected to return a non-null work time list.
            if (businessStatus != null && !businessStatus.getWorkTimeList().isEmpty()) {
                list.addAll(businessStatus.getWorkTimeList());
                adapter.notifyDataSetChanged();
                tipTv.setVisibility(View.GONE);
            } else {
                tipTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void createNew(View view) {
        TimeDialog dialog = new TimeDialog(this);
        // The from and to strings picked in the dialog are passed on unchanged. Any checking of
        // their order is left to the server.
        dialog.setOnTimeSelecteListener(new TimeDialog.OnTimeSelecteListener() {
            @Override
            public void onTimeSelected(String fromTime, String toTime) {
                addBusinessTime(fromTime, toTime);
            }
        });
        dialog.show();
    }

    public void addBusinessTime(String fromTime, String toTime) {
        // The loading indicator is dismissed in both onSucc and onErr, so it does not stay on
        // after either outcome.
        showLoading();
        // The server answers with the full updated status. ACTION_BUSINESS_STATUS_CHANGED carries
        // it to other listeners, and the list is replaced with its times.
        CompanionHttpHelper.getInstance().setBusinessTime(fromTime, toTime, this, new RxSubscriber<CompanionBusinessStatus>() {
            @Override
            public void onSucc(CompanionBusinessStatus businessStatus) {
                new BusinessEvent(BusinessEvent.ACTION_BUSINESS_STATUS_CHANGED, businessStatus).post();
                updateView(businessStatus.getWorkTimeList());
                dismissLoading();
            }

            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void deleteTime(long timeId) {
        showLoading();
        // Same handling as adding: post ACTION_BUSINESS_STATUS_CHANGED and replace the whole list
        // with the returned times.
        CompanionHttpHelper.getInstance().deleteBusinessTime(timeId, this, new RxSubscriber<CompanionBusinessStatus>() {
            @Override
            public void onSucc(CompanionBusinessStatus businessStatus) {
                new BusinessEvent(BusinessEvent.ACTION_BUSINESS_STATUS_CHANGED, businessStatus).post();
                updateView(businessStatus.getWorkTimeList());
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
     * Replaces the whole list with the server's times rather than patching a single row. For
     * example, deleting the last range returns an empty list, which clears the rows and shows the
     * tip.
     */
    private void updateView(List<BusinessTime> businessTimeList) {
        list.clear();
        list.addAll(businessTimeList);
        if (list.size() == 0) {
            tipTv.setVisibility(View.VISIBLE);
        } else {
            tipTv.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
