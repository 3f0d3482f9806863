/*
 * Supplies the API 11 versions of StrictMode setup, numeric password input, bulk adapter insertion
 * and URI query-name listing, delegating each to the framework method added at that level.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.StrictMode;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.Collection;
import java.util.Set;

@TargetApi(11)
public class APILevel11Compatibility extends APILevel9Compatibility {
    @Override
    public void setStrictMode(Class<?> clazz) {
        // Thread policy: detect every checked violation on the current thread and only log it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .setClassInstanceLimit(clazz, 1)
                .penaltyLog()
                .build());
    }

	@Override
	public void setNumberPassword(EditText editText) {
		// Combines the number class with the password variation, giving a numeric keypad with
		// masked entry.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

    @Override
    public <T> void addAll(ArrayAdapter<T> adapter, Collection<T> objects) {
        // Delegates to the adapter's own bulk add instead of adding items one at a time.
        adapter.addAll(objects);
    }

    @Override
    public Set<String> getQueryParameterNames(Uri uri) {
        return uri.getQueryParameterNames();
    }

}
