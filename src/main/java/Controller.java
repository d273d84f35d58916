/*
 * Replays the requests in input order as a day-by-day simulation over all libraries. When a
 * request falls on a later day, run first closes the current day: unmet borrows become
 * inter-school loans or orders, and departures are printed. It then prints next-day arrivals,
 * clears ordering counts and steps the clock, reorganizing every third day from day 1. Each
 * request then goes to its named Library, and unmet borrows wait in pendingBorrowing until the day
 * closes.
 */
import java.util.ArrayList;
import java.util.HashSet;

public class Controller {
    private final ArrayList<Library> libraries;
    private final ArrayList<Request> requests;
    /**
     * Last simulated day of the year. It starts at 0, so the first request's day is reached by
     * stepping and day 1 gets its reorganization.
     */
    private int dayNow;
    /**
     * Reorganization days are 1, 4, 7 and so on, since each run adds 3.
     */
    private int nextReorganizeDay;
    /**
     * Borrow requests that found no local copy. closeLibrary settles them in arrival order and
     * then empties this list.
     */
    private final ArrayList<Request> pendingBorrowing;

    public Controller(ArrayList<Library> libraries, ArrayList<Request> requests) {
        this.dayNow = 0;
        this.nextReorganizeDay = 1;
        this.pendingBorrowing = new ArrayList<>();
        this.libraries = libraries;
        this.requests = requests;
    }

    /**
     * Linear search by exact name; it returns null when nothing matches, and the callers here use
     * the result directly.
     */
    public Library getLibrary(String libraryName) {
        for (Library library : this.libraries) {
            if (library.getName().equals(libraryName)) {
                return library;
            }
        }
        return null;
    }

    public void run() {
        for (int i = 0; i < requests.size(); i++) {
            Request request = requests.get(i);
            String date = request.getDate();
            int day = dateToDay(date);
            // Day change: the old day is closed with dayNow's date and arrivals are stamped
            // dayNow+1, even if the next request is days later. Example: dayNow 5 with the next
            // request on day 9 closes day 5, receives on day 6, then steps to 9, reorganizing on
            // day 7.
            if (dayNow < day) {
                closeLibrary(dayNow);
                receiveBooks(dayNow+1);
                clearOrderingNum();
            }
            // Stepping one day at a time matters because nextReorganizeDay is only compared for
            // equality; a skipped day would never be matched later.
            while (dayNow < day) {
                dayNow++;
                if (dayNow == nextReorganizeDay) {
                    reorganizeBooks(dayToDate(dayNow));
                }
            }
            String studentId = request.getStudentId();
            String op = request.getOp();
            String bookType = request.getBookType();
            String bookId = request.getBookId();
            Library library = getLibrary(request.getLibraryName());
            switch (op) {
                case "borrowed":
                    // priority: local school > inter-school loan > order
                    if (library.borrowBook(date, studentId, bookType, bookId) == -1) {
                        pendingBorrowing.add(request);
                    }
                    break;
                case "smeared":
                    library.smearedBook(studentId, bookType, bookId);
                    break;
                case "lost":
                    library.lostBook(date, studentId, bookType, bookId);
                    break;
                case "returned":
                    // A non-null result names the owner of a loaned copy; the returning library
                    // has already queued its departure.
                    String srcLibraryName = library.returnBook(date, studentId, bookType, bookId);
                    // return original library when books are loaned
                    if (srcLibraryName != null) {
                        // The owner's receiving entry carries a null student. receiveBooks
                        // prints its arrival once and moves it to the owner's received books,
                        // which the next reorganization shelves.
                        getLibrary(srcLibraryName).addReceivingBook(srcLibraryName, bookType, bookId, null, request.getLibraryName());
                    }
                    break;
                default:
                    System.out.println("Wrong op : [" + op + "]");
                    break;
            }
            // The last request also closes its day, so pending borrows are settled and departures
            // printed; no receiveBooks or reorganization runs after it.
            if (i + 1 == requests.size()) {
                closeLibrary(dayNow);
            }
        }
    }

    /**
     * Turns a date like "[2023-03-02]" into a day of a non-leap year: the third field loses its
     * trailing ']' and the earlier month lengths are summed, 31 + 28 + 2 = 61. The year field is
     * ignored.
     */
    public int dateToDay(String date) {
        String[] dates = date.split("-");
        int month = Integer.parseInt(dates[1]);
        int day = Integer.parseInt(dates[2].substring(0, dates[2].length()-1));
        int[] dayOfMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int result = 0;
        for (int i = 1; i < month; i++) {
            result += dayOfMonth[i-1];
        }
        result+=day;
        return result;
    }

    /**
     * Inverse of dateToDay, always printing year 2023: 61 exceeds January's 31, leaving 30, then
     * exceeds February's 28, leaving 2, and stops in March, giving "[2023-03-02]".
     */
    public String dayToDate(int dayNum) {
        int[] dayOfMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int month = 1, day = dayNum;
        for (int i = 0; i < 12; day-=dayOfMonth[i], i++) {
            if (day <= dayOfMonth[i]) {
                break;
            }
            month+=1;
        }
        return "[2023-" + String.format("%02d-%02d]", month, day);
    }

