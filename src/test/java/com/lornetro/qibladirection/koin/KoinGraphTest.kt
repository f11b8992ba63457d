/*
 * Resolves every definition in the root scope of the Koin context started by the app's
 * Application, failing with the type's simple name if any resolves to null. The file-level
 * Suppress lets the test read Koin's internal _scopeDefinition, and the two named types must be
 * among the definitions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lornetro.qibladirection.koin

import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.MainViewModel
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theGraphAppClassesStartsResolvesEveryDefinition() {
        val root = GlobalContext.get().scopeRegistry.rootScope
        val types = root._scopeDefinition.definitions.map { it.primaryType }
        assertTrue(types.containsAll(listOf(DataRepository::class, MainViewModel::class)))
        types.forEach { assertNotNull(it.simpleName, root.get<Any>(it, null, null)) }
    }
}
