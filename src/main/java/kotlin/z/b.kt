package kotlin.z

import kotlin.reflect.KProperty

/**
 * A base class for an object property delegate.
 *
 * @param value the initial value of the property.
 */
public abstract class b<V>(value: V) : c<Any?, V> {
    private var a = value

    // Decides whether the new value is accepted; a false result keeps the old value.
    protected open fun b(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    // Called after the value has been changed.
    protected open fun a(property: KProperty<*>, oldValue: V, newValue: V): Unit {}

    public override fun getValue(thisRef: Any?, property: KProperty<*>): V = a

    public override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.a
        // A false result from the check returns before assignment, so the old value stays and the
        // after-change callback is never called.
        if (!b(property, oldValue, value)) {
            return
        }
        this.a = value
        // Runs only after the new value is stored, so getValue already returns it here.
        a(property, oldValue, value)
    }
}
