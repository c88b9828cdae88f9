/*
 * Builds one instance of T lazily, from the argument of the first getInstance call, using
 * double-checked locking on a volatile field. Arguments in later calls are ignored.
 */
package com.melmeza.quinnaudiorecorder.utils

open class SingletonHolder<out T: Any, in A: Any>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null
    fun getInstance(arg: A): T {
        val instance = instance
        if(instance != null) return instance
        return synchronized(this) {
            val checkInstance = this.instance
            if(checkInstance != null) return checkInstance
            else {
                val instance = creator!!(arg)
                this.instance = instance
                // Dropping the creator frees anything it captured; it can't run again once
                // instance is set.
                creator = null
                return instance
            }
        }
    }
}
