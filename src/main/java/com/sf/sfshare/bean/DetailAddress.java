/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sf.sfshare.bean;

class DetailAddress{
	
}
