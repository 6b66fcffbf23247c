/*
 * Declares an empty final class with no members or behavior.
 */
package com.evvavia.android.shorealnotes.models.fragment;

public final class UnusedPlaceholder {
}
