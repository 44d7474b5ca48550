// Stand-in for gustav's PasswordStrengthMeter: a bar filled in proportion to the level and the level's label,
// both in the level's colour, updated from the calculator on every change of the watched EditText. Tells the
// calculator when a password of at least its minimum length reaches an accepted level.
package nu.aaro.gustav.passwordstrengthmeter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class PasswordStrengthMeter extends LinearLayout {
    private final View filled;
    private final View empty;
    private final TextView label;
    private PasswordStrengthLevel[] levels = new PasswordStrengthLevel[0];
    private PasswordStrengthCalculator calculator;
    private EditText editText;

    public PasswordStrengthMeter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        filled = new View(context);
        empty = new View(context);
        bar.addView(filled, new LayoutParams(0, barHeight, 0));
        bar.addView(empty, new LayoutParams(0, barHeight, 1));
        label = new TextView(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStrengthLevels(PasswordStrengthLevel[] levels) {
        this.levels = levels;
        refresh();
    }

    public void setPasswordStrengthCalculator(PasswordStrengthCalculator calculator) {
        this.calculator = calculator;
        refresh();
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        String password = editText == null ? "" : editText.getText().toString();
        if (calculator == null || levels.length == 0 || password.isEmpty()) {
            show(0, 1, "", 0);
            return;
        }
        int level = Math.max(0, Math.min(levels.length - 1, calculator.calculatePasswordSecurityLevel(password)));
        int color = ContextCompat.getColor(getContext(), levels[level].getColorRes());
        show(level + 1, levels.length - level - 1, levels[level].getText(), color);
        if (calculator.passwordAccepted(level) && password.length() >= calculator.getMinimumLength()) {
            calculator.onPasswordAccepted(password);
        }
    }

    private void show(int filledWeight, int emptyWeight, String text, int color) {
        ((LayoutParams) filled.getLayoutParams()).weight = filledWeight;
        ((LayoutParams) empty.getLayoutParams()).weight = emptyWeight;
        filled.setBackgroundColor(color);
        filled.requestLayout();
        label.setText(text);
        label.setTextColor(color);
    }
}
