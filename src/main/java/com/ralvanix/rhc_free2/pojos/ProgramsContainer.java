/*
 * Serializable pair of maps keyed by long ids, which SortedMap keeps in key order.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;
import java.util.SortedMap;

public class ProgramsContainer implements Serializable {

    private SortedMap<Long, String> programs;
    /**
     * Maps each id to a two-dimensional int table, while programs maps the same kind of key to a
     * string.
     */
    private SortedMap<Long, int[][]> details;

    public SortedMap<Long, String> getPrograms() {
        return programs;
    }

    public void setPrograms(SortedMap<Long, String> programs) {
        this.programs = programs;
    }

    public SortedMap<Long, int[][]> getDetails() {
        return details;
    }

    public void setDetails(SortedMap<Long, int[][]> details) {
        this.details = details;
    }

}
