/*
 * Immutable snapshot of a driver record holding identity, plate, business name, two Dollars
 * amounts and Firebase timestamps. Every field is set once by the constructor. Equality, hashing
 * and the string form all cover all eight fields, so two snapshots match only when every value
 * matches, timestamps included.
 */
package app.model;

import com.google.firebase.Timestamp;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A Driver
 *
 * @property lastUpdated the time when the document was last updated
 * @property licensePlate the driver's license plate
 * @property walletBalance the driver's wallet balance
 * @property created the document's creation time
 * @property businessName the business name
 * @property walletLimit the driver's wallet limit
 * @property id the id of the driver
 * @property haulierId the id of the driver's haulier
 */

public final class Driver {
    @NotNull public final Timestamp lastUpdated;
    @NotNull public final String licensePlate;
    /**
     * Compared and hashed independently of walletLimit; nothing in this class checks the balance
     * against the limit.
     */
    @NotNull public final Dollars walletBalance;
    @NotNull public final Timestamp created;
    @NotNull public final String businessName;
    @NotNull public final Dollars walletLimit;
    @NotNull public final String id;
    @NotNull public final String haulierId;
    
    public Driver(@NotNull Timestamp lastUpdated, @NotNull String licensePlate, @NotNull Dollars walletBalance, @NotNull Timestamp created, @NotNull String businessName, @NotNull Dollars walletLimit, @NotNull String id, @NotNull String haulierId) {
        this.lastUpdated = lastUpdated;
        this.licensePlate = licensePlate;
        this.walletBalance = walletBalance;
        this.created = created;
        this.businessName = businessName;
        this.walletLimit = walletLimit;
        this.id = id;
        this.haulierId = haulierId;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Driver)) return false;
        Driver that = (Driver) o;
        // Two drivers with the same id but a different lastUpdated are unequal, so this is not an
        // identity check. The Dollars fields compare through Dollars.equals by amount and
        // currency.
        return Objects.equals(lastUpdated, that.lastUpdated) &&
            Objects.equals(licensePlate, that.licensePlate) &&
            Objects.equals(walletBalance, that.walletBalance) &&
            Objects.equals(created, that.created) &&
            Objects.equals(businessName, that.businessName) &&
            Objects.equals(walletLimit, that.walletLimit) &&
            Objects.equals(id, that.id) &&
            Objects.equals(haulierId, that.haulierId);
    }
    
    @Override
    public int hashCode() {
        // Folds the fields in declaration order as result = result * 31 + next, and int overflow
        // wraps silently, which does no harm to hashing. Any field added to equals must be added
        // here too, so that equal objects keep equal hashes.
        int result = lastUpdated.hashCode();
        result = result * 31 + licensePlate.hashCode();
        result = result * 31 + walletBalance.hashCode();
        result = result * 31 + created.hashCode();
        result = result * 31 + businessName.hashCode();
        result = result * 31 + walletLimit.hashCode();
        result = result * 31 + id.hashCode();
        result = result * 31 + haulierId.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        // Nested Dollars values print through their own toString, for example
        // walletBalance=Dollars(amount=50, currency=USD).
        return "Driver(" +
            "lastUpdated=" + this.lastUpdated + ", " +
            "licensePlate=" + this.licensePlate + ", " +
            "walletBalance=" + this.walletBalance + ", " +
            "created=" + this.created + ", " +
            "businessName=" + this.businessName + ", " +
            "walletLimit=" + this.walletLimit + ", " +
            "id=" + this.id + ", " +
            "haulierId=" + this.haulierId +
            ')';
    }
}
