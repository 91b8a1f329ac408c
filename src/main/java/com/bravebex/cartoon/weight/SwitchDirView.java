/*
 * An image button that flips between an up and a down state on each click and shows a different
 * drawable for each. It starts in the down state. After each flip it passes the new state to an
 * optional SwitchDirClickListener.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bravebex.cartoon.R;

public class SwitchDirView extends ImageView {
    private SwitchDirClickListener clickListener;
    private SwitchDirSelect dirSelect;


    public SwitchDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchDirView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        setBackgroundResource(R.drawable.download_order_bg);
        setScaleType(ScaleType.FIT_XY);
        // The initial state goes through setDirSelect so the matching drawable is shown from the
        // start.
        setDirSelect(SwitchDirSelect._down);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only toggles between the two states, and the listener receives the state
                // after the flip.
                if (dirSelect == SwitchDirSelect._down) {
                    dirSelect = SwitchDirSelect._up;
                } else if (dirSelect == SwitchDirSelect._up) {
                    dirSelect = SwitchDirSelect._down;
                }
                setDirSelect(dirSelect);
                if (clickListener != null) {
                    clickListener.click(dirSelect);
                }
            }
        });
    }

    public SwitchDirSelect getDirSelect() {
        return dirSelect;
    }

    /**
     * Setting the state directly changes the image but does not notify the listener, which only
     * clicks do. Switching on a null value throws NullPointerException, so dirSelect must not be
     * null.
     */
    public void setDirSelect(SwitchDirSelect dirSelect) {
        this.dirSelect = dirSelect;
        switch (dirSelect) {
            case _up:
                setImageResource(R.drawable.download_order_against_button_press);
                break;
            case _down:
                setImageResource(R.drawable.download_order_suitable_button_press);
                break;
        }
    }

    public SwitchDirClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(SwitchDirClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public enum SwitchDirSelect {
        _up, _down
    }

    /**
     * 下载切换之后的方向回调
     */
    public interface SwitchDirClickListener {
        void click(SwitchDirSelect dirSelect);
    }
}
