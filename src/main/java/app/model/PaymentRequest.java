/*
 * Immutable description of a payment request: a list of PaymentItem lines, a Dollars total, a
 * plate, a booking id and a confirmation flag. The constructor assigns each value as given and
 * does no checking, so totalAmount is not verified against the items' subtotals. Equality, hashing
 * and the string form all cover all five fields.
 */
package app.model;

import java.util.Objects;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * The details of a Transaction payment request
 *
 * @property breakdown the payment items
 * @property totalAmount the dollar amount of the entire transaction
 * @property licensePlate the driver's license plate
 * @property bookingId the booking id of the transaction
 * @property requiresPaymentConfirmation true if the payment requires confirmation
 */
public final class PaymentRequest {
    /**
     * Holds the caller's list reference rather than a copy, so later changes to that list also
     * change this request's equality and hash.
     */
    @NotNull public final List<PaymentItem> breakdown;
    @NotNull public final Dollars totalAmount;
    @NotNull public final String licensePlate;
    @NotNull public final String bookingId;
    public final boolean requiresPaymentConfirmation;
    
    public PaymentRequest(@NotNull List<PaymentItem> breakdown, @NotNull Dollars totalAmount, @NotNull String licensePlate, @NotNull String bookingId, boolean requiresPaymentConfirmation) {
        this.breakdown = breakdown;
        this.totalAmount = totalAmount;
        this.licensePlate = licensePlate;
        this.bookingId = bookingId;
        this.requiresPaymentConfirmation = requiresPaymentConfirmation;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentRequest)) return false;
        PaymentRequest that = (PaymentRequest) o;
        // The breakdown comparison is List.equals, which is order-sensitive, so the same items in
        // a different order make two requests unequal.
        return Objects.equals(breakdown, that.breakdown) &&
            Objects.equals(totalAmount, that.totalAmount) &&
            Objects.equals(licensePlate, that.licensePlate) &&
            Objects.equals(bookingId, that.bookingId) &&
            requiresPaymentConfirmation == that.requiresPaymentConfirmation;
    }
    
    @Override
    public int hashCode() {
        int result = breakdown.hashCode();
        result = result * 31 + totalAmount.hashCode();
        result = result * 31 + licensePlate.hashCode();
        result = result * 31 + bookingId.hashCode();
        // The flag adds 1 when true and 0 when false, so two otherwise identical requests differ
        // by exactly one in the final hash.
        result = result * 31 + (requiresPaymentConfirmation ? 1 : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "PaymentRequest(" +
            "breakdown=" + this.breakdown + ", " +
            "totalAmount=" + this.totalAmount + ", " +
            "licensePlate=" + this.licensePlate + ", " +
            "bookingId=" + this.bookingId + ", " +
            "requiresPaymentConfirmation=" + this.requiresPaymentConfirmation +
            ')';
    }
}
