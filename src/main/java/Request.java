/**
 * Parses one input line of the form "date library-student op type-id" into six immutable string
 * fields.
 */
public class Request {
    private final String date;
    private final String libraryName;
    private final String studentId;
    private final String op;
    private final String bookType;
    private final String bookId;

    public Request(String input) {
        // Fewer than four space-separated tokens, or a token without a hyphen, makes a later index
        // throw ArrayIndexOutOfBoundsException.
        String[] request = input.split(" ");
        this.date = request[0];
        String[] studentInformation = request[1].split("-");
        this.libraryName = studentInformation[0];
        this.studentId = studentInformation[1];
        this.op = request[2];
        // Only the first two hyphen-separated parts are kept, so with "B-0001-x" bookId becomes
        // "0001".
        String[] bookInformation = request[3].split("-");
        this.bookType = bookInformation[0];
        this.bookId = bookInformation[1];
    }

    public String getDate() {
        return date;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getOp() {
        return op;
    }

    public String getBookType() {
        return bookType;
    }

    public String getBookId() {
        return bookId;
    }
}
