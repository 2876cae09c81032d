package com.pelrito.uav.flyapply.model;

/**
 * 飞手，来自 rest/flyers 列表，只取 id 和名字。
 */
public class Flyer {

    public int id;
    public String name;

    @Override
    public int hashCode() {
        // Same rule as Plane: only id counts, so a reloaded list still matches the selection.
        return id;
    }

    /**
     * Must use the same id-only rule as hashCode, or hash-based lookups stop matching.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Flyer && id == ((Flyer) obj).id;
    }

    @Override
    public String toString() {
        return name;
    }
}
