package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsarix.android.college.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** O4: the invoice titles of the user, as the old sign-up form lists them to pick one. */
@RunWith(RobolectricTestRunner.class)
public class OldInvoiceTitlesTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theInvoiceTitlesOfTheUserAreListed() throws Exception {
        OldScreens.loginAsSeedUser(server);
        InvoiceActivityList screen = OldScreens.start(InvoiceActivityList.class);
        RecyclerView list = screen.findViewById(R.id.xrv_activity_invoice_list_recyclerView);
        // The list wraps the rows between its refresh header and its loading footer.
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() - 2 == 1));
    }
}
