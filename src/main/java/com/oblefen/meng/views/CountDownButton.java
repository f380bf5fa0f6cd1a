/*
 * Runs a one-minute countdown on the button. startCountDown disables it and saves its text, onTick
 * shows the whole seconds left, and onFinish or detaching from the window restores the text and
 * enables it again.
 */
package com.oblefen.meng.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A code button that, once pressed, stays disabled for a minute and shows the seconds left.
 */
public class CountDownButton extends Button {

    private static final long COUNT_MILLIS = 60 * 1000;

    private CharSequence idleText;
    private boolean isCounting;
    private CountDownTimer countDownTimer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Saved so that finishing or detaching can put back the label that was shown before
        // counting began.
        idleText = getText();
        isCounting = true;
        setEnabled(false);
        // Ticks every 1000 ms, and the label shows whole seconds rounded down: 59,999 ms left
        // displays as "59s".
        countDownTimer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                isCounting = false;
                setText(idleText);
                setEnabled(true);
            }
        }.start();
    }

    /**
     * Callers can check this before starting another countdown.
     */
    public boolean getIsCounting() {
        return isCounting;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops later ticks and onFinish from touching a view that has left the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Detaching mid-count would otherwise leave the button disabled with a seconds label.
        if (isCounting) {
            isCounting = false;
            setText(idleText);
            setEnabled(true);
        }
    }
}
