package com.a.a.a;

/** Stand-in for the AdGeneration SDK's error holder. */
public class r {
    /** Error codes. */
    public enum a {
    }
}
