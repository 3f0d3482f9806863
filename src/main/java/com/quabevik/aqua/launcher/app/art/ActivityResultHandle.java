/*
 * Opaque marker returned for a launch started through TemplateActivity.
 */
package com.quabevik.aqua.launcher.app.art;

public interface ActivityResultHandle {

}
