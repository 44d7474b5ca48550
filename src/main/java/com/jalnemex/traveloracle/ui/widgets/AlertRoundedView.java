/*
 * Round badge that shows either a country risk level or an alert rating, with an optional label
 * naming the level. It holds two badge containers, and each setter decides which one is visible.
 * setCountryRisk uses the plain container with colored oval backgrounds built in code;
 * setAlertRating uses the alert container with drawable icons. The label starts hidden and appears
 * only after showRiskName; null or empty input hides it again.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnemex.traveloracle.R;

public class AlertRoundedView extends FrameLayout {
    private CustomTextView numberTextView;
    private CustomTextView numberTextViewAlert;
    private View numberContainer;
    private View numberContainerAlert;
    private CustomTextView riskName;

    public AlertRoundedView(Context context) {
        this(context, null);
    }

    public AlertRoundedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertRoundedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attributeSet, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_alert_rounded_view, this, true);

        numberTextView = findViewById(R.id.number_textview);
        numberTextViewAlert = findViewById(R.id.number_textview_alert);
        numberContainer = findViewById(R.id.number_container);
        numberContainerAlert = findViewById(R.id.number_container_alert);
        riskName = findViewById(R.id.risk_name);
        // Hidden until a caller invokes showRiskName.
        riskName.setVisibility(GONE);
    }

    public void setCountryRisk(String riskLevel) {

        numberContainerAlert.setVisibility(GONE);
        numberContainer.setVisibility(VISIBLE);

        // Null or empty input shows "0" with no label and leaves the background unchanged.
        if (riskLevel == null || riskLevel.isEmpty()) {
            numberTextView.setText("0");
            riskName.setVisibility(GONE);
            return;
        }
        // Levels "1" to "5" draw no digit; the level is shown only by the oval color and the label
        // text.
        numberTextView.setText("");
        if (riskLevel.equals("1")) {
            createAndSetBackground(R.color.country_risk_1);
            riskName.setText(getResources().getString(R.string.minimal));
        } else if (riskLevel.equals("2")) {
            createAndSetBackground(R.color.country_risk_2);
            riskName.setText(getResources().getString(R.string.low));

        } else if (riskLevel.equals("3")) {
            createAndSetBackground(R.color.country_risk_3);
            riskName.setText(getResources().getString(R.string.moderate));
        } else if (riskLevel.equals("4")) {
            createAndSetBackground(R.color.country_risk_4);
            riskName.setText(getResources().getString(R.string.high));
        } else if (riskLevel.equals("5")) {
            createAndSetBackground(R.color.country_risk_5);
            riskName.setText(getResources().getString(R.string.extreme));
        } else {
            // Any other value, such as "6", falls back to the all-categories badge with the number
            // hidden.
            riskName.setText(getContext().getString(R.string.all));
            numberTextView.setVisibility(INVISIBLE);
            numberContainer.setBackgroundResource(R.drawable.filter_category_all);
        }
    }

    /**
     * Unlike setCountryRisk, this writes the digit itself into the alert badge, so "3" shows 3 on
     * the high-alert icon with the high label.
     */
    public void setAlertRating(String riskLevel) {
        numberContainerAlert.setVisibility(VISIBLE);
        numberContainer.setVisibility(GONE);

        if (riskLevel == null || riskLevel.isEmpty()) {
            numberTextViewAlert.setText("0");
            riskName.setVisibility(GONE);
            return;
        }
        numberTextViewAlert.setText(riskLevel);
        if (riskLevel.equals("1")) {
            numberContainerAlert.setBackgroundResource(R.drawable.ic_alert_low);
            riskName.setText(getResources().getString(R.string.low));
        } else if (riskLevel.equals("2")) {
            numberContainerAlert.setBackgroundResource(R.drawable.ic_alert_medium);
            riskName.setText(getResources().getString(R.string.medium));
        } else if (riskLevel.equals("3")) {
            numberContainerAlert.setBackgroundResource(R.drawable.ic_alert_high);
            riskName.setText(getResources().getString(R.string.high));
        } else if (riskLevel.equals("4")) {
            numberContainerAlert.setBackgroundResource(R.drawable.ic_alert_extrim);
            riskName.setText(getResources().getString(R.string.extreme));
        } else if (riskLevel.equals("0")) {
            numberContainerAlert.setVisibility(GONE);
            numberContainer.setVisibility(VISIBLE);
            riskName.setText(getContext().getString(R.string.all));
            numberTextView.setVisibility(INVISIBLE);
            numberContainer.setBackgroundResource(R.drawable.filter_category_all);
        }
    }

    public void showRiskName() {
        riskName.setVisibility(VISIBLE);
    }

    /**
     * Creates a new oval on each call, using the color resource's current value.
     */
    private void createAndSetBackground(int colorId) {
        numberContainer.setBackground(createRoundedColoredDrawable(colorId));
    }

    /**
     * Creates an oval drawable filled with the given color.
     */
    private Drawable createRoundedColoredDrawable(int colorId) {
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(getResources().getColor(colorId));
        return shape;
    }
}
