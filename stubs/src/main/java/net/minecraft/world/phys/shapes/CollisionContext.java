/* Stand-in for Minecraft's CollisionContext: who asks for a block's shape (an entity, or nobody). */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() {
        return EntityContext.EMPTY;
    }

    static CollisionContext of(Entity entity) {
        return new EntityContext(entity);
    }

    record EntityContext(Entity entity) implements CollisionContext {
        static final EntityContext EMPTY = new EntityContext(null);
    }
}
