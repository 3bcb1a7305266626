/*
 * Holds the custom permission string JPUSH_MESSAGE under the app package.
 */
package com.torlara.jinanwuliu;

/**
 * 此类未权限内部类的外部类
 */
public final class Manifest {


	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.torlara.jinanwuliu.permission.JPUSH_MESSAGE";
	}
}
