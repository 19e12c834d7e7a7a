package com.privetia.junior.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the timed stop of the player, showing the time left in a TextView, and tells the
 * listener when the time is up.
 */
public class MyCountDownTimer_play extends CountDownTimer {
    private TextView timeTv;
    private CountStopListener iCountStopListener;

    public interface CountStopListener {
        void doStopTimeCount();
    }

    public MyCountDownTimer_play(TextView timeTv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.timeTv = timeTv;
        timeTv.setText(CommonUtil.msecToTime(millisInFuture));
    }

    public void setiCountStopListener(CountStopListener listener) {
        this.iCountStopListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        timeTv.setText(CommonUtil.msecToTime(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        timeTv.setText(CommonUtil.msecToTime(0));
        if (iCountStopListener != null) {
            iCountStopListener.doStopTimeCount();
        }
    }
}
