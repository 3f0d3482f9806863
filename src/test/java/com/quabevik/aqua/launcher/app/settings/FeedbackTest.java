/*
 * Drives the feedback path end to end in one test. It opens the feedback list, reads the intent
 * that its first row starts and builds ErrorReportActivity from that same intent. It then fills
 * the report form, presses send and checks the mail intent the report hands on. Each hand-off is
 * read with getNextStartedActivity, which pops the oldest intent the activity recorded, so every
 * step sees only the intent started by the click just before it.
 */
package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback and error report: the feedback screen's "send comment" row opens
 * ErrorReportActivity; with a category chosen and the policy agreed, send hands an e-mail
 * (ACTION_SEND to the support address) with the user's text and the device info to the mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void errorReportSendsMailWithDeviceInfo() {
        SendFeedbackActivity feedback = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        ListView list = feedback.getListView();
        // getView builds a detached view for row 0, which is enough for performItemClick to reach
        // the list's click listener with position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(feedback).getNextStartedActivity();
        assertEquals(ErrorReportActivity.class.getName(), started.getComponent().getClassName());

        // The report is built from the intent the feedback screen started, so it gets whatever
        // extras that row put on it.
        ErrorReportActivity report = Robolectric.buildActivity(ErrorReportActivity.class, started).setup().get();
        ((Spinner) report.findViewById(ResourceIds.Id.category_spinner)).setSelection(2);
        ((EditText) report.findViewById(ResourceIds.Id.error_report_subject_edit)).setText("Icons vanish");
        ((EditText) report.findViewById(ResourceIds.Id.error_report_content_edit)).setText("After a restart");
        ((CheckBox) report.findViewById(ResourceIds.Id.policy_agreement_checkbox)).setChecked(true);
        Button send = (Button) report.findViewById(ResourceIds.Id.report_send_button);
        // Checking the label first makes sure the id resolves to the send button rather than some
        // other control, so the click below is the one the user would make.
        assertEquals(report.getString(ResourceIds.StringIds.error_report_send_button_title), send.getText().toString());
        send.performClick();

        Intent mail = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first recipient is checked; the address comes from the same string resource the
        // activity reads.
        assertEquals(report.getString(ResourceIds.StringIds.error_report_cs_mail_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Spinner position 2 is the category whose decor value string must end the subject; a
        // different position makes this fail.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(report.getString(ResourceIds.StringIds.error_report_activity_category_value_decor)));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is passed as the assertion message, so a failure prints the whole mail text.
        // "build.model : [" marks the device info block appended after the user's text.
        assertTrue(body, body.contains("Icons vanish") && body.contains("After a restart") && body.contains("build.model : ["));
        // After handing the mail on, the report screen closes itself.
        assertTrue(report.isFinishing());
    }
}
