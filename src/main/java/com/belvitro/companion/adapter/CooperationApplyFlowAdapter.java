/*
 * Draws the history of a cooperation application as a vertical timeline, with one row per flow
 * step. Each row has connector lines, a marker, the step time, status text, an optional horizontal
 * strip of photos and an optional remark. The row position decides the look: row 0 has no line
 * above, a distinct marker, a 30dp top margin and highlighted text, and the last row has no line
 * below. Steps that ask for materials show an upload or resubmit button, unless
 * setIsShowUploadMaterials(false) was called. The button's clicks reach the listener with
 * R.id.upload_materials_tv and the step's FlowInfo.
 */
package com.belvitro.companion.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.companion.model.FlowInfo;
import com.belvitro.covenant.R;

import java.util.List;

/**
 * 合作申请历史流程Adapter
 */
public class CooperationApplyFlowAdapter extends BaseRecyclerAdapter<FlowInfo, CooperationApplyFlowAdapter.ViewHolder> {

    /**
     * True from the constructor on. It is read on every bind, and the setter does not refresh
     * rows, so a change shows only once rows are rebound.
     */
    private boolean mIsShowUploadMaterials;
    /**
     * Receives the clicked step's FlowInfo; it may be null, which the click handler checks.
     */
    private MyOnClickListener mListener;

    public CooperationApplyFlowAdapter(List<FlowInfo> list, MyOnClickListener listener) {
        super(list);
        mIsShowUploadMaterials = true;
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, FlowInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_cooperation_apply_flow));
    }

    public void setIsShowUploadMaterials(boolean  isShow) {
        mIsShowUploadMaterials = isShow;
    }

    public class ViewHolder extends BaseViewHolder {

        View lineUpView;
        View lineDownView;
        ImageView circleIv;
        TextView timeTv;
        TextView statusRemarkTv;
        RecyclerView photoRv;
        TextView remarkTv;
        TextView uploadMaterialsTv;

        public ViewHolder(View itemView) {
            super(itemView);
            lineUpView = itemView.findViewById(R.id.line_up_view);
            lineDownView = itemView.findViewById(R.id.line_down_view);
            circleIv = itemView.findViewById(R.id.circle_iv);
            timeTv = itemView.findViewById(R.id.time_tv);
            statusRemarkTv = itemView.findViewById(R.id.status_remark_tv);
            uploadMaterialsTv = itemView.findViewById(R.id.upload_materials_tv);
            photoRv = itemView.findViewById(R.id.photo_rv);
            remarkTv = itemView.findViewById(R.id.remark_tv);
            // Each row's photo strip scrolls horizontally; the layout manager is set once per
            // holder, while the photo adapter is replaced on each bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoRv.setLayoutManager(linearLayoutManager);
        }

        public void loadData(final FlowInfo data, int position) {
            if (data == null) {
                return;
            }
            // The marker's existing params object is edited here and set back on the view further
            // down, so the changed top margin is applied.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circleIv.getLayoutParams();
            // The first row stands for the newest step, shown by the emphasized marker and the
            // 30dp margin against 31dp for the other rows.
            if (position == 0) {
                lineUpView.setVisibility(View.INVISIBLE);
                circleIv.setImageResource(R.drawable.shape_oval_78c71f_9);
                lp.topMargin = ScreenUtils.dp2px(context, 30);
            } else {
                lineUpView.setVisibility(View.VISIBLE);
                circleIv.setImageResource(R.drawable.shape_oval_cccccc_7);
                lp.topMargin = ScreenUtils.dp2px(context, 31);
            }
            // Because this compares against getItemCount(), a single-item list hides both the
            // upper and the lower line.
            if (position == getItemCount() - 1) {
                lineDownView.setVisibility(View.INVISIBLE);
            } else {
                lineDownView.setVisibility(View.VISIBLE);
            }
            circleIv.setLayoutParams(lp);
            timeTv.setText(DateUtils.timeTostring(data.getFlowTime(), "yyyy-MM-dd HH:mm:ss"));
            // A non-empty status remark wins; otherwise the status name is shown.
            if (TextUtils.isEmpty(data.getFlowStatusRemark())) {
                statusRemarkTv.setText(data.getFlowStatusName());
            } else {
                statusRemarkTv.setText(data.getFlowStatusRemark());
            }

            List<String> pictuerList = data.getFlowPicList();
            // With no pictures the adapter is set to null, so a recycled row cannot keep showing
            // photos from another step.
            if (pictuerList == null || pictuerList.isEmpty()) {
                photoRv.setVisibility(View.GONE);
                photoRv.setAdapter(null);
            } else {
                CompanionFlowPictureAdapter adapter = new CompanionFlowPictureAdapter(pictuerList);
                photoRv.setVisibility(View.VISIBLE);
                photoRv.setAdapter(adapter);
            }
            if (TextUtils.isEmpty(data.getFlowRemark())) {
                remarkTv.setVisibility(View.GONE);
            } else {
                remarkTv.setText(data.getFlowRemark());
                remarkTv.setVisibility(View.VISIBLE);
            }

            // When both flags are set, the upload text takes priority over the resubmit text.
            if (mIsShowUploadMaterials && (data.isNeedUploadMaterials() || data.isNeedReSubmitMaterials())) {
                uploadMaterialsTv.setVisibility(View.VISIBLE);
                if (data.isNeedUploadMaterials()) {
                    uploadMaterialsTv.setText(R.string.companion_upload_materials);
                } else {
                    uploadMaterialsTv.setText(R.string.companion_resubmit_materials);
                }
                uploadMaterialsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onClick(R.id.upload_materials_tv, data);
                        }
                    }
                });
            } else {
                // The listener is removed as well as hidden, so a recycled row cannot send another
                // step's data.
                uploadMaterialsTv.setOnClickListener(null);
                uploadMaterialsTv.setVisibility(View.GONE);
            }

            Resources resources = context.getResources();
            // Text colors follow the marker rule: only row 0 uses the status color, and every
            // later row is gray.
            if (position > 0) {
                timeTv.setTextColor(resources.getColor(R.color.gray_888888));
                statusRemarkTv.setTextColor(resources.getColor(R.color.gray_888888));
            } else {
                timeTv.setTextColor(resources.getColor(R.color.color_order_status_1));
                statusRemarkTv.setTextColor(resources.getColor(R.color.color_order_status_1));
            }
        }
    }
}
