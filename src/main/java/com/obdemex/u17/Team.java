package com.obdemex.u17;

/**
 * A team's name and the id of its flag drawable (0 when it has none).
 */
public class Team {

    private String name;
    private int imageId;

    /**
     * imageId is passed unchanged to setImageResource by TeamsAdapter, 0 included.
     */
    public Team(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
