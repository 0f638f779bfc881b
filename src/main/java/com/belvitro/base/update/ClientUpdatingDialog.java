/*
 * Shows a non-cancelable progress window for one APK download and hands off to installation when
 * it finishes. The constructor builds the views, deletes any old file and starts a
 * ClientUpdateThreadUtils that reports through the inner handler. Each message either updates size
 * and percent or, on error, shows a toast and closes the window. Reaching 100 percent closes the
 * window and calls InstallAPK.startInstall.
 */
package com.belvitro.base.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;

import java.io.File;

public class ClientUpdatingDialog {

	private Context mContext;			//上下文
	private Dialog mDialog;				//窗口实例
	private View mView;					//窗口布局
	private TextView mSize;				//文件大小
	private TextView mPercentTv;			//进度
	private ProgressBar mProgressBar;		//进度条
	private HandlerClass mHandler;		//ui更改
	private float mFilesize = 0;		//文件大小
	private String mClientUrl;			//下载链接
	private String mClientPath;			//本地下载位置
	private ClientUpdateThreadUtils mClientThread;			//下载进程
	
	public ClientUpdatingDialog(Context c, String url, String path) {
		mContext = c;
		mClientUrl = url;
		mClientPath = path;
		init();
		startDownload();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.normal_dialog);
		// Back press and outside touches cannot close it, so it ends only through exit.
		mDialog.setCancelable(false);
		mView = LinearLayout.inflate(mContext, R.layout.dialog_client_updating, null);
		mSize = (TextView) mView.findViewById(R.id.down_size);
		mPercentTv = (TextView) mView.findViewById(R.id.down_rate);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.pb);
		mSize.setText(String.format(mContext.getResources().getString(R.string.file_size), 0F));
		mPercentTv.setText("0%");
	}

	private void startDownload() {
		File file = new File(mClientPath);
		if (file.exists()) {
			file.delete();
		}
		// Handler() binds to the Looper of the constructing thread, so this object must be created
		// on a thread with a Looper, normally the main thread, for updates to touch the views.
		mHandler = new HandlerClass(this);
		mClientThread = new ClientUpdateThreadUtils(mContext, mHandler, mClientUrl , mClientPath);
		mClientThread.start();
	}
	
	public void show() {
		try {
			mDialog.setContentView(mView);
			Window window = mDialog.getWindow();
			// The window is centred and as wide as the screen minus 50 dp; any failure while
			// showing is only logged.
			int width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50);
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			mDialog.show();
		}catch (Throwable throwable) {
			Logs.e(throwable);
		}
	}
	
	public boolean isShow() {
		return mDialog.isShowing();
	}
	private void setProgress(int filesize, int percent) {
		// The size label is set from the first message with a nonzero size. Example: 5,242,880
		// bytes gives 5.0 MB; an unknown size stays 0 and is recomputed on every message.
		if (mFilesize == 0) {
			mFilesize = (float) filesize / (1024 * 1024);
			mSize.setText(String.format(mContext.getResources().getString(R.string.file_size), mFilesize));
		}
		mPercentTv.setText(percent + "%");
		if (percent < 100) {
			mProgressBar.setProgress(percent);
		}else {
			exit();
			InstallAPK.startInstall(mContext);
		}
	}

	private void exit() {
		try {
			if (mHandler != null) {
				// Clearing queued messages and the handler's back reference makes later reports
				// from the download thread, such as a repeated 100 percent, do nothing.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.mClientDialog = null;
				mHandler = null;
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}catch (Throwable throwable) {
			Logs.e(throwable);
		}
	}
	
	class HandlerClass extends Handler {
		ClientUpdatingDialog mClientDialog;
		
		HandlerClass(ClientUpdatingDialog dialog) {
			mClientDialog = dialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (mClientDialog != null) {
				String message = msg.getData().getString("message");
				int size = msg.getData().getInt("size");
				int total = msg.getData().getInt("total");
				if (msg.getData().getInt("iserror") == 1) {
					// An empty message with the error flag is how the thread reports a download
					// ended from outside, and it is shown as a cancel toast.
					if (TextUtils.isEmpty(message)) {
						ToastUtil.showToast(mClientDialog.mContext.getResources().getString(R.string.cancel_download));
						mClientDialog.exit();
					} else {
						ToastUtil.showToast(message);
						mClientDialog.exit();
					}
				} else {
					mClientDialog.setProgress(size, total);		//更新下载进度
				}
			}
		}
	}
}
