/*
 * Settings row view inflated from beautiful_item. It applies the title text and colour, the
 * content colour and the subtitle from the BeautifulView attributes. Callers read the content text
 * through getText and reach the title TextView through getTitle for further styling. setBackground
 * is overridden with an empty body, so a background passed through it has no effect.
 */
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

import lock.AppLockGuard;

/**
 * Settings row from the beautiful_item layout. Title and subtitle come from the BeautifulView
 * attributes, and the content text starts hidden.
 */
public class BeautyTextView extends RelativeLayout {
    private final View container;
    private TextView contentView;
    private TextView subtitleView;
    private TextView titleView;

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View view = LayoutInflater.from(context).inflate(R.layout.beautiful_item, this, true);

        ImageView imageView = view.findViewById(R.id.ivArrow);
        contentView = view.findViewById(R.id.tvContent);
        subtitleView = view.findViewById(R.id.tvSubtitle);
        titleView = view.findViewById(R.id.tvTitle);

        container = view.findViewById(R.id.mContainer);
        LinearLayout mContentView = view.findViewById(R.id.mContentView);

        // INVISIBLE keeps the content's layout space, so the row keeps its size whether or not the
        // text is shown.
        contentView.setVisibility(INVISIBLE);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BeautifulView);
        obtainStyledAttributes.getInteger(R.styleable.BeautifulView_item_contentLines, 0);
        String labelStr = obtainStyledAttributes.getString(R.styleable.BeautifulView_item_titleText);
        // Without the attribute the title uses the icon1 colour, resolved through AppLockGuard.
        int labelColor = obtainStyledAttributes.getColor(R.styleable.BeautifulView_item_titleTextColor, AppLockGuard.resolveColor(R.color.icon1));
        titleView.setText(labelStr);
        titleView.setTextColor(labelColor);

        // The content text and the title have colours of their own. Both fall back to icon1.
        int subColor = obtainStyledAttributes.getColor(R.styleable.BeautifulView_item_contentTextColor, AppLockGuard.resolveColor(R.color.icon1));
        contentView.setTextColor(subColor);

        String subStr = obtainStyledAttributes.getString(R.styleable.BeautifulView_item_subtitleText);

        // The subtitle is always made visible; with no subtitleText attribute, getString gives
        // null and the view shows empty text.
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(subStr);
        // Recycled after the last attribute read; reading the TypedArray after this is not
        // allowed.
        obtainStyledAttributes.recycle();
    }

    /**
     * Returns the content text even while that view is hidden, and an empty string when none has
     * been set.
     */
    public String getText() {
        return this.contentView.getText().toString();
    }

    /**
     * Gives direct access to the title view, so callers can change text or style after the
     * attributes were applied.
     */
    public TextView getTitle() {
        return titleView;
    }

    @Override
    public void setBackground(Drawable drawable) {

    }

    /**
     * Applies to the content text only; the title and subtitle keep their layout settings.
     */
    public void setSingleLine(boolean b) {
        this.contentView.setSingleLine(b);
    }
}
