// Stand-in for the AWS SDK's Region: a named region made from a Regions value.
package com.amazonaws.regions;

public final class Region {

    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions.getName());
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
