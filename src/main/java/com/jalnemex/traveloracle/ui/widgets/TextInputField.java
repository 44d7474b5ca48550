/*
 * Wraps a Material TextInputLayout and its edit text, with an optional edit icon. Hint and dbTag
 * come from XML attributes, and dbTag becomes the view's tag. Text is capped at 1024 characters.
 * validate checks for empty text only after setShouldValidate(true) and shows the error on the
 * layout. The email checks return a result without setting any error.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.utils.ValidationUtils;

public class TextInputField extends LinearLayout {

    private TextInputEditText editText;
    private TextInputLayout textInputLayout;
    private ImageView editImage;
    private boolean shouldValidate;
    private String dbTag;

    public TextInputField(Context context) {
        this(context, null);
    }

    public TextInputField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_input_field, this, true);
        editText = findViewById(R.id.editText);
        // Limits input to 1024 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        // Removes the inflated id so that several fields in one screen do not share the edit
        // text's id. Without an id, Android does not save or restore the edit text's state by id.
        editText.setId(View.NO_ID);
        textInputLayout = findViewById(R.id.textInputLayout);
        editImage = findViewById(R.id.edit_btn);
        editImage.setVisibility(View.GONE);

        if (!isInEditMode()) {
            // Reads the styleable attributes, then recycles the TypedArray in finally even if
            // reading throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextInputField, defStyleAttr, 0);
            try {
                String hint = a.getString(R.styleable.TextInputField_android_hint);
                dbTag = a.getString(R.styleable.TextInputField_dbTag);
                if (hint != null) {
                    textInputLayout.setHint(hint);
                }
                if (dbTag != null) {
                    this.setTag(dbTag);
                }
            } finally {
                a.recycle();
            }
        }
    }

    public void changeToPassword() {
        // Switches to numeric password input, with a width of 4 ems.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setMaxEms(4);
    }

    /**
     * Shows the edit icon and forwards each tap on it to the given listener.
     */
    public void enableEditBtn(final TextInputFieldEditListener listener) {
        this.editImage.setVisibility(View.VISIBLE);
        this.editImage.setImageResource(R.drawable.ic_edit_field);
        this.editImage.setOnClickListener(v -> listener.onEdit());
    }

    /**
     * Returns true without checking anything unless shouldValidate is set. Otherwise empty text
     * sets the "cannot be empty" error and returns false, and any text clears the error.
     */
    public boolean validate() {
        boolean isValid = true;
        if (shouldValidate) {
            if (this.getText().isEmpty()) {
                this.setError(getResources().getString(R.string.this_field_cannot_be_empty));
                isValid = false;
            } else {
                this.setError(null);
            }
        }
        return isValid;
    }

    public boolean validateEmail() {
        return ValidationUtils.isValidEmail(getText());
    }

    public boolean validateEmails() {
        final String emails = getText();
        final String[] collection = emails.split(";");
        for (String email : collection) {
            if(!ValidationUtils.isValidEmail(email)) {
                return false;
            }
        }
        return true;
    }

    public TextInputEditText getEditText() {
        return editText;
    }

    public TextInputLayout getTextInputLayout(){
        return textInputLayout;
    }

    public void setError(String error) {
        textInputLayout.setError(error);
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    public void setEdittextEnabled(final boolean enable) {
        editText.setEnabled(enable);
    }

    /**
     * Null is ignored and leaves the current text. Otherwise the cursor is moved to the end of the
     * new text.
     */
    public void setText(String value) {
        if (value == null) {
            return;
        }
        this.editText.setText(value);
        if (this.editText.getText().length() > 0) {
            this.editText.setSelection(this.editText.getText().length());
        }
    }

    public void setShouldValidate(boolean shouldValidate) {
        this.shouldValidate = shouldValidate;
    }
}
