package com.quabevik.aqua.launcher.model;

/**
 * What the launcher knows of an app that a homepack places but that is not installed: its
 * package name, label, version and whether it is a system app. The workspace shows a
 * placeholder item for it until the app is installed. Two entries are equal when their package
 * names are, so a list holds one entry per package and an entry holding only a package name
 * finds the full one.
 */
public class FakePackageData {

    private String packageName;
    private String label;
    private String version;
    private boolean systemApp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /**
     * Only the package name counts. Two entries with different labels, versions or system flags
     * are still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FakePackageData))
            return false;
        String other = ((FakePackageData) o).packageName;
        // Two entries with no package name are equal.
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        // It uses the name only, as equals does. Changing the package name of an entry already in
        // a hash set or map loses it there.
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "FakePackageData(" + packageName + ", " + label + ", " + version + (systemApp ? ", system" : "") + ")";
    }
}
