/*
 * Exercises the lock classes under Robolectric: activities are built with a mode extra, patterns
 * are drawn as touch events on the pad, and outcomes are read from the tip text, result codes and
 * stored preferences. Patterns are strings of row and column digit pairs, and saved ones go
 * through LockPatternActivity.md5 just as the activity stores them. Preferences written by one
 * activity are read by the next within a test.
 */
package com.telderix.lockpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.telderix.sales.R;
import com.telderix.sales.SalesApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {
    // patterns as LockPatternUtils writes them: row digit, column digit
    private static final String SHORT = "000111";
    /**
     * Four cells ending with the diagonal step to (2,2); accepted for set-up.
     */
    private static final String FOUR = "00011122";
    /**
     * Seven cells: the top row right to left, down to (1,0), the middle row, then (2,2).
     */
    private static final String LONG = "02010010111222";

    @Test
    public void savedPatternLocksTheAppWhenItComesToTheFront() {
        LockPattern.sLeft = true; // a new process: statics outlive a Robolectric test
        save(FOUR);
        // setup() runs the activity up to resume, where the saved pattern brings up the lock
        // screen.
        ActivityController<SalesApp> app = Robolectric.buildActivity(SalesApp.class).setup();
        ShadowActivity shadow = shadowOf(app.get());
        Intent lock = shadow.getNextStartedActivity();
        assertEquals(LockPatternActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LockPatternActivity.MODE_UNLOCK, lock.getIntExtra("mode", -1));
        app.pause().resume(); // back from the lock screen
        // The pause before this resume happened while the lock screen was up, so it is not counted
        // as leaving.
        assertNull(shadow.getNextStartedActivity());
        app.pause().stop().restart().start().resume(); // back after being away
        // This time the pause counted as leaving, so the same lock screen opens again.
        assertEquals(lock.getComponent(), shadow.getNextStartedActivity().getComponent());
    }

    @Test
    public void unlockWithTheSavedPattern() {
        save(LONG);
        // -1 sends no mode extra; the saved pattern still unlocks, so the default acts as unlock.
        LockPatternActivity activity = start(-1);
        draw(activity, LONG);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unlockCancelsByRelogin() {
        LockPatternActivity activity = start(LockPatternActivity.MODE_UNLOCK);
        Button cancel = activity.findViewById(R.id.cancel_button);
        assertEquals(activity.getString(R.string.btn_relogin), cancel.getText().toString());
        cancel.performClick();
        // Finishing waits on a delay, seen only after idle moves the clock.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void setNewPatternTwice() {
        LockPatternActivity activity = start(LockPatternActivity.MODE_STEP_1);
        draw(activity, SHORT);
        assertEquals(activity.getString(R.string.lock_tip_pattern_error_tooless), tip(activity));
        draw(activity, FOUR);
        draw(activity, FOUR);
        assertEquals(activity.getString(R.string.lock_tip_pattern_done), tip(activity));
        // Only the md5 form is stored, while the plain pattern is returned in the result.
        assertEquals(LockPatternActivity.md5(FOUR), LockPatternUtils.loadFromPreferences(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(FOUR, shadowOf(activity).getResultIntent().getStringExtra("password"));
        assertTrue(activity.isFinishing());

        activity = start(LockPatternActivity.MODE_STEP_1);
        Button cancel = activity.findViewById(R.id.cancel_button);
        // Set-up offers Cancel rather than relogin, and finishes at once without idle.
        assertEquals(activity.getString(R.string.btn_cancel), cancel.getText().toString());
        cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetWithTheOldPattern() {
        save(FOUR);
        LockPatternActivity activity = start(LockPatternActivity.MODE_RESET);
        draw(activity, FOUR);
        // Reset asks for the old pattern first, then the new one twice.
        assertEquals(activity.getString(R.string.verify_tip_input_new), tip(activity));
        draw(activity, LONG);
        draw(activity, LONG);
        assertEquals(LockPatternActivity.md5(LONG), LockPatternUtils.loadFromPreferences(activity));
    }

    @Test
    public void wrongPatternsCountDownToTheEndInEachMode() {
        save(FOUR);
        LockPatternActivity unlock = start(LockPatternActivity.MODE_UNLOCK);
        LockPatternActivity reset = start(LockPatternActivity.MODE_RESET);
        LockPatternActivity tooShort = start(LockPatternActivity.MODE_STEP_1);
        LockPatternActivity notSame = start(LockPatternActivity.MODE_STEP_1);
        // The first pattern here is LONG, so every later FOUR is a mismatch.
        draw(notSame, LONG);
        // One wrong try per activity per round; tips count remaining tries from 4 to 1, and the
        // fifth wrong try ends every mode.
        for (int left = 4; left > 0; left--) {
            draw(unlock, LONG);
            draw(reset, LONG);
            draw(tooShort, SHORT);
            draw(notSame, FOUR);
            assertEquals(unlock.getString(R.string.verify_tip_error, left), tip(reset));
            assertEquals(unlock.getString(R.string.lock_tip_pattern_not_same, left), tip(notSame));
        }
        draw(unlock, LONG);
        draw(reset, LONG);
        draw(tooShort, SHORT);
        // A too-short pattern also uses up the last try here.
        draw(notSame, SHORT);
        assertEquals(unlock.getString(R.string.lock_tip_relogin), tip(unlock));
        draw(unlock, FOUR); // input disabled
        assertFalse(unlock.isFinishing());
        assertEquals(unlock.getString(R.string.lock_tip_reset_unlock_fail), tip(reset));
        assertEquals(unlock.getString(R.string.lock_tip_reset_fail), tip(tooShort));
        assertEquals(unlock.getString(R.string.lock_tip_reset_fail), tip(notSame));
        // Reset and set-up give up with RESULT_CANCELED, while unlock stays open on the relogin
        // tip.
        for (Activity activity : new Activity[] {reset, tooShort, notSame}) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void nickNameIsSavedAndShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        Robolectric.buildActivity(LockPatternActivity.class, intent.putExtra("nickName", "Li Lei")).setup();
        // start(-1) sends no nick name, so the text shown was saved by the first activity.
        TextView nickName = start(-1).findViewById(R.id.nickname_text);
        assertEquals("Li Lei", nickName.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void patternPadReportsAndDrawsTheChosenCells() {
        LockPatternActivity activity = start(LockPatternActivity.MODE_STEP_1);
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        List<String> events = new ArrayList<String>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() { events.add("start"); }
            public void onPatternCleared() { events.add("cleared"); }
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) { events.add("added"); }
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                events.add(LockPatternUtils.convertToSequence(pattern));
            }
        });
        // "000011" gives DOWN and MOVE on (0,0), then MOVE and UP on (1,1); the repeats hit an
        // already chosen cell, so only two cells are added.
        draw(activity, "000011");
        assertEquals("[cleared, start, added, added, 0011]", events.toString());
        assertEquals(0xFF28AA3C, centreOfFirstCell(view)); // green
        view.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        assertEquals(0xFFE62828, centreOfFirstCell(view)); // red
        view.clearPattern();
        // clearPattern also restores Correct mode and unmarks the cell, hence the default
        // indicator.
        assertEquals(0xFFC8C8C8, centreOfFirstCell(view)); // grey

        events.clear();
        view.disableInput();
        draw(activity, FOUR);
        // A disabled pad refuses the DOWN, so the listener hears nothing for the whole gesture.
        assertTrue(events.isEmpty());
    }

    /**
     * Reads the pixel at one sixth of each side, the centre of cell (0,0).
     */
    private static int centreOfFirstCell(LockPatternView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 6, view.getHeight() / 6);
    }

    private static void save(String pattern) {
        // Stores the md5 form, the same one setNewPatternTwice shows the activity saving.
        LockPatternUtils.saveToPreferences(RuntimeEnvironment.getApplication(), LockPatternActivity.md5(pattern));
    }

    private static LockPatternActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        if (mode >= 0) {
            intent.putExtra("mode", mode);
        }
        // setup() makes the activity visible, which lays the pad out so draw has a size to work
        // from.
        return Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tip_textview)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock so delayed work posted by the activity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    /** Touches down on the first cell, moves through the others, lifts on the last and waits 1.2 s. */
    private static void draw(Activity activity, String pattern) {
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        // One event per cell plus a final ACTION_UP; i steps over each row and column digit pair.
        for (int i = 0; i <= pattern.length(); i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < pattern.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // At the last step i equals the length, so UP lands on the last cell again.
            int cell = Math.min(i, pattern.length() - 2);
            // x comes from the column digit and y from the row digit, each at its cell's centre;
            // one point with no history means only the listed cells are hit.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (pattern.charAt(cell + 1) - '0' + 0.5f) * view.getWidth() / 3,
                    (pattern.charAt(cell) - '0' + 0.5f) * view.getHeight() / 3, 0));
        }
        idle();
    }
}
