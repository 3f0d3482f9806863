/*
 * Builds toasts that show a message in a custom inflated layout, centred on screen; the
 * resource-id overload loads the text and delegates to the CharSequence one.
 */
package com.quabevik.aqua.launcher.app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class BuzzToast extends Toast {

    public BuzzToast(Context context) {
        super(context);
    }

    public static BuzzToast createToast(Context context, CharSequence text, int duration) {
        BuzzToast result = new BuzzToast(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(ResourceIds.Layout2.buzz_toast, null);
        // The inflated layout is expected to contain a TextView with the platform id
        // android.R.id.message to receive the text.
        TextView tv = (TextView)v.findViewById(android.R.id.message);
        tv.setText(text);

        result.setView(v);
        result.setDuration(duration);
        // Zero x and y offsets keep the toast exactly at the screen centre.
        result.setGravity(Gravity.CENTER, 0, 0);

        return result;
    }

    public static BuzzToast createToast(Context context, int resId, int duration) throws Resources.NotFoundException {
        return createToast(context, context.getResources().getText(resId), duration);
    }
}
