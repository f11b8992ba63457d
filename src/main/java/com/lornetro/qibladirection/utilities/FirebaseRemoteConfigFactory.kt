/*
 * Ignores both the scope and the definition parameters and hands Koin whatever
 * FirebaseRemoteConfig RemoteClient.init returns, so any configuration of that object happens
 * there, not here.
 */
package com.lornetro.qibladirection.utilities

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornetro.qibladirection.remoteconfig.RemoteClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FirebaseRemoteConfigFactory : Function2<Scope, DefinitionParameters, FirebaseRemoteConfig> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): FirebaseRemoteConfig {
        return RemoteClient.init()
    }
}
