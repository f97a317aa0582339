package com.zalvotra.cricketBangladesh;

/**
 * Holds the custom permission names declared by this package; the string must match the manifest
 * declaration exactly.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission for cloud to device messaging
         */
        public static final String C2D_MESSAGE = "com.zalvotra.cricketBangladesh.permission.C2D_MESSAGE";
    }
}
