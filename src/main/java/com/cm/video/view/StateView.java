/*
 * An overlay that covers its host page in a loading or error form and hides itself on STATE_DATA.
 * It starts in loading and is placed on the page only by setOnRetryListener, which also wires the
 * retry button. setState switches the text, the button and the visibility together.
 */
package com.cm.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cm.video.R;

/**
 * An overlay on a page's root: loading, or an error with a retry button. STATE_DATA hides it.
 */
public class StateView extends FrameLayout {

    public enum State { STATE_LOADING, STATE_DATA, STATE_ERROR }

    private State state;
    private final TextView text;
    private final View retry;

    public StateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_video_state, this, true);
        text = findViewById(R.id.tv_state_text);
        retry = findViewById(R.id.btn_state_retry);
        // Taps do not reach the page below.
        setClickable(true);
        setState(State.STATE_LOADING);
    }

    /**
     * Lays the view over root; the retry button shows loading again and runs block.
     */
    public void setOnRetryListener(View root, Runnable block) {
        // Loading shows before block runs, so block may set data or error right away or later.
        retry.setOnClickListener(v -> {
            setState(State.STATE_LOADING);
            block.run();
        });
        ((ViewGroup) root).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        setVisibility(state == State.STATE_DATA ? GONE : VISIBLE);
        retry.setVisibility(state == State.STATE_ERROR ? VISIBLE : GONE);
        text.setText(state == State.STATE_ERROR ? R.string.state_error : R.string.state_loading);
    }
}
