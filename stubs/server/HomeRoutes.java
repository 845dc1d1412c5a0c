/* Stand-in server (see StubServer): the routes of home, content and courses (SERVER.md section 4). */
package server;

public final class HomeRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
