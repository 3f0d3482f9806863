// A stand-in for the Buzz widget SDK's android.content.buzz.AbsBuzzConfigDataProvider (not served
// by any registry): the base class partner app widgets extend. Callers use none of its members,
// so it is a plain AppWidgetProvider here.
package android.content.buzz;

import android.appwidget.AppWidgetProvider;

public abstract class AbsBuzzConfigDataProvider extends AppWidgetProvider {
}
