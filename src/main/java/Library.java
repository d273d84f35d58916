/*
 * Keeps one school's stock and its students, and turns each request into printed events and
 * bookkeeping. Shelf copies are counted in Book records. Copies taken off the shelf by refusals or
 * returns wait as "type-id" strings in brLibrarian, selfService, logisticsDivision or
 * receivedBooks. After buyBooks adds purchased copies, reorganizeBooks fills pending orders from
 * these copies and shelves the rest. Orders live in the index-aligned orderingStudents and
 * orderingBooks lists, and orders for books the library does not own feed purchasingBooks.
 * Inter-school traffic is kept as '-'-joined strings that Controller prints and drains.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Library {
    private final String name;
    private final HashMap<String, Book> booksA;
    private final HashMap<String, Book> booksB;
    private final HashMap<String, Book> booksC;
    private final HashMap<String, Student> students;
    private final ArrayList<String> brLibrarian; // books held by the borrowing and returning librarian
    /**
     * Entry i here and entry i in orderingBooks describe one order; every add and removal in this
     * class touches both lists at the same index.
     */
    private final ArrayList<String> orderingStudents; // ordered students
    private final ArrayList<String> orderingBooks; // ordered books C-bookId / B-bookId
    private final ArrayList<String> selfService; // books held by the self-service machine
    private final ArrayList<String> logisticsDivision; // repaired books

    /**
     * Copies gathered for the current reorganization, one "type-id" entry per copy; the list is
     * emptied at the end of reorganizeBooks.
     */
    private final ArrayList<String> reorganizedBooks;

    /**
     * Maps "type-id" to the number of copies requested by orders for books not yet owned.
     * deleteOrderingBooksB can lower a count to 0, and buyBooks skips such entries.
     */
    private final HashMap<String, Integer> purchasingBooks;
    /**
     * Outgoing entries of the form belong-type-id-student-destination; Controller prints and
     * clears them when the day closes.
     */
    private final ArrayList<String> transportingBooks;
    /**
     * Incoming entries of the form belong-type-id-student-source; a student field of "null" marks
     * a returned loan.
     */
    private final ArrayList<String> receivingBooks;
    /**
     * Returned loans whose arrival has been printed, in the same form, waiting for the next
     * reorganization to shelve them.
     */
    private final ArrayList<String> receivedBooks;

    public Library(String name) {
        this.booksA = new HashMap<>();
        this.booksB = new HashMap<>();
        this.booksC = new HashMap<>();
        this.students = new HashMap<>();
        this.brLibrarian = new ArrayList<>();
        this.orderingStudents = new ArrayList<>();
        this.orderingBooks = new ArrayList<>();
        this.selfService = new ArrayList<>();
        this.logisticsDivision = new ArrayList<>();
        this.reorganizedBooks = new ArrayList<>();
        this.purchasingBooks = new HashMap<>();
        this.transportingBooks = new ArrayList<>();
        this.receivingBooks = new ArrayList<>();
        this.receivedBooks = new ArrayList<>();
        this.name = name;
    }

    public String getName() {return this.name;}

    public HashMap<String, Book> getBooksA() {
        return booksA;
    }

    public HashMap<String, Book> getBooksB() {
        return booksB;
    }

    public HashMap<String, Book> getBooksC() {
        return booksC;
    }

    public HashMap<String, Student> getStudents() {
        return students;
    }

    public ArrayList<String> getTransportingBooks() {
        return transportingBooks;
    }

    public ArrayList<String> getReceivingBooks() {
        return receivingBooks;
    }

    public ArrayList<String> getReceivedBooks() {
        return receivedBooks;
    }

    public void addTransportingBook(String belongName, String bookType, String bookId, String studentId, String dstName) {
        transportingBooks.add(belongName + "-" + bookType + "-" + bookId + "-" + studentId + "-" + dstName);
    }

    public void addReceivingBook(String belongName, String bookType, String bookId, String studentId, String srcName) {
        receivingBooks.add(belongName + "-" + bookType + "-" + bookId + "-" + studentId + "-" + srcName);
    }

   public void clearOrderingNum() {
        for (Student student : students.values()) {
            student.clearOrderingNum();
        }
   }

   /**
    * Each non-zero purchase creates a B or C record with no shelf copies and the loan flag set. It
    * then queues max(requested, 3) copies: 1 ordered copy buys 3, and 5 buy 5. The copies reach
    * students or the shelf only in the following reorganizeBooks.
    */
   public void buyBooks(String date) {
        for (Map.Entry<String, Integer> entry: purchasingBooks.entrySet()) {
            if (entry.getValue() == 0) {
                continue;
            }
            String bookType = entry.getKey().split("-")[0];
            String bookId = entry.getKey().split("-")[1];
            if (bookType.equals("B")) {
                booksB.put(bookId, new Book(bookType, bookId, 0, true));
            } else if (bookType.equals("C")) {
                booksC.put(bookId, new Book(bookType, bookId, 0, true));
            }
            Output.purchaseBook(date, name, bookType, bookId);
            // buy at least 3 copies
            int bookNum = entry.getValue() > 3 ? entry.getValue() : 3;
            for (int i = 0; i < bookNum; i++) {
                reorganizedBooks.add(bookType + "-" + bookId);
            }
        }
        // Cleared so that a purchase is not repeated at the next reorganization.
        purchasingBooks.clear();
   }

    public void reorganizeBooks(String date) {
        // new books and books returned by readers or restitution
        reorganizedBooks.addAll(brLibrarian);
        brLibrarian.clear();
        reorganizedBooks.addAll(selfService);
        selfService.clear();
        reorganizedBooks.addAll(logisticsDivision);
        logisticsDivision.clear();
        // return original library when books are loaned
        for (String receive : receivedBooks) {
            // bookType-bookId
            reorganizedBooks.add(receive.split("-")[1] + "-" + receive.split("-")[2]);
        }
        receivedBooks.clear();
        // Orders are filled earliest first. Each pass gives one matching copy to the first order
        // that has one, then breaks and rescans, because the removals shift indices. Example:
        // orders B-1 (s1), C-2 (s2) and B-3 (s1) with one B-1 copy give B-1 to s1 and also drop
        // s1's B-3 order. Only C-2 is left, and the loop ends once no order matches a gathered
        // copy.
        while (!Collections.disjoint(orderingBooks, reorganizedBooks)) {
            for (int i = 0; i < this.orderingBooks.size(); i++) {
                String bookInformation = this.orderingBooks.get(i);
                if (reorganizedBooks.contains(bookInformation)) {
                    // remove(Object) takes out a single matching copy, so two copies of one book
                    // can serve two orders.
                    reorganizedBooks.remove(bookInformation);
                    String studentId = this.orderingStudents.get(i);
                    this.orderingStudents.remove(i);
                    this.orderingBooks.remove(i);
                    Student student = students.get(studentId);
                    // Drops the two-character "B-" or "C-" prefix.
                    String bookId = bookInformation.substring(2);
                    // change ordering bookB to ordered bookB
                    if (bookInformation.charAt(0) == 'B') {
                        student.setBookB(name, bookId);
                        deleteOrderingBooksB(studentId);
                    } else if (bookInformation.charAt(0) == 'C') {
                        student.addBookC(name, bookId);
                    }
                    // ordered book is lent to the student
                    Output.allowToBorrow(date, "ordering librarian", name, name, studentId, String.valueOf(bookInformation.charAt(0)), bookId);
                    Output.successToBorrow(date, "ordering librarian", name, name, studentId, String.valueOf(bookInformation.charAt(0)), bookId);
                    break;
                }
            }
        }
        // Copies left after the orders go back on the shelf with one pushBook each. Bought books
        // have records because buyBooks created them.
        for (String bookInformation : reorganizedBooks) {
            String bookId = bookInformation.substring(2);
            if (bookInformation.charAt(0) == 'B') {
                booksB.get(bookId).pushBook();
            } else if (bookInformation.charAt(0) == 'C') {
                booksC.get(bookId).pushBook();
            }
        }
        reorganizedBooks.clear();
    }

    /**
     * Cancels every B order of one student, used once that student holds a B. Each cancelled order
     * for a book not owned yet lowers its pending purchase by one, so buyBooks buys fewer copies,
     * or none at 0.
     */
    public void deleteOrderingBooksB(String studentId) {
        ArrayList<Integer> deletedOrdering = new ArrayList<>();
        for (int i = 0; i < this.orderingStudents.size(); i++) {
            if (this.orderingStudents.get(i).equals(studentId)
                    && this.orderingBooks.get(i).charAt(0) == 'B') {
                deletedOrdering.add(i);
            }
        }
        for (Integer index : deletedOrdering) {
            String bookType = orderingBooks.get(index).split("-")[0];
            String bookId = orderingBooks.get(index).split("-")[1];
            if (bookType.equals("B") && !booksB.containsKey(bookId)) {
                int bookNum = this.purchasingBooks.get(bookType + "-" + bookId);
                this.purchasingBooks.replace(bookType + "-" + bookId, bookNum - 1);
            }
        }
        // Indices were collected in ascending order, and each removal shifts later entries left by
        // one, hence the "- i": indices 1 and 4 remove positions 1 and then 3.
        for (int i = 0; i < deletedOrdering.size(); i++) {
            int index = deletedOrdering.get(i) - i;
            this.orderingStudents.remove(index);
            this.orderingBooks.remove(index);
        }
    }

    /**
     * Returns -1 only when hasLeft finds no shelf copy, and Controller then queues the request; a
     * success or a refusal returns 0. A student seen for the first time is created here, and the
     * other requests look students up without creating them.
     */
    public int borrowBook(String date, String studentId, String bookType, String bookId) {
        if(!students.containsKey(studentId)) {
            students.put(studentId, new Student(studentId));
        }
        Output.queryBook(date, this.name, studentId, bookType, bookId);
        Output.provideInformation(date, bookType, bookId);
        Student student = students.get(studentId);
        if (this.hasLeft(bookType, bookId)) {
            if (bookType.equals("B")) {
                // The copy leaves the shelf before the holding check. On a refusal it is parked in
                // brLibrarian and returns to the shelf only at the next reorganization.
                this.booksB.get(bookId).pollBook();
                // can borrow
                if (student.getBookB() == null) {
                    student.setBookB(this.name, bookId);
                    /* X borrows B from borrowing and returning librarian successfully */
                    Output.allowToBorrow(date, "borrowing and returning librarian", this.name, this.name,
                            studentId, bookType, bookId);
                    Output.successToBorrow(date, "borrowing and returning librarian", this.name, this.name,
                            studentId, bookType, bookId);
                    // A successful local B borrow cancels the student's pending B orders.
                    deleteOrderingBooksB(studentId);
                } else {
                    /* X failed to borrow B from borrowing and returning librarian */
                    Output.refuseToBorrow(date, "borrowing and returning librarian", this.name, this.name,
                            studentId, bookType, bookId);
                    this.brLibrarian.add(bookType + "-" + bookId);
                }
            } else if (bookType.equals("C")) {
                // As with B, a refused C copy waits in selfService until the next reorganization.
                this.booksC.get(bookId).pollBook();
                if (!student.getBooksC().containsKey(bookId)) {
                    student.addBookC(this.name, bookId);
                    /* X borrows C from self-service machine successfully */
                    Output.allowToBorrow(date, "self-service machine", this.name, this.name,
                            studentId, bookType, bookId);
                    Output.successToBorrow(date, "self-service machine", this.name, this.name,
                            studentId, bookType, bookId);
                } else {
                    /* X failed to borrow C from self-service machine */
                    Output.refuseToBorrow(date, "self-service machine", this.name, this.name,
                            studentId, bookType, bookId);
                    this.selfService.add(bookType + "-" + bookId);
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Does nothing when the student already has 3 counted orders, already has this exact order, or
     * already holds a B or this C. Otherwise the order is recorded. Only a book this library does
     * not own at all is added to purchasingBooks, with a new key starting at 1. An owned book,
     * even with no copies, waits for copies gathered at reorganization.
     */
    public void orderBook(String date, String studentId, String bookType, String bookId) {
        // The student comes from borrowBook, which closeLibrary's pending requests passed through
        // first.
        Student student = students.get(studentId);
        if (student.getOrderingNum() < 3) {
            if (hasOrdered(bookType, bookId, studentId)) {
                return;
            }
            if (bookType.equals("B") && student.getBookB() == null ||
                    bookType.equals("C") && !student.getBooksC().containsKey(bookId)) {
                student.addOrderingNum();
                this.orderingStudents.add(studentId);
                this.orderingBooks.add(bookType + "-" + bookId);
                Output.orderBook(date, "ordering librarian", this.name, this.name, studentId, bookType, bookId);
                Output.recordOrder(date, this.name, this.name, studentId, bookType, bookId);
                if (!hasBook(bookType, bookId)) {
                    if (purchasingBooks.containsKey(bookType + "-" + bookId)) {
                        int purchasingNum = purchasingBooks.get(bookType + "-" + bookId);
                        purchasingBooks.replace(bookType + "-" + bookId, purchasingNum + 1);
                    } else {
                        purchasingBooks.put(bookType + "-" + bookId, 1);
                    }
                }
            }
        }
    }

    /**
     * Only types B and C are checked; any other type prints a message and counts as not owned.
     */
    public boolean hasBook(String bookType, String bookId) {
        if (bookType.equals("B")) {
            return booksB.containsKey(bookId);
        } else if (bookType.equals("C")) {
            return booksC.containsKey(bookId);
        } else {
            System.out.println("Wrong type of book : [" + bookType + "]");
        }
        return false;
    }

    /**
     * Type A is accepted here as well; the result is true only for a record with a positive count.
     */
    public boolean hasLeft(String bookType, String bookId) {
        switch (bookType) {
            case "A":
                return booksA.containsKey(bookId) && booksA.get(bookId).getNum() > 0;
            case "B":
                return booksB.containsKey(bookId) && booksB.get(bookId).getNum() > 0;
            case "C":
                return booksC.containsKey(bookId) && booksC.get(bookId).getNum() > 0;
            default:
                System.out.println("Wrong type of book : [" + bookType + "]");
                return false;
        }
    }

    /**
     * Like hasLeft for B and C, but also requires the loan flag, which every record created by
     * buyBooks has set.
     */
    public boolean hasLeftLoan(String bookType, String bookId) {
        if (bookType.equals("B")) {
            return booksB.containsKey(bookId) && booksB.get(bookId).getNum() > 0
                    && booksB.get(bookId).isInterSchoolLoan();
        } else if (bookType.equals("C")) {
            return booksC.containsKey(bookId) && booksC.get(bookId).getNum() > 0
                    && booksC.get(bookId).isInterSchoolLoan();
        } else {
            System.out.println("Wrong type of book : [" + bookType + "]");
        }
        return false;
    }

    /**
     * Linear scan of the aligned lists for this exact student and "type-id" pair.
     */
    public boolean hasOrdered(String bookType, String bookId, String studentId) {
        for (int i = 0; i < orderingStudents.size(); i++) {
            String stId = orderingStudents.get(i);
            if (stId.equals(studentId) && orderingBooks.get(i).equals(bookType + "-" + bookId)) {
                return true;
            }
        }
        return false;
    }

    // student will receive fine for lost book
    public void lostBook(String date, String studentId, String bookType, String bookId) {
        // Nothing is put back anywhere, so the lost copy's shelf count stays reduced.
        Student student = this.students.get(studentId);
        if (bookType.equals("B")) {
            student.setBookB(null, null);
        } else if (bookType.equals("C")) {
            student.removeBookC(bookId);
        } else {
            System.out.println("Wrong type of book : [" + bookType + "]");
            return;
        }
        // a smear mark on the lost copy goes with it, so a later copy is not fined for it
        student.repairBook(bookType, bookId);
        /* student is punished for the lost book */
        Output.bePunished(date, "borrowing and returning librarian", this.name, studentId);
        Output.receiveFine(date, this.name, studentId);
    }

    // marks the book as smeared; the fine is taken when it is returned
    public void smearedBook(String studentId, String bookType, String bookId) {
        this.students.get(studentId).smearedBook(bookType, bookId);
    }

    /**
     * Prints the fine first if the copy is smeared, then detaches the book and routes the copy. A
     * clean local copy goes to brLibrarian (B) or selfService (C). A smeared copy is repaired and
     * goes to logisticsDivision. A loaned copy, clean or repaired, is queued for transport to its
     * owner. The result is the owner's name for a loan and null otherwise; Controller uses it to
     * add the owner's receiving entry.
     */
    public String returnBook(String date, String studentId, String bookType, String bookId) {
        Student student = this.students.get(studentId);
        boolean isSmeared = student.querySmeared(bookType, bookId);
        if (isSmeared) {
            /* student is punished for the smeared book */
            Output.bePunished(date, "borrowing and returning librarian", this.name, studentId);
            Output.receiveFine(date, this.name, studentId);
        }
        String srcLibraryName = null;
        boolean isLoan = false;
        if (bookType.equals("B")) {
            // The first '-' field of the student's held entry is taken as the owning library.
            srcLibraryName = student.getBookB().split("-")[0];
            if (!srcLibraryName.equals(name)) { // is loan, will return later
                isLoan = true;
            }
            student.setBookB(null, null);
            Output.returnBook(date, "borrowing and returning librarian", srcLibraryName, this.name, studentId, bookType, bookId);
            Output.collectBook(date, "borrowing and returning librarian", srcLibraryName, this.name, studentId, bookType, bookId);
            if (!isSmeared) {
                if (!isLoan) {
                    this.brLibrarian.add(bookType + "-" + bookId);
                    return null;
                } else {
                    // The transport entry has no student and is addressed to the owner; it is
                    // printed when the day closes.
                    addTransportingBook(srcLibraryName, bookType, bookId, null, srcLibraryName);
                    return srcLibraryName;
                }
            }
        } else if (bookType.equals("C")) {
            srcLibraryName = student.getBooksC().get(bookId).split("-")[0];
            if (!srcLibraryName.equals(name)) { // is loan, will return later
                isLoan = true;
            }
            student.removeBookC(bookId);
            Output.returnBook(date, "self-service machine", srcLibraryName, this.name, studentId, bookType, bookId);
            Output.collectBook(date, "self-service machine", srcLibraryName, this.name, studentId, bookType, bookId);
            if (!isSmeared) {
                if (!isLoan) {
                    this.selfService.add(bookType + "-" + bookId);
                    return null;
                } else {
                    addTransportingBook(srcLibraryName, bookType, bookId, null, srcLibraryName);
                    return srcLibraryName;
                }
            }
        }

        // Smeared returns fall through to this point: the smear mark is cleared after the repair
        // notice.
        if (isSmeared) {
            /* smeared book is repaired before it goes back */
            Output.repairBook(date, srcLibraryName, this.name, bookType, bookId);
            student.repairBook(bookType, bookId);
            if (!isLoan) {
                this.logisticsDivision.add(bookType + "-" + bookId);
                return null;
            } else {
                addTransportingBook(srcLibraryName, bookType, bookId, null, srcLibraryName);
                return srcLibraryName;
            }
        }

        return null;
    }
}
