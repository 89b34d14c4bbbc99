/*
 * Keeps the lock pattern string and a nick name in one private shared-preferences file, and turns
 * a list of cells into the digit string that is stored.
 */
package com.telderix.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class LockPatternUtils {
    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_NICK_NAME = "nickName";

    /**
     * Each cell as its row digit then its column digit.
     */
    public static String convertToSequence(List<LockPatternView.Cell> pattern) {
        StringBuilder sequence = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Cells (0,0) then (1,1) give "0011"; the three-by-three grid keeps each index to one
            // digit.
            sequence.append(cell.row).append(cell.column);
        }
        return sequence.toString();
    }

    public static void saveToPreferences(Context context, String pattern) {
        // commit() writes before returning, so a load right after sees the new value.
        getPreferences(context).edit().putString(KEY_PATTERN, pattern).commit();
    }

    public static String loadFromPreferences(Context context) {
        // Null means no pattern is saved, which LockPattern takes as no lock.
        return getPreferences(context).getString(KEY_PATTERN, null);
    }

    public static void saveNickName(Context context, String nickName) {
        getPreferences(context).edit().putString(KEY_NICK_NAME, nickName).commit();
    }

    public static String getNickName(Context context) {
        return getPreferences(context).getString(KEY_NICK_NAME, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
