/** Stand-in for the image loader's transition argument; always passed as null here. */
package com.b.a.g.b;

public interface b_2 {
}
