/*
 * Contract for screens that request server data, render a message and report errors.
 */
package com.torlaria.utils;

public interface CommonActivity {
	void sendRequestToServer();

	void loadUIContent(String message);

	void showErrorReport();
}
