/*
 * Reads the whole initial state from standard input through one shared Scanner, so
 * initialLibraries must run before initialRequests. For the libraries it reads a count and then,
 * for each library, a name and a book count. Each book then gives a "type-id" token, a copy count
 * and a loan flag that is true only for "Y". Requests follow as a count and then one text line per
 * request.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class Input {
    private static Scanner scanner = new Scanner(System.in);

    public static void initialLibraries(ArrayList<Library> libraries) {
        int librarySum = scanner.nextInt();
        for (int i = 0; i < librarySum; i++) {
            String libraryName = scanner.next();
            Library library = new Library(libraryName);
            libraries.add(library);
            HashMap<String, Book> booksA = library.getBooksA();
            HashMap<String, Book> booksB = library.getBooksB();
            HashMap<String, Book> booksC = library.getBooksC();
            int bookSum = scanner.nextInt();
            for (int j = 0; j < bookSum; j++) {
                // The token is split at '-', so "B-0001" gives type B and id 0001.
                String[] bookInformation = scanner.next().split("-");
                String bookType = bookInformation[0];
                String bookId = bookInformation[1];
                int bookNum = scanner.nextInt();
                boolean interSchoolLoan = scanner.next().equals("Y");
                switch (bookType) {
                    case "A":
                        booksA.put(bookId, new Book(bookType, bookId, bookNum, interSchoolLoan));
                        break;
                    case "B":
                        booksB.put(bookId, new Book(bookType, bookId, bookNum, interSchoolLoan));
                        break;
                    case "C":
                        booksC.put(bookId, new Book(bookType, bookId, bookNum, interSchoolLoan));
                        break;
                    default:
                        // An unknown type has still consumed its count and flag tokens, so reading
                        // stays aligned for the next book.
                        System.out.println("Wrong type of book : [" + bookType + "]");
                        break;
                }
            }
        }
    }

    public static void initialRequests(ArrayList<Request> requests) {
        int requestSum = scanner.nextInt();
        // Consumes the rest of the count line, so the first nextLine returns the first request and
        // not an empty remainder.
        scanner.nextLine();
        for (int i = 0; i < requestSum; i++) {
            requests.add(new Request(scanner.nextLine()));
        }
    }
}
