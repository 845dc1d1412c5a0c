package com.ixsarix.android.college.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.netapi.XYKejianActivityrApi;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import server.StubServer;

/** O8: a joined courseware shows under its course on the learning-time screen. */
@RunWith(RobolectricTestRunner.class)
public class OldLearningTimeTest {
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
    public void aJoinedCoursewareIsListedWithItsTime() throws Exception {
        OldScreens.loginAsSeedUser();
        AtomicBoolean joined = new AtomicBoolean();
        // Joining as the old course screen does (XYkeJianActivity's join button).
        XYKejianActivityrApi.modifyJoin(OldScreens.USER_ID, "OW1", "0", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                joined.set(true);
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
            }
        });
        assertTrue(OldScreens.waitFor(joined::get));

        Intent start = new Intent(OldScreens.context(), TeachTimeActivity.class).putExtra("courseid", "11");
        TeachTimeActivity screen = OldScreens.start(TeachTimeActivity.class, start);
        ListView list = screen.findViewById(R.id.teach_time_listview);
        assertTrue(OldScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
    }
}
