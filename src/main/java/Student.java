/*
 * Holds one student's state: at most one B book, stored as a "library-id" string, the C books, an
 * ordering counter, and smeared book keys of the form "type-id".
 */
import java.util.ArrayList;
import java.util.HashMap;

public class Student {
    private final String id;
    private String bookB = null;
    /**
     * Keyed by book id alone, so adding a second C book with the same id replaces the first book's
     * library.
     */
    private final HashMap<String, String> booksC = new HashMap<>();
    private int orderingNum = 0;
    private final ArrayList<String> smearedBooks = new ArrayList<>();

    public Student(String id) {
        this.id = id;
    }

    public String getBookB() {
        return bookB;
    }

    /**
     * Returns the live map, so any changes a caller makes also change the student.
     */
    public HashMap<String, String> getBooksC() {
        return booksC;
    }

    public int getOrderingNum() {
        return orderingNum;
    }

    /**
     * If either argument is null, the B book is cleared instead of set.
     */
    public void setBookB(String libraryName, String bookB) {
        if (libraryName != null && bookB != null) {
            this.bookB = libraryName + "-" + bookB;
        } else {
            this.bookB = null;
        }
    }

    public void addBookC(String libraryName, String bookId) {
        booksC.put(bookId, libraryName);
    }

    public void removeBookC(String bookId) {
        booksC.remove(bookId);
    }

    /**
     * The list allows duplicates, and repairBook's remove deletes only the first match.
     */
    public void smearedBook(String bookType, String bookId) {
        smearedBooks.add(bookType + "-" + bookId);
    }

    public void repairBook(String bookType, String bookId) {
        smearedBooks.remove(bookType + "-" + bookId);
    }

    public boolean querySmeared(String bookType, String bookId) {
        return smearedBooks.contains(bookType + "-" + bookId);
    }

    public void addOrderingNum() {
        this.orderingNum++;
    }

    public void clearOrderingNum() {
        this.orderingNum = 0;
    }
}
