package blueprint;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts JavaFX once for the whole test run and runs test code on its thread, where the program
 * builds its views and renders.
 */
public class FxThread {

    static {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test
        }
        Platform.setImplicitExit(false);
    }

    public static <T> T call(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(120, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
            throw e;
        }
    }

    /**
     * Waits for the dialog the program shows (an alert), closes it and answers its header.
     */
    public static String closeDialog() throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            Thread.sleep(100);
            String header = call(() -> {
                for (Window window : Window.getWindows())
                    if (window.getScene() != null && window.getScene().getRoot() instanceof DialogPane) {
                        ((Stage) window).close();
                        return ((DialogPane) window.getScene().getRoot()).getHeaderText();
                    }
                return null;
            });
            if (header != null) return header;
        }
        throw new AssertionError("no dialog shown");
    }

    public static void run(Runnable work) throws Exception {
        call(() -> {
            work.run();
            return null;
        });
    }
}
