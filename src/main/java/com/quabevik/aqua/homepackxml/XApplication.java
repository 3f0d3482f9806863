package com.quabevik.aqua.homepackxml;

/**
 * An application the homepack uses, so that it can be shown as a fake item where it is not
 * installed. XHomepack.validate requires package name, icon and label.
 */
@Tag(value="application", version=1)
public class XApplication extends XItem {

	/**
	 * Identifies the application. validate requires it together with icon and label.
	 */
	@Tag(value="package-name", version=1)
	private String packageName;

	@Tag(value="version", version=1)
	private String version;

	@Tag(value="icon", version=1)
	private String icon;

	@Tag(value="label", version=1)
	private String label;

	/**
	 * "true" or "false", kept as text.
	 */
	@Tag(value="system", version=1)
	private String system;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public String getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the raw text. A value other than "true" or "false" is passed on as it is.
	 */
	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}
}
