package com.jallatec.sdk.radio;

/**
 * Two radio bands with numeric ids. bandFromId searches the values for a matching id and returns
 * FM for any unknown id.
 */
public enum Band {
    FM(0),
    AM(1);

    private int id;

    private Band(int id) {
        this.id = id;
    }

    public static Band bandFromId(int id) {
        for (Band b : Band.values()) {
            if (b.getId() == id) {
                return b;
            }
        }
        return FM;
    }

    public int getId() {
        return id;
    }
}
