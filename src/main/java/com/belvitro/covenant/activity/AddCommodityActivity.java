/*
 * Creates or edits one commodity, prefilling the form from a JSON CommodityInfo extra when given.
 * Either action button records a status and starts the image upload; the upload callback stores
 * the paths and runs addCommodity. addCommodity validates and converts the form, gets a server id
 * if needed, then calls submit, and the activity finishes only when the server accepts it.
 */
package com.belvitro.covenant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.covenant.Constants;
import com.belvitro.covenant.R;
import com.belvitro.covenant.http.CovenantHttpHelper;

import java.util.ArrayList;

public class AddCommodityActivity extends BaseActivity {
    private EditText nameEt;
    private EditText priceEt;
    private EditText descEt;
    private PictureSelectorFragment pictureSelectorFragment;
    CommodityInfo commodityInfo;
    /**
     * Set by toWareroom or toSale just before the upload starts, and read once the upload callback
     * reaches addCommodity.
     */
    private int status;//商品状态，0仓库，1已上架


    /**
     * The commodity travels as a JSON string under the "info" key, which initData parses back.
     */
    public static void start(Context context, CommodityInfo commodityInfo) {
        Intent intent = new Intent(context, AddCommodityActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(commodityInfo));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.covenant_activity_add_commodity);
        // initData must run before initView, because initView decides between prefilling and
        // creating a new commodity from what initData parsed.
        initData();
        initView();
    }

    private void initData() {
        setTitleTv("添加商品");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            commodityInfo = ObjUtils.json2Obj(info, CommodityInfo.class);
        }
    }

    private void initView() {
        nameEt = findViewById(R.id.add_commodity_nameEt);
        priceEt = findViewById(R.id.add_commodity_priceEt);
        descEt = findViewById(R.id.add_commodity_descEt);
        initFragment();
        if (commodityInfo != null) {
            nameEt.setText(commodityInfo.getName());
            priceEt.setText("" + StringUtils.getMoney(commodityInfo.getPrice()));
            descEt.setText(commodityInfo.getBrief());
            pictureSelectorFragment.loadUploadedImg(commodityInfo.getShowDisplayList());
        } else {
            // A blank commodity is created so later setters have a target; addCommodity then asks
            // the server for an id unless getId() is already above zero.
            commodityInfo = new CommodityInfo();
        }
    }

    private void initFragment() {
        pictureSelectorFragment = new PictureSelectorFragment();
        getSupportFragmentManager().beginTransaction()
                        .add(R.id.add_commodity_fl, pictureSelectorFragment)
                        .show(pictureSelectorFragment)
                        .commit();
        // Registered right after the fragment is added; both action buttons reach addCommodity
        // only through this callback, so the form is validated after the images are uploaded.
        pictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> paths) {
                commodityInfo.setShowDisplayList(paths);
                addCommodity();
            }
        });
    }

    public void toWareroom(View view) {
        status = Constants.COMMODITY_STATUS_WAREROOM;
        pictureSelectorFragment.uploadImage();
    }

    public void toSale(View view) {
        status = Constants.COMMODITY_STATUS_SALE;
        pictureSelectorFragment.uploadImage();
    }

    private void addCommodity() {
        String name = nameEt.getText().toString();
        String price = priceEt.getText().toString();
        String desc = descEt.getText().toString();
        if(StringUtils.isEmpty(name)){
            toast("请输入商品名称");
            return;
        }
        if (StringUtils.isEmpty(price)) {
            toast("请输入商品价格");
            return;
        }
        commodityInfo.setStatus(status);
        commodityInfo.setName(name);
        commodityInfo.setBrief(desc);
        try {
            // The typed price is multiplied by AppConfig.DIVIDE_PRICE and rounded rather than
            // cast, since a product such as 0.29 × 100 evaluates to 28.999999999999996 and a plain
            // cast would drop one unit; non-numeric text shows the price prompt.
            commodityInfo.setPrice((int) Math.round(Double.parseDouble(price) * AppConfig.DIVIDE_PRICE));
        } catch (NumberFormatException e) {
            toast("请输入商品价格");
            return;
        }
        // Loading stays visible through id creation and submission; it is dismissed in the id
        // error branch or in submit's onComplete.
        showLoading();
        // A positive id means the commodity already exists on the server, so no new id is
        // requested.
        if (commodityInfo.getId() > 0) {
            submit();
        } else {
            HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
                @Override
                public void onSucc(Long data) {
                    commodityInfo.setId(data);
                    submit();
                }

                @Override
                public void onErr(AppException e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        }
    }

    private void submit() {
        CovenantHttpHelper.getInstance().addCommodity(this, commodityInfo, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                finish();
            }
            @Override
            public void onErr(AppException e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }
}
