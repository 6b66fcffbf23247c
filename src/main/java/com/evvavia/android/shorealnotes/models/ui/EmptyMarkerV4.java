/*
 * Declares an empty final class with no members, and it cannot be extended.
 */
package com.evvavia.android.shorealnotes.models.ui;

public final class EmptyMarkerV4 {}
