/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.fenvovan.ktv.views;

class PlaceholderStub {

}
