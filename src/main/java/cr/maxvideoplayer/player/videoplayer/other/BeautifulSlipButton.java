/*
 * Compound view that pairs a Switch with a label and a subtitle. User toggles reach the registered
 * SwitchListener through the switch's checked-change listener. setCheckedAsync instead posts a
 * message to an internal Handler, which calls setChecked on the handler's thread. Because of that,
 * a change made from code also fires the SwitchListener, just as a tap does.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cr.maxvideoplayer.player.videoplayer.R;

import lock.AppLockGuard;

/**
 * Labelled switch row from the beautiful_slipbutton layout. Label text, colour, size and subtitle
 * come from the BeautifulView attributes.
 */
public class BeautifulSlipButton extends RelativeLayout {
    /**
     * Public so callers can read or change the switch directly; setChecked on it also notifies
     * switchListener.
     */
    public Switch switchButton;
    /**
     * May stay null; toggles made while it is null are not reported anywhere.
     */
    public SwitchListener switchListener;
    private TextView subtitleView;
    private TextView labelView;

    // Applies checked state changes posted through setCheckedAsync on the handler's thread
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // what 1 is the code setCheckedAsync uses; other messages are passed on unchanged.
            if (msg.what == 1) {
                final Bundle data = msg.getData();
                // The key matches the one written in setCheckedAsync; a message without it
                // unchecks the switch.
                switchButton.setChecked(data.getBoolean("extra_checked", false));
            }
            super.handleMessage(msg);
        }
    };

    public BeautifulSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // returned view is this layout itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.beautiful_slipbutton, this, true);
        this.switchButton = view.findViewById(R.id.mSwitchButton);
        this.subtitleView = view.findViewById(R.id.tvSubtitle);
        this.labelView = view.findViewById(R.id.tvLabel);
        // The listener is set before any attribute is read; nothing here calls setChecked, so it
        // does not fire during construction.
        this.setupSwitchListener(context);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BeautifulView);
        final String labelStr = obtainStyledAttributes.getString(R.styleable.BeautifulView_item_titleText);
        this.labelView.setText(labelStr);
        this.labelView.setTextColor(obtainStyledAttributes.getColor(R.styleable.BeautifulView_item_titleTextColor, AppLockGuard.resolveColor(R.color.icon1)));
        // The size is in pixels, as read from the attribute or from the _11sdp fallback.
        this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, obtainStyledAttributes.getDimensionPixelSize(R.styleable.BeautifulView_item_titleTextSize, context.getResources().getDimensionPixelSize(R.dimen._11sdp)));
        String subStr = obtainStyledAttributes.getString(R.styleable.BeautifulView_item_subtitleText);

        // The subtitle is shown even when the attribute is absent; getString then returns null and
        // the TextView shows empty text.
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(subStr);
        // The TypedArray is recycled only after its last read.
        obtainStyledAttributes.recycle();
    }

    private void setupSwitchListener(Context context) {
        this.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (switchListener != null) {
                    switchListener.onSwitchChanged(b);
                }
            }
        });
    }

    /**
     * Lets a caller on another thread change the switch, since the actual setChecked runs on the
     * handler's thread.
     */
    public void setCheckedAsync(final boolean checked) {
        Message message = handler.obtainMessage();
        message.what = 1;
        Bundle data = new Bundle();
        data.putBoolean("extra_checked", checked);
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnSwitchExtentListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface SwitchListener {
        void onSwitchChanged(boolean b);
    }
}
