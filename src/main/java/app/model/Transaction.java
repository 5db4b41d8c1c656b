package app.model;

import com.google.firebase.Timestamp;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A Transaction
 *
 * @property id the id of the transaction
 * @property ledgerId the id of the ledger
 * @property status the current status of the transaction
 * @property paymentDetails the cost, breakdown, and booking ids
 * @property lastUpdated the time when the document was last updated
 * @property created the document's creation time
 * @property senderId the sender's id
 * @property senderParentId the sender's parent id
 * @property senderPhone the sender's phone number
 * @property senderEmail the sender's email address
 * @property senderBusinessName the name of the sender's business
 * @property recipientId the recipient's id
 * @property recipientEmail the recipient's email address
 * @property recipientBusinessName the name of the recipient's business
 * @property recipientLocationId the recipient's location id
 * @property recipientLocationName the name of the recipient's location
 * @property responseUrl the url for the response
 * @property timeoutAfter the timeout length
 * @property type the transaction type
 */
public final class Transaction {
    @NotNull public final String id;
    @NotNull public final String ledgerId;
    /**
     * status is free text; any string is accepted and equality is case-sensitive.
     */
    @NotNull public final String status;
    @NotNull public final PaymentRequest paymentDetails;
    @NotNull public final Timestamp lastUpdated;
    @NotNull public final Timestamp created;
    @NotNull public final String senderId;
    @NotNull public final String senderParentId;
    @NotNull public final String senderPhone;
    @NotNull public final String senderEmail;
    @NotNull public final String senderBusinessName;
    @NotNull public final String recipientId;
    @NotNull public final String recipientEmail;
    @NotNull public final String recipientBusinessName;
    @NotNull public final String recipientLocationId;
    @NotNull public final String recipientLocationName;
    /**
     * responseUrl is a plain string; no URL parsing or validation happens here.
     */
    @NotNull public final String responseUrl;
    /**
     * timeoutAfter has no unit or range check here; zero and negative values are accepted.
     */
    public final int timeoutAfter;
    /**
     * Nothing here checks this type against the items in paymentDetails.
     */
    @NotNull public final ItemType type;
    
    /**
     * Arguments are stored as given; no null, format or range check runs, so ids, phone and email
     * are not validated.
     */
    public Transaction(@NotNull String id, @NotNull String ledgerId, @NotNull String status, @NotNull PaymentRequest paymentDetails, @NotNull Timestamp lastUpdated, @NotNull Timestamp created, @NotNull String senderId, @NotNull String senderParentId, @NotNull String senderPhone, @NotNull String senderEmail, @NotNull String senderBusinessName, @NotNull String recipientId, @NotNull String recipientEmail, @NotNull String recipientBusinessName, @NotNull String recipientLocationId, @NotNull String recipientLocationName, @NotNull String responseUrl, int timeoutAfter, @NotNull ItemType type) {
        this.id = id;
        this.ledgerId = ledgerId;
        this.status = status;
        this.paymentDetails = paymentDetails;
        this.lastUpdated = lastUpdated;
        this.created = created;
        this.senderId = senderId;
        this.senderParentId = senderParentId;
        this.senderPhone = senderPhone;
        this.senderEmail = senderEmail;
        this.senderBusinessName = senderBusinessName;
        this.recipientId = recipientId;
        this.recipientEmail = recipientEmail;
        this.recipientBusinessName = recipientBusinessName;
        this.recipientLocationId = recipientLocationId;
        this.recipientLocationName = recipientLocationName;
        this.responseUrl = responseUrl;
        this.timeoutAfter = timeoutAfter;
        this.type = type;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transaction)) return false;
        Transaction that = (Transaction) o;
        // All nineteen fields must match, including lastUpdated and created, so two snapshots of
        // one transaction id compare unequal after any update. paymentDetails is compared deeply
        // through PaymentRequest.equals, including breakdown order.
        return Objects.equals(id, that.id) &&
            Objects.equals(ledgerId, that.ledgerId) &&
            Objects.equals(status, that.status) &&
            Objects.equals(paymentDetails, that.paymentDetails) &&
            Objects.equals(lastUpdated, that.lastUpdated) &&
            Objects.equals(created, that.created) &&
            Objects.equals(senderId, that.senderId) &&
            Objects.equals(senderParentId, that.senderParentId) &&
            Objects.equals(senderPhone, that.senderPhone) &&
            Objects.equals(senderEmail, that.senderEmail) &&
            Objects.equals(senderBusinessName, that.senderBusinessName) &&
            Objects.equals(recipientId, that.recipientId) &&
            Objects.equals(recipientEmail, that.recipientEmail) &&
            Objects.equals(recipientBusinessName, that.recipientBusinessName) &&
            Objects.equals(recipientLocationId, that.recipientLocationId) &&
            Objects.equals(recipientLocationName, that.recipientLocationName) &&
            Objects.equals(responseUrl, that.responseUrl) &&
            timeoutAfter == that.timeoutAfter &&
            Objects.equals(type, that.type);
    }
    
    @Override
    public int hashCode() {
        // Fields are folded in the order equals lists them; adding a field to one method but not
        // the other breaks the rule that equal transactions hash equally.
        int result = id.hashCode();
        result = result * 31 + ledgerId.hashCode();
        result = result * 31 + status.hashCode();
        result = result * 31 + paymentDetails.hashCode();
        result = result * 31 + lastUpdated.hashCode();
        result = result * 31 + created.hashCode();
        result = result * 31 + senderId.hashCode();
        result = result * 31 + senderParentId.hashCode();
        result = result * 31 + senderPhone.hashCode();
        result = result * 31 + senderEmail.hashCode();
        result = result * 31 + senderBusinessName.hashCode();
        result = result * 31 + recipientId.hashCode();
        result = result * 31 + recipientEmail.hashCode();
        result = result * 31 + recipientBusinessName.hashCode();
        result = result * 31 + recipientLocationId.hashCode();
        result = result * 31 + recipientLocationName.hashCode();
        result = result * 31 + responseUrl.hashCode();
        // timeoutAfter is added raw; e.g. a running value r and timeout 30 give r*31+30, with int
        // overflow wrapping.
        result = result * 31 + timeoutAfter;
        // Enum hashCode is identity-based, so this value can vary between JVM runs even for equal
        // transactions.
        result = result * 31 + type.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        // The text includes sender phone and email, recipient email and the nested payment details
        // with every item.
        return "Transaction(" +
            "id=" + this.id + ", " +
            "ledgerId=" + this.ledgerId + ", " +
            "status=" + this.status + ", " +
            "paymentDetails=" + this.paymentDetails + ", " +
            "lastUpdated=" + this.lastUpdated + ", " +
            "created=" + this.created + ", " +
            "senderId=" + this.senderId + ", " +
            "senderParentId=" + this.senderParentId + ", " +
            "senderPhone=" + this.senderPhone + ", " +
            "senderEmail=" + this.senderEmail + ", " +
            "senderBusinessName=" + this.senderBusinessName + ", " +
            "recipientId=" + this.recipientId + ", " +
            "recipientEmail=" + this.recipientEmail + ", " +
            "recipientBusinessName=" + this.recipientBusinessName + ", " +
            "recipientLocationId=" + this.recipientLocationId + ", " +
            "recipientLocationName=" + this.recipientLocationName + ", " +
            "responseUrl=" + this.responseUrl + ", " +
            "timeoutAfter=" + this.timeoutAfter + ", " +
            "type=" + this.type +
            ')';
    }
}
