/*
 * Declares an empty public class in the register package with no members.
 */
package com.torlaria.register;

public class RegisterGetSet {
}
