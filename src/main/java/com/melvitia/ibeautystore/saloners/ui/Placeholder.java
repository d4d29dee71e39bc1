package com.melvitia.ibeautystore.saloners.ui;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class Placeholder {
}
