/*
 * Declares a package-private class whose body is empty.
 */
package com.fenvovan.component;

class EmptyPlaceholder {
}
