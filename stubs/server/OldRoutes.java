/* Stand-in server (see StubServer): the routes of the old version's loopj endpoints (SERVER.md section 9). */
package server;

public final class OldRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
