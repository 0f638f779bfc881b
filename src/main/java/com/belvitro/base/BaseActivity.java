/*
 * Gives derived screens shared lifecycle bookkeeping and UI helpers. onCreate adds the instance to
 * AppManager and registers it with the default EventBus. onDestroy dismisses the dialogs, then
 * undoes both registrations, so overrides of either method must call super. One LoadingDialog and
 * one ConfirmDialog are created lazily and reused by every show call, so each call overwrites the
 * message, buttons and listener left by the previous one. The dialog methods return early once the
 * activity is finishing or destroyed, so nothing is shown on a window that is going away.
 */
package com.belvitro.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.belvitro.base.event.AppEvent;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends RxAppCompatActivity {
    /**
     * Points at this same instance, set in onCreate; it is null before that.
     */
    public BaseActivity mActivity;
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Puts this screen into AppManager's list, which toMain below reads.
        AppManager.getInstance().addActivity(this);
        // Registration is unconditional, so every subclass gets AppEvent posts. EventBus refuses
        // to register an object with no @Subscribe method, and onAppEvent is what satisfies that
        // here.
        registerEvent();
    }

    public void enableFullScreen() {
        // 沉浸式
        Window window = this.getWindow();
        // These layout flags let content draw behind the status bar with stable insets. On
        // Lollipop and later the bar background is made transparent, and setLightMode then
        // switches the bar to its light mode.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so their windows do not stay attached to a
        // destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // The isRegistered guard skips unregistering when a subclass has already done so.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void registerEvent(){
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * setCancelable must run after showLoading, because showLoading always resets the dialog to
     * cancelable; for example, showLoading(false) shows a dialog that back cannot close. If the
     * activity is finishing on first use, no dialog exists and the flag is skipped.
     */
    public void showLoading(boolean isCanCancel) {
        showLoading();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(isCanCancel);
        }
    }

    public void showLoading() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Dismissing before show means repeated calls re-show the one dialog instead of stacking a
        // second.
        loadingDialog.dismiss();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog != null && !isFinishing() && !isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    public void showConfirmDialog(String message, String confirmStr, String cancelStr, final ConfirmDialog.CustomDialogListener listener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        // The reused dialog gets its title hidden, both buttons set and its listener replaced by
        // the caller's.
        confirmDialog.setMessage(message).hideTitle().setConfirm(confirmStr).setCancel(cancelStr).setDialogListener(listener);
        confirmDialog.show();
    }
    public void showConfirmDialog(String title,String message, String confirmStr, String cancelStr, final ConfirmDialog.CustomDialogListener listener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        // Sets the title text instead of hiding it; because the dialog is shared, a later call of
        // the four-argument form hides the title again.
        confirmDialog.setTitleTv(title).setMessage(message).setConfirm(confirmStr).setCancel(cancelStr).setDialogListener(listener);
        confirmDialog.show();
    }

    public void dismissConfirmDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 单按钮提示
     */
    public void showConfirmDialog(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        // Replaces any earlier listener with one that only dismisses on confirm and ignores
        // cancel.
        confirmDialog.setDialogListener(new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {
            }
        });
        confirmDialog.setMessage(msg);
        confirmDialog.setCancel(null);
        confirmDialog.show();
    }

    /**
     * Takes the caller's listener and turns off cancelable, so back and outside taps cannot close
     * the dialog; only the listener decides.
     */
    public void showConfirmDialog(String msg, ConfirmDialog.CustomDialogListener listener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setDialogListener(listener);
        confirmDialog.setMessage(msg);
        confirmDialog.setCancel(null);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * evenbus,需要evenbus的Activity请重写此方法。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
    }


    /**
     * The View parameter lets a layout bind this through android:onClick; the view itself is
     * ignored.
     */
    public void back(View view) {
        finish();
    }

    public void setTitleTv(final String title) {
        // Looks up R.id.titleTv in the current content view on every call; layouts without that
        // view are skipped without error.
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitleTv(final int title) {
        // Same lookup, with the int treated as a string resource id by setText.
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void toast(String msg) {
        // Null or empty messages are dropped; the resource overload below has no such check.
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    public void toast(@StringRes int msgId) {
        ToastUtil.showToast(msgId);
    }

    public void setTitleRightIcon(int resId){
        ImageView imageView = (ImageView) findViewById(R.id.right_iv);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void toMain(){
        // Asks AppManager to remove entries down to "MainActivity". A new main screen is opened
        // only when AppManager then reports an empty list; otherwise nothing is started here.
        AppManager.getInstance()
                .removeActivityTo("MainActivity");

        if (AppManager.getInstance().isEmpty()) {
            ActivityRouter.toMain();
        }
    }
}
