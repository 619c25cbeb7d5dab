/*
 * Static helpers for a JavaFX editor. They cover finding a maximum, turning a colour into a hex
 * string, walking a node's parent chain, short animations and modal alert dialogs. The animations
 * change a Region's opacity, maxWidth or translateX, then run the caller's handler when they
 * finish. There is no shared state, and only commonAncestor calls another helper here
 * (getAncestors).
 */
package blueprint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.util.Duration;

public class BlueprintUtils {

    /**
     * The maximum starts at 0, so an empty collection or all-negative values give 0 (for example
     * values -3 and -1 return 0). A null result from fun fails with a NullPointerException when it
     * is unboxed.
     */
    public static <T> int maxValue(Collection<T> list, Function<T, Integer> fun) {
        int max = 0;
        for (T item : list) {
            int val = fun.apply(item);
            if (val > max) max = val;
        }
        return max;
    }

    public static String toHex(Color color) {
        // Each channel runs from 0 to 1, is scaled by 255 and truncated, so red 0.5 becomes 127,
        // written "7F". Opacity is ignored.
        return String.format("#%02X%02X%02X", (int)( color.getRed() * 255), (int)( color.getGreen() * 255), (int)(color.getBlue() * 255));
    }


    /**
     * Returns true if node is a child (at some level) of parent
     */
    public static boolean isAncestor(Parent parent, Node node) {
        // A node counts as its own ancestor here, so isAncestor(p, p) is true.
        if (parent == node) return true;
        // Climbs parent links until it meets parent or passes the root.
        for (;;) {
            Node p = node.getParent();
            if (p == null) return false;
            if (p == parent) return true;
            node = p;
        }
    }

    /**
     * Returns parent nodes of node.
     */
    public static Parent[] getAncestors(Node node) {
        // Collects parents from nearest to farthest. The node itself is not included, so a node
        // with no parent gives an empty array.
        List<Node> parents = new ArrayList<>();
        for (;;) {
            Node p = node.getParent();
            if (p == null) break;
            parents.add(p);
            node = p;
        }
        // Reversing puts the topmost parent at index 0, which lets commonAncestor compare the two
        // chains from the root down.
        Collections.reverse(parents);
        return parents.toArray(new Parent[parents.size()]);
    }

    /**
     * Find common ancestor of given nodes
     */
    public static Parent commonAncestor(Node node1, Node node2) {
        Parent[] a = getAncestors(node1);
        Parent[] b = getAncestors(node2);
        Parent prev = null;
        // The arrays match up to the last shared parent. For [R,A,B] and [R,A,C] the result is A.
        // Nodes are never compared, only their parents, so for A and its child B the result is R
        // rather than A. It returns null when the roots differ or either node has no parent.
        for (int i = 0; i<Math.min(a.length,b.length); i++) {
            if (a[i]==b[i]) prev = a[i];
            else break;
        }
        return prev;
    }

    /**
     * Fades n to 0.1 opacity over 100 ms, then shrinks maxWidth to 0 over a further 100 ms, and
     * runs handler at the end. Nothing here restores the opacity or the width.
     */
    public static void animateCollapse(Region n, EventHandler handler) {
        final FadeTransition fadeTransition =
                new FadeTransition(Duration.millis(100f), n);
        fadeTransition.setFromValue(1.0);
        fadeTransition.setToValue(0.1);

        Timeline timeline = new Timeline();
        // The first keyframe pins maxWidth to the current rendered width, so the shrink starts
        // from the size shown on screen.
        KeyValue kv = new KeyValue(n.maxWidthProperty(), n.getWidth());
        KeyFrame kf = new KeyFrame(Duration.millis(0), kv);
        timeline.getKeyFrames().add(kf);
        double prefWidth = 0;
        kv = new KeyValue(n.maxWidthProperty(), prefWidth);
        kf = new KeyFrame(Duration.millis(100), kv);
        timeline.getKeyFrames().add(kf);

        SequentialTransition seqTransition = new SequentialTransition ();
        seqTransition.getChildren().addAll(
                fadeTransition,
                timeline
        );
        seqTransition.setOnFinished(handler);
        seqTransition.play();
    }

