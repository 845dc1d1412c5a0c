// Stand-in for APV's PDF (cx.hell.android.lib.pdf; native, not served): an opened PDF file. There
// is no renderer here: a file is valid when it can be read and starts with the "%PDF" header.
package cx.hell.android.lib.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PDF {

    private final boolean valid;

    public PDF(File file, int box) {
        valid = hasPdfHeader(file);
    }

    private static boolean hasPdfHeader(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        byte[] header = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(header) == 4 && "%PDF".equals(new String(header, StandardCharsets.US_ASCII));
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    /** Nothing is decrypted here, so no password is ever found wrong. */
    public boolean isInvalidPassword() {
        return false;
    }
}
