/** Stand-in for the request options of the image loader; b() has no effect and returns the options. */
package com.b.a.g;

public class d {
    public d() {
    }

    public d b() {
        return this;
    }
}
