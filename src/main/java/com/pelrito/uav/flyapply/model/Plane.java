/*
 * Aircraft record whose equality and hash use only id, so sets and lookups treat two planes with
 * the same id as one. sizeType reads -1 when unset.
 */
package com.pelrito.uav.flyapply.model;

import java.io.Serializable;

public class Plane implements Serializable {

    public int id;
    public String model;
    public String registrationNumber;
    private Integer sizeType;

    public int getSizeType() {
        return sizeType == null ? -1 : sizeType;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Plane && id == ((Plane) obj).id) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Shows the model followed by the registration number in square brackets.
        return String.format("%s [%s]", model, registrationNumber);
    }

}
