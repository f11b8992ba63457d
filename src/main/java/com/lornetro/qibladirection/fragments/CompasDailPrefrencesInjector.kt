/*
 * Resolves a CompasDailPrefrences from Koin's root scope each time this object is called as a
 * function, passing the stored qualifier and optional parameter factory through unchanged.
 */
package com.lornetro.qibladirection.fragments

import android.content.ComponentCallbacks
import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class CompasDailPrefrencesInjector(
    private val component: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CompasDailPrefrences {
    override fun invoke(): CompasDailPrefrences =
        component.getKoin().scopeRegistry.rootScope.get(CompasDailPrefrences::class, qualifier, parameters)
}
