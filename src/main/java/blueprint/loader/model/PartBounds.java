/*
 * Named rectangle of a design with a depth; getTransform builds a Rectangle from its values scaled
 * by 1/255.
 */
package blueprint.loader.model;

import blueprint.math.Rectangle;

public interface PartBounds {
    String getName();
    int getHeight();
    int getWidth();
    int getX();    
    int getY();
    int getDepth();
    
    
    
    default Rectangle getTransform() {
    	return new Rectangle(getHeight(), getWidth(), getX(), getDepth()).scale(1/255f);
    }
    
}
