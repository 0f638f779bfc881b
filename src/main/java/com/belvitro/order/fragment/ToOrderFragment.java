/*
 * Handles the order entry screen and its two mode labels, now and appointment. Tapping the entry
 * row opens ConfigureOrderActivity for a logged-in user and goes to the login route otherwise. A
 * mode label restyles the pair through onNow or onAppointment. A location callback is added to
 * AMapLocationManager in onResume and removed in onPause, and while it is registered it writes
 * each reported area name into the location label.
 */
package com.belvitro.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.managers.AMapLocationManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.covenant.R;
import com.belvitro.order.activity.ConfigureOrderActivity;

/**
 * Entry screen for placing an order. It shows the current location name and switches between the
 * "now" and appointment modes.
 */
public class ToOrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All of these are bound once in initView; onNow and onAppointment depend on every one being
     * found.
     */
    private TextView locTv, nowTv, appointmentTv, appointmentTip;
    private View nowFlag, appointmentFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.covenant_fragment_to_order, null);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        locTv = rootView.findViewById(R.id.to_order_locTv);
        nowTv = rootView.findViewById(R.id.to_order_now);
        nowFlag = rootView.findViewById(R.id.to_order_nowFlag);
        appointmentTv = rootView.findViewById(R.id.to_order_re);
        appointmentFlag = rootView.findViewById(R.id.to_order_reFlag);
        appointmentTip = rootView.findViewById(R.id.to_order_reTip);
        nowTv.setOnClickListener(this);
        appointmentTv.setOnClickListener(this);
        rootView.findViewById(R.id.to_order_ll).setOnClickListener(this);
        // The screen always opens in now mode.
        onNow();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_order_ll) {
            // Login state is checked on each tap, so a login completed after the screen opened
            // takes effect on the next tap.
            if (UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getContext(), ConfigureOrderActivity.class));
            } else {
                ActivityRouter.toLogin();
            }
        } else if (id == R.id.to_order_now) {
            onNow();
        } else if (id == R.id.to_order_re) {
            onAppointment();
        }
    }


    /**
     * onNow and onAppointment mirror each other. The selected label is 24sp bold with its flag shown, and
     * the other is 16sp plain. INVISIBLE keeps the space reserved so the layout does not shift
     * when switching.
     */
    private void onNow() {
        appointmentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        appointmentTv.getPaint().setFakeBoldText(false);
        appointmentFlag.setVisibility(View.INVISIBLE);
        nowTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        nowTv.getPaint().setFakeBoldText(true);
        nowFlag.setVisibility(View.VISIBLE);
        // The appointment tip is hidden in now mode and shown only by onAppointment.
        appointmentTip.setVisibility(View.INVISIBLE);
    }

    private void onAppointment() {
        appointmentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        appointmentTv.getPaint().setFakeBoldText(true);
        appointmentFlag.setVisibility(View.VISIBLE);
        nowTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nowTv.getPaint().setFakeBoldText(false);
        nowFlag.setVisibility(View.INVISIBLE);
        appointmentTip.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The add in onResume and the remove in onPause form a pair, so each resume registers the
        // callback exactly once.
        AMapLocationManager.getInstance().addLocationCallBack(callBack);
    }


    @Override
    public void onPause() {
        super.onPause();
        AMapLocationManager.getInstance().removeLocationCallBack(callBack);
    }


    /**
     * Created with the fragment, so the same object is passed to both add and remove.
     */
    private AMapLocationManager.LocationCallBack callBack = new AMapLocationManager.LocationCallBack() {
        @Override
        public void onCurrentLocation(AMapLocation location) {
            // The null check covers a callback arriving before initView has bound the label.
            if (locTv != null) locTv.setText(location.getAoiName());
        }
    };


}
