package com.cm.video.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cm.video.R;

/**
 * An overlay over a page's content: loading, then either hidden (data) or an error text that
 * retries on a tap.
 */
public class StateView extends FrameLayout {
    public enum State { STATE_LOADING, STATE_DATA, STATE_ERROR }

    private final ProgressBar progress;
    private final TextView message;
    private State state;
    private Runnable retry;

    public StateView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new TextView(context);
        message.setText(R.string.state_view_error);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (state == State.STATE_ERROR) {
                setState(State.STATE_LOADING);
                retry.run();
            }
        });
        setState(State.STATE_LOADING);
    }

    /**
     * Lays the overlay over the container, loading; a tap on the error runs retry.
     */
    public void attach(ViewGroup container, Runnable retry) {
        this.retry = retry;
        container.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setVisibility(state == State.STATE_DATA ? GONE : VISIBLE);
        progress.setVisibility(state == State.STATE_LOADING ? VISIBLE : GONE);
        message.setVisibility(state == State.STATE_ERROR ? VISIBLE : GONE);
    }
}
