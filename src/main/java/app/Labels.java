/*
 * Fixed lookup tables that turn numeric role and status codes into labels by array index; index 0
 * holds Unknown in both.
 */
package app;

public final class Labels {
    public static final String[] ROLES;
    public static final String[] STATUSES;

    static {
        ROLES = new String[] { "Unknown", "Haulier", "Depot", "Driver", "Admin" };
        STATUSES = new String[] { "Unknown", "Received", "Pending", "Confirmed", "Rejected", "Cancelled", "TimeOut",
                "Denied", "Refunded" };
    }
}
