/*
 * Runs the whole program end to end: each test feeds a scripted input to Main in a child JVM and
 * checks the printed lines. The input is a library count, then for each library a name and a count
 * of catalog lines of book id, copy count and a Y/N flag, then a request count and the dated
 * requests. run starts the process, writes all input, closes stdin, reads stdout to its end and
 * requires exit code zero; assertInOrder and printed then check the returned lines. Most tests
 * allow other lines between the expected ones, so they pin only the order of the events they name.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * One test per job. Each input runs through Main in its own JVM, because Input binds its Scanner
 * to System.in once per JVM.
 */
class JobsTest {
    /**
     * Builds the java path from java.home so the child uses the same runtime as the test, and
     * passes the test's own class path so that Main and the classes it uses are found.
     */
    static List<String> run(String input) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Standard error is inherited, so the child's error messages appear in the test log and
        // never need to be read here.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Main")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing the writer at the end of this block closes the child's stdin, which is how Main
        // sees the end of its input.
        try (Writer writer = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            writer.write(input);
        }
        List<String> lines;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            // The stream ends only when the child closes stdout, so the list holds the complete
            // output and not a partial read.
            lines = reader.lines().toList();
        }
        // waitFor comes after stdout is drained; a nonzero exit code fails the test even if every
        // expected line was printed.
        assertEquals(0, process.waitFor(), "Main exited with an error");
        return lines;
    }

    /** Asserts that the expected lines are printed in this order, other lines allowed between. */
    static void assertInOrder(List<String> output, String... expected) {
        // from is the first output index still open to matching. For output [a, x, b] and expected
        // a, b: a is found at 0, so from becomes 1; b is at index 1 of the sublist [x, b], so from
        // becomes 3.
        int from = 0;
        for (String line : expected) {
            // indexOf works on the sublist, so the index is relative to from, which is why from
            // grows by index + 1 and not to index.
            int index = output.subList(from, output.size()).indexOf(line);
            assertTrue(index >= 0, "missing in order: " + line + "\noutput:\n" + String.join("\n", output));
            from += index + 1;
        }
    }

    /**
     * A substring match, so a short fragment such as a book id is found anywhere in any line.
     */
    static boolean printed(List<String> output, String part) {
        return output.stream().anyMatch(line -> line.contains(part));
    }

    @Test
    void catalogLoadReportsUnknownTypeAndKeepsTheRest() throws Exception {
        // The D entry has a type letter the loader rejects; its error is the very first line, yet
        // the A and B entries around it still load, so B-0001 can be lent.
        List<String> output = run("""
                1
                L1 3
                A-0001 1 N
                D-0009 2 Y
                B-0001 1 N
                1
                [2023-01-01] L1-1 borrowed B-0001
                """);
        assertEquals("Wrong type of book : [D]", output.get(0));
        // Lent copies are named with their library as prefix, so B-0001 in L1 prints as L1-B-0001.
        assertInOrder(output, "[2023-01-01] L1-1 borrowed L1-B-0001 from borrowing and returning librarian");
    }

    @Test
    void localBorrowOfBAndRefusalOfASecondB() throws Exception {
        // One student asks for two different B books on the same day. A B request is queried at
        // the machine first and then served by the borrowing and returning librarian, who lends
        // the first and refuses the second.
        List<String> output = run("""
                1
                L1 2
                B-0001 1 N
                B-0002 1 N
                2
                [2023-01-01] L1-1 borrowed B-0001
                [2023-01-01] L1-1 borrowed B-0002
                """);
        assertInOrder(output,
                "[2023-01-01] L1-1 queried B-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of B-0001",
                "[2023-01-01] borrowing and returning librarian lent L1-B-0001 to L1-1",
                "[2023-01-01] L1-1 borrowed L1-B-0001 from borrowing and returning librarian",
                "[2023-01-01] borrowing and returning librarian refused lending L1-B-0002 to L1-1");
        // The refusal leaves no borrowed line at all for the second copy.
        assertFalse(printed(output, "borrowed L1-B-0002"));
    }

    @Test
    void localBorrowOfCAndRefusalOfTheSameC() throws Exception {
        // Two copies of C-0001 exist, so the second request is refused because the student already
        // holds that title, not because stock ran out.
        List<String> output = run("""
                1
                L1 1
                C-0001 2 N
                2
                [2023-01-01] L1-1 borrowed C-0001
                [2023-01-01] L1-1 borrowed C-0001
                """);
        assertInOrder(output,
                "[2023-01-01] self-service machine lent L1-C-0001 to L1-1",
                "[2023-01-01] L1-1 borrowed L1-C-0001 from self-service machine",
                "[2023-01-01] self-service machine refused lending L1-C-0001 to L1-1");
    }

    @Test
    void bookAInStockIsOnlyQueried() throws Exception {
        // An A book with one copy in stock is still not lent; the request ends after the query.
        List<String> output = run("""
                1
                L1 1
                A-0001 1 Y
                1
                [2023-01-01] L1-1 borrowed A-0001
                """);
        // Comparing the full list also pins that the arrangement of the first day is printed
        // before the first request and that nothing follows the query.
        assertEquals(List.of(
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-01] L1-1 queried A-0001 from self-service machine",
                "[2023-01-01] self-service machine provided information of A-0001"), output);
    }

    @Test
    void interSchoolLoanComesFromALendableCopyTheNextDay() throws Exception {
        // L1 owns no B-0001, so the loan must come from another library. L2's copy is flagged N
        // and L3's Y. The copy is shipped on 01-01 and received and lent on 01-02; the 01-02
        // request gives that day a run so its delivery lines are printed.
        List<String> output = run("""
                3
                L1 0
                L2 1
                B-0001 1 N
                L3 1
                B-0001 1 Y
                2
                [2023-01-01] L1-1 borrowed B-0001
                [2023-01-02] L1-2 borrowed C-0404
                """);
        assertInOrder(output,
                "[2023-01-01] L3-B-0001 got transported by purchasing department in L3",
                "[2023-01-02] L3-B-0001 got received by purchasing department in L1",
                "[2023-01-02] purchasing department lent L3-B-0001 to L1-1",
                "[2023-01-02] L1-1 borrowed L3-B-0001 from purchasing department");
        // No line names L2's copy, so the N copy is passed over even though L2 is listed first.
        assertFalse(printed(output, "L2-B-0001"));
    }

    @Test
    void orderIsRecordedOnTheClosingDayAtMostThreeADay() throws Exception {
        // One student makes four orders on 01-02 and one on 01-03. The first three on 01-02 are
        // recorded the same day, the fourth is not, and on 01-03 the count starts again so C-0005
        // is recorded.
        List<String> output = run("""
                1
                L1 0
                5
                [2023-01-02] L1-1 borrowed C-0001
                [2023-01-02] L1-1 borrowed C-0002
                [2023-01-02] L1-1 borrowed C-0003
                [2023-01-02] L1-1 borrowed C-0004
                [2023-01-03] L1-1 borrowed C-0005
                """);
        assertInOrder(output,
                "[2023-01-02] L1-1 ordered L1-C-0001 from ordering librarian",
                "[2023-01-02] ordering librarian recorded L1-1's order of L1-C-0001",
                "[2023-01-02] ordering librarian recorded L1-1's order of L1-C-0002",
                "[2023-01-02] ordering librarian recorded L1-1's order of L1-C-0003",
                "[2023-01-03] ordering librarian recorded L1-1's order of L1-C-0005");
        // Not even the ordered line appears for C-0004, so the refusal happens before the order is
        // made.
        assertFalse(printed(output, "C-0004 from ordering librarian"));
    }

    @Test
    void purchaseOnArrangementDayDeliversOneBAndDropsTheOtherBOrders() throws Exception {
        // Two B orders by one student on 01-02 are both bought on 01-04, before the arrangement
        // that day. L1-1 receives B-0008 through the ordering librarian, and because it then holds
        // a B, the B-0009 copy goes instead to L1-2's direct request.
        List<String> output = run("""
                1
                L1 0
                3
                [2023-01-02] L1-1 borrowed B-0008
                [2023-01-02] L1-1 borrowed B-0009
                [2023-01-04] L1-2 borrowed B-0009
                """);
        assertInOrder(output,
                "[2023-01-04] L1-B-0008 got purchased by purchasing department in L1",
                "[2023-01-04] L1-B-0009 got purchased by purchasing department in L1",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] ordering librarian lent L1-B-0008 to L1-1",
                "[2023-01-04] L1-1 borrowed L1-B-0008 from ordering librarian",
                "[2023-01-04] borrowing and returning librarian lent L1-B-0009 to L1-2");
        // The second B never reaches L1-1, so its order is dropped once the first B is handed out.
        assertFalse(printed(output, "B-0009 to L1-1"));
    }

    @Test
    void smearedBookIsFinedOnReturnAndRepaired() throws Exception {
        // The copy is smeared on the day of its return. The fine is printed before the return
        // line, and the repair comes after the copy is collected.
        List<String> output = run("""
                1
                L1 1
                B-0001 1 N
                3
                [2023-01-01] L1-1 borrowed B-0001
                [2023-01-02] L1-1 smeared B-0001
                [2023-01-02] L1-1 returned B-0001
                """);
        assertInOrder(output,
                "[2023-01-02] L1-1 got punished by borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian received L1-1's fine",
                "[2023-01-02] L1-1 returned L1-B-0001 to borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian collected L1-B-0001 from L1-1",
                "[2023-01-02] L1-B-0001 got repaired by logistics division in L1");
    }

    @Test
    void lostBookIsFined() throws Exception {
        // Two copies let the student borrow a second, clean C-0001 after losing the smeared one,
        // and then return that clean copy.
        List<String> output = run("""
                1
                L1 1
                C-0001 2 N
                5
                [2023-01-01] L1-1 borrowed C-0001
                [2023-01-02] L1-1 smeared C-0001
                [2023-01-02] L1-1 lost C-0001
                [2023-01-02] L1-1 borrowed C-0001
                [2023-01-02] L1-1 returned C-0001
                """);
        // The single fine printed is the one charged before the return of the clean copy.
        assertInOrder(output,
                "[2023-01-02] L1-1 got punished by borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian received L1-1's fine",
                "[2023-01-02] L1-1 returned L1-C-0001 to self-service machine");
        // the smear went with the lost copy, so the clean one is neither fined nor repaired
        assertEquals(1, output.stream().filter(line -> line.contains("got punished")).count());
        assertFalse(printed(output, "repaired"));
    }

    @Test
    void ownBookGoesToItsDeskAndLoanedBookTravelsBackToItsOwner() throws Exception {
        // L1 owns B-0001 and L2 owns C-0002 (flag Y) and A-0003. After L1-1 returns B-0001 on
        // 01-02, L1-3's request becomes an order that is met at the 01-04 arrangement. L2's
        // C-0002, returned in L1 on 01-02, is shipped the same day and received home on 01-03; the
        // 01-03 request gives that day a run.
        List<String> output = run("""
                2
                L1 1
                B-0001 1 N
                L2 2
                C-0002 1 Y
                A-0003 1 N
                7
                [2023-01-01] L1-1 borrowed B-0001
                [2023-01-01] L1-2 borrowed C-0002
                [2023-01-02] L1-1 returned B-0001
                [2023-01-02] L1-3 borrowed B-0001
                [2023-01-02] L1-2 returned C-0002
                [2023-01-03] L2-8 borrowed A-0003
                [2023-01-04] L2-9 borrowed C-0002
                """);
        assertInOrder(output,
                "[2023-01-02] L1-1 returned L1-B-0001 to borrowing and returning librarian",
                "[2023-01-02] borrowing and returning librarian collected L1-B-0001 from L1-1",
                "[2023-01-02] L1-2 returned L2-C-0002 to self-service machine",
                "[2023-01-02] self-service machine collected L2-C-0002 from L1-2",
                "[2023-01-02] L2-C-0002 got transported by purchasing department in L1",
                "[2023-01-03] L2-C-0002 got received by purchasing department in L2",
                "[2023-01-04] ordering librarian lent L1-B-0001 to L1-3",
                "[2023-01-04] self-service machine lent L2-C-0002 to L2-9");
        // The received line for C-0002 is printed once, on 01-03, and not again on 01-04.
        assertFalse(printed(output, "[2023-01-04] L2-C-0002 got received"));
    }

    @Test
    void skippedDaysStillGetTheirArrangements() throws Exception {
        // The first request is on 01-05, yet the arrangements of 01-01 and 01-04 are printed
        // before it, in date order, with none on 01-02 or 01-03.
        List<String> output = run("""
                1
                L1 1
                A-0001 1 N
                1
                [2023-01-05] L1-1 borrowed A-0001
                """);
        assertEquals(List.of(
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-05] L1-1 queried A-0001 from self-service machine"), output.subList(0, 3));
    }

    @Test
    void wrongOpIsReportedAndLaterRequestsRun() throws Exception {
        // An unknown operation is reported with its word and then skipped, and the request after
        // it is still served.
        List<String> output = run("""
                1
                L1 1
                C-0001 1 N
                2
                [2023-01-01] L1-1 wiped C-0001
                [2023-01-01] L1-1 borrowed C-0001
                """);
        assertInOrder(output,
                "Wrong op : [wiped]",
                "[2023-01-01] self-service machine lent L1-C-0001 to L1-1");
    }
}
