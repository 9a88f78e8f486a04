package com.velbefen;

public final class Manifest
{

	public static final class permission
	{

		/**
		 * Permission name for cloud-to-device messages, scoped to the com.velbefen package.
		 */
		public static final String C2D_MESSAGE = "com.velbefen.permission.C2D_MESSAGE";
	}

}
