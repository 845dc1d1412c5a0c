/* Stand-in server (see StubServer): the routes of enterprise training and sign-in (SERVER.md section 7). */
package server;

public final class EnterpriseRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
