/*
 * Holds a dotted numeric version such as 1.10.2 and orders versions part by part as integers, not
 * as text.
 */
package com.zentetor.installerapp.ForceUpdate;

public class VersionNumber implements Comparable {
    private String version;

    /**
     * Rejects null and any string that is not digit groups joined by single dots, so "v1.2" or
     * "1..2" throws.
     */
    public VersionNumber(String version) {
        if (version == null)
            throw new IllegalArgumentException("VersionUtils can not be null");
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

    /**
     * Compares parts numerically and pads the shorter version with zeros, so 1.10 is above 1.9 and
     * 1.2 equals 1.2.0. Returns -1, 0 or 1, and returns 1 for a null argument. A part too large
     * for an int makes Integer.parseInt throw NumberFormatException.
     */
    public int compareVersions(VersionNumber that) {
        if (that == null) return 1;
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object that) {
        return compareVersions((VersionNumber) that);
    }

    /**
     * Equality follows compareVersions, so "1" equals "1.0.0" even though the strings differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (this.getClass() != o.getClass()) return false;
        return this.compareVersions((VersionNumber) o) == 0;
    }
}
