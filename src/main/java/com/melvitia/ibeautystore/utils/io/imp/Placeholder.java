/*
 * Declares an empty package-private class with no members.
 */
package com.melvitia.ibeautystore.utils.io.imp;

class Placeholder {
}
