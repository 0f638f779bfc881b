/*
 * Fragment base whose loadData takes a MyShopInfoDetail and, as written, does nothing.
 */
package com.belvitro.covenant.fragment;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.model.covenant.MyShopInfoDetail;

public class MgrBaseFragment extends BaseFragment {

    public void loadData(MyShopInfoDetail shopInfoDetail){

    }
}
