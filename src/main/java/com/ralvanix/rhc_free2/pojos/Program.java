/*
 * Serializable pair of an id and a description. The accessors store and return the fields without
 * checks, so description may be null.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;

public class Program implements Serializable {

    private long id;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
