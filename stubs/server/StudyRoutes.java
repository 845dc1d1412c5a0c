/* Stand-in server (see StubServer): the routes of study tab and exams (SERVER.md section 6). */
package server;

public final class StudyRoutes implements Routes {
    @Override
    public void register(Router router, Store store) {
    }
}
