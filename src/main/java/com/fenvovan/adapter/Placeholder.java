/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.fenvovan.adapter;

class Placeholder {
}
