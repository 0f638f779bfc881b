package com.belvitro.im.widget.chatinput;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.im.R;

import java.io.File;

/**
 * Press-to-talk panel. While the talk button is held it records with MediaRecorder to a file in
 * the app cache and shows the seconds recorded. Releasing hands the file path and length in
 * seconds to the callback; releasing above the button, a cancelled touch or a recording shorter
 * than one second deletes the file instead.
 */
public class EaseVoiceRecorderView extends LinearLayout {

    private TextView timeTv;
    private TextView hintTv;

    private MediaRecorder recorder;
    private File voiceFile;
    private long startTime;

    //每秒刷新录音时长
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            timeTv.setText(getRecordSeconds() + "\"");
            postDelayed(this, 1000);
        }
    };

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.widget_shape_voice_bg);
        LayoutInflater.from(context).inflate(R.layout.im_widget_voice_recorder, this);
        timeTv = findViewById(R.id.voice_recorder_timeTv);
        hintTv = findViewById(R.id.voice_recorder_hintTv);
        // Shown only while recording.
        setVisibility(View.GONE);
    }

    /**
     * Handles a touch of the talk button v. Returns true, as the button takes the whole gesture.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without the microphone permission it is asked for, and this press records nothing.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (getContext() instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    }
                    return true;
                }
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger above the button means the recording will be dropped.
                hintTv.setText(event.getY() < 0 ? R.string.widget_voice_release_to_cancel : R.string.widget_voice_move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    finishRecording(callback);
                }
                return true;
            default:
                v.setPressed(false);
                discardRecording();
                return true;
        }
    }

    private void startRecording() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        voiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logs.e(e);
            recorder.release();
            recorder = null;
            voiceFile.delete();
            ToastUtil.showToast(getResources().getString(R.string.widget_voice_failed));
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        hintTv.setText(R.string.widget_voice_move_up_to_cancel);
        setVisibility(View.VISIBLE);
        post(timeRunnable);
    }

    private void finishRecording(EaseVoiceRecorderCallback callback) {
        if (recorder == null) {
            return;
        }
        int length = getRecordSeconds();
        boolean stopped = stopRecorder();
        if (!stopped || length < 1) {
            voiceFile.delete();
            ToastUtil.showToast(getResources().getString(R.string.widget_voice_too_short));
            return;
        }
        if (callback != null) {
            callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
        }
    }

    private void discardRecording() {
        if (recorder == null) {
            return;
        }
        stopRecorder();
        voiceFile.delete();
    }

    /**
     * Stops and releases the recorder and hides the panel. Returns false when the recorder had
     * nothing to stop, as happens right after start.
     */
    private boolean stopRecorder() {
        removeCallbacks(timeRunnable);
        setVisibility(View.GONE);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        recorder = null;
        return stopped;
    }

    private int getRecordSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public interface EaseVoiceRecorderCallback {
        /**
         * 录音完成
         *
         * @param voiceFilePath   录音文件路径
         * @param voiceTimeLength 录音时长（秒）
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
