/*
 * Builds or edits a commodity package: goods chosen in SelectCommodityActivity are merged into one
 * list, whose quantities and prices give the item count and an original-price total shown beside
 * the editable package price. Opened with only a type it creates a package; opened with a JSON
 * CommodityInfo it prefills the form, loads the member goods' details and enables delete. Saving
 * first uploads at most one image, and the upload callback runs submit, which validates the form
 * and sends a CommodityPkg built by getReq. The original price sent is parsed back from the total
 * text shown in priceTv.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.model.commodity.CommodityPkg;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.covenant.Constants;
import com.belvitro.covenant.R;
import com.belvitro.covenant.adapter.SelectCommodityAdapter;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;
import java.util.List;

public class AddCommodityPkgActivity extends BaseActivity {
    private EditText nameEt;
    private EditText priceEt;
    private TextView priceTv;
    private TextView numTv;
    private PictureSelectorFragment pictureSelectorFragment;
    /**
     * Request code that links addCommodity's launch of the selection screen to the result in
     * onActivityResult.
     */
    private final int CODE_ADD_COMMODITY = 1;
    /**
     * Package type: 9 unless the intent supplies one; 2 and 3 give the name a fixed text and make
     * it non-editable, and the value is sent as a string in getReq.
     */
    private int type;
    /**
     * Goods in the package, each with a selected quantity; the adapter is built on this list, and
     * updateListView calls notifyDataSetChanged after changing it.
     */
    private List<CommodityInfo> commodityInfos = new ArrayList<>();
    private SelectCommodityAdapter selectCommodityAdapter;
    /**
     * Non-null only when editing an existing package; it drives the delete button, the id sent in
     * getReq and the confirm step in back.
     */
    private CommodityInfo commodityInfo;
    /**
     * Warning shown while the typed package price is above the original-price total.
     */
    private View warnTip;

    public AddCommodityPkgActivity() {
        type = 9;
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AddCommodityPkgActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Used for editing; the goods type becomes the intent's type so initView picks the matching
     * title and name lock.
     */
    public static void start(Context context, CommodityInfo commodityInfo) {
        Intent intent = new Intent(context, AddCommodityPkgActivity.class);
        intent.putExtra("type", commodityInfo.getGoodsType());
        intent.putExtra("info", ObjUtils.obj2Json(commodityInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activiy_add_commodity_pkg);
        initView();
    }

    private void initView() {
        setTitleTv("编辑套餐");
        warnTip = findViewById(R.id.add_pkg_warnTip);
        nameEt = findViewById(R.id.pkg_nameEt);
        priceEt = findViewById(R.id.pkg_priceEt);
        priceTv = findViewById(R.id.pkg_priceTv);
        numTv = findViewById(R.id.pkg_numTv);
        RecyclerView listView = findViewById(R.id.pkg_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        selectCommodityAdapter = new SelectCommodityAdapter(commodityInfos, false);
        selectCommodityAdapter.setOnSelectStatusChangeListener(new SelectCommodityAdapter.OnSelectStatusChangeListener() {
            @Override
            public void onSelectStatusChanged() {
                // Recomputes count and total from every item: two goods priced 500 with quantity 2
                // and one priced 300 with quantity 1 give 3 items and 1300, passed to
                // StringUtils.getMoney for display.
                int num = 0;
                int money = 0;
                for (CommodityInfo info : commodityInfos) {
                    num += info.getSelectedNum();
                    money += info.getPrice() * info.getSelectedNum();
                }
                numTv.setText("共" + num + "件");
                priceTv.setText(StringUtils.getMoney(money));
            }
        });
        listView.setAdapter(selectCommodityAdapter);
        initFragment();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The default 9 is repeated here so a missing extra keeps the constructor's value.
            type = bundle.getInt("type", 9);
            String info = bundle.getString("info");
            if(type == 2){
                setTitleTv("添加基础套餐");
                nameEt.setText("1-2人最低消套餐");
                nameEt.setFocusable(false);
                nameEt.setTextColor(ContextCompat.getColor(this, R.color.color_status));
            }else if(type == 3){
                setTitleTv("添加基础套餐");
                nameEt.setText("3-5人最低消套餐");
                nameEt.setFocusable(false);
                nameEt.setTextColor(ContextCompat.getColor(this, R.color.color_status));
            }else{
                setTitleTv("编辑套餐");
            }
            commodityInfo = ObjUtils.json2Obj(info, CommodityInfo.class);
            if (commodityInfo != null) {
                findViewById(R.id.pkg_delete).setVisibility(View.VISIBLE);
                priceEt.setText(StringUtils.getMoney(commodityInfo.getPrice()));
                // The stored original price is shown first; getGoodsDetail's callback later
                // overwrites this text with a total recomputed from the current goods prices.
                priceTv.setText(StringUtils.getMoney(commodityInfo.getOriginalPrice()));
                nameEt.setText(commodityInfo.getName());
                getGoodsDetail();
                pictureSelectorFragment.loadUploadedImg(commodityInfo.getShowDisplayList());
            }
        }
        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no goods there is no meaningful total to compare against, so the warning is
                // hidden.
                if (commodityInfos.isEmpty()) {
                    if (warnTip.isShown()) {
                        warnTip.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                String value = priceEt.getText().toString();
                String originalPrice = priceTv.getText().toString();
                // Only a numeric price and numeric total are compared; any unparsable or empty
                // text hides the warning instead of throwing.
                if (isNumber(value) && isNumber(originalPrice)) {
                    if (Double.parseDouble(value) > Double.parseDouble(originalPrice)) {
                        if (!warnTip.isShown()) {
                            warnTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (warnTip.isShown()) {
                            warnTip.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (warnTip.isShown()) {
                        warnTip.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void initFragment() {
        pictureSelectorFragment = new PictureSelectorFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.pkg_fl, pictureSelectorFragment)
                .show(pictureSelectorFragment).commit();
        // One image only; the upload callback passes its paths straight to submit.
        pictureSelectorFragment.setMaxPicNum(1);
        pictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> paths) {
                submit(paths);
            }
        });
    }

    public void addCommodity(View view) {
        // The chosen goods come back as JSON through onActivityResult.
        startActivityForResult(new Intent(this, SelectCommodityActivity.class), CODE_ADD_COMMODITY);
    }

    public void delete(View view) {
        // Only an existing package can be deleted; this call does nothing when commodityInfo is
        // null.
        if (commodityInfo != null) {
            showConfirmDialog("确定要删除套餐吗？", "确定", "取消", new ConfirmDialog.CustomDialogListener() {
                @Override
                public void onConfirmClicked() {
                    showLoading();
                    CovenantHttpHelper.getInstance().deleteCommodity(AddCommodityPkgActivity.this,
                            commodityInfo.getId(), new RxSubscriber<String>() {
                                @Override
                                public void onSucc(String data) {
                                    toast("删除成功");
                                    dismissLoading();
                                    finish();
                                }

                                @Override
                                public void onErr(AppException e) {
                                    toast(e.getMessage());
                                    dismissLoading();
                                }
                            });
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
    }

    /**
     * Only starts the upload; the form is checked in submit once the upload callback fires.
     */
    public void save(View view) {
        pictureSelectorFragment.uploadImage();
    }

    private void submit(ArrayList<String> paths) {
        // Checks run in order: name, at least one good, a numeric package price, then package
        // price not above the shown total; the first failure toasts and stops.
        if (StringUtils.isEmpty(nameEt.getText().toString())) {
            toast("请选择套餐名称");
            return;
        }
        if (commodityInfos.isEmpty()) {
            toast("请选择商品");
            return;
        }
        String value = priceEt.getText().toString();
        String originalPrice = priceTv.getText().toString();
        if (!isNumber(value)) {
            toast("请输入套餐价格");
            return;
        }
        // isNumber already rejected an empty price, so this mainly skips the comparison when the
        // total text is empty.
        if (StringUtils.isNotEmpty(value) && StringUtils.isNotEmpty(originalPrice)) {
            if (Double.parseDouble(value) > Double.parseDouble(originalPrice)) {
                toast("套餐价格不能大于原价");
                return;
            }
        }
        showLoading();
        CovenantHttpHelper.getInstance().addCommodityPkg(getReq(paths), this,
                new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        toast("添加成功");
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    /**
     * Accepts anything Double.parseDouble accepts, which includes surrounding whitespace,
     * exponents such as "1e2", and "NaN" or "Infinity".
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Prices go back to integer units by multiplying with AppConfig.DIVIDE_PRICE and rounding, as
     * in AddCommodityActivity; the original price comes from priceTv's displayed text, not from a
     * stored number. The status is always the on-sale value, and the id is copied only when
     * editing.
     */
    private CommodityPkg getReq(ArrayList<String> paths) {
        CommodityPkg commodityPkg = new CommodityPkg();
        if (commodityInfo != null) {
            commodityPkg.setId(commodityInfo.getId());
        }
        commodityPkg.setName(nameEt.getText().toString());
        commodityPkg.setGoodsType(type + "");
        commodityPkg.setDetailGoodsInfoList(getGoods());
        // Image paths are appended to the list returned by the getter rather than set.
        commodityPkg.getShowDisplayList().addAll(paths);
        commodityPkg.setStatus(Constants.COMMODITY_STATUS_SALE);
        String price = priceEt.getText().toString();
        if (StringUtils.isNotEmpty(price)) {
            commodityPkg.setPrice((int) Math.round(Double.parseDouble(price) * AppConfig.DIVIDE_PRICE));
        }
        String originalPrice = priceTv.getText().toString();
        if (StringUtils.isNotEmpty(originalPrice)) {
            commodityPkg.setOriginalPrice((int) Math.round(Double.parseDouble(originalPrice) * AppConfig.DIVIDE_PRICE));
        }
        return commodityPkg;
    }

    /**
     * Merges incoming goods by id: an id already in commodityInfos adds its incoming quantity to
     * the existing entry, otherwise the item is appended. E.g. existing id 7 with quantity 2 plus
     * incoming id 7 with quantity 3 gives one entry with 5. New items are collected in tempList
     * and appended after the scan, so ids repeated within the incoming list itself are not merged
     * with each other.
     */
    private void updateListView(List<CommodityInfo> list) {
        List<CommodityInfo> tempList = new ArrayList<>();
        for (CommodityInfo commodityInfo : list) {
            boolean isInList = false;
            for (CommodityInfo info : commodityInfos) {
                if (commodityInfo.getId() == info.getId()) {
                    isInList = true;
                    info.setSelectedNum(info.getSelectedNum() + commodityInfo.getSelectedNum());
                }
            }
            if (!isInList) {
                tempList.add(commodityInfo);
            }
        }
        commodityInfos.addAll(tempList);
        selectCommodityAdapter.notifyDataSetChanged();
        // Recomputes count and total the same way as the select-status listener, refreshing
        // priceTv that getReq later reads.
        int num = 0;
        int money = 0;
        for (CommodityInfo info : commodityInfos) {
            num += info.getSelectedNum();
            money += info.getPrice() * info.getSelectedNum();
        }
        numTv.setText("共" + num + "件");
        priceTv.setText(StringUtils.getMoney(money));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_ADD_COMMODITY && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String info = data.getExtras().getString("info");
                // This local Type shadows the type field; the package type itself is not touched
                // here.
                java.lang.reflect.Type type = new TypeToken<ArrayList<CommodityInfo>>() {
                }.getType();
                // The TypeToken carries the generic element type so the JSON array becomes
                // CommodityInfo objects.
                ArrayList<CommodityInfo> list = ObjUtils.json2Obj(info, type);
                updateListView(list);
            }
        }
    }

    /**
     * Each package entry carries just the goods id and the selected quantity.
     */
    private List<CommodityPkg.PkgGoodsInfo> getGoods() {
        List<CommodityPkg.PkgGoodsInfo> list = new ArrayList<>();
        for (CommodityInfo commodityInfo : commodityInfos) {
            CommodityPkg.PkgGoodsInfo info = new CommodityPkg.PkgGoodsInfo();
            info.setGoodsId(commodityInfo.getId());
            info.setNum(commodityInfo.getSelectedNum());
            list.add(info);
        }
        return list;
    }


    /**
     * Loads current details for the goods stored in the package being edited, then copies each
     * stored quantity onto the matching result and marks it selected before merging it in with
     * updateListView.
     */
    private void getGoodsDetail() {
        List<Long> ids = new ArrayList<>();
        for (CommodityPkg.PkgGoodsInfo goodsInfo : commodityInfo.getResGoodsPackageDetailList()) {
            ids.add(goodsInfo.getGoodsId());
        }
        CovenantHttpHelper.getInstance().getCommodityDetails(this, ids,
                new RxSubscriber<List<CommodityInfo>>() {
                    @Override
                    public void onSucc(List<CommodityInfo> data) {
                        for (CommodityInfo info : data) {
                            for (CommodityPkg.PkgGoodsInfo goodsInfo : commodityInfo.getResGoodsPackageDetailList()) {
                                if (info.getId() == goodsInfo.getGoodsId()) {
                                    info.setSelectedNum(goodsInfo.getNum());
                                    info.setSelected(true);
                                }
                            }
                        }
                        updateListView(data);
                    }

                    @Override
                    public void onErr(AppException e) {
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    public void back(View view) {
        // A new package leaves at once; an edited one asks first because unsaved changes are
        // discarded.
        if (commodityInfo == null) {
            super.back(view);
        } else {
            showConfirmDialog("返回后已修改内容不会保存，是否返回？", "是", "否", new ConfirmDialog.CustomDialogListener() {
                @Override
                public void onConfirmClicked() {
                    finish();
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
    }
}
