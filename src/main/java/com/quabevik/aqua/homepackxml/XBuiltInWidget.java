/*
 * An XWidget written under the built-in-widget tag, with tag version 13.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "built-in-widget", version = 13)
public class XBuiltInWidget extends XWidget {

}
