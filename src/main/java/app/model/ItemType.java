package app.model;

/**
 * An Item Type enum
 */

public enum ItemType {
    /**
     * Enum hashCode is identity-based, so holders' hashes can change between runs.
     */
    ONE_ITEM,
    TWO_ITEM,
    THREE_ITEM,
    FOUR_ITEM
}
