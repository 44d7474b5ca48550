/*
 * Vertical layout that wraps a themed edit text with an error line beneath it. It takes a
 * pluggable validator, where a null result means valid and any string is the message to show.
 * Validation runs when the field loses focus, or on demand through forceValidation and isValid.
 * Every edit first resets the field to its normal white look and hides the error, then notifies
 * the optional text-changed listener. A server error recolors the field and the error text until
 * the next edit resets them.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEditText extends LinearLayout {

    /**
     * Returns null when the text is acceptable, or otherwise the error message to display.
     */
    public interface CustomEditTextValidator {
        String validate(String text);
    }

    public static class FieldNotEmptyValidator implements CustomEditTextValidator {
        @Override
        public String validate(String text) {
            return text.length() > 0 ? null : TravelOracleApplication.getInstance().getString(R.string.this_field_must_not_be_empty);
        }
    }

    private static int MIN_PASS_LENGTH = 10;
    /**
     * Read from the application instance when the class is first loaded, so that instance must
     * exist before this class is used.
     */
    public static String PasswordError  = TravelOracleApplication.getInstance().getString(R.string.password_must_contain_at_least);

    public static class PasswordValidator implements CustomEditTextValidator{
        @Override
        public String validate(String text) {
            // Text longer than 15 characters is accepted without any further check.
            if (text.length() > 15) {
                return null;
            }

            // Otherwise the text needs at least one digit, one lowercase letter, one uppercase
            // letter and one of the listed symbols, with no whitespace and at least 10 characters.
            // "Abcdefgh1!" passes; "abcdefgh1!" fails because it has no uppercase letter.
            Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z])(?=.*[@#$%*!?^&+=])(?=\\S+$).{10,}$");
            Matcher m = p.matcher(text);
            boolean passwordMatches = m.matches();
            if (!passwordMatches) {
                // Return default password error
                return PasswordError;
            }
            return null;
        }
    }

    public interface TextChangedListener {
        public void onTextChanged();
    }

    AppCompatEditText editText;
    CustomTextView errorTextView;

    private TextChangedListener textChangedListener;

    CustomEditTextValidator validator;

    public CustomEditText(Context context) {
        this(context, null);
    }


    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {

        this.setOrientation(LinearLayout.VERTICAL);

        Context wrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme);

        // Passing on this view's XML attributes lets attributes set on the outer tag, such as a
        // hint or an input type, reach the inner field.
        editText = new AppCompatEditText(wrapper, attrs);
        int padding = getResources().getDimensionPixelSize(R.dimen.edittext_padding);
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        // The left padding uses the larger activity margin; the other sides use the edittext
        // padding.
        editText.setPadding(defaultMargin, padding, padding, padding);
        editText.setBackgroundColor(getResources().getColor(R.color.white));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.generic_edittext_height));
        editText.setLayoutParams(params);

        editText.setCompoundDrawablePadding(defaultMargin);

        setupEditTextListener(editText);

        errorTextView = new CustomTextView(getContext(), null);
        int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_20);
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        errorTextView.setTextColor(getResources().getColor(R.color.white));
        errorTextView.setVisibility(View.GONE);
        errorTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int smallMargin = getResources().getDimensionPixelSize(R.dimen.smallest_margin);
        layoutParams.setMargins(smallMargin, smallMargin, smallMargin, 0);
        errorTextView.setLayoutParams(layoutParams);

        // Built from the shared attributes, the edit text would otherwise carry the same id as
        // this view. Both children are left without ids so that a lookup by that id reaches this
        // view.
        editText.setId(NO_ID);
        errorTextView.setId(NO_ID);



        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit clears both a validation error and a server error before the text
                // changes.
                setNormalState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged();
                }
            }
        });

        addView(editText);
        addView(errorTextView);
    }

    private void setupEditTextListener(final AppCompatEditText editText2) {
        editText2.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
              // Losing focus is the only automatic trigger for validation.
              if (!hasFocus) {
                  validateText();
              }
            }
        });


    }

    /**
     * Validates the text of the edittext using the validator.
     * Updates the error textview appropriately and returns the valid state.
     */
    private boolean validateText() {
        // With no validator the text counts as valid, and the error line is left as it is.
        if (null != validator) {
            String errorMessage = validator.validate(editText.getText().toString());

            if (null == errorMessage) {
                changeErrorVisibility(false);
                return true;
            } else {
                errorTextView.setText(errorMessage);
                changeErrorVisibility(true);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Checks if the EditText is valid according to the validator. If there's no
     * validator, it returns false
     */

    public boolean isValid() {
        // Differs from validateText. With no validator it returns false, and failing text returns
        // false without showing the error. Only passing text goes through validateText, which
        // hides any error left from before.
        boolean result;

        if (null != validator) {
            result = validator.validate(editText.getText().toString()) == null;
            if (result) {
                validateText();
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Shows or hides the error line as validateText does. Returns true when the text is valid or
     * when no validator is set.
     */
    public boolean forceValidation() {
       return validateText();
    }

    public void setHint(String s) {
        editText.setHint(s);
    }

    /**
     * Gets the actual edittext contained within this view
     */
    public AppCompatEditText getEditText() {
        return editText;
    }

    /**
     * Sets the validator for the text inside the EditText
     */
    public void setTextValidator(CustomEditTextValidator validator) {
        this.validator = validator;
    }

    /**
     * Changes the error TextView's visibility
     */
    private void changeErrorVisibility(boolean visible) {
        errorTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setValidationTextColor(int color) {
        errorTextView.setTextColor(color);
    }

    public void setErrorTextView(final CharSequence text) {
        errorTextView.setText(text.toString());
        changeErrorVisibility(true);

    }

    /**
     * Overridden so the color goes to the inner edit text, not to this container; setNormalState
     * and showServerError rely on this.
     */
    @Override
    public void setBackgroundColor(int color) {
        editText.setBackgroundColor(color);
    }


    public void showServerError(String text){
        int red = Utils.parseColor("#eb0c0c");
        int redBackround = Utils.parseColor("#f08b8b");

        setValidationTextColor(red);
        setBackgroundColor(redBackround);
        // A null text keeps whatever error message was shown before.
        if (text != null) {
            errorTextView.setText(text);
        }
        changeErrorVisibility(true);
    }


    /**
     * Runs before every edit and undoes the colors set by showServerError.
     */
    public void setNormalState() {
        setBackgroundColor(Color.WHITE);
        setValidationTextColor(Color.WHITE);
        changeErrorVisibility(false);
    }

    public void setTextChangedListener(final TextChangedListener textChangedListener) {
      this.textChangedListener = textChangedListener;
    }

    public String getText() {
       return editText.getText().toString();
    }


}
