/*
 * Declares an empty public class with no fields or methods.
 */
package com.torlaria.bloodbank.webservices;

public class UserFunction {
}
