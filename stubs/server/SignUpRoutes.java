/* Stand-in server (see StubServer): the routes of certificate sign-up (SERVER.md section 5). */
package server;

public final class SignUpRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
