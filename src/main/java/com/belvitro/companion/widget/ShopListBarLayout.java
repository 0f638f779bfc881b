/*
 * A search bar that inflates one layout into itself: a shop Spinner, a search field with a clear
 * icon, and an add icon. setShopList fills the spinner with an all cooperative shops entry first,
 * then the shop names, and caps the dropdown height to the screen. Callers attach their own
 * listeners for spinner selection, search text and add taps. The clear icon changes visibility
 * only when showOrHideClear is called, for example from a TextWatcher.
 */
package com.belvitro.companion.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvitro.base.model.covenant.ShopInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SpinnerUtils;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListBarLayout extends LinearLayout {

    private Spinner mSpinner;
    private EditText mSearchEt;
    private ImageView mSearchClearIv;
    private ImageView mAddIv;
    private FrameLayout mSearchFl;





    public ShopListBarLayout(Context context) {
        super(context);
        // Each of the three constructors runs init, so the child views exist whether the bar is
        // created in code or from XML.
        init();
    }

    public ShopListBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopListBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Passing this as the root attaches the layout's children to the bar itself, which is what
        // lets the findViewById calls below find them.
        inflate(getContext(), R.layout.companion_layout_shop_list_bar, this);
        mSpinner = findViewById(R.id.shop_spinner);
        mSearchEt = findViewById(R.id.search_et);
        mSearchClearIv = findViewById(R.id.search_clear_iv);
        mAddIv = findViewById(R.id.add_iv);
        mSearchFl = findViewById(R.id.search_fl);

        initListener();
    }


    public void initListener() {
        mSearchClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also triggers any TextWatcher added through
                // addSearchTextChangedListener.
                mSearchEt.setText("");
            }
        });
    }

    public void hideAddView() {
        mAddIv.setVisibility(GONE);
        // Here LayoutParams is LinearLayout.LayoutParams, so the cast needs search_fl's direct
        // parent to be a LinearLayout. The 16dp right margin is set after the add icon is hidden.
        LayoutParams lp = (LayoutParams) mSearchFl.getLayoutParams();
        lp.rightMargin = ScreenUtils.dp2px(getContext(), 16);
        mSearchFl.setLayoutParams(lp);
    }

    public void setOnAddClickListener(@Nullable OnClickListener addListener) {
        this.mAddIv.setOnClickListener(addListener);
    }

    /**
     * subHeightDp is the vertical space, in dp, that the dropdown must leave free on screen.
     */
    public void setShopList(List<ShopInfo> shopList, int subHeightDp) {
        List<String> list = new ArrayList<>();
        // Position 0 is always the all entry. Spinner position p matches shopList index p-1 only
        // when no null shops were skipped below.
        list.add(getResources().getString(R.string.companion_all_cooperative_shop));
        if (shopList != null && shopList.size() > 0) {
            for (ShopInfo shopInfo : shopList) {
                if (shopInfo != null) {
                    list.add(shopInfo.getShopName());
                }
            }
        }

        // Each row counts as 41dp. For example, 3 shops give 4 rows, which is 164dp or 492px at
        // density 3. On a 2000px-high screen with subHeightDp 200 (600px), the cap is 1400px, so
        // the dropdown wraps its content.
        int maxHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dp2px(getContext(), subHeightDp);
        int height = list.size() * ScreenUtils.dp2px(getContext(), 41);
        if (height > maxHeight) {
            SpinnerUtils.setSpinnerHeight(mSpinner, maxHeight);
        } else {
            SpinnerUtils.setSpinnerHeight(mSpinner, LayoutParams.WRAP_CONTENT);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.companion_item_spinner_shop_name, list) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Each dropdown row is inflated fresh, ignoring convertView, and its text comes
                // from the captured list, not from the resource set below.
                View inflate = View.inflate(getContext(), R.layout.companion_item_shop_name, null);
                TextView mName = inflate.findViewById(R.id.name_tv);
                // The bounds check means a row past the end of the list is shown with no text.
                if (list != null && position < list.size()) {
                    mName.setText(list.get(position));
                }
                return inflate;
            }
        };
        adapter.setDropDownViewResource(R.layout.companion_item_shop_name);
        mSpinner.setAdapter(adapter);

    }

    public void setShopItemListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }


    public void addSearchTextChangedListener(TextWatcher textWatcher) {
        mSearchEt.addTextChangedListener(textWatcher);
    }

    public void setSearchText(String text) {
        mSearchEt.setText(text);
    }

    public void showOrHideClear() {
        // INVISIBLE rather than GONE keeps the icon's space, so the search field does not change
        // width when text appears.
        if (mSearchEt.getText().length() > 0) {
            mSearchClearIv.setVisibility(View.VISIBLE);
        } else {
            mSearchClearIv.setVisibility(View.INVISIBLE);
        }
    }


    public String getSearchText() {
        // Surrounding whitespace is dropped: "  shop " returns "shop", and all-space input returns
        // "".
        return mSearchEt.getText().toString().trim();
    }
}
