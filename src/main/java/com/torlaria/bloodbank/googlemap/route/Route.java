package com.torlaria.bloodbank.googlemap.route;

/**
 * Result type of Parser.parse.
 */
public class Route {
}
