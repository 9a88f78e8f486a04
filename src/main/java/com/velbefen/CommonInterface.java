/*
 * Declares one showError callback that screens and dialogs implement and pass to helpers.
 */
package com.velbefen;

public interface CommonInterface {

	public void showError();
}
