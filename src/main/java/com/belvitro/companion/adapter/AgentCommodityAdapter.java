/*
 * Lists commodities with their image, price, brief and shop name, and lets the user toggle agency
 * for common commodities or open a detail page. In select mode, each row also shows a checkbox
 * whose state is mirrored into a selection list that the adapter owns and callers read through
 * getSelectList. Agency taps go to CompanionAgentCommodityManager with the adapter itself as the
 * callback, and that callback simply redraws every row. Outside code can call modifyAgent to copy
 * a new agency flag into the matching row.
 */
package com.belvitro.companion.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.companion.manager.CompanionAgentCommodityManager;
import com.belvitro.covenant.R;
import com.belvitro.covenant.activity.CommodityDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AgentCommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, AgentCommodityAdapter.ViewHolder> implements MyOnClickListener {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    /**
     * Fixed at construction, and holders read it both when they are created and when they are
     * bound, so switching select mode needs a new adapter.
     */
    private boolean mIsSelect;
    /**
     * Created lazily on the first checkbox change, so it stays null until the user checks or
     * unchecks something. Membership uses contains, so it follows CommodityInfo's equals.
     */
    private List<CommodityInfo> mSelectList;

    public AgentCommodityAdapter(BaseActivity baseActivity, BaseFragment baseFragment) {
        this(baseActivity, baseFragment, false);
    }

    public AgentCommodityAdapter(BaseActivity baseActivity, BaseFragment baseFragment, boolean isSelect) {
        // Starts with no data; rows are supplied later through the base adapter's data methods.
        super(null);
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        mIsSelect = isSelect;
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.companion_item_agent_commodity));
    }

    @Override
    public void onClick(int id, Object data) {
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list instance, so a reference taken earlier from getSelectList sees the
     * cleared state. Does nothing before the list exists.
     */
    public void clearSelect() {
        if (mSelectList != null) {
            mSelectList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when nothing was ever checked. Otherwise it returns the live list that the
     * checkboxes edit.
     */
    public List<CommodityInfo> getSelectList() {
        return mSelectList;
    }

    /**
     * Matches rows by id, updates only the first matching row's agency flag, and refreshes only
     * when a match was found. For example, passing id 7 with isAgent true switches row 7's label
     * to the cancel text.
     */
    public void modifyAgent(CommodityInfo commodityInfo) {
        if (commodityInfo == null) {
            return;
        }
        List<CommodityInfo> list = getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            int size = list.size();
            boolean found = false;
            for (int i = 0; i < size; i++) {
                CommodityInfo obj = list.get(i);

                if (obj != null && obj.getId() == commodityInfo.getId()) {
                    obj.setAgent(commodityInfo.isAgent());
                    found = true;
                    break;
                }
            }
            if (found) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logs.e(e);
        }
    }

    public class ViewHolder extends BaseViewHolder {

        CheckBox checkbox;
        RoundImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        TextView introduceTv;
        ImageView shopIv;
        TextView shopNameTv;
        TextView agentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            introduceTv = itemView.findViewById(R.id.introduce_tv);
            shopIv = itemView.findViewById(R.id.shop_iv);
            shopNameTv = itemView.findViewById(R.id.shop_name_tv);
            agentTv = itemView.findViewById(R.id.agent_tv);

            // The checkbox is only ever made visible here, never hidden, because mIsSelect cannot
            // change for this adapter.
            if (mIsSelect) {
                checkbox.setVisibility(View.VISIBLE);
            }
        }

        public void loadData(CommodityInfo data) {
            if (data == null) {
                return;
            }
            String imgUrl = null;
            List<String> imgList = data.getShowDisplayList();
            // Picks the first non-empty entry. If every entry is empty, the loop ends holding the
            // last one, and that value goes to the loader along with the default image.
            if (imgList != null && imgList.size() > 0) {
                for (int j = 0, length = imgList.size(); j < length; j++) {
                    imgUrl = imgList.get(j);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        break;
                    }
                }
            }
            ImageLoader.loadImage(context, imgUrl, iconIv, R.drawable.default_img);
            nameTv.setText(data.getName());
            // The stored price is divided by AppConfig.DIVIDE_PRICE through BigDecimalUtil and
            // shown after the yuan sign.
            priceTv.setText("¥ " + BigDecimalUtil.divide(data.getPrice(), AppConfig.DIVIDE_PRICE));
            introduceTv.setText(data.getBrief());
            shopNameTv.setText(data.getShopName());

            if (mIsSelect) {
                // Show the current selection state without triggering the previous item's listener
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(mSelectList != null && mSelectList.contains(data));
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Creates the list when the listener fires before any list exists.
                        if (mSelectList == null) {
                            mSelectList = new ArrayList<>();
                        }
                        if (isChecked) {
                            // This guard keeps each item at most once, even if the listener fires
                            // again with the same state.
                            if (!mSelectList.contains(data)) {
                                mSelectList.add(data);
                            }
                        } else {
                            mSelectList.remove(data);
                        }
                    }
                });
            }

            // Only common commodities offer agency, and the label switches between the cancel and
            // one-key agency texts according to the item's current flag.
            if (data.isCommonCommodity()) {
                agentTv.setVisibility(View.VISIBLE);
                if (data.isAgent()) {
                    agentTv.setText(R.string.companion_cancel_agent);
                } else {
                    agentTv.setText(R.string.companion_one_key_agent);
                }
            } else {
                agentTv.setVisibility(View.GONE);
            }
            // The listener is attached even when the label is hidden. The manager receives the
            // adapter, so its completion callback refreshes the whole list.
            agentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanionAgentCommodityManager.agentOrCancelAgent(mBaseActivity, mBaseFragment, data, AgentCommodityAdapter.this);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens the commodity detail page for this item.
                    CommodityDetailActivity.start(context, data, true);
                }
            });
        }
    }
}
