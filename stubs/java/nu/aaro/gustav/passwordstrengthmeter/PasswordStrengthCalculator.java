// Stand-in for gustav's password strength meter: what the meter asks about the typed password.
package nu.aaro.gustav.passwordstrengthmeter;

public interface PasswordStrengthCalculator {
    /** Index into the meter's strength levels. */
    int calculatePasswordSecurityLevel(String password);

    boolean passwordAccepted(int level);

    int getMinimumLength();

    void onPasswordAccepted(String password);
}
