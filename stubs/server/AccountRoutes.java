/* Stand-in server (see StubServer): the routes of account, login and profile (SERVER.md section 3). */
package server;

public final class AccountRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
