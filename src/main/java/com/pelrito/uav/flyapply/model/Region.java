/*
 * Mutable id-name pair whose identity in equals and hashCode comes from id alone.
 */
package com.pelrito.uav.flyapply.model;

/**
 * 省、市或区县。相等和哈希只看 id，因此可作 HashMap 的键，也可用 new Region(id, null) 查找。
 */
public class Region {

    /**
     * Changing id after the Region is stored in a HashMap or HashSet leaves it under the old hash,
     * so lookups miss it.
     */
    public int id;
    public String name;

    public Region(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Region && id == ((Region) obj).id;
    }
}
