/*
 * Shows commodities with a quantity counter in one of two modes, fixed when the adapter is built.
 * In selection mode each row has a checkbox that marks the item selected and reveals its counter.
 * In the other mode the checkbox is hidden and the counter always shows. Checkbox changes and
 * counter taps write back into the CommodityInfo objects in the adapter's list and then notify the
 * optional OnSelectStatusChangeListener. The receiver can then read the new state from
 * getSelectedCommodity or from the list. In non-selection mode, decrementing a count of 1 or less
 * also drops the item from the list.
 */
package com.belvitro.covenant.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCommodityAdapter extends BaseRecyclerAdapter<CommodityInfo, SelectCommodityAdapter.ViewHolder> {

    private OnSelectStatusChangeListener onSelectStatusChangeListener;
    /**
     * Every ViewHolder reads this, both in its constructor and in its click handlers. The
     * constructor below overwrites this default before any holder can exist.
     */
    private boolean isSelected = true; //默认选择模式

    public SelectCommodityAdapter(List<CommodityInfo> data, boolean isSelected) {
        super(data);
        this.isSelected = isSelected;
    }

    @Override
    public void onHolder(ViewHolder holder, CommodityInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.covenant_item_select_commodity));
    }

    public void setOnSelectStatusChangeListener(OnSelectStatusChangeListener onSelectStatusChangeListener) {
        this.onSelectStatusChangeListener = onSelectStatusChangeListener;
    }

    /**
     * Builds a new list on each call by filtering getData() on each item's own selected flag. It
     * therefore reflects checkbox changes made through the rows, keeps the adapter's order, and is
     * empty when nothing is checked.
     */
    public List<CommodityInfo> getSelectedCommodity(){
        List<CommodityInfo> selectedCommodity = new ArrayList<>();
        for (CommodityInfo data : getData()){
            if (data.isSelected()){
                selectedCommodity.add(data);
            }
        }
        return selectedCommodity;
    }

    /**
     * Removes the item from the backing list and redraws every row with notifyDataSetChanged,
     * rather than sending a single-item removal notice.
     */
    private void remove(int position){
        getData().remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView coverImg;
        private TextView nameTv;
        private TextView priceTv;
        private TextView descTv;
        private CheckBox cb;
        private View numView;
        private TextView numTv;
        private ImageView less;
        private ImageView add;
        private View itemView;


        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.item_select_nameTv);
            descTv = itemView.findViewById(R.id.item_select_descTv);
            priceTv = itemView.findViewById(R.id.item_select_priceTv);
            coverImg = itemView.findViewById(R.id.item_select_coverImg);
            numView = itemView.findViewById(R.id.item_select_numView);
            cb = itemView.findViewById(R.id.item_select_cb);
            numTv = itemView.findViewById(R.id.item_select_numTv);
            less = itemView.findViewById(R.id.item_select_less);
            add = itemView.findViewById(R.id.item_select_add);

            // isSelected is already fixed when a holder is built, so each holder decides here,
            // once, to hide the checkbox and always show the counter.
            if (!isSelected){
                cb.setVisibility(View.GONE);
                numView.setVisibility(View.VISIBLE);
            }
        }
        public void loadData(final CommodityInfo data, final int position){

            nameTv.setText(data.getName());
            priceTv.setText("¥ " + StringUtils.getMoney(data.getPrice()));
            descTv.setText(data.getBrief());
            if (!data.getShowDisplayList().isEmpty()){
                ImageLoader.loadCornerImage(context, data.getShowDisplayList().get(0), coverImg, R.drawable.bg_default_corner_8dp);
            }
            else {
                ImageLoader.loadCornerImage(context, "", coverImg, R.drawable.bg_default_corner_8dp);
            }
            // The less and add handlers parse this text back into an int, so it must always hold a
            // plain number.
            numTv.setText("" + data.getSelectedNum());
            if (isSelected){
                // drop the listener of a recycled item before restoring the check state
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(data.isSelected());
                // The counter's visibility follows the item's flag here, and again in the listener
                // below. A recycled row therefore hides or shows the counter to match its new
                // item.
                if (data.isSelected()){
                    numView.setVisibility(View.VISIBLE);
                }
                else {
                    numView.setVisibility(View.GONE);
                }

                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            numView.setVisibility(View.VISIBLE);
                        }
                        else {
                            numView.setVisibility(View.GONE);
                        }
                        // Writes the choice back into the list item so that getSelectedCommodity
                        // sees it.
                        data.setSelected(isChecked);

                        if (onSelectStatusChangeListener != null){
                            onSelectStatusChangeListener.onSelectStatusChanged();
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the row toggles the checkbox, which runs the checkbox
                        // listener above.
                        cb.setChecked(!cb.isChecked());
                    }
                });
            }

            less.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is read from the text view, not from the model.
                    String numStr = numTv.getText().toString();
                    int num = Integer.parseInt(numStr);
                    if (!isSelected){                           //非选择模式
                        numTv.setText("" + (num - 1));
                        data.setSelectedNum(num - 1);
                        // num is the value before the decrement. For a count of 1, the counter and
                        // model are first set to 0, and then the item is removed at the position
                        // this row was bound with.
                        if (num <= 1){
                            remove(position);
                        }
                    }else {                                      //选择模式
                        // Selection mode keeps a floor of 1: a count of 1 stays 1.
                        if (num > 1){
                            numTv.setText("" + (num - 1));
                            data.setSelectedNum(num - 1);
                        }
                    }
                    // The listener is notified on every tap, including one that leaves the count
                    // unchanged.
                    if (onSelectStatusChangeListener != null){
                        onSelectStatusChangeListener.onSelectStatusChanged();
                    }


                }
            });

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String numStr = numTv.getText().toString();
                    // There is no upper bound, and view and model are updated together: a count of
                    // 4 becomes 5 in both.
                    numTv.setText("" + (Integer.parseInt(numStr) + 1));
                    data.setSelectedNum(Integer.parseInt(numStr) + 1);

                    if (onSelectStatusChangeListener != null){
                        onSelectStatusChangeListener.onSelectStatusChanged();
                    }
                }
            });

        }
    }

    /**
     * A callback with no arguments, fired after any checkbox or count change. The receiver must
     * query the adapter for the new state.
     */
    public interface OnSelectStatusChangeListener{
        void onSelectStatusChanged();
    }
}
