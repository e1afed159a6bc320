package ws.mahesh.apps.pnrstatus;

import android.app.Activity;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import railapi.RailApiServer;
import ws.mahesh.apps.pnrstatus.utils.ServerUrl;

/**
 * Test helper: starts the railway API server of stubs/ once in the test JVM, on the port of the
 * railapi.url property, answering from a copy of its data file that a test may edit.
 */
public final class RailApi {
    static final Path DATA = Paths.get("target/railway-data.txt");
    private static boolean started;

    static synchronized void start() throws IOException {
        reset();
        if (!started) {
            try {
                RailApiServer.start(URI.create(System.getProperty(ServerUrl.PROPERTY)).getPort(), DATA);
            } catch (BindException alreadyStarted) {
                // by this JVM's other sandbox
            }
            started = true;
        }
    }

    /** The data file as stubs/ has it. */
    static void reset() throws IOException {
        Files.copy(Paths.get("stubs/server/railapi/railway-data.txt"), DATA, StandardCopyOption.REPLACE_EXISTING);
    }

    static void edit(String from, String to) throws IOException {
        Files.writeString(DATA, Files.readString(DATA).replace(from, to));
    }

    /** Lets the main looper run until the reply is in, as the app's own looper would. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply from the railway API server");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text of the snackbar the activity shows. */
    static String snackbar(Activity activity) {
        ShadowLooper.idleMainLooper();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
