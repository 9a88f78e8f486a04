/*
 * Declares an empty public class with no fields or methods.
 */
package com.velbefen;

public class AlertDialogManager {
}
