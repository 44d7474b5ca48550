/*
 * Builds a home screen tile from an inflated layout holding an icon, a background image, a title,
 * a subtitle, a separator and a content block. The constructor centres the content block, then
 * reads the styleable attributes outside the layout editor and applies whichever are set. The
 * setters below change the same children later. Clicks go to an inner clickable view. The
 * background image is either centre-cropped or, when either of two boolean resources is true,
 * scaled to the screen width by a matrix.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalnemex.traveloracle.R;

public class HomeScreenItemWidget extends LinearLayout {
    private final ImageView iconImageView;
    private final View clickableView;
    private final CustomTextView subtitleTextView;
    private final CustomTextView titleTextView;
    private final ImageView backgroundImageView;
    private final View separator;
    /**
     * Public so callers can reach the content block. The constructor and setTopGravity replace its
     * layout params.
     */
    public final ConstraintLayout contentLayout;

    public HomeScreenItemWidget(Context context) {
        this(context, null, 0);
    }

    public HomeScreenItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeScreenItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_home_screen_item, this, true);

        iconImageView = findViewById(R.id.icon);
        backgroundImageView = findViewById(R.id.backgroundImage);
        clickableView = findViewById(R.id.clickable_layout);
        // Made clickable here so the listener passed to setOnClickListener receives taps.
        clickableView.setClickable(true);
        titleTextView = findViewById(R.id.title);
        subtitleTextView = findViewById(R.id.subtitle);
        separator = findViewById(R.id.separator);
        contentLayout = findViewById(R.id.content_layout);

        // center the content layout
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentLayoutParams);

        // In the layout editor preview no attributes are read, so the tile shows the inflated
        // layout's defaults.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeScreenItemWidget, defStyle, 0);
            try {
                String titleText = a.getString(R.styleable.HomeScreenItemWidget_homeTitle);
                String subtitle = a.getString(R.styleable.HomeScreenItemWidget_homeSubtitle);
                Drawable iconDrawable = a.getDrawable(R.styleable.HomeScreenItemWidget_homeIcon);
                Drawable backgroundDrawable = a.getDrawable(R.styleable.HomeScreenItemWidget_homeWallpaper);
                // The separator is shown unless the attribute is explicitly false.
                boolean showSeparator = a.getBoolean(R.styleable.HomeScreenItemWidget_homeSeparator, true);
                if (titleText != null) {
                    titleTextView.setText(titleText);
                }
                if (subtitle != null) {
                    subtitleTextView.setText(subtitle);
                }
                if (iconDrawable != null) {
                    iconImageView.setImageDrawable(iconDrawable);
                }
                if (backgroundDrawable != null) {
                    backgroundImageView.setImageDrawable(backgroundDrawable);
                    // On the matrix path the drawable is scaled evenly with its top-left corner
                    // fixed, so its width matches the screen width. For example, a 720 px wide
                    // drawable on a 1080 px screen gets a ratio of 1.5 on both axes.
                    if (!getResources().getBoolean(R.bool.is_cigna) && !getResources().getBoolean(R.bool.is_rsa)) {
                        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        backgroundImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        Matrix matrix = backgroundImageView.getImageMatrix();
                        float originalImageWidth = backgroundImageView.getDrawable().getIntrinsicWidth();
                        float scaleRatio = getResources().getDisplayMetrics().widthPixels / originalImageWidth;
                        matrix.postScale(scaleRatio, scaleRatio);
                        backgroundImageView.setImageMatrix(matrix);
                    }
                }
                if (showSeparator) {
                    separator.setVisibility(VISIBLE);
                } else {
                    separator.setVisibility(GONE);
                }
            } finally {
                // Recycling in finally releases the array even if applying a value throws.
                a.recycle();
            }
        }
    }

    public void setIconImage(Drawable drawable) {
        iconImageView.setImageDrawable(drawable);
    }

    /**
     * Only swaps the drawable. The scale type and matrix chosen in the constructor are kept and
     * not recomputed for the new image.
     */
    public void setHomeBackgroundImage(Drawable drawable) {
        backgroundImageView.setImageDrawable(drawable);
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public void setSubtitleText(String text) {
        subtitleTextView.setText(text);
    }

    public void setSeparator(boolean showSeparator) {
        int visibility = showSeparator ? VISIBLE : GONE;
        separator.setVisibility(visibility);
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    /**
     * Overridden so the listener lands on the inner clickable view instead of this layout.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickableView.setOnClickListener(listener);
    }

    /**
     * Replaces the centred params from the constructor with top alignment, still centred
     * horizontally.
     */
    public void setTopGravity() {
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(contentLayoutParams);
    }
}
