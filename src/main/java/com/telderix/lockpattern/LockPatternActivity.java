/*
 * Gates the app behind a drawn lock pattern and also lets the user replace that pattern. The
 * intent's "mode" extra picks the flow. In unlock mode the drawn sequence is hashed and checked
 * against the stored hash. In reset mode the old pattern is checked first, then a new one is
 * entered and confirmed, and only its hash is saved. Each finished gesture arrives through
 * onPatternDetected, which uses the shared mode, mLeftTimes and mPassword fields. Failures count
 * down from TRY_TIMES per stage, and delayed runnables on myHandler clear the view or finish the
 * activity.
 */
package com.telderix.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telderix.sales.R;

import java.security.MessageDigest;
import java.util.List;

public class LockPatternActivity extends Activity implements
        LockPatternView.OnPatternListener {
    private static final String TAG = "VerifyLockPatternActivity";
    /**
     * These values select the branch in onPatternDetected: a reset moves from RESET to STEP_1 to
     * STEP_2, while UNLOCK is a single stage.
     */
    public static final int MODE_RESET = 0;
    public static final int MODE_UNLOCK = 1;
    public static final int MODE_STEP_1 = 2;
    public static final int MODE_STEP_2 = 3;
    /**
     * Delay in milliseconds passed to postDelayed, so an error or success message stays visible
     * before the pattern clears or the activity closes.
     */
    private static final int WAIT_TIME = 1200;
    public static final int VERIFY_STATUS_READY = 1001;
    public static final int VERIFY_STATUS_ERROR = 1002;
    /**
     * The attempt budget for each stage; mLeftTimes is set back to this value whenever a stage
     * begins.
     */
    public static final int TRY_TIMES = 5;

    public static final int DEFAULT_TEXT_COLOR = 0xFF000000;
    public static final int ERROR_TIPS_TEXT_COLOR = 0xFFFF0000;

    /**
     * Prepended to the sequence before hashing, so the stored value is the hash of "Sales" plus
     * the sequence.
     */
    private static final String SALT = "Sales";

    private int mode;
    private int mCurrentStatus = VERIFY_STATUS_READY;
    private int mLeftTimes = TRY_TIMES;
    private LockPatternView mLockPatternView = null;
    private TextView mTipTextView = null;
    private TextView mNickNameTextView = null;
    private Button cancelButton;
    private String nickName;

    /**
     * The raw sequence accepted in STEP_1, kept in memory only so that STEP_2 can compare the
     * confirmation against it.
     */
    private String mPassword;

    private Handler myHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_lockpattern);
        mLockPatternView = findViewById(R.id.lock_pattern_view);
        mLockPatternView.setOnPatternListener(this);
        mTipTextView = findViewById(R.id.tip_textview);

        mNickNameTextView = findViewById(R.id.nickname_text);

        cancelButton = findViewById(R.id.cancel_button);
        // Must run after the findViewById calls, because initData writes into mNickNameTextView
        // and cancelButton.
        initData(getIntent());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In unlock mode the button reads as relogin and closes with RESULT_CANCELED after
                // the delay; other modes close at once, keeping any result already set.
                if (mode == LockPatternActivity.MODE_UNLOCK) {
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable, WAIT_TIME);
                } else {
                    LockPatternActivity.this.finish();
                }
            }
        });

    }

    /**
     * Runs from onCreate and from onNewIntent, so a re-delivered intent restarts the flow with a
     * fresh mode and a full attempt budget. A non-empty nickName extra is saved, and an empty one
     * falls back to the saved name. A missing mode extra means unlock.
     */
    private void initData(Intent intent) {
        nickName = intent.getStringExtra("nickName");
        if (TextUtils.isEmpty(nickName)) {
            nickName = LockPatternUtils.getNickName(this);
        } else {
            LockPatternUtils.saveNickName(this, nickName);
        }
        mNickNameTextView.setText(nickName);

        mode = intent.getIntExtra("mode", MODE_UNLOCK);
        if (mode == MODE_UNLOCK) {
            cancelButton.setText(R.string.btn_relogin);
        } else {
            cancelButton.setText(R.string.btn_cancel);
        }
        mLeftTimes = TRY_TIMES;
        mCurrentStatus = VERIFY_STATUS_READY;
        updateView(mCurrentStatus, mLeftTimes);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        initData(intent);
        super.onNewIntent(intent);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes back and menu key-ups, so the Activity's default handling of
        // these keys never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPatternCleared() {


        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Log.d(TAG, "onPatternDetected");
        String sequence = LockPatternUtils
                .convertToSequence(pattern);
        // Loaded on every gesture; a null value means no pattern has been saved, so both the reset
        // check and the unlock check fail.
        String lockPattern = LockPatternUtils.loadFromPreferences(this);

        if (mode == MODE_RESET) {// 重置密码
            // The stored value is a salted hash, so the drawn sequence is hashed through md5
            // before comparing.
            if (lockPattern != null
                    && lockPattern.equals(md5(sequence))) {
                // 如果原密码匹配
                mode = MODE_STEP_1;

                // The new stage starts with the full TRY_TIMES budget, whatever was spent
                // verifying the old pattern.
                mLeftTimes = TRY_TIMES;
                mCurrentStatus = VERIFY_STATUS_READY;

                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.verify_tip_input_new);
                mLockPatternView.clearPattern();

            } else {
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mCurrentStatus = VERIFY_STATUS_ERROR;

                // With TRY_TIMES 5, the fifth wrong old pattern takes the count from 1 to 0, so
                // the reset is abandoned and the activity finishes after WAIT_TIME.
                mLeftTimes--;
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_unlock_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable,
                            WAIT_TIME);
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                }

            }
        } else if (mode == MODE_STEP_1) {// 输入新手势密码
            // A new pattern whose sequence has fewer than 8 characters uses up one attempt of this
            // stage.
            if (isTooShort(sequence)) {
                Log.w(TAG, "MODE_STEP_1 isTooShort");
                mTipTextView
                        .setText(R.string.lock_tip_pattern_error_tooless);

                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes--;
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable,
                            WAIT_TIME);
                } else {
                    mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                    // The pattern is cleared only after the delay, so the user can still see the
                    // rejected drawing while reading the error.
                    myHandler.postDelayed(clearRunnable, WAIT_TIME);
                }

            } else {
                Log.w(TAG, "MODE_STEP_1 ok");
                mPassword = sequence;
                mode = MODE_STEP_2;

                mLeftTimes = TRY_TIMES;
                mCurrentStatus = VERIFY_STATUS_READY;

                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_check);

                mLockPatternView.clearPattern();

            }
        } else if (mode == MODE_STEP_2) {// 再次输入手势密码
            // The raw sequences are compared, because mPassword holds the unhashed STEP_1 entry.
            if (mPassword.equals(sequence)) {
                Log.w(TAG, "MODE_STEP_2 ok");
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_done);
                LockPatternUtils
                        .saveToPreferences(this, md5(sequence));
                // Posting finish before setResult still returns RESULT_OK, because finishRunnable
                // runs later on this same thread.
                myHandler.postDelayed(finishRunnable, WAIT_TIME);
                Intent intent = new Intent();
                // The caller receives the raw sequence; only its hash is saved.
                intent.putExtra("password", sequence);
                setResult(RESULT_OK, intent);

            } else {
                Log.w(TAG, "MODE_STEP_2 Wrong");
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes--;

                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable,
                            WAIT_TIME);
                } else {
                    mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                    mTipTextView.setText(String.format(getResources().getString(
                            R.string.lock_tip_pattern_not_same), mLeftTimes));
                    myHandler.postDelayed(clearRunnable, WAIT_TIME);
                }
            }
        } else if (mode == MODE_UNLOCK) {// 验证
            if (lockPattern != null
                    && lockPattern.equals(md5(sequence))) {
                // A correct unlock finishes immediately, with no delay.
                setResult(RESULT_OK);
                finish();

            } else {
                mLockPatternView
                        .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mCurrentStatus = VERIFY_STATUS_ERROR;

                mLeftTimes--;
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_relogin);
                    // Once the attempts run out, input stays disabled and the activity stays open;
                    // onBackPressed will not finish it in this mode, so the cancel button is the
                    // way out.
                    mLockPatternView.clearPattern();
                    mLockPatternView.disableInput();
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                }

            }

        }

    }

    /**
     * Shared by every error path that needs the drawn pattern cleared after WAIT_TIME.
     */
    private Runnable clearRunnable = new Runnable() {

        @Override
        public void run() {
            mLockPatternView.clearPattern();

        }
    };

    /**
     * Shared by every path that closes after WAIT_TIME; the result is always set before it runs.
     */
    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            finish();

        }
    };

    public boolean isTooShort(String lockPattern) {
        // A null sequence counts as too short, as does one with 7 or fewer characters.
        return lockPattern == null || lockPattern.length() < 8;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        // Unlock mode ignores back and only records the cancel result, so the lock cannot be
        // dismissed this way.
        if (mode != MODE_UNLOCK) {
            finish();
        }
    }

    /**
     * READY restores the neutral prompt and clears the pattern at once. ERROR puts leftTimes into
     * the error prompt and clears the pattern after WAIT_TIME. Other values change nothing.
     */
    public void updateView(int status, int leftTimes) {
        switch (status) {
            case VERIFY_STATUS_READY: {
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.verify_tip_input);
                mLockPatternView.clearPattern();
            }
            break;
            case VERIFY_STATUS_ERROR: {
                mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                mTipTextView.setText(String.format(getResources().getString(
                        R.string.verify_tip_error), leftTimes));
                myHandler.postDelayed(clearRunnable, WAIT_TIME);
            }
            break;

            default:
                break;
        }

    }


    /**
     * Generate an MD5 hashed string
     */
    protected static String md5(String text) {
        MessageDigest md;
        byte[] md5 = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // For text "123", the UTF-8 bytes of "Sales123" are digested.
            md5 = md.digest((SALT + text).getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "NoSuchAlgorithm", e);
        }

        final StringBuilder buf = new StringBuilder(md5.length * 2);
        for (final byte b : md5) {
            // Pads single-digit values so that every byte gives two hex characters: byte 0x0a
            // becomes "0a" and byte -1 becomes "ff", giving 32 characters for the 16-byte digest.
            if ((b & 0xff) < 0x10) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(b & 0xff));
        }

        return buf.toString();
    }

}
