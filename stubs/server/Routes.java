/* Stand-in server (see StubServer): the routes of one area of the app. */
package server;

public interface Routes {
    void register(Router router, Store store);
}
