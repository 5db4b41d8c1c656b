/*
 * Immutable value pairing an integer amount with a currency string, compared field by field, so
 * two instances with equal amount and currency count as the same value in lists, sets and map
 * keys.
 */
package app.model;

import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A Dollars Value
 *
 * @property amount the dollar amount
 * @property currency the dollar currency
 */
public final class Dollars {
    public final int amount;
    @NotNull public final String currency;
    
    public Dollars(int amount, @NotNull String currency) {
        this.amount = amount;
        this.currency = currency;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Dollars)) return false;
        Dollars that = (Dollars) o;
        return amount == that.amount &&
            Objects.equals(currency, that.currency);
    }
    
    @Override
    public int hashCode() {
        // Folds both fields together. For example, amount 5 gives 155 plus the currency string's
        // hash. It relies on currency being non-null.
        return amount * 31 + currency.hashCode();
    }
    
    @Override
    public String toString() {
        return "Dollars(amount=" + this.amount + ", currency=" + this.currency + ')';
    }
}
