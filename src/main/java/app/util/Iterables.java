package app.util;

import java.util.ArrayList;
import java.util.List;

public class Iterables {

    /**
     * Iterates a copy of the list, so the list may change while it is walked.
     */
    public static Iterable of(List list) {
        return new ArrayList(list);
    }
}
