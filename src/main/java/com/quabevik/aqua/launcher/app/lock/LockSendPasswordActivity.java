package com.quabevik.aqua.launcher.app.lock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;

/**
 * Last step of a password change: LockActivity sends the confirmed password here, where it is
 * stored (the app-lock password, or the lock screen's password and security type). The user may
 * then mail it to an address of their own with the device's mail app; that address and the time
 * are kept for the forget-password hint.
 */
public class LockSendPasswordActivity extends Activity implements View.OnClickListener {

    private boolean isScreenLock;
    private String password;
    private EditText emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.lock_send_password_activity);

        Intent intent = getIntent();
        // valueOf throws on a missing or unknown extra_lock_type, so the caller must send a
        // LockType name.
        LockManager.LockType lockType = LockManager.LockType.valueOf(intent.getStringExtra("extra_lock_type"));
        // Only LOCKSCREEN_PWCHANGE stores the lock screen password; any other type sets the
        // app-lock password.
        isScreenLock = lockType == LockManager.LockType.LOCKSCREEN_PWCHANGE;
        password = intent.getStringExtra("extra_pw");

        if (isScreenLock) {
            LockScreenPrefs.securityPassword.setValue(this, password);
            // extra_pw_type is read only for the lock screen.
            LockScreenPrefs.securityType.setValue(this, intent.getStringExtra("extra_pw_type"));
        } else {
            LockPrefs.lockPassword.setValue(this, password);
        }
        // The password is stored whichever button is used, so the change counts as done.
        setResult(RESULT_OK);
        BuzzToast.createToast(this, ResourceIds.StringIds.password_change_complete, Toast.LENGTH_SHORT).show();

        ((TextView) findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.password_send_title);
        ((TextView) findViewById(ResourceIds.Id.message)).setText(isScreenLock
                ? ResourceIds.StringIds.lock_screen_password_send_message : ResourceIds.StringIds.password_send_message);
        ((TextView) findViewById(ResourceIds.Id.description)).setText(isScreenLock
                ? ResourceIds.StringIds.lock_screen_password_send_caution_message : ResourceIds.StringIds.app_lock_password_send_caution_message);
        emailView = (EditText) findViewById(ResourceIds.Id.edit_text);

        Button sendButton = (Button) findViewById(ResourceIds.Id.btn_ok);
        sendButton.setText(ResourceIds.StringIds.password_send);
        sendButton.setOnClickListener(this);
        Button ignoreButton = (Button) findViewById(ResourceIds.Id.btn_no);
        ignoreButton.setText(ResourceIds.StringIds.password_send_ignore);
        ignoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty address leaves the screen open; the ignore button, or any send attempt,
        // finishes it.
        if (v.getId() == ResourceIds.Id.btn_ok) {
            String email = emailView.getText().toString().trim();
            if (TextUtils.isEmpty(email))
                return;
            sendMail(email);
        }
        finish();
    }

    private void sendMail(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(ResourceIds.StringIds.lock_password_changed_send_email_subject));
        // The password goes in the body, after the message text and a line break.
        intent.putExtra(Intent.EXTRA_TEXT, getString(ResourceIds.StringIds.lock_password_changed_send_email_msg) + "\n" + password);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // No mail app: nothing was sent, so no hint is kept.
            BuzzToast.createToast(this, ResourceIds.StringIds.password_send_mail_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reaching here means a mail app was opened, not that the mail went out. Each lock keeps
        // its own hint address and time.
        if (isScreenLock) {
            LockScreenPrefs.emailThatSentPassword.setValue(this, email);
            LockScreenPrefs.passwordEmailSentTime.setValue(this, System.currentTimeMillis());
        } else {
            LockPrefs.appLockEmailPassword.setValue(this, email);
            LockPrefs.appLockPasswordEmailTime.setValue(this, System.currentTimeMillis());
        }
    }
}
