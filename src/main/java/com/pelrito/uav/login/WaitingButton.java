/*
 * Compound view that switches between a clickable label and a countdown text. startCountdown hides
 * the label, shows the countdown text and re-posts itself once a second through a Handler from
 * WAITING_TIME down to zero, then brings the label back. Clicks on the inner label go to the
 * listener given to setOnClickListener, with this view as the source. Detaching from the window
 * cancels any pending tick.
 */
package com.pelrito.uav.login;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrito.uav.R;

public class WaitingButton extends FrameLayout implements View.OnClickListener {

    /**
     * The length of the countdown in seconds.
     */
    private static final int WAITING_TIME = 10;

    private TextView btnMain;
    private TextView txtWaiting;

    private View.OnClickListener onMainClickListener;
    private boolean isCounting;
    private int countdownTime;
    private Handler handler = new Handler();

    public WaitingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads android:text from the XML attributes so the inner label shows the text given in
        // the layout.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = ta.getText(0);
        ta.recycle();

        View view = inflate(context, R.layout.view_btn_waiting, this);
        btnMain = view.findViewById(R.id.btn_main);
        txtWaiting = view.findViewById(R.id.txt_waiting);

        txtWaiting.setVisibility(GONE);

        btnMain.setText(text);
        btnMain.setOnClickListener(this);
    }

    public void setText(String textStr) {
        btnMain.setText(textStr);
    }

    /**
     * This stores the listener instead of handing it to FrameLayout, so only clicks on the inner
     * label reach it, through onClick.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        onMainClickListener = l;
    }

    public synchronized void startCountdown() {
        // Calls made while a countdown is running are ignored, so the countdown is never restarted
        // or doubled.
        if (isCounting) {
            return;
        }

        btnMain.setVisibility(GONE);
        txtWaiting.setVisibility(VISIBLE);

        isCounting = true;
        countdownTime = WAITING_TIME;
        countdown();
    }

    public synchronized void stopCountdown() {
        isCounting = false;
        // Removes every pending tick, so a post that is already queued cannot keep the countdown
        // running.
        handler.removeCallbacksAndMessages(null);
        btnMain.setVisibility(VISIBLE);
        txtWaiting.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
    }

    private synchronized void countdown() {
        // Pending ticks are removed when stopping, and this check also ends any call that arrives
        // after a stop.
        if (!isCounting) {
            return;
        }

        // Trace with WAITING_TIME 10: the text shows 10, 9 and so on down to 1, one second apart.
        // The call with 0 then goes to the else branch and restores the label straight away.
        txtWaiting.setText(getContext().getString(R.string.view_btn_waiting_waiting, countdownTime));
        if (countdownTime > 0) {
            countdownTime--;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown();
                }
            }, 1000);
        } else {
            stopCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        if (onMainClickListener != null) {
            onMainClickListener.onClick(this);
        }
    }
}
