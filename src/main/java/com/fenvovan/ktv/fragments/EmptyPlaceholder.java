/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenvovan.ktv.fragments;

class EmptyPlaceholder {
}
