/*
 * Builds two input dialogs and a popup. Each dialog puts an EditText inside an AlertDialog, shows
 * it, then replaces the OK button's click handling. Bad input then shows a toast while the dialog
 * stays open, and valid input goes to the DialogValueEdited callback before dismissal. The PIN
 * dialog shares its checks between the OK button and the keyboard's Done action through okPressed.
 * createPopupForWatchTag sizes a popup by whether the item is tagged.
 */
package com.jalnemex.traveloracle.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.jalnemex.traveloracle.R;

public class DialogUtils {
    public static AlertDialog showEditTextAlert(final Context context,
                                                final String text,
                                                int titleRes,
                                                final DialogValueEdited valueEdited) {
        final EditText editText = new EditText(context);
        editText.setSingleLine(true);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.generic_padding);
        editText.setPadding(padding, padding, padding, padding);
        editText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        editText.setText(text);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(editText);
        // A titleRes of 0 means no title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        // Buttons get null listeners here, and OK's real listener is set after show(). A builder
        // listener would dismiss the dialog on every click and skip the empty-name check. The
        // dialog is not cancelable, so only the buttons close it.
        builder.setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false);
        editText.setSelection(editText.getText().length());
        // getButton returns the buttons only after the dialog has been shown, so this order is
        // needed for the listener below.
        final AlertDialog dialog = builder.show();
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyboard(dialog);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                // With a null callback, OK does nothing and the dialog stays open.
                if (valueEdited != null) {
                    // An empty name shows a toast and keeps the dialog open for another try;
                    // whitespace-only text is not empty and is accepted.
                    if (text.isEmpty()) {
                        Toast.makeText(context, context.getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
                    } else {
                        hideKeyboard(dialog);
                        valueEdited.onValueEdited(text);
                        dialog.dismiss();
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * pin prefills the field and, when non-empty, adds a remove button. forAuth caps input at 4
     * characters and requires exactly 4 on OK.
     */
    public static AlertDialog showPinEditTextAlert(final Context context,
                                                   final String pin,
                                                   int titleRes,
                                                   final boolean forAuth,
                                                   final DialogValueEdited valueEdited) {
        final EditText editText = new AppCompatEditText(context);
        editText.setSingleLine(true);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.generic_padding);
        editText.setPadding(padding, padding, padding, padding);
        editText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        editText.setText(pin);
        // The number class with the password variation gives a numeric keypad, and the
        // transformation method masks the digits.
        editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        if (forAuth) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(4)
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(editText);
        final TextView titleView = new TextView(context);
        // The size is read as a pixel dimension, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_36));
        titleView.setTextColor(context.getResources().getColor(R.color.black));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setPadding(padding, padding, padding, padding);
        // The custom bold, centered title is attached only for a non-zero titleRes.
        if (titleRes != 0) {
            titleView.setText(context.getString(titleRes));
            builder.setCustomTitle(titleView);
        }
        builder.setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        // The neutral button exists only when a PIN is already set, so the same check guards
        // wiring its listener below.
        if (pin != null && !pin.isEmpty()) {
            builder.setNeutralButton(R.string.remove_pin, null);
        }
        // Unlike the name dialog, this one can be cancelled by back or an outside tap, which calls
        // no callback.
        builder.setCancelable(true);
        editText.setSelection(editText.getText().length());
        final AlertDialog dialog = builder.show();
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyboard(dialog);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        // Done on the keyboard runs the same validation as OK; returning false leaves the event to
        // default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    okPressed(context, dialog, editText, valueEdited, forAuth);
                }
                return false;
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                okPressed(context, dialog, editText, valueEdited, forAuth);
            }
        });
        if (pin != null && !pin.isEmpty()) {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (valueEdited != null) {
                        // The remove button reports null, which callers can tell apart from an
                        // entered PIN because getText().toString() is never null.
                        valueEdited.onValueEdited(null);
                    }
                    hideKeyboard(dialog);
                    dialog.dismiss();
                }
            });
        }


        return dialog;
    }

    /**
     * Shared by the OK button and the Done key. With a null callback nothing happens and the
     * dialog stays open.
     */
    private static void okPressed(Context context, Dialog dialog, EditText editText, DialogValueEdited valueEdited, boolean forAuth) {
        String text = editText.getText().toString();
        if (valueEdited != null) {
            if (forAuth) {
                // For authentication only exactly four characters pass: "12" shows the toast and
                // keeps the dialog open, while "1234" is reported and the dialog closes.
                if (text.isEmpty() || text.length() != 4) {
                    Toast.makeText(context, context.getString(R.string.please_enter_a_valid_pin), Toast.LENGTH_SHORT).show();
                } else {
                    valueEdited.onValueEdited(text);
                    hideKeyboard(dialog);
                    dialog.dismiss();
                }
            } else {
                // Without forAuth any text, even empty, is accepted.
                valueEdited.onValueEdited(text);
                hideKeyboard(dialog);
                dialog.dismiss();
            }
        }
    }

    public static void hideKeyboard(Dialog dialog) {
        // Sets the window's soft-input mode so the keyboard is kept hidden for this dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static PopupWindow createPopupForWatchTag(boolean isTagged, LayoutInflater inflater, Context context) {
        View layout = inflater.inflate(R.layout.country_options_popup, null);
        PopupWindow popupWindow = new PopupWindow(context);
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.height_row_popup);
        int popupBorder = context.getResources().getDimensionPixelSize(R.dimen.popup_border_dimen);
        // A tagged item gets one row plus the border, an untagged one two rows. With a 48 px row
        // and a 2 px border, that is 50 px against 96 px.
        popupWindow.setHeight(isTagged ? rowHeight + popupBorder : rowHeight * 2);
        popupWindow.setWidth(context.getResources().getDimensionPixelSize(R.dimen.min_width_popup));
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shadow_popup));
        // Being outside-touchable and focusable lets a tap outside or the back key dismiss the
        // popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    public interface DialogValueEdited {
        void onValueEdited(String text);
    }
}
