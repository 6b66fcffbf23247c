/*
 * Declares an empty final class with no fields or methods.
 */
package com.evvavia.android.shorealnotes.models.fragment;

public final class PlaceholderFragmentTwo {
}
