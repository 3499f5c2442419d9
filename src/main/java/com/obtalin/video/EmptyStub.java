/*
 * Package-private class with no members and no behaviour.
 */
package com.obtalin.video;

class EmptyStub {
}
