/*
 * Shows CooperationMyApplyFragment inside empty_fl under a "my apply" title. The add-shop icon on
 * the right of the title opens CompanionShopSearchActivity.
 */
package com.belvitro.companion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvitro.base.BaseActivity;
import com.belvitro.companion.fragment.CooperationMyApplyFragment;
import com.belvitro.covenant.R;

@Route(path = "/covenant/CooperationMyApplyActivity")
public class CooperationMyApplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.companion_activity_cooperation_my_apply);
        initView();
    }

    private void initView(){
        setTitleTv(getString(R.string.my_apply));
        setTitleRightIcon(R.drawable.covenant_icon_add_shop);
        // commitAllowingStateLoss lets the replace go through even after state is saved. The cost
        // is that such a transaction can be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_fl, new CooperationMyApplyFragment())
                .commitAllowingStateLoss();
    }

    public void onTitleRight(View view){
        startActivity(new Intent(this, CompanionShopSearchActivity.class));
    }
}
