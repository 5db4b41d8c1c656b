package app.model;

import com.google.firebase.Timestamp;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

/**
 * A User Document
 *
 * @property lastUpdated the time when the document was last updated
 * @property role the user's role
 * @property phoneNumber the user's phone number
 * @property created the document's creation time
 * @property name the user's name
 * @property setup true if the user is set up
 * @property id the id of the document
 * @property email the user's email
 */

public final class User {
    @NotNull public final Timestamp lastUpdated;
    @NotNull public final String role;
    @NotNull public final String phoneNumber;
    @NotNull public final Timestamp created;
    @NotNull public final String name;
    public final boolean setup;
    @NotNull public final String id;
    @NotNull public final String email;
    
    /**
     * Arguments are stored as given; role is free text and email or phone format is not checked.
     */
    public User(@NotNull Timestamp lastUpdated, @NotNull String role, @NotNull String phoneNumber, @NotNull Timestamp created, @NotNull String name, boolean setup, @NotNull String id, @NotNull String email) {
        this.lastUpdated = lastUpdated;
        this.role = role;
        this.phoneNumber = phoneNumber;
        this.created = created;
        this.name = name;
        this.setup = setup;
        this.id = id;
        this.email = email;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User that = (User) o;
        // Equality covers every field, including lastUpdated and created, so the same user id read
        // before and after an update compares unequal.
        return Objects.equals(lastUpdated, that.lastUpdated) &&
            Objects.equals(role, that.role) &&
            Objects.equals(phoneNumber, that.phoneNumber) &&
            Objects.equals(created, that.created) &&
            Objects.equals(name, that.name) &&
            setup == that.setup &&
            Objects.equals(id, that.id) &&
            Objects.equals(email, that.email);
    }
    
    @Override
    public int hashCode() {
        // Same fields in the same order as equals; setup adds 1 or 0 at its step, and the two
        // later steps multiply that by 31 twice, so flipping setup alone shifts the hash by 961.
        int result = lastUpdated.hashCode();
        result = result * 31 + role.hashCode();
        result = result * 31 + phoneNumber.hashCode();
        result = result * 31 + created.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + (setup ? 1 : 0);
        result = result * 31 + id.hashCode();
        result = result * 31 + email.hashCode();
        return result;
    }
    
    @Override
    public String toString() {
        // The text includes name, phone number and email.
        return "User(" +
            "lastUpdated=" + this.lastUpdated + ", " +
            "role=" + this.role + ", " +
            "phoneNumber=" + this.phoneNumber + ", " +
            "created=" + this.created + ", " +
            "name=" + this.name + ", " +
            "setup=" + this.setup + ", " +
            "id=" + this.id + ", " +
            "email=" + this.email +
            ')';
    }
}