    public void closeLibrary(int lastDay) {
        // Keys are library, '-' and student id; once a B loan is arranged for a student, that
        // student's later B requests in the same pass are skipped.
        HashSet<String> successfulStudent = new HashSet<>();
        for (Request request : pendingBorrowing) {
            String bookType = request.getBookType();
            String bookId = request.getBookId();
            String studentId = request.getStudentId();
            if (successfulStudent.contains(request.getLibraryName() + "-" + studentId) && bookType.equals("B")) {
                continue;
            }
            // The student exists because borrowBook created it before returning -1.
            Student student = getLibrary(request.getLibraryName()).getStudents().get(studentId);
            // if the student already holds such a book, ignore this request
            if (bookType.equals("B") && student.getBookB() != null ||
                    bookType.equals("C") && student.getBooksC().containsKey(bookId)) {
                continue;
            }
            String libraryName = null;
            // find a library that can lend this book to another school
            for (Library library : libraries) {
                // The first library in input order with a positive count and the loan flag is
                // chosen.
                if (library.hasLeftLoan(bookType, bookId)) {
                    libraryName = library.getName();
                    break;
                }
            }
            if (libraryName != null) {
                Library srcLibrary = getLibrary(libraryName);
                Book book = bookType.equals("B") ? srcLibrary.getBooksB().get(bookId) : srcLibrary.getBooksC().get(bookId);
                // The copy leaves the owner's shelf at once. Both entries carry the student, so
                // that receiveBooks can hand the copy over on arrival.
                book.pollBook();
                srcLibrary.addTransportingBook(libraryName, bookType, bookId, studentId, request.getLibraryName());
                Library dstLibrary = getLibrary(request.getLibraryName());
                dstLibrary.addReceivingBook(libraryName, bookType, bookId, studentId, libraryName);
                if (bookType.equals("B")) {
                    successfulStudent.add(request.getLibraryName() + "-" + studentId);
                }
            }
            else {
                // With no lender, the request becomes an order dated on the closing day, subject
                // to orderBook's limit and duplicate check.
                Library library = getLibrary(request.getLibraryName());
                library.orderBook(dayToDate(lastDay), studentId, bookType, bookId);
            }
        }
        pendingBorrowing.clear();
        for (Library library : libraries) {
            // books leave their library at the end of the day
            for (String transport: library.getTransportingBooks()) {
                // Entries are belong-type-id-student-destination; only the first three fields are
                // printed, with this library as the sender.
                String[] loanInformation = transport.split("-");
                String belongName = loanInformation[0];
                String bookType = loanInformation[1];
                String bookId = loanInformation[2];
                Output.transportBook(dayToDate(lastDay), belongName, bookType, bookId, library.getName());
            }
            library.getTransportingBooks().clear();
        }
    }

    /**
     * All arrivals are printed first, then books meant for students are handed over. Entries whose
     * student is "null" are returned loans and move to the library's received books.
     */
    public void receiveBooks(int day) {
        for (Library library : libraries) {
            for (String receive : library.getReceivingBooks()) {
                String[] receiveInformation = receive.split("-");
                String belongName = receiveInformation[0];
                String bookType = receiveInformation[1];
                String bookId = receiveInformation[2];
                Output.receiveBook(dayToDate(day), belongName, bookType, bookId, library.getName());
            }
        }
        // In the second pass, the fourth field is the student id, or the text "null" for a
        // returned loan, since a null was concatenated into the string.
        for (Library library : libraries) {
            ArrayList<String> deleteReceiveBooks = new ArrayList<>();
            for (String receive : library.getReceivingBooks()) {
                String[] receiveInformation = receive.split("-");
                String srcLibraryName = receiveInformation[0];
                String bookType = receiveInformation[1];
                String bookId = receiveInformation[2];
                String studentId = receiveInformation[3];
                // Every entry is collected, so the list ends up empty. Removal waits until after
                // the loop because changing an ArrayList while iterating it throws
                // ConcurrentModificationException.
                deleteReceiveBooks.add(receive);
                if (studentId.equals("null")) {
                    library.getReceivedBooks().add(receive);
                    continue;
                }
                if (bookType.equals("B")) {
                    // The first field is passed as the holder library; returnBook later compares
                    // it with the returning library to detect a loan.
                    library.getStudents().get(studentId).setBookB(srcLibraryName, bookId);
                } else if (bookType.equals("C")) {
                    library.getStudents().get(studentId).addBookC(srcLibraryName, bookId);
                }
                // loaned book is handed to the waiting student
                Output.allowToBorrow(dayToDate(day), "purchasing department", srcLibraryName,
                        library.getName(), studentId, bookType, bookId);
                Output.successToBorrow(dayToDate(day), "purchasing department", srcLibraryName,
                        library.getName(), studentId, bookType, bookId);
            }
            library.getReceivingBooks().removeAll(deleteReceiveBooks);
        }
    }

    /**
     * Runs on each day change, before the clock steps; orderBook compares each student's ordering
     * count against 3.
     */
    public void clearOrderingNum() {
        for (Library library : libraries) {
            library.clearOrderingNum();
        }
    }

    /**
     * Purchases run first, so bought copies are already in each library's reorganizedBooks when
     * orders are filled.
     */
    public void reorganizeBooks(String date) {
        // library.buyBooks will add new books belonging to orderingBooks
        for (Library library : libraries) {
            // purchasing
            library.buyBooks(date);
        }
        // finishing book arrangement and distributing books to their holding library
        Output.arrange(date);
        for (Library library : libraries) {
            library.reorganizeBooks(date);
        }
        nextReorganizeDay+=3;
    }
}
