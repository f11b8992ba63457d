/*
 * Returns the FirebaseAnalytics instance for the Context that Koin resolves from the scope, so a
 * Context definition must be available when this runs.
 */
package com.lornetro.qibladirection.utilities

import com.google.firebase.analytics.FirebaseAnalytics

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirebaseAnalyticsFactory : Function2<Scope, DefinitionParameters, FirebaseAnalytics> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): FirebaseAnalytics {
        return  FirebaseAnalytics.getInstance(scope.get())
    }
}
