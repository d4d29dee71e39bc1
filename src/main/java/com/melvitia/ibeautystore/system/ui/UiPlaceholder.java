/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melvitia.ibeautystore.system.ui;

class UiPlaceholder {
}
