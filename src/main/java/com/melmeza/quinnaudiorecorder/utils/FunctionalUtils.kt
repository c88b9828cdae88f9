/*
 * Chains plain functions and Kovenant promise-returning functions into single functions. The
 * vararg forms run their steps left to right, and the infix forms run the right operand first. In
 * the promise forms, each step waits on the one before it. A rejection anywhere rejects the final
 * promise, and no later step runs.
 */
package com.melmeza.quinnaudiorecorder.utils

import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred
import nl.komponents.kovenant.then

/**
 * With no functions the argument comes back unchanged; compose({ it + 1 }, { it * 2 })(3) gives 8.
 */
fun <T> compose(vararg functions: (T) -> T): (T) -> T {
    return { arg: T ->
        var currArg = arg
        functions.forEach { function -> currArg = function(currArg) }
        currArg
    }
}

/**
 * (f compose g)(x) is f(g(x)).
 */
infix fun <A, B, C> ((B) -> C).compose(right: (A) -> B): (A) -> C {
    return { arg: A -> this(right(arg)) }
}

fun <T> composePromises(vararg functions: (T) -> Promise<T, Exception>): (Promise<T, Exception>) -> Promise<T, Exception> {
    return { arg: Promise<T, Exception> ->
        var currPromise = arg
        for(promiseGenerator in functions) {
            val tArgDeferred = deferred<T, Exception>()
            // A rejection from the step's own promise is forwarded here, so the chain stops at
            // that step.
            currPromise then { promiseGenerator(it) then { result -> tArgDeferred.resolve(result) } fail { tArgDeferred.reject(it) } }
            currPromise fail { tArgDeferred.reject(it) }
            currPromise = tArgDeferred.promise
        }
        currPromise
    }
}

/**
 * The right function runs at once; the left runs only after its promise resolves.
 */
infix fun <A, B, C> ((B) -> Promise<C, Exception>).composePromise(right: (A) -> Promise<B, Exception>): (A) -> Promise<C, Exception> {
    return { arg: A ->
        val cPromise = deferred<C, Exception>()
        val bPromise = right(arg)
        bPromise then {
            val leftPromise = this(it)
            leftPromise then { result -> cPromise.resolve(result) }
            leftPromise fail { cPromise.reject(it) }
        }
        bPromise fail { cPromise.reject(it) }
        cPromise.promise
    }
}

/**
 * Only the chosen thunk is evaluated.
 */
fun <T> ifElse(left: () -> T, right: () -> T): (Boolean) -> T {
    return { condition: Boolean ->
        if(condition) left()
        else right()
    }
}
