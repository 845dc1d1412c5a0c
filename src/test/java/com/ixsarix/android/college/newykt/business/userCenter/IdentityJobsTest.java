/*
 * Tests real-name authentication and face verification, both started by answering the Home scan
 * screen with a scanned link. scan() taps the scan icon and feeds back result code 1018 with the
 * text under scanResult; the main screen then starts the matching screen, and the test builds that
 * screen from the intent. Photos are a small generated JPEG. For real-name checks the test writes
 * the JPEG to the file named by the camera intent's output URI. For face checks a shadow camera
 * hands it straight to the picture callback. Results are read from the StubServer store: users,
 * uploaded files and face checks. grantCameraAndStorage runs before any screen is built in each
 * test.
 */
package com.ixsarix.android.college.newykt.business.userCenter;

import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.text;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.toast;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.type;
import static com.ixsarix.android.college.newykt.business.userCenter.AccountUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.Touch;
import com.ixsarix.android.college.newykt.business.common.activity.AuthenActivity;
import com.ixsarix.android.college.newykt.business.home.activity.XYMainToActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.CreditActivity;
import com.ixsarix.android.college.newykt.business.userCenter.activity.FaceRealActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Store;
import server.StubServer;

/** Jobs A8 (real-name authentication) and A9 (face verification), reached by a scanned code. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobsTest {
    /**
     * Started once for the class; each test logs in a different phone so their users do not share
     * state.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** A small real JPEG, the picture a camera hands back. */
    static byte[] photo() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 64 by 48 image left at all-zero pixels, encoded as JPEG in memory; an IOException
            // cannot really come from a ByteArrayOutputStream, so it is rethrown unchecked.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's front camera: taking a picture hands the JPEG to the callback, as the hardware would. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * Robolectric fills this with the Camera instance being shadowed, so the callback gets the
         * same object the app opened.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once and on the calling thread; the shutter,
            // raw and postview callbacks are ignored, and a null jpeg callback would throw a
            // NullPointerException here.
            jpeg.onPictureTaken(photo(), camera);
        }
    }

    /** Opens the Home scan screen from the main screen and answers it with the scanned text. */
    private static void scan(Activity main, String text) {
        // The Home fragment lays out after the main screen is set up, so the icon may not exist
        // yet.
        waitFor("scan icon", () -> main.findViewById(R.id.iv_fragment_home4_scan) != null);
        Touch.tap(main.findViewById(R.id.iv_fragment_home4_scan));
        // The scan screen is started for a result; peek leaves it queued so the next line can take
        // its intent and answer it.
        waitFor("scan screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, 1018, new Intent().putExtra("scanResult", text));
    }

    /** A device with a camera and mounted storage, the app allowed to use both. */
    private static void grantCameraAndStorage() {
        // Sets external storage as mounted and grants camera, read and write storage permissions
        // to the application under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aScannedRealNameCodeWithAWrongIdNumberIsRefusedThenTheUserIsVerified() throws Exception {
        String id = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000061");
        grantCameraAndStorage();
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        // The card number in this link has a wrong last digit; the name and user id are read back
        // from the link by the screen.
        scan(main, "https://college.example/auth?userName=\u738b\u4e94&userCardNum=330102198506120021&userId=" + id);
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent; // started plainly, listed in both queues
        assertEquals(AuthenActivity.class.getName(), start.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(AuthenActivity.class, start).setup().get();
        assertEquals("\u738b\u4e94", text(a, R.id.et_pop_authen_name));
        assertEquals(View.GONE, a.findViewById(R.id.rl_pop_ahthen_part2).getVisibility()); // first step: 下一步 only
        Touch.tap(a.findViewById(R.id.iv_pop_authen_next));
        Touch.tap(a.findViewById(R.id.tv_pop_authen_next2)); // the check digit is wrong
        waitFor("wrong ID number refused", () -> toast().equals("\u8eab\u4efd\u8bc1\u53f7\u7801\u4e0d\u6b63\u786e"));
        // Being refused, the screen has not started the camera, so nothing waits in the for-result
        // queue.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        // Differs from the scanned number only in its last character, 1 becoming 8.
        type(a, R.id.et_pop_authen_cardId, "330102198506120028");
        Touch.tap(a.findViewById(R.id.tv_pop_authen_next2));
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where the file provider's URI points (its external_files root)
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with the provider's /external_files/ root; stripping that prefix
        // leaves the path inside getExternalFilesDir(null), where the camera app would have
        // written, e.g. /external_files/a.jpg becomes a.jpg there.
        Files.write(new File(a.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", "")).toPath(), photo());
        // The data intent is null because the photo is read from the file just written, not from
        // the result.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("authenticated", a::isFinishing);
        assertEquals("330102198506120028", server.store.users.get(id).get("cardNum").getAsString());
        assertNotNull(server.store.users.get(id).get("faceFileId")); // the photo went up with it

        // a later session (no cached "isreal"): the credit code, for verified users only, asks the server
        TestLogin.prefs(RuntimeEnvironment.getApplication()).putString("isreal", "");
        server.store.users.get(id).addProperty("resume", "1"); // the résumé prompt answered before
        Touch.tap(main.findViewById(R.id.tab3));
        waitFor("Me tab", () -> main.findViewById(R.id.ll_fragment_user_center_duplicate_code) != null);
        // Each getNextStartedActivity call removes one queued intent, so the loop ends with the
        // queue empty and the next peek can only see what the credit-code tap starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started so far (real-name screen, camera) are off the list
        }
        Touch.tap(main.findViewById(R.id.ll_fragment_user_center_duplicate_code));
        waitFor("credit code", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CreditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRealNamePhotoCountsThoughTheScreenWasMadeAgainWhileTheCameraWasInFront() throws Exception {
        grantCameraAndStorage();
        // as in a new process: the file provider's roots (a static map) are this test's storage
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        String id = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000063");
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();
        scan(main, "https://college.example/auth?userName=\u8d75\u516d&userCardNum=330102199003150027&userId=" + id);
        // The controller is kept rather than just its activity, because recreate needs it and
        // screen.get() then returns the new instance.
        ActivityController<AuthenActivity> screen = Robolectric.buildActivity(AuthenActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        Touch.tap(screen.get().findViewById(R.id.iv_pop_authen_next));
        Touch.tap(screen.get().findViewById(R.id.tv_pop_authen_next2));
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(screen.get().getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", "")).toPath(), photo());
        screen.recreate(); // the system made the screen again behind the camera (a rotation, low memory)
        // The recreated instance started nothing, so there is no queued intent for receiveResult
        // to match; callOnActivityResult hands it the result directly with request code 9999.
        shadowOf(screen.get()).callOnActivityResult(9999, Activity.RESULT_OK, null);
        waitFor("authenticated", screen.get()::isFinishing);
        assertEquals("330102199003150027", server.store.users.get(id).get("cardNum").getAsString());
    }

    /**
     * The FrontCamera shadow is installed for this test only, so taking a picture here returns the
     * generated JPEG.
     */
    @Test
    @Config(shadows = FrontCamera.class)
    public void aScannedFaceCodeComparesTheCameraPhotoOnlyForAVerifiedUser() {
        String unverified = TestLogin.login(server, RuntimeEnvironment.getApplication(), "13700000062");
        grantCameraAndStorage();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 0 as front-facing, so a front camera exists for the face screen to
        // find.
        ShadowCamera.addCameraInfo(0, front);
        Activity main = Robolectric.buildActivity(XYMainToActivity.class).setup().get();

        scan(main, "https://college.example/face?userId=" + unverified);
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceRealActivity.class.getName(), start.getComponent().getClassName());
        Activity refused = Robolectric.buildActivity(FaceRealActivity.class, start).setup().get();
        // Counts the uploaded files before the tap; one more afterwards shows the photo reached
        // the server.
        int uploads = server.store.files.size();
        Touch.tap(refused.findViewById(R.id.ll_activity_face_real_check)); // the touch's own idling may already see the answer
        waitFor("photo sent and refused", () -> server.store.files.size() == uploads + 1
                && refused.findViewById(R.id.ll_confirm_layout).getVisibility() == View.GONE); // camera back to preview
        assertFalse(refused.isFinishing());
        // The unverified user's photo was uploaded, but no face check is stored under that user's
        // id.
        assertNull(server.store.faceChecks.get(unverified));

        // User 10001 is the verified user of this test; its check is recorded under Store.today().
        scan(main, "https://college.example/face?userId=10001");
        Activity face = Robolectric.buildActivity(FaceRealActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Touch.tap(face.findViewById(R.id.ll_activity_face_real_check));
        waitFor("compared", face::isFinishing);
        // The face screen finishes with result code 2005 once the comparison is accepted.
        assertEquals(2005, shadowOf(face).getResultCode());
        assertEquals(Store.today(), server.store.faceChecks.get("10001"));
    }
}
