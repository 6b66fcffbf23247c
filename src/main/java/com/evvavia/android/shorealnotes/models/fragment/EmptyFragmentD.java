/*
 * Declares a final class with no members of any kind declared.
 */
package com.evvavia.android.shorealnotes.models.fragment;

public final class EmptyFragmentD {
}
