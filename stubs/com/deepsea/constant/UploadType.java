// Stand-in for the login-and-billing SDK's upload types (the SDK is not rebuilt here).
package com.deepsea.constant;

public class UploadType {
	public static final int ENTERGAME = 1;
	public static final int CREATEROLE = 2;
	public static final int LEVELUP = 3;
	public static final int EXITGAME = 4;
}
