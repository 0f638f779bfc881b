/*
 * Shows an upgrade prompt in a centred dialog and, when the user confirms, asks for storage write
 * permission before passing the download address to ApkUpdateUtils. The constructor builds the
 * whole dialog at once through init, which fills the text from the upgrade info. For upgrade type
 * 2, init also hides the close icon and makes the dialog impossible to cancel. Both clickable
 * views go to onClick, which either closes the dialog or continues through sdCardPermission.
 * Nothing appears until showDialog is called.
 */
package com.belvitro.base.update;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.VersionUpgradeInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class VersionUpgradeDialog implements View.OnClickListener {
    private Context mContext;
    private VersionUpgradeInfo mVersionUpgradeInfo;
    private Dialog mDialog;
    private TextView mContentTv;
    private TextView mUpdateNowTv;
    private ImageView mCloseIv;
    private BaseActivity mBaseActivity;
    /**
     * Created on the first update tap and reused on later taps, so repeated presses share one
     * RxPermissions bound to mBaseActivity.
     */
    private RxPermissions mRxPermissions;

    public VersionUpgradeDialog(BaseActivity baseActivity, VersionUpgradeInfo versionUpgradeInfo) {
        this.mBaseActivity = baseActivity;
        // The activity doubles as the Context used to inflate views, build the dialog and start
        // the update.
        this.mContext = baseActivity;
        this.mVersionUpgradeInfo = versionUpgradeInfo;
        init();
    }

    public void init() {
        // With no context, init returns before creating the dialog or finding views. mDialog then
        // stays null, so show and dismiss do nothing, and the listeners are never attached.
        if (mContext == null) {
            return;
        }
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.dialog_version_upgrade, null);
        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        // The width is the screen width minus dp2px(50). For example, if getScreenWidth gives 1080
        // and dp2px gives 150, the dialog is 930 px wide.
        int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        mContentTv = view.findViewById(R.id.content_tv);
        mUpdateNowTv = view.findViewById(R.id.update_now_tv);
        mCloseIv = view.findViewById(R.id.close_iv);

        // A null info keeps the layout's own text and close-icon visibility, and leaves cancelling
        // at the Dialog defaults.
        if (mVersionUpgradeInfo != null) {
            mContentTv.setText(mVersionUpgradeInfo.getUpgradeRemark());
            // Type 2 blocks dismissal: there is no close icon, and neither back press nor an
            // outside touch cancels, so the user can leave only through the update button's path.
            if (mVersionUpgradeInfo.getUpgradeType() == 2) {
                mCloseIv.setVisibility(View.GONE);
                this.mDialog.setCanceledOnTouchOutside(false);
                this.mDialog.setCancelable(false);
            } else {
                mCloseIv.setVisibility(View.VISIBLE);
            }
        }

        initListener();
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
        mUpdateNowTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            dismissDialog();
        } else if (id == R.id.update_now_tv) {
            // Without an apk address there is nothing to download, so the tap only closes the
            // dialog, even when the upgrade type forbids cancelling.
            if (mVersionUpgradeInfo == null || TextUtils.isEmpty(mVersionUpgradeInfo.getUpgradeApkUrl())) {
                dismissDialog();
                return;
            }

            sdCardPermission();
        }
    }

    public void showDialog() {
        // Any Throwable from show is logged and swallowed, so a failed display never reaches the
        // caller.
        try {
            if (mDialog != null)
                mDialog.show();
        } catch (Throwable throwable) {
            Logs.e(throwable);
        }
    }

    public void dismissDialog() {
        // Dismiss failures are likewise logged instead of being thrown to the click handler or the
        // permission callback.
        try {
            if (mDialog != null)
                mDialog.dismiss();
        } catch (Throwable throwable) {
            Logs.e(throwable);
        }
    }

    private void sdCardPermission() {
        // On API 16 and above, write-storage permission is requested first; below that, the update
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (mRxPermissions == null) {
                mRxPermissions = new RxPermissions(mBaseActivity);
            }
            mRxPermissions.request(permission)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // The download starts and the dialog closes only when permission is
                            // granted. On refusal a toast is shown and the dialog stays open, so
                            // the user can tap again.
                            if (aBoolean) {
                                // The info's apk path goes through ConfigManager's getApkUrl to
                                // form the address handed to ApkUpdateUtils.
                                ApkUpdateUtils.startUpdate(mContext, ConfigManager.getInstance().getApkUrl(mVersionUpgradeInfo.getUpgradeApkUrl()));
                                dismissDialog();
                            } else {
                                ToastUtil.showToast(R.string.permission_write_storage);
                            }
                        }
                    });
        } else {
            ApkUpdateUtils.startUpdate(mContext, ConfigManager.getInstance().getApkUrl(mVersionUpgradeInfo.getUpgradeApkUrl()));
            dismissDialog();
        }
    }
}
