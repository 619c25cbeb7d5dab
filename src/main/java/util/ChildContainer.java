package util;

import java.util.List;

/**
 * Something that holds child items.
 */
public interface ChildContainer {
    List getChildren();
}
