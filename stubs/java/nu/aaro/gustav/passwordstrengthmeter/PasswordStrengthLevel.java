// Stand-in for gustav's password strength meter: one level's label and colour resource.
package nu.aaro.gustav.passwordstrengthmeter;

import androidx.annotation.ColorRes;

public class PasswordStrengthLevel {
    private final String text;
    private final int colorRes;

    public PasswordStrengthLevel(String text, @ColorRes int colorRes) {
        this.text = text;
        this.colorRes = colorRes;
    }

    public String getText() {
        return text;
    }

    public int getColorRes() {
        return colorRes;
    }
}
