/*
 * Wraps one fixed Float in a no-argument function that always returns it.
 */
package tech.cybetec.app

internal class FloatProvider(private val p: Float) : () -> Float { override fun invoke(): Float = p }
