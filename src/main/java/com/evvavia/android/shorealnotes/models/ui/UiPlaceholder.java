/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.evvavia.android.shorealnotes.models.ui;

public final class UiPlaceholder {
}
