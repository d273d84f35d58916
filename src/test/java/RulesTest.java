/*
 * Checks single rules beneath the jobs: Controller's conversion between bracketed dates and day
 * numbers, and Library's purchase rule through direct calls. Two further end-to-end runs reuse
 * JobsTest.run, assertInOrder and printed to check dropped orders and a smeared loan.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Rules the jobs rest on: the calendar, purchase counts, dropped orders and smeared loans. */
class RulesTest {
    @Test
    void datesAndDaysConvertBothWays() {
        Controller controller = new Controller(new ArrayList<>(), new ArrayList<>());
        // Days count from 1 on 2023-01-01: 03-05 is 31 + 28 + 5 = 64 and 02-28 is 59, so day 60 is
        // 03-01 with no 02-29 between them, and day 365 is 12-31.
        assertEquals(64, controller.dateToDay("[2023-03-05]"));
        assertEquals("[2023-03-05]", controller.dayToDate(64));
        assertEquals(59, controller.dateToDay("[2023-02-28]"));
        assertEquals("[2023-02-28]", controller.dayToDate(59));
        assertEquals("[2023-03-01]", controller.dayToDate(60));
        assertEquals("[2023-12-31]", controller.dayToDate(365));
    }

    /** Each of the students orders the missing B-0009, then it is bought and the orders are met. */
    private static Library purchaseAfterOrders(int students) {
        Library library = new Library("L");
        for (int i = 1; i <= students; i++) {
            // Each student first asks to borrow the missing B-0009 and then orders it, the same
            // pair of steps a borrowed request for an absent book leads to in the job runs.
            library.borrowBook("[2023-01-02]", String.valueOf(i), "B", "0009");
            library.orderBook("[2023-01-02]", String.valueOf(i), "B", "0009");
        }
        // Buying comes before reorganizing, matching the job output where purchase lines on 01-04
        // precede the arrangement.
        library.buyBooks("[2023-01-04]");
        library.reorganizeBooks("[2023-01-04]");
        return library;
    }

    @Test
    void purchaseBuysAtLeastThreeCopiesAndOnePerOrder() {
        // With 2 orders, three copies are bought, two are handed out and 1 is left; with 5 orders,
        // five are bought and all go out, leaving 0, and each student then holds L-0009.
        assertEquals(1, purchaseAfterOrders(2).getBooksB().get("0009").getNum());
        Library library = purchaseAfterOrders(5);
        assertEquals(0, library.getBooksB().get("0009").getNum());
        for (int i = 1; i <= 5; i++) {
            assertEquals("L-0009", library.getStudents().get(String.valueOf(i)).getBookB());
        }
    }

    @Test
    void localBorrowOfBDropsTheOtherBOrdersAndTheirPurchase() throws Exception {
        // L1-1 orders the missing B-0009 on 01-02 and borrows a local B on 01-03. The order is
        // dropped, so the 01-04 arrangement runs with nothing bought.
        List<String> output = JobsTest.run("""
                1
                L1 1
                B-0001 1 N
                3
                [2023-01-02] L1-1 borrowed B-0009
                [2023-01-03] L1-1 borrowed B-0001
                [2023-01-04] L1-2 borrowed B-0001
                """);
        JobsTest.assertInOrder(output,
                "[2023-01-02] ordering librarian recorded L1-1's order of L1-B-0009",
                "[2023-01-03] L1-1 borrowed L1-B-0001 from borrowing and returning librarian",
                "[2023-01-04] arranging librarian arranged all the books");
        assertFalse(JobsTest.printed(output, "got purchased"));
    }

    @Test
    void smearedLoanIsRepairedAndTravelsBack() throws Exception {
        // The copy lent from L2 is smeared and returned in L1; it is fined, repaired in L1 and
        // only then transported back to L2.
        List<String> output = JobsTest.run("""
                2
                L1 0
                L2 1
                B-0002 1 Y
                3
                [2023-01-01] L1-1 borrowed B-0002
                [2023-01-02] L1-1 smeared B-0002
                [2023-01-02] L1-1 returned B-0002
                """);
        JobsTest.assertInOrder(output,
                "[2023-01-02] L1-1 got punished by borrowing and returning librarian",
                "[2023-01-02] L1-1 returned L2-B-0002 to borrowing and returning librarian",
                "[2023-01-02] L2-B-0002 got repaired by logistics division in L1",
                "[2023-01-02] L2-B-0002 got transported by purchasing department in L1");
    }
}
