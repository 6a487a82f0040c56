/*
 * Wraps a validated dotted numeric version string and orders versions by comparing each component
 * as an integer, left to right. Components missing from the shorter version count as zero, so
 * equals, compareTo and compareVersions all treat 1 and 1.0 as the same version.
 */
package com.beldaza.reader.update;

/**
 * Class that makes ordering and validation of app versions easier
 */
public class AppVersion implements Comparable {

    private String versionString;

    public final String getVersionString() {
        return versionString;
    }

    /**
     * Creates a new app version with the String passed, which
     * must follow this pattern.
     * 1 (major version)
     * 1.0 (major and minor)
     * 1.0.1 (major and minor and subminor)
     * 1.0.1.0... etc.
     *
     * In short, a series of 1+ numbers separated by points
     * May NOT include other characters like letters, dashes, ".final" or anything.
     *
     * @param version the version string
     * @throws java.lang.IllegalArgumentException if version String is invalid according to the rules above
     *                                            or is null
     */
    public AppVersion(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        // Rejects the empty string, letters, leading or trailing dots and doubled dots. Leading
        // zeros pass, so 01.2 is accepted and compares equal to 1.2.
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        versionString = version;
    }

    /**
     * Compares one version string with another. This takes into account that "1.10.1" is
     * greater than "1.5.9", although it sorts before it alphabetically.
     *
     * @param other the version to compare with
     * @return -1 if the compared version is lesser than other.
     *         0 if both are equals
     *         1 if the compared version (self) is greater than other or other is null
     */
    public int compareVersions(final AppVersion other) {
        if (other == null)
            return 1; // The other version does not exist
        String[] vals1 = getVersionString().split("\\.");
        String[] vals2 = other.getVersionString().split("\\.");
        int i = 0;
        // compare each numeric part up to the length of the longest version string
        while (i < Math.max(vals1.length, vals2.length)) {
            // Example: 1.10.1 against 1.5.9 ties at 1, then 10 beats 5, so the method returns 1. A
            // component too large for an int makes parseInt throw NumberFormatException.
            int a = i < vals1.length ? Integer.parseInt(vals1[i]) : 0; // missing elements consider as 0
            int b = i < vals2.length ? Integer.parseInt(vals2[i]) : 0;
            if (a < b) {
                return -1;
            }
            if (a > b) {
                return 1;
            }
            i++;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Equality follows the numeric comparison, not the stored string.
        if (compareVersions((AppVersion) obj) != 0)
            return false;
        return true;

    }

    @Override
    public int compareTo(Object other) {
        // A non-AppVersion argument throws ClassCastException; null returns 1.
        return this.compareVersions((AppVersion) other);
    }
}
