/**
 * Formats and prints the event log lines of a library simulation, with one static method per kind
 * of event. Each method writes exactly one line through System.out.println, and every line starts
 * with the date argument and a space. Books are written as prefix-type-id and students as
 * library-studentId. The methods keep no state, so they can be called in any order.
 */
public class Output {
    public static void queryBook(String date, String libraryName,
                                 String studentId, String bookType, String bookId) {
        // For example, queryBook("d", "L", "7", "B", "0001") prints "d L-7 queried B-0001 from
        // self-service machine".
        System.out.println(date + " " + libraryName + "-" + studentId +
                " queried " + bookType + "-" + bookId + " from self-service machine");
    }

    /**
     * The book is written as type-id with no library prefix, unlike the borrowing and returning
     * lines.
     */
    public static void provideInformation(String date, String bookType, String bookId) {
        System.out.println(date + " self-service machine provided information of " +
                bookType + "-" + bookId);
    }

    /**
     * The service comes first and the student last; srcName prefixes the book (as in "A-X-1") and
     * dstName prefixes the student (as in "B-7").
     */
    public static void refuseToBorrow(String date, String serviceName,
                                      String srcName, String dstName,
                                      String studentId, String bookType, String bookId) {
        System.out.println(date + " " + serviceName + " refused lending " + srcName + "-" +
                bookType + "-" + bookId + " to " + dstName + "-" + studentId);
    }

    /**
     * Same argument order and layout as refuseToBorrow, so ("d","S","A","B","7","X","1") prints "d
     * S lent A-X-1 to B-7".
     */
    public static void allowToBorrow(String date, String serviceName,
                                     String srcName, String dstName,
                                     String studentId, String bookType, String bookId) {
        System.out.println(date + " " + serviceName + " lent " + srcName + "-"
                + bookType + "-" + bookId + " to " +
                dstName + "-" + studentId);
    }

    /**
     * Takes the same arguments as allowToBorrow but puts the student first, so the same call
     * prints "d B-7 borrowed A-X-1 from S".
     */
    public static void successToBorrow(String date, String serviceName, String srcName, String dstName,
                                       String studentId, String bookType, String bookId) {
        System.out.println(date + " " + dstName + "-" + studentId + " borrowed " + srcName + "-"
                + bookType + "-" + bookId + " from " + serviceName);
    }

    /**
     * Student-first like successToBorrow, with serviceName ending the line after "from".
     */
    public static void orderBook(String date, String serviceName,
                                 String srcName, String dstName,
                                 String studentId, String bookType, String bookId) {
        System.out.println(date + " " + dstName + "-" + studentId + " ordered " +
                srcName + "-" + bookType + "-" + bookId + " from " + serviceName);
    }

    /**
     * There is no serviceName parameter because the librarian is fixed in the text, and the
     * student is written with a possessive "'s".
     */
    public static void recordOrder(String date, String srcName, String dstName,
                                   String studentId, String bookType, String bookId) {
        System.out.println(date + " ordering librarian recorded " + dstName +
                "-" + studentId + "'s order of " + srcName + "-" + bookType + "-" + bookId);
    }

    /**
     * serviceName is printed last, after "got punished by".
     */
    public static void bePunished(String date, String serviceName,
                                  String libraryName, String studentId) {
        System.out.println(date + " " + libraryName + "-" + studentId + " got punished by " + serviceName);
    }

    public static void receiveFine(String date, String libraryName,
                                   String studentId) {
        System.out.println(date + " borrowing and returning librarian received " + libraryName + "-" + studentId + "'s fine");
    }

    /**
     * Same layout as successToBorrow, with "returned ... to" in place of "borrowed ... from".
     */
    public static void returnBook(String date, String serviceName,
                                  String srcName, String dstName,
                                  String studentId, String bookType, String bookId) {
        System.out.println(date + " " + dstName + "-" + studentId + " returned " + srcName + "-"
                + bookType + "-" + bookId + " to " + serviceName);
    }

    /**
     * Service-first counterpart of returnBook, as allowToBorrow is to successToBorrow.
     */
    public static void collectBook(String date, String serviceName,
                                   String srcName, String dstName,
                                   String studentId, String bookType, String bookId) {
        System.out.println(date + " " + serviceName + " collected " + srcName + "-" + bookType + "-" +
                bookId + " from " + dstName + "-" + studentId);
    }

    /**
     * srcName prefixes the book and dstName is the library named after "in".
     */
    public static void repairBook(String date, String srcName, String dstName, String bookType, String bookId) {
        System.out.println(date + " " + srcName + "-" + bookType + "-" +
                bookId + " got repaired by logistics division in " + dstName);
    }

    /**
     * libraryName is printed twice, once as the book's prefix and once as the place after "in".
     */
    public static void purchaseBook(String date, String libraryName, String bookType, String bookId) {
        System.out.println(date + " " + libraryName + "-" + bookType + "-" +
                bookId + " got purchased by purchasing department in " + libraryName);
    }

    /**
     * belongName prefixes the book and libraryName names the department's library, so the two can
     * differ.
     */
    public static void receiveBook(String date, String belongName, String bookType, String bookId, String libraryName) {
        System.out.println(date + " " + belongName + "-" + bookType + "-" +
                bookId + " got received by purchasing department in " + libraryName);
    }

    public static void transportBook(String date, String belongName, String bookType, String bookId, String libraryName) {
        System.out.println(date + " " + belongName + "-" + bookType + "-" +
                bookId + " got transported by purchasing department in " + libraryName);
    }

    /**
     * Takes only the date, so the line names no book or student.
     */
    public static void arrange(String date) {
        System.out.println(date + " arranging librarian arranged all the books");
    }
}
