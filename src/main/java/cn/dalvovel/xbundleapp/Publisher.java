/*
 * Value record of a publisher's handle, display name and deleted flag, with equality, hashing and
 * text form over all three.
 */
package cn.dalvovel.xbundleapp;

public final class Publisher {
    public final String handle;

    public final String displayName;

    public final boolean deleted;

    public Publisher(String handle, String displayName, boolean deleted) {
        this.handle = handle;
        this.displayName = displayName;
        this.deleted = deleted;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Publisher)) {
            return false;
        }
        Publisher other = (Publisher) o;
        String handle2 = other.handle;
        // Handle and display name are compared through M4.j_2.a rather than equals, and hashCode
        // maps either one being null to 0.
        if (!M4.j_2.a(this.handle, handle2)) {
            return false;
        }
        if (!M4.j_2.a(this.displayName, other.displayName)) {
            return false;
        }
        if (this.deleted != other.deleted) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.handle;
        int i = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.displayName;
        // The hash is (h(handle) * 31 + h(displayName)) * 31 + Boolean.hashCode(deleted); e.g.
        // both strings null with deleted true gives 0 + 1231 = 1231.
        return Boolean.hashCode(this.deleted) + ((i + (str2 != null ? str2.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Publisher(handle=");
        sb.append(this.handle);
        sb.append(", displayName=");
        sb.append(this.displayName);
        sb.append(", deleted=");
        // ViewUtils.appendFlagAndText receives the closing text, the builder and the flag, and
        // returns the finished string.
        return ViewUtils.appendFlagAndText(")", sb, this.deleted);
    }
}
