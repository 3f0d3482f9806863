/*
 * Shows a password or pattern lock screen that either checks input against a stored secret or, in
 * the change modes, takes a new secret twice and hands it on. Intent extras choose the lock kind,
 * the security type and the caller data, and setupLockView resets the screen from them. Input
 * events from LockView go into a PasswordInputChecker, and verifyRunnable, posted on the handler,
 * decides what happens next. The checker reports back through the listener callbacks below. Three
 * failed attempts store a one-minute block time in preferences, and a CountDownTimer keeps the
 * description up to date until it ends. When the camera permission and a preference allow it,
 * IntruderPhotoSaver takes a photo on a failed attempt, and the saved file is recorded and the
 * image folder trimmed.
 */
package com.quabevik.aqua.launcher.app.lock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.lock.cache.IntruderInfoCache;
import com.quabevik.aqua.launcher.app.lock.manager.IntruderPhotoSaver;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.manager.PasswordInputChecker;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.lock.view.LockView;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.cache.DefaultCachePolicy;
import com.quabevik.aqua.launcher.util.cache.FileStorageTrimmer;

import java.io.File;

public class LockActivity extends Activity implements IntruderPhotoSaver.SaveListener, PasswordInputChecker.Listener,
        LockView.LockViewListener {

    private LockView lockView;
    private PasswordInputChecker lockChecker;
    /**
     * Chooses between checking an existing secret and the two-step change flow (PWCHANGE,
     * LOCKSCREEN_PWCHANGE), and picks which finish intent is sent.
     */
    private LockManager.LockType lockType;
    /**
     * True for LOCKSCREEN_PWCHANGE and LOCKSCREEN_SETTING. It selects the LockScreenPrefs keys for
     * the password, the block time and intruder photos instead of the LockPrefs keys.
     */
    private boolean isScreenLock;
    private LockScreenPrefs.LsSecurityType securityType;
    private String packageName;
    private String executeName;
    private String finishUri;

    /**
     * In the change flow this stays null until the first entry is taken; after that it holds that
     * entry so the second entry can be compared with it.
     */
    private String pendingPassword;
    private Handler handler;
    private CountDownTimer blockTimer;
    private IntruderPhotoSaver intruderCapture;
    /**
     * Countdown tick in milliseconds, so the remaining-seconds text is refreshed once a second.
     */
    private final long tickInterval = 1000;
    /**
     * Length of an input block in milliseconds (one minute). It is also the cap applied to a
     * stored block time.
     */
    private final long blockDuration = 60 * 1000;
    /**
     * Set only by onPasswordCorrect. createFinishIntent reads it to tell an unlock from a cancel.
     */
    private boolean unlocked = false;
    /**
     * Lets onTick rewrite the description. It is cleared right after a third failure so the
     * "failed three times" message stays visible until refreshBlockDescription turns it on.
     */
    private boolean inputBlocked = false;

    /**
     * Runs after input is complete: after a 100 ms delay for the fourth password digit, or
     * straight away for a pattern. The outcome arrives through the listener callbacks.
     */
    private Runnable verifyRunnable = new Runnable() {
        @Override
        public void run() {
            // The stored secret is read from lock-screen or launcher preferences, depending on
            // isScreenLock.
            String correctPw = isScreenLock ? LockScreenPrefs.securityPassword.getValue(LockActivity.this) : LockPrefs.lockPassword.getValue(LockActivity.this);
            if (lockType == LockManager.LockType.PWCHANGE || lockType == LockManager.LockType.LOCKSCREEN_PWCHANGE) {
                // First pass of a change: keep the entry, switch the texts to "confirm" and reset
                // the checker so the second entry starts empty.
                if (pendingPassword == null) {
                    pendingPassword = lockChecker.getInput();

                    if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                        // A pattern with fewer than four characters is rejected. Nothing is kept,
                        // so the next pattern is taken as a new first entry again.
                        if (pendingPassword == null || pendingPassword.length() < 4) {
                            pendingPassword = null;

                            lockView.clearPattern();
                            lockChecker.reset();

                            lockView.setDescription(ResourceIds.StringIds.password_pattern_change_min_point_description);
                            return;
                        } else {
                            lockView.setTitle(ResourceIds.StringIds.password_pattern_change_confirm_title);
                            lockView.setDescription(ResourceIds.StringIds.password_pattern_change_confirm_description);
                            lockView.clearPattern();
                        }
                    } else {
                        lockView.setTitle(ResourceIds.StringIds.lock_password_confirm_title);
                        lockView.setDescription(ResourceIds.StringIds.lock_password_confirm_description);

                        lockView.setPasswordMarksEnabled(true);
                    }

                    lockChecker.reset();
                } else {
                    // Second pass: the checker compares both entries and calls onPasswordConfirmed
                    // or onPasswordMismatch.
                    lockChecker.confirmPassword(pendingPassword, lockChecker.getInput());
                }
            } else {
                // Verify modes compare the input with the stored secret, which leads to
                // onPasswordCorrect or onAttemptFailed.
                lockChecker.checkPassword(correctPw, true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.lock_view);

        lockView = (LockView) findViewById(ResourceIds.Id.lock_view);
        lockView.setLockViewListener(this);

        // The extras must be read before setupLockView, because the layout depends on lockType and
        // securityType.
        readIntentExtras();
        setupLockView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is called first so readIntentExtras sees the new extras when an existing
        // instance is reused.
        setIntent(intent);
        readIntentExtras();
        setupLockView();
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        if (i == null) {
            finish();
            return;
        }

        // Enum.valueOf throws if the extra is missing or does not name a LockType constant.
        lockType = LockManager.LockType.valueOf(i.getStringExtra("extra_lock_type"));
        if (lockType == LockManager.LockType.LOCKSCREEN_PWCHANGE || lockType == LockManager.LockType.LOCKSCREEN_SETTING) {
            isScreenLock = true;
        } else {
            isScreenLock = false;
        }

        String secType = i.getStringExtra("extra_security_type");
        // If no security type is given, Password is used.
        if (secType != null ) securityType = LockScreenPrefs.LsSecurityType.valueOf(secType);
        else securityType = LockScreenPrefs.LsSecurityType.Password;

        packageName = i.getStringExtra("extra_package_name");
        executeName = i.getStringExtra("extra_excute_name");
        finishUri = i.getStringExtra("extra_finish_to_send_uri");
    }

    private void setupLockView() {
        // Restarts the flow: any first entry from a change is dropped, so onPasswordMismatch can
        // call this to start over.
        unlocked = false;
        pendingPassword = null;

        // Removes a verification still waiting on the old handler, so input from before the reset
        // cannot be checked.
        if (handler != null)
            handler.removeCallbacks(verifyRunnable);
        handler = new Handler();

        // The checker is made only once and reused across new intents, but its input is always
        // reset.
        if (lockChecker == null)
            lockChecker = new PasswordInputChecker(this, this);
        lockChecker.reset();

        lockView.setLsSecurityType(securityType);

        int descriptionRes;
        int titleRes;
        int topBgColor;
        int botBgColor;

        // Change modes get mint and white backgrounds; every verify mode gets dark gray on top and
        // bottom.
        if (lockType == LockManager.LockType.PWCHANGE) {
            if (LockPrefs.lockPassword.getValue(this) == null) {
                titleRes = ResourceIds.StringIds.lock_make_password_title;
                descriptionRes = ResourceIds.StringIds.lock_make_password_description;
            } else {
                titleRes = ResourceIds.StringIds.lock_password_change_title;
                descriptionRes = ResourceIds.StringIds.lock_password_change_description;
            }

            topBgColor = ResourceIds.Color2.mint_40ccb0;
            botBgColor = ResourceIds.Color2.white;
        } else if (lockType == LockManager.LockType.LOCKSCREEN_PWCHANGE) {
            if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                titleRes = ResourceIds.StringIds.password_pattern_change_title;
                descriptionRes = ResourceIds.StringIds.password_pattern_change_description;
            } else {
                titleRes = ResourceIds.StringIds.lock_password_change_title;
                descriptionRes = ResourceIds.StringIds.lockscreen_password_dial_change_description;
            }

            topBgColor = ResourceIds.Color2.mint_40ccb0;
            botBgColor = ResourceIds.Color2.white;
        } else {
            descriptionRes = ResourceIds.StringIds.lock_password_input;
            if (lockType == LockManager.LockType.APPDRAWER) {
                titleRes = ResourceIds.StringIds.lock_setting_app_drawer_title;
            } else if (lockType == LockManager.LockType.HIDDENAPP) {
                titleRes = ResourceIds.StringIds.lock_hidden_app_title;
            } else if (lockType == LockManager.LockType.APP) {
                titleRes = ResourceIds.StringIds.lock_setting_app_title;
            } else if (lockType == LockManager.LockType.SETTING) {
                titleRes = ResourceIds.StringIds.lock_setting_title;
            } else if (lockType == LockManager.LockType.LOCKSCREEN_SETTING) {
                titleRes = ResourceIds.StringIds.lockscreen_settings_title;

                // Only the lock-screen settings check with a pattern replaces the default "enter
                // password" description.
                if (securityType == LockScreenPrefs.LsSecurityType.Pattern)
                    descriptionRes = ResourceIds.StringIds.lockscreen_pattern_title;
            } else {
                titleRes = ResourceIds.StringIds.lock_password_title;
            }

            topBgColor = ResourceIds.Color2.gray_ff262626;
            botBgColor = ResourceIds.Color2.gray_ff262626;
        }


        String descriptionMsg = getString(descriptionRes);
        lockView.setTitle(titleRes);
        lockView.setDescription(descriptionMsg);

        lockView.setTopBackground(topBgColor);
        lockView.setBottomBackground(botBgColor);

        lockView.setLockType(lockType);

        // Change modes are never blocked. Verify modes pick up a block that is still running from
        // stored time, for example one left over after the screen was closed and reopened.
        if (lockType != LockManager.LockType.PWCHANGE && lockType != LockManager.LockType.LOCKSCREEN_PWCHANGE) {
            long remainTime = getRemainingBlockTime();
            if (remainTime > 0) {
                inputBlocked = true;

                lockView.setIsInputBlock(true);
                // For example, 42,300 ms left shows 42 s (integer division) until the first timer
                // tick rewrites the text.
                if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                    lockView.setDescription(
                            getString(ResourceIds.StringIds.lockscreen_pattern_input_ban) + "\n" +
                                    getString(ResourceIds.StringIds.lock_password_input_remain_n_sec, remainTime / 1000));
                } else {
                    lockView.setDescription(getString(ResourceIds.StringIds.lock_password_input_ban) + "\n" +
                            getString(ResourceIds.StringIds.lock_password_input_remain_n_sec, remainTime / 1000));
                }

                startBlockTimer(remainTime);
            } else {
                lockView.setIsInputBlock(false);
                cancelBlockTimer();
            }
        } else {
            lockView.setIsInputBlock(false);
            cancelBlockTimer();
        }
    }

    private long getRemainingBlockTime() {
        // The stored value is an absolute wall-clock deadline in milliseconds. A stored 0 (written
        // on success) gives a negative difference and so no block.
        long blockTime = isScreenLock ? LockScreenPrefs.blockTime.getValue(this) : LockPrefs.passwordInputBlockTime.getValue(this);

        long remainTime = blockTime - System.currentTimeMillis();
        // Caps the wait at one minute. For example, a deadline 90,000 ms ahead, say after the
        // system clock was moved back, is treated as 60,000 ms.
        if (remainTime > blockDuration) {
            remainTime = blockDuration;
        }
        if (remainTime <= 0)
            return 0;
        else {
            return remainTime;
        }
    }

    private void startBlockTimer(long remainTime) {
        // Does nothing while a timer is already running, so a block that is already counting down
        // is not restarted or doubled.
        if (blockTimer == null) {
            blockTimer = new CountDownTimer(remainTime, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (inputBlocked) {
                        // Remaining seconds are shown one lower than the timer's value
                        long tickTime = millisUntilFinished / 1000 - 1;
                        if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                            lockView.setDescription(
                                    getString(ResourceIds.StringIds.lockscreen_pattern_input_ban) + "\n" +
                                            getString(ResourceIds.StringIds.lock_password_input_remain_n_sec, tickTime));
                        } else {
                            lockView.setDescription(
                                    getString(ResourceIds.StringIds.lock_password_input_ban) + "\n" +
                                            getString(ResourceIds.StringIds.lock_password_input_remain_n_sec, tickTime));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Ending the block clears the flag and the timer reference, unblocks input and
                    // restores the normal prompt. The checker reset empties the input; whether it
                    // also clears the failure count depends on PasswordInputChecker.
                    inputBlocked = false;
                    blockTimer = null;

                    lockView.setIsInputBlock(false);
                    if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                        lockView.setDescription(ResourceIds.StringIds.lockscreen_pattern_title);
                    } else {
                        lockView.setDescription(ResourceIds.StringIds.lock_password_input);
                    }

                    lockChecker.reset();
                }
            };
            blockTimer.start();
        }
    }

    private void cancelBlockTimer() {
        if (blockTimer != null) {
            // Clearing the reference lets a later startBlockTimer create a new timer.
            blockTimer.cancel();
            blockTimer = null;
        }
    }

    @Override
    public void finish() {
        // Every way of closing this screen runs through here, so the matching result intent is
        // sent to the launcher home before the activity finishes.
        Intent intent = createFinishIntent();
        if (intent != null)
            startActivity(intent);
        super.finish();
    }

    private Intent createFinishIntent() {
        Intent intent = null;
        // After an unlock, the app drawer and hidden apps get an intent carrying the caller's
        // finishUri, and the matching manager is unlocked. An app unlock sends no intent; instead
        // it stores an app lock time of Long.MAX_VALUE and the unlocked package name.
        if (unlocked) {
            if (lockType == LockManager.LockType.APPDRAWER) {
                intent = new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK");
                intent.setData(Uri.parse(finishUri));

                LauncherApplication.getInstance().getLockManager().unlock();
            } else if (lockType == LockManager.LockType.HIDDENAPP) {
                intent = new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK");
                intent.setData(Uri.parse(finishUri));

                LauncherApplication.getInstance().getLockScreenManager().unlock();
            } else if (lockType == LockManager.LockType.APP) {
                LockPrefs.appLockTime.setValue(this, Long.MAX_VALUE);
                LockPrefs.currentUnlockedPackageName.setValue(this, packageName);
            }
        } else {
            // After a cancel, the drawer, hidden-app and app modes send fixed URIs back to home.
            // Every other mode, including the change flows, returns null and nothing is started.
            if (lockType == LockManager.LockType.APPDRAWER) {
                intent = new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK");
                intent.setData(Uri.parse("aqua://launcher/unlock/hideappdrawer"));
            } else if (lockType == LockManager.LockType.HIDDENAPP) {
                intent = new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK");
                intent.setData(Uri.parse("aqua://launcher/unlock/hidehiddenapps"));
            } else if (lockType == LockManager.LockType.APP) {
                intent = new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_FINISH_LOCK");
                intent.setData(Uri.parse("aqua://launcher/unlock/"));
            }
        }

        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is stopped here but the saver object is kept, so onResume can start it again.
        if (intruderCapture != null) {
            intruderCapture.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Photos need both the camera permission and the preference for this lock kind. If either
        // is missing, any existing saver is stopped and dropped.
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {

            if ((isScreenLock && LockScreenPrefs.intruderSelfieEnabled.getValue(this)) || (!isScreenLock && LockPrefs.intruderPickEnabled.getValue(this))) {
                if (intruderCapture == null) {
                    intruderCapture = new IntruderPhotoSaver(this);
                }
                intruderCapture.startCamera();
            } else {
                if (intruderCapture != null) {
                    intruderCapture.stopCamera();
                    intruderCapture = null;
                }
            }
        } else {
            if (intruderCapture != null) {
                intruderCapture.stopCamera();
                intruderCapture = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the timer stops it from updating the view after the activity is gone, and
        // removing the callback does the same for a pending verification.
        cancelBlockTimer();
        lockView.hideCoachMark();
        if (handler != null)
            handler.removeCallbacks(verifyRunnable);

        if (intruderCapture != null) {
            intruderCapture.stopCamera();
            intruderCapture = null;
        }
    }

    @Override
    public void refreshBlockDescription() {
        // Acts only on the first call after a block starts. It sets the flag so that later timer
        // ticks update the remaining-seconds text.
        if (!inputBlocked) {
            inputBlocked = true;

            long remainTime = getRemainingBlockTime();
            if (remainTime > 0) {
                if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                    lockView.setDescription(
                            getString(ResourceIds.StringIds.lockscreen_pattern_input_ban) + "\n" +
                                    getString(ResourceIds.StringIds.lock_password_input_remain_n_sec, remainTime / 1000));
                } else {
                    lockView.setDescription(getString(ResourceIds.StringIds.lock_password_input_ban) + "\n" +
                            getString(ResourceIds.StringIds.lock_password_input_remain_n_sec, remainTime / 1000));
                }
            }
        }
    }

    @Override
    public void onRetryRequested() {
        // removeLastInput returns the new input length, and the indicator is updated with it as
        // not filled.
        int lockCount = lockChecker.removeLastInput();
        lockView.setPasswordIndicator(lockCount, false);
    }

    @Override
    public void onPasswordEntered(String password) {
        // Password input is capped at four characters; a fifth entry is ignored until the checker
        // is reset or cleared.
        if (securityType == LockScreenPrefs.LsSecurityType.Password && lockChecker.getInputLength() >= 4) {
            return;
        }

        int curPwLen = lockChecker.addInput(password);
        // The indicator index is zero-based, so for example the third digit (length 3) fills mark
        // 2.
        lockView.setPasswordIndicator(curPwLen - 1, true);

        if (securityType == LockScreenPrefs.LsSecurityType.Password && curPwLen == 4) {
            // The 100 ms delay lets the fourth mark appear before the check runs.
            handler.postDelayed(verifyRunnable, 100);
        }
    }

    @Override
    public void onPatternEntered(String password) {
        lockChecker.addInput(password);
        handler.post(verifyRunnable);
    }

    @Override
    public void onHelpRequested() {
        lockView.showCoachMark();
    }

    @Override
    public void onAttemptFailed(int failCount, boolean isFull) {
        // A photo is taken only when the checker reports the attempt as full and a saver exists,
        // meaning the camera was allowed in onResume.
        if (intruderCapture != null && isFull) {
            intruderCapture.takePicture();
        }

        // From the third failure on, a block deadline of now plus 60,000 ms is stored for this
        // lock kind and the countdown starts. For example, a failure at time T blocks input until
        // T + 60,000.
        if (failCount >= 3) {
            inputBlocked = false;
            long blockTime = System.currentTimeMillis() + blockDuration;
            if (isScreenLock) {
                LockScreenPrefs.blockTime.setValue(this, blockTime);
            } else {
                LockPrefs.passwordInputBlockTime.setValue(this, blockTime);
            }

            lockView.setIsInputBlock(true);
            if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                lockView.setDescription(getString(ResourceIds.StringIds.lockscreen_pattern_unmatch_count, 3) + "\n"
                        + getString(ResourceIds.StringIds.lockscreen_pattern_a_min_input_ban));
            } else {
                lockView.setDescription(getString(ResourceIds.StringIds.lock_password_unmatch_n_times, 3) + "\n"
                        + getString(ResourceIds.StringIds.lock_password_input_ban_for_1min));
            }
            startBlockTimer(blockDuration);
        } else {
            // Below three failures, only the current entry is cleared and a mismatch message is
            // shown, so the user can try again at once.
            lockChecker.clearInput();
            lockView.setIsInputBlock(false);

            if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                lockView.setDescription(ResourceIds.StringIds.lockscreen_pattern_unmatch);
            } else {
                lockView.setDescription(ResourceIds.StringIds.lock_password_check_unmatch);
            }
        }


        // The drawn pattern is cleared after every failure, whether or not input is blocked.
        if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
            lockView.clearPattern();
        }
    }

    @Override
    public void onPasswordCorrect() {
        unlocked = true;
        setResult(RESULT_OK);

        if (isScreenLock) {
            // Storing 0 clears any block deadline, so getRemainingBlockTime returns 0 the next
            // time.
            LockScreenPrefs.blockTime.setValue(this, 0L);
        } else {
            LockPrefs.passwordInputBlockTime.setValue(this, 0L);
        }

        // unlocked is already set, so finish sends the unlock intent for this lock kind.
        finish();
    }

    @Override
    public void onPasswordConfirmed(String pw) {
        // The confirmed secret and its type are passed on to LockSendPasswordActivity. Request
        // code 1 ties its result back to onActivityResult.
        Intent i = new Intent(this, LockSendPasswordActivity.class);
        i.putExtra("extra_lock_type", lockType.name());
        i.putExtra("extra_pw_type", securityType.name());
        i.putExtra("extra_pw", pw);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new password is stored by LockSendPasswordActivity; the change is then done.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPasswordMismatch() {
        // A confirmation mismatch restarts the change from the first entry, with the first-step
        // texts shown again.
        setupLockView();

        if (securityType == LockScreenPrefs.LsSecurityType.Pattern) {
            lockView.clearPattern();

            BuzzToast.createToast(this,
                    ResourceIds.StringIds.password_pattern_confirm_unmatch_description, Toast.LENGTH_SHORT).show();
        } else {
            BuzzToast.createToast(this,
                    ResourceIds.StringIds.lock_password_confirm_unmatch_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveResult(boolean success, String filePath) {
        if (success) {
            // The photo path is stored along with the package and the executeName from the intent
            // extras.
            IntruderInfoCache.IntruderInfo intruderInfo = new IntruderInfoCache.IntruderInfo(packageName, executeName, filePath);

            LauncherApplication.getInstance().getIntruderInfoCache().put(intruderInfo);

            ThreadPools.getGeneralPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Trimming file storage runs on a background pool, off the main thread. mkdir
                    // creates only the last folder of the path.
                    File dir = new File(IntruderInfoCache.imageDirectory);

                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    // FileStorageTrimmer applies DefaultCachePolicy to the image folder after each
                    // new photo is saved.
                    FileStorageTrimmer cacheTrimmer = new FileStorageTrimmer(dir, new DefaultCachePolicy());
                    cacheTrimmer.trim();
                }
            });
        }
    }
}
