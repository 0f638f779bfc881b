/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district. The
 * areas come from CacheSPManager, either all of them or only the opened ones. Each lower level is
 * the getSubSysChinaList of the item selected above it. A selection on wheel 1 or 2 posts a
 * message to the handler, which rebuilds the lower adapters. Confirm passes the current item of
 * each wheel to OnAddrSelectListener.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.base.R;
import com.belvitro.base.managers.CacheSPManager;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.wheelview.CustomWheelAdapter;
import com.belvitro.base.widget.wheelview.OnItemSelectedListener;
import com.belvitro.base.widget.wheelview.WheelView;

import java.util.List;

public class AddrDialog extends Dialog implements View.OnClickListener {

    private WheelView wheelView1, wheelView2, wheelView3;
    /**
     * Any adapter stays null when its level has no data, and the wheels then get a null adapter.
     */
    private CustomWheelAdapter customWheelAdapter1, customWheelAdapter2, customWheelAdapter3;

    /**
     * The no-argument Handler binds to the constructing thread's looper. A message with what 1
     * means wheel 1 changed and rebuilds wheel 2 and wheel 3; what 2 means wheel 2 changed and
     * rebuilds wheel 3 only.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                customWheelAdapter2 = new CustomWheelAdapter<>(((AreaInfo) msg.obj).getSubSysChinaList());
                wheelView2.setAdapter(customWheelAdapter2);
                // Wheel 2 gets its selection listener only here, after the first wheel 1
                // selection.
                wheelView2.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index, Object object) {
                        if (object instanceof AreaInfo) {
                            onWheel2Selected((AreaInfo) object);
                        }
                    }
                });
                // Wheel 3 is filled from the first city of the new list; if that slot yields no
                // AreaInfo, wheel 3 is cleared.
                Object object = customWheelAdapter2.getItemObject(0);
                if (object != null && object instanceof AreaInfo) {
                    customWheelAdapter3 = new CustomWheelAdapter<>(((AreaInfo) object).getSubSysChinaList());
                    wheelView3.setAdapter(customWheelAdapter3);
                } else {
                    customWheelAdapter3 = null;
                    wheelView3.setAdapter(null);
                }
            } else if (msg.what == 2) {
                customWheelAdapter3 = new CustomWheelAdapter<>(((AreaInfo) msg.obj).getSubSysChinaList());
                wheelView3.setAdapter(customWheelAdapter3);
            }
        }
    };

    public interface OnAddrSelectListener {
        void onAddressSelected(AreaInfo proInfo, AreaInfo cityInfo, AreaInfo areaInfo);
    }

    private OnAddrSelectListener listener;

    /**
     * Shows all areas.
     */
    public AddrDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView(false);
    }

    /**
     * When isOpened is true, only the opened areas are loaded.
     */
    public AddrDialog(@NonNull Context context, boolean isOpened) {
        super(context, R.style.normal_dialog);
        initView(isOpened);
    }

    private void initView(boolean isOpened) {
        // Inflated with a null root, so the window size is set below instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_addr, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        view.findViewById(R.id.addr_cancelTv).setOnClickListener(this);
        view.findViewById(R.id.addr_confirmTv).setOnClickListener(this);

        wheelView1 = view.findViewById(R.id.addr_wheel1);
        wheelView2 = view.findViewById(R.id.addr_wheel2);
        wheelView3 = view.findViewById(R.id.addr_wheel3);

        List<AreaInfo> list;
        if (isOpened) {
            list = CacheSPManager.getInstance().getOpenAreaInfos();
        } else {
            list = CacheSPManager.getInstance().getAreaInfos();
        }

        // The initial state shows the first province and its first city, and each deeper adapter
        // is built only if the list above is non-empty.
        if (list != null && !list.isEmpty()) {
            customWheelAdapter1 = new CustomWheelAdapter<>(list);
            AreaInfo areaInfo = list.get(0);
            List<AreaInfo> sList = areaInfo.getSubSysChinaList();
            if (!sList.isEmpty()) {
                customWheelAdapter2 = new CustomWheelAdapter<>(sList);
                AreaInfo areaInfo2 = sList.get(0);
                List<AreaInfo> ssList = areaInfo2.getSubSysChinaList();
                if (!ssList.isEmpty()) {
                    customWheelAdapter3 = new CustomWheelAdapter<>(ssList);
                }
            }
        }

        wheelView1.setAdapter(customWheelAdapter1);
        wheelView1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, Object object) {
                if (object instanceof AreaInfo) {
                    onWheel1Selected((AreaInfo) object);
                }
            }
        });

        wheelView2.setAdapter(customWheelAdapter2);
        wheelView3.setAdapter(customWheelAdapter3);
    }

    /**
     * Moves only the province wheel: the code becomes its first two digits plus "0000" and is
     * matched against each top-level id, e.g. "110105" -> 110000.
     */
    public void setCurrentCity(String cityCode){
        if (customWheelAdapter1 == null || wheelView1 == null){
            return;
        }

        int code = StringUtils.getProvinceId(cityCode);
        List<AreaInfo> list = customWheelAdapter1.getItems();
        if (list == null){
            return;
        }

        for (int i = 0; i < list.size(); i++){
            AreaInfo areaInfo = list.get(i);
            if (areaInfo.getId() == code){
                wheelView1.setCurrentItem(i);
                break;
            }
        }


    }

    /**
     * Hands the selected province to the handler as what 1.
     */
    private void onWheel1Selected(AreaInfo areaInfo) {
        Message message = new Message();
        message.what = 1;
        message.obj = areaInfo;
        handler.sendMessage(message);
    }

    private void onWheel2Selected(AreaInfo areaInfo) {
        Message message = new Message();
        message.what = 2;
        message.obj = areaInfo;
        handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses the dialog, and only confirm reports a selection.
        dismiss();
        int id = v.getId();
        if (id == R.id.addr_cancelTv) {
            return;
        } else if (id == R.id.addr_confirmTv) {
            onConfirm();
        }
    }

    private void onConfirm() {
        if (listener != null) {
            AreaInfo proInfo = null, cityInfo = null, areaInfo = null;
            // A level whose adapter is null is reported as null, and the other levels are kept.
            try {
                Object object1 = customWheelAdapter1 != null ? customWheelAdapter1.getItemObject(wheelView1.getCurrentItem()) : null;
                Object object2 = customWheelAdapter2 != null ? customWheelAdapter2.getItemObject(wheelView2.getCurrentItem()) : null;
                Object object3 = customWheelAdapter3 != null ? customWheelAdapter3.getItemObject(wheelView3.getCurrentItem()) : null;
                // Items that are not AreaInfo are also reported as null; if a lookup throws, the
                // listener still receives the levels resolved before the failure.
                if (object1 instanceof AreaInfo) {
                    proInfo = (AreaInfo) object1;
                }
                if (object2 instanceof AreaInfo) {
                    cityInfo = (AreaInfo) object2;
                }
                if (object3 instanceof AreaInfo) {
                    areaInfo = (AreaInfo) object3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onAddressSelected(proInfo, cityInfo, areaInfo);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(null);
    }

    /**
     * Without a listener, confirm only dismisses the dialog.
     */
    public void setOnAddrSelectListener(OnAddrSelectListener listener) {
        this.listener = listener;
    }
}
