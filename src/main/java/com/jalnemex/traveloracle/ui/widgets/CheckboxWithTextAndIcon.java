/*
 * Checkbox row whose label is either plain text with an optional icon or a risk badge, chosen from
 * XML attributes when the view is inflated. The alertRating attribute wins over countryRisk; when
 * neither is set, the badge is hidden and the text and icon show instead. The last listener given
 * through setCheckedChangedListener is kept so that setCheckedNoListener can mute it during a
 * programmatic change and then restore it.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnemex.traveloracle.R;

public class CheckboxWithTextAndIcon extends FrameLayout {

    private CheckBox checkBox;
    private CustomTextView textView;
    private ImageView imageView;
    private AlertRoundedView alertRoundedView;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CheckboxWithTextAndIcon(Context context) {
        this(context, null);
    }

    public CheckboxWithTextAndIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxWithTextAndIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.widget_checkbox_with_texticon, this, true);
        imageView = findViewById(R.id.icon);
        textView = findViewById(R.id.text);
        alertRoundedView = findViewById(R.id.alertNumber);
        checkBox = findViewById(R.id.checkbox);

        // In the layout editor preview the styled attributes are not read, so the inflated
        // defaults stay as they are.
        if (isInEditMode())
            return;

        // Attributes come from the XML tag and then from the defStyle theme attribute. The
        // TypedArray must be recycled, hence the finally block.
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.CheckboxWithTextAndIcon, defStyle, 0);
        try {

            String text = a.getString(R.styleable.CheckboxWithTextAndIcon_cbText);
            Drawable img = a.getDrawable(R.styleable.CheckboxWithTextAndIcon_cbIcon);
            String alertRating = a.getString(R.styleable.CheckboxWithTextAndIcon_alertRating);
            String countryRisk = a.getString(R.styleable.CheckboxWithTextAndIcon_countryRisk);

            // When a badge attribute is set, the text and icon views are hidden and the cbText and
            // cbIcon values are ignored.
            if (alertRating != null) {
                textView.setVisibility(GONE);
                imageView.setVisibility(GONE);
                alertRoundedView.setAlertRating(alertRating);
                alertRoundedView.showRiskName();
            } else if (countryRisk != null) {
                textView.setVisibility(GONE);
                imageView.setVisibility(GONE);
                alertRoundedView.setCountryRisk(countryRisk);
                alertRoundedView.showRiskName();
            } else {
                alertRoundedView.setVisibility(GONE);
                textView.setText(text);
                if (img != null) {
                    imageView.setImageDrawable(img);
                } else {
                    imageView.setVisibility(GONE);
                }
            }
        } finally {
            a.recycle();
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public void setCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        checkBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Detaching the listener keeps this change from firing a callback. The stored listener,
     * possibly null, is then attached again.
     */
    public void setCheckedNoListener(boolean isChecked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setText(int textRes) {
        textView.setText(textRes);
    }

    public void setIcon(int imageRes) {
        imageView.setImageResource(imageRes);
    }
}
