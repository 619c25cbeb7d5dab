package blueprint.loader.model.bricks;

import blueprint.loader.model.DesignInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape of one design of the brick database: its design id and its meshes (MeshData), one per
 * geometry file. A design the database lacks has no meshes.
 */
public class BrickDefinition implements DesignInfo {

    private final int id;
    public List meshes = new ArrayList();

    public BrickDefinition(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The design id as text; saved files name the design by it.
     */
    @Override
    public String getName() {
        return String.valueOf(id);
    }

    @Override
    public String getCode() {
        return getName();
    }
}
