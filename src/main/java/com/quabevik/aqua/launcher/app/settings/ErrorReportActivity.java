/*
 * Collects a user error report and hands it off as an e-mail through an ACTION_SEND intent.
 * initViews fills the category spinner from categoryItems and wires the screenshot and send
 * buttons. A picked image comes back through onActivityResult and is stored as the draft's
 * attachment Uri. sendReport validates the form, copies it into the shared ReportDraft, and
 * buildEmailIntent combines buildSubject, buildBody and collectDeviceInfo into the mail. Spinner
 * positions and the categoryItems array must keep the same order, because the selected position is
 * used directly as an index into that array.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.MemoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ErrorReportActivity extends AbsSettingsActivity {
    /**
     * Request code passed to startActivityForResult by the screenshot button and matched again in
     * onActivityResult; both uses must share the same value.
     */
    private static final int PICK_SCREENSHOT = 30959;
    
    private Spinner categorySpinner;
    private View screenshotButton;
    private TextView screenshotFilename;
    private View sendButton;
    private CheckBox policyCheckBox;
    private EditText subjectEdit;
    private EditText contentEdit;
    /**
     * One draft serves the whole activity. sendReport overwrites category, subject and content
     * before each send, while attachment is set only by onImagePicked.
     */
    private ReportDraft draft = new ReportDraft();

    /**
     * Each constant carries the string resource that is shown for it in the spinner and appended
     * to the mail subject.
     */
    private enum CategoryItem {
        Select(ResourceIds.StringIds.error_report_activity_category_value_select),
        AppDrawer(ResourceIds.StringIds.error_report_activity_category_value_appdrawer),
        Decor(ResourceIds.StringIds.error_report_activity_category_value_decor),
        AllScreen(ResourceIds.StringIds.error_report_activity_category_value_allscreen),
        Content(ResourceIds.StringIds.error_report_activity_category_value_content),
        HomepackBuzz(ResourceIds.StringIds.error_report_activity_category_value_homepackbuzz),
        BuzzSetting(ResourceIds.StringIds.error_report_activity_category_value_buzzsetting),
        Etc(ResourceIds.StringIds.error_report_activity_category_value_etc);
        
        final int textResId;
        CategoryItem(int textResId) {
            this.textResId = textResId;
        }
    }

    /**
     * Entry 0 is the Select placeholder, which sendReport rejects, so real categories start at
     * index 1.
     */
    private static CategoryItem[] categoryItems = {
        CategoryItem.Select,
        CategoryItem.AppDrawer,
        CategoryItem.Decor,
        CategoryItem.AllScreen,
        CategoryItem.Content,
        CategoryItem.HomepackBuzz,
        CategoryItem.BuzzSetting,
        CategoryItem.Etc,
    };
    
    /**
     * Holds the values that end up in the e-mail; a null field means nothing has been entered or
     * picked yet.
     */
    class ReportDraft {
        CategoryItem category;
        String subject;
        String content;
        Uri attachment;

        void reset() {
            subject = null;
            content = null;
            category = null;
            attachment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceIds.Layout2.error_report_activity_main);
        initViews();
        
        // Starts from an empty draft so no attachment or category carries over into a new report.
        draft.reset();
    }

    private void initViews() {
        categorySpinner = (Spinner)findViewById(ResourceIds.Id.category_spinner);
        
        // Labels are added in categoryItems order, which keeps spinner position N pointing at
        // categoryItems[N] when sendReport reads the selection.
        List<String> items = new ArrayList<String>();
        for (CategoryItem categoryItem : categoryItems)
            items.add(getString(categoryItem.textResId));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        
        screenshotButton = findViewById(ResourceIds.Id.attachment_screenshot_button);
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_SCREENSHOT);
            }
        });
        screenshotFilename = (TextView)findViewById(ResourceIds.Id.attachment_screenshot_filename);
        
        sendButton = findViewById(ResourceIds.Id.report_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        policyCheckBox = (CheckBox)findViewById(ResourceIds.Id.policy_agreement_checkbox);
        
        subjectEdit = (EditText)findViewById(ResourceIds.Id.error_report_subject_edit);
        contentEdit = (EditText)findViewById(ResourceIds.Id.error_report_content_edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored, leaving any earlier attachment in
        // place.
        if (requestCode == PICK_SCREENSHOT && resultCode == RESULT_OK)
            onImagePicked(data);
    }
    
    /**
     * Looks up a file path through the MediaStore DATA column only to display the file name; the
     * mail attaches the content Uri itself. If the query yields no cursor or no row, the label and
     * attachment are cleared.
     */
    private void onImagePicked(Intent data) {
        Uri ss = data.getData();
        String[] projection = new String[] {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(ss, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        if (path != null) {
            File f = new File(path);
            screenshotFilename.setText(f.getName());
            draft.attachment = ss;
        } else {
            screenshotFilename.setText("");
            draft.attachment = null;
        }
    }
    
    /**
     * Checks run in order and the first failure shows a toast and stops: first a category still at
     * position 0, then an unchecked policy box.
     */
    private void sendReport() {
        int selectedCategoryIndex = categorySpinner.getSelectedItemPosition();
        if (selectedCategoryIndex == 0) {
            LauncherUtils.showShortToast(this, ResourceIds.StringIds.error_report_select_category);
            return;
        }
        
        if (!policyCheckBox.isChecked()) {
            LauncherUtils.showShortToast(this, ResourceIds.StringIds.error_report_check_policy_agreement);
            return;
        }
        
        draft.category = categoryItems[selectedCategoryIndex];
        draft.subject = subjectEdit.getText().toString();
        draft.content = contentEdit.getText().toString();
        
        // A null intent means building the subject or body failed and gets the generic error
        // toast. An exception here comes from startActivity, such as ActivityNotFoundException
        // when no app accepts the send. The activity finishes only after a mail app was launched.
        try {
            Intent intent = buildEmailIntent(draft);
            if (intent != null) {
                startActivity(intent);
                finish();
            } else {
                LauncherUtils.showShortToast(ErrorReportActivity.this, ResourceIds.StringIds.error_msg_unknown);
            }
        } catch (Exception e) {
            LauncherUtils.showShortToast(ErrorReportActivity.this, ResourceIds.StringIds.activity_not_found);
        }
    }
    
    /**
     * Any exception while building the subject or body, such as NameNotFoundException from the
     * package lookup, is caught and turned into a null return for sendReport.
     */
    private Intent buildEmailIntent(ReportDraft draft) {
        Intent intent = null;
        try {
            String emailSubject = buildSubject(draft);
            String emailContent = buildBody(draft);
            
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(ResourceIds.StringIds.error_report_cs_mail_address)});
            intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            intent.putExtra(Intent.EXTRA_TEXT, emailContent);
            // EXTRA_STREAM carries the picker's content Uri, so the receiving app reads the image
            // through that Uri.
            if (draft.attachment != null)
                intent.putExtra(Intent.EXTRA_STREAM, draft.attachment);
        } catch (Exception e) {
            intent = null;
        }
        return intent;
    }

    /**
     * Produces "<label>(V<version>)/<feedback>(<report title>)/<category>". It needs
     * report.category to be non-null, which sendReport sets before calling.
     */
    private String buildSubject(ReportDraft report) throws PackageManager.NameNotFoundException {
        StringBuilder subject = new StringBuilder();
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
        subject.append(getString(packageInfo.applicationInfo.labelRes))
                        .append("(V")
                        .append(LauncherApplication.getInstance().getVersionName())
                        .append(")/");
        subject.append(getString(ResourceIds.StringIds.about_settings_feedback))
                        .append("(")
                        .append(getString(ResourceIds.StringIds.error_report_activity_title))
                        .append(")/");
        subject.append(getString(report.category.textResId));
        return subject.toString();
    }

    /**
     * Layout: the subject prefix string and the user subject, then the content prefix string and
     * the user content, then a blank line and the device info block.
     */
    private String buildBody(ReportDraft report) throws PackageManager.NameNotFoundException {
        StringBuilder body = new StringBuilder();
        body.append(getString(ResourceIds.StringIds.error_report_email_subject)).append(report.subject).append("\n");
        body.append(getString(ResourceIds.StringIds.error_report_email_content)).append(report.content).append("\n\n");
        
        body.append(collectDeviceInfo());
        
        return body.toString();
    }

    private class ReportEntry {
        private String key;
        private String value;

        public ReportEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
    
    /**
     * Writes one line per entry as "key : [value]"; for example, a 1080x1920 screen at 480 dpi
     * gives "dispInfo : [1080,1920/480]". Any exception while gathering values discards the whole
     * block and returns "N/A".
     */
    private String collectDeviceInfo() {
        try {
            List<ReportEntry> entryList = new ArrayList<ErrorReportActivity.ReportEntry>();
            
            entryList.add(new ReportEntry("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
            
            entryList.add(new ReportEntry("build.model", android.os.Build.MODEL));
            entryList.add(new ReportEntry("build.product", android.os.Build.PRODUCT));
            entryList.add(new ReportEntry("build.type", android.os.Build.TYPE));
            entryList.add(new ReportEntry("build.version.release", android.os.Build.VERSION.RELEASE));
            
            Configuration configuration = getResources().getConfiguration();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            entryList.add(new ReportEntry("locale", configuration.locale + ""));
            entryList.add(new ReportEntry("dispInfo", displayMetrics.widthPixels + "," + displayMetrics.heightPixels + "/" + displayMetrics.densityDpi));
            entryList.add(new ReportEntry("dalvik.vm.heapsize", MemoryInfo.getMaxMemoryLabel()));
            
            entryList.add(new ReportEntry("external-storage-state", Environment.getExternalStorageState()));
            // Concatenating with "" prints a null directory as "null"; the free-space entry below
            // uses "n/a" in that case.
            entryList.add(new ReportEntry("getExternalFilesDir(null)", getExternalFilesDir(null) + ""));
            File externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir != null) {
                long available = externalFilesDir.getFreeSpace();
                entryList.add(new ReportEntry("external-storage-space", Formatter.formatFileSize(this, available) + ""));
            } else { 
                entryList.add(new ReportEntry("external-storage-space", "n/a"));
            }
            
            entryList.add(new ReportEntry("homepackbuzz.deviceid : ", getHomepackbuzzDeviceId()));
            
            StringBuilder sb = new StringBuilder();
            for (ReportEntry entry : entryList) {
                sb.append(entry.key).append(" : ").append("[").append(entry.value).append("]").append("\n");
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "N/A";
    }

    /**
     * Returns the literal "null" when the store holds no id, and the exception message when the
     * lookup throws, so this entry always gets a value.
     */
    private String getHomepackbuzzDeviceId() {
        try {
            DeviceId deviceId = LauncherApplication.getInstance().getHomepackbuzzClient().getDeviceIdStore().get();
            return deviceId.isNull() ? "null" : deviceId.getValue();
        } catch (Exception e) {
            return "Exception Error id : " + e.getMessage();
        }
    }
}
