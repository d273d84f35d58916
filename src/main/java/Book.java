/**
 * Counts the shelf copies of one book and whether it may be lent to other schools; pollBook takes
 * one only while the count is positive, otherwise printing a message, and pushBook adds one.
 */
public class Book {
    private final String type;
    private final String id;
    private int num;
    private final boolean interSchoolLoan;

    public Book(String type, String id, int num, boolean interSchoolLoan) {
        this.type = type;
        this.id = id;
        this.num = num;
        this.interSchoolLoan = interSchoolLoan;
    }

    public int getNum() {
        return this.num;
    }

    public boolean isInterSchoolLoan() {
        return this.interSchoolLoan;
    }

    public void pollBook() {
        if (num > 0) {
            num--;
        } else {
            System.out.println("There is no book left for borrowing.");
        }
    }

    public void pushBook() {
        num++;
    }
}
