package com.obrarel.toughenough.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obrarel.toughenough.android.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The stub server on a copy of stubs/data (tests may change the copy), and waits on the main looper. */
final class TestSupport {
    static final Path DATA = Paths.get("target/stub-data");

    private TestSupport() {}

    static void startServer() throws Exception {
        if (System.getProperty("stub.server.started") == null) {
            Path source = Paths.get("stubs/data");
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = DATA.resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        StubServer.start(DATA.toFile());
    }

    /** Writes a file of the served data; returns what it held, for restore. */
    static byte[] replaceData(String path, String content) throws IOException {
        Path file = DATA.resolve(path);
        byte[] old = Files.readAllBytes(file);
        Files.write(file, content.getBytes("UTF-8"));
        return old;
    }

    static void restoreData(String path, byte[] content) throws IOException {
        Files.write(DATA.resolve(path), content);
    }

    /** Runs the main looper, letting the clock move on, until done holds (10 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The analytics stand-in logs each hit; true when one holds all the given fields. */
    static boolean tracked(String... fields) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> {
            for (String field : fields) {
                if (!log.msg.contains(field)) {
                    return false;
                }
            }
            return true;
        });
    }
}
