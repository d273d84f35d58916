/*
 * Entry point: reads the libraries and then the requests from standard input, and replays them
 * through a Controller.
 */
import java.util.ArrayList;

public class Main {
    public static void main(String[] args) {
        ArrayList<Library> libraries = new ArrayList<>();
        Input.initialLibraries(libraries);
        ArrayList<Request> requests = new ArrayList<>();
        Input.initialRequests(requests);
        Controller controller = new Controller(libraries, requests);
        controller.run();
    }
}
