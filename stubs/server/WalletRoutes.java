/* Stand-in server (see StubServer): the routes of wallet, payment, orders and invoices (SERVER.md section 7). */
package server;

public final class WalletRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
