package com.quabevik.aqua.launcher.app.lock.manager;

import android.content.Context;

/**
 * Collects the digits (or pattern cells) being entered and checks them against the stored
 * password. Wrong entries are counted until reset; the listener decides what the count means.
 */
public class PasswordInputChecker {

    public interface Listener {
        /**
         * failCount counts the wrong entries since the last reset. notify is the flag the check
         * was called with.
         */
        void onAttemptFailed(int failCount, boolean notify);
        void onPasswordCorrect();
        /**
         * The second entry of a new password matched the first.
         */
        void onPasswordConfirmed(String password);
        void onPasswordMismatch();
    }

    private final Listener listener;
    private final StringBuilder input = new StringBuilder();
    /**
     * Grows by one per wrong entry, with no upper limit, until reset.
     */
    private int failCount = 0;

    /**
     * The context is not kept.
     */
    public PasswordInputChecker(Context context, Listener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the input and returns its new length.
     */
    public int addInput(String value) {
        input.append(value);
        // The length counts characters, so a value of two characters adds 2.
        return input.length();
    }

    public int pushDigit(String digit) {
        return addInput(digit);
    }

    /**
     * Drops the last digit and returns the remaining length.
     */
    public int removeLastInput() {
        // Empty input stays empty and 0 is returned.
        if (input.length() > 0)
            input.deleteCharAt(input.length() - 1);
        return input.length();
    }

    public int popDigit() {
        return removeLastInput();
    }

    public String getInput() {
        return input.toString();
    }

    public int getInputLength() {
        return input.length();
    }

    /**
     * Clears the input but keeps the count of wrong entries.
     */
    public void clearInput() {
        input.setLength(0);
    }

    /**
     * Clears the input and the count of wrong entries.
     */
    public void reset() {
        clearInput();
        failCount = 0;
    }

    /**
     * The input passes only if it equals the stored password; with no stored password nothing
     * passes.
     */
    public void checkPassword(String password, boolean notify) {
        if (password != null && password.equals(getInput())) {
            // The reset runs before the listener, so the listener sees empty input and a zero
            // count.
            reset();
            listener.onPasswordCorrect();
        } else {
            // A wrong entry keeps the input. Example: three wrong entries report 1, 2 and 3.
            failCount++;
            listener.onAttemptFailed(failCount, notify);
        }
    }

    public void submitInput(String password, boolean notify) {
        checkPassword(password, notify);
    }

    public void confirmPassword(String password, String confirmInput) {
        // A null password never confirms, even against a null entry.
        if (password != null && password.equals(confirmInput)) {
            listener.onPasswordConfirmed(password);
        } else {
            listener.onPasswordMismatch();
        }
    }
}
