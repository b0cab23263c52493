// Stand-in for the AWS SDK's region names: only the regions the app names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1"),
    AP_NORTHEAST_2("ap-northeast-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
