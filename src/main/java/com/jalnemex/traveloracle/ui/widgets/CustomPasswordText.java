/*
 * Builds a password field as a vertical stack of an edit text, a strength meter bound to that edit
 * text, and an error line. Typing clears any error styling and then notifies the optional text
 * listener. Losing focus runs the optional validator, which shows or hides its message. The
 * meter's score combines a length and character-class count, a dictionary-based tester and a
 * full-pattern check.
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
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.utils.Utils;
import com.wultra.android.passphrasemeter.PasswordStrength;
import com.wultra.android.passphrasemeter.PasswordTester;
import com.wultra.android.passphrasemeter.exceptions.WrongPasswordException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.aaro.gustav.passwordstrengthmeter.PasswordStrengthCalculator;
import nu.aaro.gustav.passwordstrengthmeter.PasswordStrengthLevel;
import nu.aaro.gustav.passwordstrengthmeter.PasswordStrengthMeter;

public class CustomPasswordText extends LinearLayout {

    /**
     * Shared by every instance and not final. Both getMinimumLength and the full-pattern check
     * read it, so a change affects all password fields.
     */
    private static int MIN_PASS_LENGTH = 10;

    private CustomEditText.TextChangedListener textChangedListener;

    /**
     * Receives this view's XML attributes. The text, hint and background methods act on it, not on
     * the layout.
     */
    AppCompatEditText editText;
    CustomTextView errorTextView;
    /**
     * Returns the error message for the current text, or null when the text is acceptable. While
     * it is unset, validateText treats any text as valid.
     */
    CustomEditText.CustomEditTextValidator validator;

    public CustomPasswordText(Context context) {
        this(context, null);
    }

    public CustomPasswordText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPasswordText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Configure the edit text
        setOrientation(VERTICAL);

        // The edit text and the meter are built on a wrapper that applies the app theme. Passing
        // attrs lets XML settings such as the hint reach the inner input.
        Context themedContext = new ContextThemeWrapper(getContext(), R.style.AppTheme);
        editText = new AppCompatEditText(themedContext, attrs);
        int padding = getResources().getDimensionPixelSize(R.dimen.edittext_padding);
        int drawablePadding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        editText.setPadding(drawablePadding, padding, padding, padding); // left padding
        int backgroundColor = getResources().getColor(R.color.white);
        editText.setBackgroundColor(backgroundColor);

        int height = getResources().getDimensionPixelSize(R.dimen.generic_edittext_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        editText.setLayoutParams(params);
        editText.setCompoundDrawablePadding(drawablePadding);
        setupEditTextListener(editText);

        // Create the error text view
        errorTextView = new CustomTextView(getContext(), null);
        int fontSize = getResources().getDimensionPixelSize(R.dimen.text_size_20);
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        errorTextView.setTextColor(getResources().getColor(R.color.white));
        errorTextView.setVisibility(GONE);
        errorTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutParams errorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.smallest_margin);
        errorParams.setMargins(margin, margin, margin, 0);
        errorTextView.setLayoutParams(errorParams);

        // the child views must not keep the id taken from the attributes
        editText.setId(View.NO_ID);
        errorTextView.setId(View.NO_ID);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit is applied. It restores white styling and hides any error,
                // so a server error disappears as soon as the user types.
                setNormalState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null)
                    textChangedListener.onTextChanged();
            }
        });

        PasswordStrengthMeter meter = new PasswordStrengthMeter(themedContext);
        // Six labels ordered from too short to very strong. The calculator below returns scores
        // from 0 to 5.
        meter.setStrengthLevels(new PasswordStrengthLevel[]{
                new PasswordStrengthLevel(themedContext.getString(R.string.too_short), android.R.color.darker_gray),
                new PasswordStrengthLevel(themedContext.getString(R.string.weak), android.R.color.holo_red_dark),
                new PasswordStrengthLevel(themedContext.getString(R.string.fair), android.R.color.holo_orange_dark),
                new PasswordStrengthLevel(themedContext.getString(R.string.good), android.R.color.holo_orange_light),
                new PasswordStrengthLevel(themedContext.getString(R.string.strong), android.R.color.holo_blue_light),
                new PasswordStrengthLevel(themedContext.getString(R.string.very_strong), android.R.color.holo_green_dark)
        });
        meter.setEditText(editText);
        meter.setPasswordStrengthCalculator(new PasswordStrengthCalculator() {
            @Override
            public int calculatePasswordSecurityLevel(String password) {
                // Anything below the minimum scores 0. With the default of 10, a 9-character
                // password scores 0 whatever it contains.
                int minPass = getMinimumLength();
                if (password.length() < minPass) {
                    return 0;
                }

                int strength;
                // With a minimum of 10 the threshold is 15.0, so passwords of 15 or more
                // characters start at 2.
                if (password.length() >= minPass * 1.5) {
                    strength = 2; // a longer password starts one level higher
                } else {
                    strength = 1;
                }

                // Lowercasing changes the text only if it has an uppercase letter, and uppercasing
                // only if it has a lowercase one. Both must change to earn the mixed-case point.
                boolean containsLower = !password.equals(password.toLowerCase());
                boolean containsUpper = !password.equals(password.toUpperCase());
                if (containsLower && containsUpper) {
                    strength++;
                }

                // One point for any digit and one for any symbol from the fixed set below. For
                // example, "Abcdefgh12" scores 1 + 1 + 1 = 3.
                Pattern p = Pattern.compile(".*\\d.*");
                Matcher m = p.matcher(password);
                if (m.matches()) {
                    strength++;
                }

                Pattern pSym = Pattern.compile(".*[!@#\u20ac\u00a3\u00a9\u00a7|\u2248$%^&*].*");
                Matcher mSym = pSym.matcher(password);
                if (mSym.matches()) {
                    strength++;
                }

                // Loads the dictionary asset into the shared tester on every calculation, before
                // testing.
                PasswordTester.getInstance().loadDictionary(themedContext.getAssets(), "en.dct");
                try {
                    PasswordStrength testedStrength = PasswordTester.getInstance().testPassword(password);
                    // The tester's verdict replaces the heuristic score: VERY_WEAK gives 1, WEAK
                    // gives 2, and MODERATE, GOOD or STRONG give 5. If the tester throws, the
                    // heuristic score stays.
                    switch (testedStrength) {
                        case VERY_WEAK:
                            strength = 1;
                            break;
                        case WEAK:
                            strength = 2;
                            break;
                        case MODERATE:
                        case GOOD:
                        case STRONG:
                            strength = 5;
                            break;
                    }
                } catch (WrongPasswordException e) {
                    e.printStackTrace();
                }

                // Passwords over 15 characters keep their score and skip the pattern check.
                if (password.length() > 15) {
                    return strength;
                }

                // For 10 to 15 characters the text also needs a digit, a lowercase and an
                // uppercase letter, a symbol from this set, and no whitespace. The score is at
                // least 1 here, so any failure returns 1: "Abcdefgh12" lacks a symbol and drops to
                // 1 even after a verdict of 5.
                final String PASSWORD_PATTERN =
                        "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z])(?=.*[@#$%*!?^&+=])(?=\\S+$).{" + MIN_PASS_LENGTH + ",}$";
                Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
                Matcher matcher = pattern.matcher(password);
                if (!matcher.matches() && strength > 0) {
                    return 1;
                }

                return strength;
            }

            @Override
            public boolean passwordAccepted(int level) {
                // Scores 0 and 1 are rejected, and 2 and above are accepted.
                return level > 1;
            }

            @Override
            public int getMinimumLength() {
                return CustomPasswordText.MIN_PASS_LENGTH;
            }

            @Override
            public void onPasswordAccepted(String s) {

            }
        });

        this.addView(editText);
        this.addView(meter);
        this.addView(errorTextView);
    }

    /**
     * Validation runs when focus is lost, not on each keystroke.
     */
    private void setupEditTextListener(AppCompatEditText editText) {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    validateText();
            }
        });
    }

    /**
     * When the validator rejects the text, shows its message and returns false. When it accepts,
     * or when none is set, hides the error and returns true.
     */
    private boolean validateText() {
        if (validator != null) {
            String errorText = validator.validate(editText.getText().toString());
            if (errorText == null) {
                changeErrorVisibility(false);
                return true;
            } else {
                errorTextView.setText(errorText);
                changeErrorVisibility(true);
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike validateText, returns false when no validator is set. A passing check also hides a
     * shown error, while a failing one leaves the error line unchanged.
     */
    public boolean isValid() {
        boolean res = false;
        if (validator != null) {
            res = validator.validate(editText.getText().toString()) == null;
            if (res)
                validateText();
        }

        return res;
    }

    public boolean forceValidation() {
        return validateText();
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public AppCompatEditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setTextValidator(CustomEditText.CustomEditTextValidator validator) {
        this.validator = validator;
    }

    private void changeErrorVisibility(boolean visible) {
        errorTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setValidationTextColor(@ColorInt int color) {
        errorTextView.setTextColor(color);
    }

    public void setErrorTextView(CharSequence error) {
        errorTextView.setText(error.toString());
        changeErrorVisibility(true);
    }

    /**
     * Colours only the inner edit text, not the layout or the meter.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        editText.setBackgroundColor(color);
    }

    /**
     * A null message keeps the previous error text but still shows the line in the error colours.
     */
    public void showServerError(String errorMessage) {
        int errorTextColor = Utils.parseColor("#eb0c0c");
        int errorBackgroundColor = Utils.parseColor("#f08b8b");
        setValidationTextColor(errorTextColor);
        setBackgroundColor(errorBackgroundColor);
        if (errorMessage != null) {
            errorTextView.setText(errorMessage);
        }
        changeErrorVisibility(true);
    }

    public void setNormalState() {
        setBackgroundColor(Color.WHITE);
        setValidationTextColor(Color.WHITE);
        changeErrorVisibility(false);
    }

    public void setTextChangedListener(CustomEditText.TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }
}
