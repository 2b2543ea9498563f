/** Stand-in for the entry point of the keyed analytics client used by KeyedAnalyticsService: a() gives the one client. */
package com.a.a;

public class a_2 {
    private static final c_2 CLIENT = new c_2();

    public static synchronized c_2 a() {
        return CLIENT;
    }
}
