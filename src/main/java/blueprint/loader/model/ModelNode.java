/*
 * Node of the model tree shared by models, steps and parts. findById searches depth-first,
 * checking this node before its children, and returns the first id match or null; printTree prints
 * describe() indented one tab deeper per level.
 */
package blueprint.loader.model;

import java.util.List;

import javafx.scene.image.Image;

public interface ModelNode {
    int getId();
    Image renderImage(List viewOptions);         
    
    List getChildren();
    ModelNode getParent();
    String describe();
    
    default ModelNode findById(final int id) {
        if(getId()==id) return this;
        for(ModelNode n: (List<ModelNode>) getChildren()) {
            ModelNode r = n.findById(id);
            if(r!=null) return r;
        }
        return null;
    } 
    
    default void printTree(final String tab) {
        System.out.println(tab+describe());
        for(ModelNode n: (List<ModelNode>) getChildren()) {
            n.printTree(tab+"\t");
        }
    }    
}
