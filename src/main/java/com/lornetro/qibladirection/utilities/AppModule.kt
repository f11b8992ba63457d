/*
 * Registers the package's Definition factory objects in one Koin module as singles, so each type
 * gets one shared instance per Koin container.
 */
package com.lornetro.qibladirection.utilities

import org.koin.core.module.Module
import org.koin.dsl.module

object AppModule {

    /**
     * With createdAtStart = false each single is lazy, so a factory and its init() calls run only
     * on first injection; override = false forbids a second definition for the same type.
     */
    val getModule: Module = module(override = false, createdAtStart = false) {

        single(definition = TimeEditPrefrencesDefinition)
        single(definition = SurhaPrefrencesDefinition)
        single(definition = LocationPrefrencesDefinition)
        single(definition = CompasDailPrefrencesDefinition)
        single(definition = QiblaPrefrencesDefinition)
        single(definition = MediaPlayerManagerDefinition)
        single(definition = DuasSharedPrefDefinition)
        single(definition = FontManagerDefinition)
        single(definition = DataManagerDefinition)
        single(definition = DBManagerDefinition)

        //Databases
        single(definition = DuaDbManagerDefinition)
        single(definition = JuzDataManagerDefinition)
        single(definition = QuranDbManagerDefinition)

        //Alarms Module
        single(definition = PrayerTimePrefrencesDefinition)
        single(definition = AlarmSharedPrefrencesDefinition)

        single(definition = AlarmHelperDefinition)

    }

}
