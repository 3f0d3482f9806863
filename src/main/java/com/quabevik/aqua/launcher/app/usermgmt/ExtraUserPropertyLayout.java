/*
 * Hosts three text inputs and reads them back as a map of extra user properties. Each constructor
 * inflates the same layout into this frame and caches the fields, and getProperties copies their
 * current text under the keys "name", "age" and "gender".
 */
package com.quabevik.aqua.launcher.app.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.HashMap;

public class ExtraUserPropertyLayout extends FrameLayout {
    private EditText nameField;
    private EditText ageField;
    private EditText genderField;

    public ExtraUserPropertyLayout(Context context) {
        super(context);
        initViews();
    }

    public ExtraUserPropertyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExtraUserPropertyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this frame, so root is this view itself; the layout must hold
        // EditTexts with the ids name, age and gender, or the casts or the later reads fail.
        View root = inflate(getContext(), ResourceIds.Layout2.layout_usermgmt_extra_user_property, this);
        nameField = (EditText) root.findViewById(ResourceIds.Id.name);
        ageField = (EditText) root.findViewById(ResourceIds.Id.age);
        genderField = (EditText) root.findViewById(ResourceIds.Id.gender);
    }

    public HashMap<String, String> getProperties() {
        String name = nameField.getText().toString();
        String age = ageField.getText().toString();
        String gender = genderField.getText().toString();

        // An empty field still yields an entry, with an empty string as its value, so the map
        // holds all three keys.
        HashMap<String, String> properties = new HashMap<>();
        if (name != null) {
            properties.put("name", name);
        }
        if (age != null) {
            properties.put("age", age);
        }
        if (gender != null) {
            properties.put("gender", gender);
        }

        return properties;
    }
}
