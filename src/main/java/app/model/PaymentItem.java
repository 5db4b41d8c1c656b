package app.model;

import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A PaymentItem
 *
 * @property name the name of the item
 * @property description the description of the item
 * @property referenceId the reference id
 * @property quantity the number of items creating the payment item
 * @property unitAmount the dollar amount for each item
 * @property subTotal the total dollar amount for this payment item
 */
public final class PaymentItem {
    @NotNull public final String name;
    @NotNull public final String description;
    @NotNull public final String referenceId;
    /**
     * quantity is kept as text; comparison is by exact string, not by number.
     */
    @NotNull public final String quantity;
    @NotNull public final Dollars unitAmount;
    /**
     * subTotal is not derived from quantity and unitAmount; callers set both.
     */
    @NotNull public final Dollars subTotal;
    
    public PaymentItem(@NotNull String name, @NotNull String description, @NotNull String referenceId, @NotNull String quantity, @NotNull Dollars unitAmount, @NotNull Dollars subTotal) {
        this.name = name;
        this.description = description;
        this.referenceId = referenceId;
        this.quantity = quantity;
        this.unitAmount = unitAmount;
        this.subTotal = subTotal;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentItem)) return false;
        PaymentItem that = (PaymentItem) o;
        // A match needs all six fields equal; there is no type here, and the instanceof check
        // keeps this class from ever equalling a NewPaymentItem.
        return Objects.equals(name, that.name) &&
            Objects.equals(description, that.description) &&
            Objects.equals(referenceId, that.referenceId) &&
            Objects.equals(quantity, that.quantity) &&
            Objects.equals(unitAmount, that.unitAmount) &&
            Objects.equals(subTotal, that.subTotal);
    }
    
    @Override
    public int hashCode() {
        // Same fields in the same order as equals, so equal items hash equally; each step
        // multiplies by 31 with int wraparound.
        int result = name.hashCode();
        result = result * 31 + description.hashCode();
        result = result * 31 + referenceId.hashCode();
        result = result * 31 + quantity.hashCode();
        result = result * 31 + unitAmount.hashCode();
        result = result * 31 + subTotal.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        return "PaymentItem(" +
            "name=" + this.name + ", " +
            "description=" + this.description + ", " +
            "referenceId=" + this.referenceId + ", " +
            "quantity=" + this.quantity + ", " +
            "unitAmount=" + this.unitAmount + ", " +
            "subTotal=" + this.subTotal +
            ')';
    }
}
