/*
 * Declares a package-private class with no fields or methods.
 */
package com.melvitia.ibeautystore.home;

class EmptyMarker {
}
