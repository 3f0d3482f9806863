/*
 * Declares an empty class that has no fields or methods.
 */
package com.quabevik.aqua.launcher.app.buzzcard.response;

public class BuzzCardResponse {
}
