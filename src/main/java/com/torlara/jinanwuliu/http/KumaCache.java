/*
 * Empty class with no fields or methods.
 */
package com.torlara.jinanwuliu.http;

public class KumaCache {

}
