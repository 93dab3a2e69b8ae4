package cr.maxvideoplayer.player.videoplayer.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.Styleables;

import lock.AppLockGuard;

/**
 * Settings row from the beautiful_item layout. Title and subtitle come from
 * Styleables.BEAUTIFUL_VIEW, and the content text starts hidden.
 */
public class BeautyTextView extends RelativeLayout {
    private final View container;
    private TextView contentView;
    private TextView subtitleView;
    private TextView titleView;

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View view = LayoutInflater.from(context).inflate(R.layout.beautiful_item, this, true);

        ImageView imageView = (ImageView) view.findViewById(R.id.ivArrow);
        contentView = (TextView) view.findViewById(R.id.tvContent);
        subtitleView = (TextView) view.findViewById(R.id.tvSubtitle);
        titleView = (TextView) view.findViewById(R.id.tvTitle);

        container = view.findViewById(R.id.mContainer);
        LinearLayout mContentView = (LinearLayout) view.findViewById(R.id.mContentView);

        // INVISIBLE still takes layout space. getText reads the content whatever its visibility.
        contentView.setVisibility(INVISIBLE);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, Styleables.BEAUTIFUL_VIEW);
        obtainStyledAttributes.getInteger(2, 0);
        String labelStr = obtainStyledAttributes.getString(6);
        int labelColor = obtainStyledAttributes.getColor(7, AppLockGuard.resolveColor(R.color.icon1));
        titleView.setText(labelStr);
        titleView.setTextColor(labelColor);

        // Index 3 colours the content text and index 7 the title. Both fall back to icon1.
        int subColor = obtainStyledAttributes.getColor(3, AppLockGuard.resolveColor(R.color.icon1));
        contentView.setTextColor(subColor);

        String subStr = obtainStyledAttributes.getString(5);

        // The subtitle is shown even when its text is null.
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(subStr);
        obtainStyledAttributes.recycle();
    }

    /**
     * Returns an empty string, not null, when no content text was set.
     */
    public String getText() {
        return this.contentView.getText().toString();
    }

    public TextView getTitle() {
        return titleView;
    }

    /**
     * Empty body, so any drawable passed here is dropped.
     */
    @Override
    public void setBackground(Drawable drawable) {

    }

    public void setSingleLine(boolean b) {
        this.contentView.setSingleLine(b);
    }
}
