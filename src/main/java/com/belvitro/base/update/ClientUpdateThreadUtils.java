/*
 * Downloads one file on a background thread to a local path and reports each change to a Handler.
 * run makes a single pass through sendPost. sendPost resets the counters, rejects an empty or
 * non-network URL or a missing target folder, fetches the URL, then copies the body in 2 KB chunks
 * while computing a whole-number percentage. Each report bundles size, percent, text and an error
 * flag. Failures end with the flag set, and success ends with percent 100.
 */
package com.belvitro.base.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.belvitro.base.R;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.utils.FileUtils;
import com.belvitro.base.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ClientUpdateThreadUtils extends Thread {
	public static final int STATE_DONE = 0;
	public static final int STATE_RUNNING = 1;
	private Context mContext;
	private String mClientUrl;								//下载地址
	private String mClientPath;								//本地下载位置
	private String mMessage;								//回调消息
	/**
	 * Last reported percentage, 0 to 100; a new message is sent only when it changes.
	 */
	private int mTotal;										//下载进度
	private int mClientSize;								//文件大小
	private int mState;										//当前状态
	/**
	 * 1 marks a failed or stopped download for the receiving Handler.
	 */
	private int mIsError = 0;								//是否下载失败
	private boolean mIsStop;
	private Handler mHandler;
	
	public ClientUpdateThreadUtils(Context context, Handler handler, String url, String path) {
		mContext = context;
		mHandler = handler;
		mClientUrl = url;
		mClientPath = path;
		mTotal = 0;
		mIsError = 0;
	}

	@Override
	public void run() {
		sendPost(mClientUrl);
	} 

	/**
	 * True pauses reading without ending the thread, and false resumes; sendPost clears it when it
	 * starts.
	 */
	public void setStop(boolean isStop) {
		mIsStop = isStop;
	}

	private void sendPost(String requestUrl) {
		mState = STATE_RUNNING;
		mTotal = 0;
		mIsError = 0;
		mClientSize = 0;
		mIsStop = false;
		sendMessage();
		if (TextUtils.isEmpty(requestUrl)) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.invalid_url);
			sendMessage();
			return;
		}
		
		long nowdlsize = 0;
		File myTempFile = new File(mClientPath);
		if (myTempFile.exists()) {
			myTempFile.delete();
		}
		if (!FileUtils.isExistFolder(myTempFile.getParent())) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.save_file_fail);
			sendMessage();
			return;
		}
		if (!URLUtil.isNetworkUrl(requestUrl)) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.network_or_url_fail);
			sendMessage();
			return;
		}
		
		Request.Builder builder = new Request.Builder();
		try {
			builder.url(requestUrl);
		}catch (Throwable throwable) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.network_or_url_fail);
			sendMessage();
			return;
		}

		Request request = builder.build();
		Response response;
		try {
			response = HttpApiManager.execute(request);
		}catch (IOException e) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.network_or_url_fail);
			sendMessage();
			return;
		}
		if (!response.isSuccessful()) {
			response.close();
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.network_or_url_fail);
			sendMessage();
			return;
		}
		InputStream is;
		FileOutputStream fos = null;
		try {
			// contentLength is -1 when the server gives no length. It is clamped to 0, which keeps
			// the percentage at 0 for the whole transfer. The int cast limits meaningful sizes to
			// the int range.
			mClientSize = (int) response.body().contentLength();
			if (mClientSize < 0) {
				mClientSize = 0;
			}
			is = response.body().byteStream();
		}catch (Throwable throwable) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.service_file_invalid);
			sendMessage();
			return;
		}

		try {
			mMessage = mContext.getResources().getString(R.string.file_downing);
            fos = new FileOutputStream(myTempFile);		
            byte[] buf = new byte[2048];
            int numread;
        	while (true) {
        		numread = 0;
        		// while stopped nothing is read, the loop only waits for the state to change
        		if (!mIsStop) {
        			numread = is.read(buf);
        			if (numread <= 0) {
        				break;
        			}
        			fos.write(buf, 0, numread);
        		}
        		// numread stays 0 while paused, so the byte count only grows by data actually
        		// written.
        		nowdlsize += numread;
        		// The long product avoids int overflow. Example: 10,000 of 1,000,000 bytes gives
        		// 10,000*100/1,000,000 = 1; integer division drops fractions, so the first few 2
        		// KB chunks report 0.
        		int newtotal = mClientSize > 0 ? (int)(nowdlsize * 100 / mClientSize) : 0;
        		if (newtotal >= 100) {
        			newtotal = 100;
        		}
        		if (mState != STATE_DONE && newtotal != mTotal) {
        			mTotal = newtotal;
        			sendMessage();
        		}
        	    // Another thread switching the state to done ends the loop after the current
        	    // chunk.
        	    if (mState != STATE_RUNNING) {
        	    	break;
        	    }
        	}
		}catch (Throwable throwable) {
			mIsError = 1;
			setState(STATE_DONE);
			mMessage = mContext.getResources().getString(R.string.file_save_fail);
			sendMessage();
			return;
		}finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					Logs.e(e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logs.e(e);
				}
			}
		}
		
		// Done here means the loop was ended from outside; the empty message lets the receiver
		// tell this apart from a failure.
		if (mState == STATE_DONE) {
			mIsError = 1;
			mMessage = "";
			sendMessage();
		} else {
			mState = STATE_DONE;
			mMessage = mContext.getResources().getString(R.string.download_complete);
			mTotal = 100;
			sendMessage();
		}		
	}	
	
	public void sendMessage() {
		Message msg = mHandler.obtainMessage();
		// The receiving handler reads the four keys below by name and does not check the what
		// code.
		msg.what = 4;
		Bundle b = new Bundle();
		b.putInt("size", mClientSize);
		b.putInt("total", mTotal);
		b.putString("message", mMessage);
		b.putInt("iserror", mIsError);
		msg.setData(b);
		mHandler.sendMessage(msg);							//下载进度传递到ClientUpdatingDialog
	}

	public void setState(int newstate) {
		// Moving from running to done counts as an error, so a stop requested mid-download is
		// reported with the error flag set.
		if ((mState == STATE_RUNNING) && (newstate == STATE_DONE)) {
			mIsError = 1;
		}
		mState = newstate;
	}
}