    /**
     * Fades out over 70 ms with ease-in, then back to full opacity over 70 ms with ease-out, and
     * calls handler after the full 140 ms.
     */
    public static void fadeOutThenIn(Region n, EventHandler handler) {
        final FadeTransition fadeOutTransition =
                new FadeTransition(Duration.millis(70f), n);
        fadeOutTransition.setFromValue(1.0);
        fadeOutTransition.setToValue(0.1);
        fadeOutTransition.setInterpolator(Interpolator.EASE_IN);
        final FadeTransition fadeInTransition =
                new FadeTransition(Duration.millis(70f), n);
        fadeInTransition.setFromValue(0.1);
        fadeInTransition.setInterpolator(Interpolator.EASE_OUT);
        fadeInTransition.setToValue(1.0);
        SequentialTransition seqTransition = new SequentialTransition ();
        seqTransition.getChildren().addAll(
                fadeOutTransition,
                fadeInTransition
        );
        seqTransition.setOnFinished(handler);
        seqTransition.play();
    }

    /**
     * prefWidth is read once at the start. maxWidth grows from 0 to that value over 100 ms, and
     * opacity is not touched.
     */
    public static void animateExpand(Region n, EventHandler handler) {
        double prefWidth = n.getPrefWidth();

        Timeline timeline = new Timeline();
        KeyValue kv = new KeyValue(n.maxWidthProperty(), 0);
        KeyFrame kf = new KeyFrame(Duration.millis(0), kv);
        timeline.getKeyFrames().add(kf);
        kv = new KeyValue(n.maxWidthProperty(), prefWidth);
        kf = new KeyFrame(Duration.millis(100), kv);
        timeline.getKeyFrames().add(kf);
        timeline.setOnFinished(handler);
        timeline.play();
    }

    /**
     * Both widths are read before playing. n1 slides right by n2's width while n2 slides left by
     * n1's width, so adjacent nodes appear to trade places. With widths 80 and 120, n1 moves +120
     * and n2 moves -80.
     */
    public static void slideApart(Region n1, Region n2, EventHandler handler) {
        final double w = n2.getWidth();
        final double w1 = n1.getWidth();

        final TranslateTransition t1 = new TranslateTransition(Duration.millis(100), n1);
        t1.setFromX(0f);
        t1.setToX(w);

        final TranslateTransition t2 = new TranslateTransition(Duration.millis(100), n2);
        t2.setFromX(0f);
        t2.setToX(-w1);

        ParallelTransition seqTransition = new ParallelTransition();
        seqTransition.getChildren().addAll(
                t1,
                t2
        );
        // Resetting the translations before calling handler snaps both nodes back to their layout
        // positions, so any lasting reorder must come from the handler.
        seqTransition.setOnFinished(e -> {
            n1.setTranslateX(0);
            n2.setTranslateX(0);
            handler.handle(e);
        });
        seqTransition.play();
    }


    /**
     * Basic alert window showing error.
     */
    public static void showError(String errorMessage, String title) {
        // showAndWait blocks until OK is pressed and must run on the JavaFX application thread.
        // The title argument becomes the header text, and the window title is fixed.
        Alert alert = new Alert(Alert.AlertType.ERROR, errorMessage, ButtonType.OK);
        alert.setHeaderText(title);
        alert.setTitle("Blueprint");
        alert.showAndWait();
    }

    /**
     * Basic alert window showing info.
     */
    public static void showInfo(String errorMessage, String title) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION, errorMessage, ButtonType.OK);
        alert.setHeaderText(title);
        alert.setTitle("Blueprint");
        alert.showAndWait();
    }


    /**
     * The total length is summed first, and copyOf copies a with room for the rest. Each b is then
     * appended in order, so [1,2], [3], [4,5] gives [1,2,3,4,5]. With no bs the result is a copy
     * of a, and its runtime component type is a's.
     */
    public static Object[] concat(Object[] a, Object[]... bs) {
        int len = a.length;
        for (Object[] b : bs) len += b.length;
        Object[] c = Arrays.copyOf(a, len);
        int i = a.length;
        for (Object[] b : bs) {
            System.arraycopy(b, 0, c, i, b.length);
            i += b.length;
        }
        return c;
    }
    public static int[] concat(int[] a, int[]... bs) {
        int len = a.length;
        for (int[] b : bs) len += b.length;
        int[] c = Arrays.copyOf(a, len);
        int i = a.length;
        for (int[] b : bs) {
            System.arraycopy(b, 0, c, i, b.length);
            i += b.length;
        }
        return c;
    }

    /**
     * Every element of the raw list is cast to Integer and unboxed. Any other type throws
     * ClassCastException and a null throws NullPointerException.
     */
    public static int[] toIntArray(List list){
        int[] ret = new int[list.size()];
        for(int i = 0; i < ret.length; i++)
            ret[i] = (Integer) list.get(i);
        return ret;
    }
}
