package app.model;

import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A new PaymentItem
 *
 * @property name the name of the item
 * @property description the description of the item
 * @property referenceId the reference id
 * @property quantity the number of items creating the payment item
 * @property unitAmount the dollar amount for each item
 * @property subTotal the total dollar amount for this payment item
 * @property type the payment item type
 */
public final class NewPaymentItem {
    @NotNull public final String name;
    @NotNull public final String description;
    @NotNull public final String referenceId;
    /**
     * quantity is text, so "2" and "02" compare unequal and no numeric check applies.
     */
    @NotNull public final String quantity;
    @NotNull public final Dollars unitAmount;
    /**
     * subTotal is stored as given; nothing here ties it to quantity times unitAmount, e.g.
     * quantity "3" and unitAmount 5 need not give 15.
     */
    @NotNull public final Dollars subTotal;
    @NotNull public final ItemType type;
    
    public NewPaymentItem(@NotNull String name, @NotNull String description, @NotNull String referenceId, @NotNull String quantity, @NotNull Dollars unitAmount, @NotNull Dollars subTotal, @NotNull ItemType type) {
        this.name = name;
        this.description = description;
        this.referenceId = referenceId;
        this.quantity = quantity;
        this.unitAmount = unitAmount;
        this.subTotal = subTotal;
        this.type = type;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another NewPaymentItem can match; a PaymentItem with identical fields is never
        // equal, because of this type check.
        if (!(o instanceof NewPaymentItem)) return false;
        NewPaymentItem that = (NewPaymentItem) o;
        return Objects.equals(name, that.name) &&
            Objects.equals(description, that.description) &&
            Objects.equals(referenceId, that.referenceId) &&
            Objects.equals(quantity, that.quantity) &&
            Objects.equals(unitAmount, that.unitAmount) &&
            Objects.equals(subTotal, that.subTotal) &&
            Objects.equals(type, that.type);
    }
    
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = result * 31 + description.hashCode();
        result = result * 31 + referenceId.hashCode();
        result = result * 31 + quantity.hashCode();
        result = result * 31 + unitAmount.hashCode();
        result = result * 31 + subTotal.hashCode();
        // type.hashCode() comes from Enum, which is identity-based, so this hash may differ
        // between JVM runs for equal values.
        result = result * 31 + type.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        return "NewPaymentItem(" +
            "name=" + this.name + ", " +
            "description=" + this.description + ", " +
            "referenceId=" + this.referenceId + ", " +
            "quantity=" + this.quantity + ", " +
            "unitAmount=" + this.unitAmount + ", " +
            "subTotal=" + this.subTotal + ", " +
            "type=" + this.type +
            ')';
    }
}
