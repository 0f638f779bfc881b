/*
 * Adds or removes a commodity's agent state through the companion HTTP helper, hosted by either a
 * BaseActivity or a BaseFragment. agentOrCancelAgent reads the commodity's current flag: an
 * agented item first asks for confirmation and then goes to agentGoodsRemove, otherwise agentGoods
 * runs at once. The single-item overloads wrap the id in a one-element list and hand off to the
 * batch overloads. Those show loading, send the request with the host as lifecycle provider, and
 * on success flip the commodity flag, call the listener and toast. When both hosts are passed, the
 * activity receives every UI call and the fragment is ignored.
 */
package com.belvitro.companion.manager;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.CompanionEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.commodity.CommodityInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.companion.http.CompanionHttpHelper;
import com.belvitro.covenant.R;

import java.util.ArrayList;
import java.util.List;

public class CompanionAgentCommodityManager {


    /**
     * 取消代销或者代销
     *
     * @param baseActivity
     * @param baseFragment
     * @param data         商品数据
     * @param l
     */
    public static void agentOrCancelAgent(final BaseActivity baseActivity, final BaseFragment baseFragment, final CommodityInfo data, final MyOnClickListener l) {
        // Either host is enough; with both null nothing happens, not even a dialog.
        if (baseActivity == null && baseFragment == null)
            return;
        // The context is used only to resolve the dialog strings; the activity wins when both
        // hosts are given.
        Context context = null;
        if (baseActivity != null) {
            context = baseActivity;
        } else if (baseFragment != null) {
            context = baseFragment.getContext();
        } else {
            return;
        }
        if (data == null) return;
        // Example: isAgent() true shows a confirm dialog, and removal runs only on confirm; false
        // adds the agent right away with no dialog.
        if (data.isAgent()) {
            final String title = context.getString(R.string.companion_sure_cancel_agent);
            String confirm = context.getString(R.string.confirm);
            String cancel = context.getString(R.string.cancel);
            ConfirmDialog.CustomDialogListener listener = new ConfirmDialog.CustomDialogListener() {
                @Override
                public void onConfirmClicked() {
                    agentGoodsRemove(baseActivity, baseFragment, data, l);
                }

                // Cancelling sends no request and makes no listener call.
                @Override
                public void onCancelClicked() {

                }
            };
            if (baseActivity != null) {
                baseActivity.showConfirmDialog(title, confirm, cancel, listener);
            } else if (baseFragment != null) {
                baseFragment.showConfirmDialog(title, confirm, cancel, listener);
            }
        } else {
            agentGoods(baseActivity, baseFragment, data, l);
        }
    }


    /**
     * 代销商品
     *
     * @param baseActivity
     * @param baseFragment
     * @param data
     * @param l
     */
    public static void agentGoods(final BaseActivity baseActivity, final BaseFragment baseFragment, final CommodityInfo data, final MyOnClickListener l) {
        if (data == null) return;
        // The commodity is passed along with its id so its flag can be flipped after a successful
        // response.
        List<Long> list = new ArrayList<>(1);
        list.add(data.getId());
        agentGoods(baseActivity, baseFragment, list, data, l);

    }


