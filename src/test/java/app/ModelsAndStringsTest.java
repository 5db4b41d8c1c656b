/*
 * Unit tests of value equality, hashing and toString on the model classes, and of the Strings
 * helpers: amount formatting from cents, integer parsing from a map, and the small builder, pair
 * and callback utilities.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;
import android.util.SparseArray;

import app.model.Dollars;
import app.model.ItemType;
import app.model.NewPaymentItem;
import app.model.PaymentItem;
import app.model.PaymentRequest;
import app.model.Transaction;
import app.util.Strings;

import com.google.firebase.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModelsAndStringsTest {
    static final Dollars FIVE = new Dollars(500, "SGD");
    static final PaymentItem FEE = new PaymentItem("Fee", "Gate", "R-1", "1", FIVE, FIVE);
    /**
     * FEE and TAX differ only in their first three strings, so in a list only their order tells
     * two requests apart.
     */
    static final PaymentItem TAX = new PaymentItem("Tax", "GST", "R-2", "1", FIVE, FIVE);

    static Transaction transaction(Timestamp lastUpdated) {
        PaymentRequest request = new PaymentRequest(List.of(FEE), FIVE, "XD1", "BK", true);
        // Every field but lastUpdated is fixed, so two calls differ only in the timestamp passed
        // in.
        return new Transaction("TX", "L", "Pending", request, lastUpdated, new Timestamp(1, 0), "s", "sp", "+65", "a@b", "S",
                "r", "c@d", "R", "rl", "RL", "", 60, ItemType.ONE_ITEM);
    }

    @Test
    public void modelsCompareEveryFieldAndHashAlike() {
        assertEquals(new Dollars(500, "SGD"), FIVE);
        assertEquals(new Dollars(500, "SGD").hashCode(), FIVE.hashCode());
        assertNotEquals(new Dollars(500, "USD"), FIVE);
        assertEquals("Dollars(amount=500, currency=SGD)", FIVE.toString());
        // Lists compare in order, so the same two items swapped make the requests unequal.
        assertNotEquals(new PaymentRequest(List.of(FEE, TAX), FIVE, "XD1", "BK", true),
                new PaymentRequest(List.of(TAX, FEE), FIVE, "XD1", "BK", true));
        assertEquals(transaction(new Timestamp(2, 0)), transaction(new Timestamp(2, 0)));
        assertEquals(transaction(new Timestamp(2, 0)).hashCode(), transaction(new Timestamp(2, 0)).hashCode());
        assertNotEquals(transaction(new Timestamp(2, 0)), transaction(new Timestamp(3, 0)));
        // Matching values are not enough: a NewPaymentItem with the same six values as FEE is
        // still unequal to it.
        assertNotEquals(new NewPaymentItem("Fee", "Gate", "R-1", "1", FIVE, FIVE, ItemType.ONE_ITEM), FEE);
    }

    @Test
    public void formatAmountShowsCentsAfterOneSignWithoutGrouping() {
        // The input is cents: the last two digits go after the point, so "12345" gives "$123.45"
        // and "5" gives "$0.05", with no grouping of thousands.
        assertEquals("$123.45", Strings.formatAmount("12345", true));
        assertEquals("$0.05", Strings.formatAmount("5", true));
        assertEquals("$1234567.00", Strings.formatAmount("123456700", true));
        // The minus sign comes after the dollar sign: -250 cents gives "$-2.50".
        assertEquals("$-2.50", Strings.formatAmount("-250", true));
        // With false the digits are not scaled, only prefixed with the dollar sign.
        assertEquals("$12345", Strings.formatAmount("12345", false));
    }

    @Test
    public void helpersBuildTheirText() {
        assertEquals(8, Strings.scaleAndOffset(3, 10, 4, 1));
        assertEquals(5, Strings.offsetLength(null, 1));
        // A Long 12 becomes Integer 12, while a missing key or a decimal string gives null, which
        // InitialDriverCallback turns into -99999999.
        assertEquals(Integer.valueOf(12), Strings.parseIntValue(Map.of("amount", 12L), "amount"));
        assertNull(Strings.parseIntValue(Map.of(), "amount"));
        assertNull(Strings.parseIntValue(Map.of("amount", "1.5"), "amount"));
        assertEquals("a1b2", Strings.joinFields(2, "a", 1, "b", 2));
        StringBuilder builder = Strings.newBuilder("x");
        // appendTwo writes into the builder it is given and returns its text, so the builder
        // itself holds "xyz" afterwards.
        assertEquals("xyz", Strings.appendTwo(builder, "y", "z"));
        assertEquals("xyz", builder.toString());
        SparseArray<Pair<String, String>> pairs = new SparseArray<>();
        Strings.putPair("A", "a", pairs, 0);
        // A second put under the same key replaces the first pair.
        Strings.putPair("B", "b", pairs, 0);
        assertEquals("B", pairs.get(0).first);
        List<String> sent = new ArrayList<>();
        // The joined text is handed to the callback exactly once.
        Strings.sendConcatenated("pre", "name", sent::add);
        assertEquals(List.of("prename"), sent);
    }
}
