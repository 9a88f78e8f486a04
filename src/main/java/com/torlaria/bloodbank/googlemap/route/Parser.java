/*
 * Declares a single no-argument operation that produces a Route.
 */
package com.torlaria.bloodbank.googlemap.route;

public interface Parser {
    Route parse();
}
