/*
 * Declares an empty public final class with no fields or methods.
 */
package androidx.lifecycle;

public final class OooO0o {
}