    /**
     * 批量设置代销
     *
     * @param baseActivity
     * @param baseFragment
     * @param ids
     * @param l
     */
    public static void agentGoods(final BaseActivity baseActivity, final BaseFragment baseFragment, List<Long> ids, final CommodityInfo commodityInfo, final MyOnClickListener l) {
        // Returns before loading is shown, so an empty batch triggers no request and no listener
        // call.
        if (ids == null || ids.isEmpty()) return;
        // The provider is the same host that shows and later dismisses loading, and is handed to
        // the helper with the request.
        LifecycleProvider provider = null;
        if (baseActivity != null) {
            provider = baseActivity;
            baseActivity.showLoading();
        } else if (baseFragment != null) {
            provider = baseFragment;
            baseFragment.showLoading();
        } else {
            return;
        }
        CompanionHttpHelper.getInstance().agentGoodsAdd(provider, ids, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // commodityInfo may be null in batch calls; then only the listener and toast run.
                if (commodityInfo != null) {
                    commodityInfo.setAgent(true);
                }
                if (l != null) {
                    // The listener always receives id 0 and the server's response string.
                    l.onClick(0, data);
                }
                if (baseActivity != null) {
                    baseActivity.toast(R.string.companion_one_key_agent_success);
                    // ACTION_COOPERATION_AGENT_GOODS_UPDATE is posted only on the activity path; a
                    // fragment host gets the toast but no event.
                    new CompanionEvent(CompanionEvent.ACTION_COOPERATION_AGENT_GOODS_UPDATE, commodityInfo).post();
                } else if (baseFragment != null) {
                    baseFragment.toast(R.string.companion_one_key_agent_success);
                }
            }

            @Override
            public void onErr(AppException e) {
                // On failure the commodity flag and listener stay untouched; only a toast with the
                // exception message is shown.
                Logs.e(e);
                if (baseActivity != null) {
                    baseActivity.toast(e.getMessage());
                } else if (baseFragment != null) {
                    baseFragment.toast(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Dismisses the loading shown before the request, on the same host that showed it.
                super.onComplete();
                if (baseActivity != null) {
                    baseActivity.dismissLoading();
                } else if (baseFragment != null) {
                    baseFragment.dismissLoading();
                }
            }
        });
    }


    /**
     * 取消代销
     *
     * @param baseActivity
     * @param baseFragment
     * @param data
     * @param l
     */
    public static void agentGoodsRemove(final BaseActivity baseActivity, final BaseFragment baseFragment, final CommodityInfo data, final MyOnClickListener l) {
        // Same single-id wrapping as agentGoods, but toward removal.
        if (data == null) return;
        List<Long> list = new ArrayList<>(1);
        list.add(data.getId());
        agentGoodsRemove(baseActivity, baseFragment, list, data, l);
    }


    /**
     * 批量设置取消代销
     *
     * @param baseActivity
     * @param baseFragment
     * @param ids
     * @param l
     */
    public static void agentGoodsRemove(final BaseActivity baseActivity, final BaseFragment baseFragment, List<Long> ids, final CommodityInfo commodityInfo, final MyOnClickListener l) {
        // Mirrors the batch add: empty or null ids return before any loading or request.
        if (ids == null || ids.isEmpty()) return;
        LifecycleProvider provider = null;
        if (baseActivity != null) {
            provider = baseActivity;
            baseActivity.showLoading();
        } else if (baseFragment != null) {
            provider = baseFragment;
            baseFragment.showLoading();
        } else {
            return;
        }

        CompanionHttpHelper.getInstance().agentGoodsRemove(provider, ids, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // Clearing the flag makes a later agentOrCancelAgent on this item add again
                // without a dialog.
                if (commodityInfo != null) {
                    commodityInfo.setAgent(false);
                }
                if (l != null) {
                    l.onClick(0, data);
                }
                if (baseActivity != null) {
                    baseActivity.toast(R.string.companion_cancel_agent_success);
                    // As with adding, ACTION_COOPERATION_AGENT_GOODS_UPDATE is posted only when an
                    // activity is the host.
                    new CompanionEvent(CompanionEvent.ACTION_COOPERATION_AGENT_GOODS_UPDATE, commodityInfo).post();
                } else if (baseFragment != null) {
                    baseFragment.toast(R.string.companion_cancel_agent_success);
                }
            }

            @Override
            public void onErr(AppException e) {
                // As with adding, a failure leaves the flag and listener untouched.
                Logs.e(e);
                if (baseActivity != null) {
                    baseActivity.toast(e.getMessage());
                } else if (baseFragment != null) {
                    baseFragment.toast(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                // Loading is dismissed on the same host that showed it.
                super.onComplete();
                if (baseActivity != null) {
                    baseActivity.dismissLoading();
                } else if (baseFragment != null) {
                    baseFragment.dismissLoading();
                }
            }
        });
    }



}
