/*
 * Registers the app's dependency graph with Koin by hand: one call to invoke adds forty-five bean
 * definitions to the given module. Each definition pairs a class with a creator function held in
 * one of the properties below, and is marked either Single, one shared instance, or Factory, a new
 * instance per request. The object is itself a function from Module to Unit, the same shape as a
 * Koin module body, so it can be used where such a body is expected. The file-level suppression
 * lets this code call Koin members that are internal to the library, such as makeOptions and
 * addDefinition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.lornetro.qibladirection.utilities

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornetro.qibladirection.DownloadingNamesPref
import com.lornetro.qibladirection.DuaDetailsViewModel
import com.lornetro.qibladirection.MediaPlayerManager
import com.lornetro.qibladirection.billing.BillingRepository
import com.lornetro.qibladirection.billing.BillingViewModel
import com.lornetro.qibladirection.database.DuaDbManager
import com.lornetro.qibladirection.database.JuzDataManager
import com.lornetro.qibladirection.database.QuranDBHelper
import com.lornetro.qibladirection.database.QuranDbManager
import com.lornetro.qibladirection.database.QuranTrackerDatabase
import com.lornetro.qibladirection.database.SalatTrackerDatabase
import com.lornetro.qibladirection.database.SqliteDatabaseHandler
import com.lornetro.qibladirection.helper.AlarmHelper
import com.lornetro.qibladirection.helper.DBManager
import com.lornetro.qibladirection.helper.DateConverter
import com.lornetro.qibladirection.helper.FontManager
import com.lornetro.qibladirection.helper.PryaerTimeCalculator
import com.lornetro.qibladirection.prefrences.AlarmSharedPrefrences
import com.lornetro.qibladirection.prefrences.CompasDailPrefrences
import com.lornetro.qibladirection.prefrences.DateAdjustmentPrefrences
import com.lornetro.qibladirection.prefrences.DuasSharedPref
import com.lornetro.qibladirection.prefrences.LocationPrefrences
import com.lornetro.qibladirection.prefrences.PrayerTimePrefrences
import com.lornetro.qibladirection.prefrences.QiblaPrefrences
import com.lornetro.qibladirection.prefrences.QuranTrackerPrefrences
import com.lornetro.qibladirection.prefrences.SharedPrefences
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.prefrences.TimeEditPrefrences
import com.lornetro.qibladirection.repositories.DataRepository
import com.lornetro.qibladirection.viewmodels.CalanderViewModel
import com.lornetro.qibladirection.viewmodels.CoumunityViewModel
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.LocationViewModel
import com.lornetro.qibladirection.viewmodels.LoginViewModel
import com.lornetro.qibladirection.viewmodels.MainViewModel
import com.lornetro.qibladirection.viewmodels.MoreFeaturesViewModel
import com.lornetro.qibladirection.viewmodels.NinetyNineNameVModel
import com.lornetro.qibladirection.viewmodels.QuranViewModel
import com.lornetro.qibladirection.viewmodels.SplashViewModel
import com.lornetro.qibladirection.viewmodels.WmViewModel
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.module.addDefinition
import org.koin.core.qualifier.Qualifier

/**
 * The only state is the creator properties, which are set when the object is initialized, so they
 * are ready before any call to invoke. Running invoke twice on the same module adds every
 * definition again, and addDefinition then throws unless override is enabled.
 */
internal object AppModuleDefinitions : Function1<Module, Unit> {
    /**
     * Every registration follows the same four steps: choose the creator, build options, construct
     * the BeanDefinition, and add it. Registration only records recipes and constructs nothing. A
     * creator that needs another type therefore does not have to be registered after that type,
     * because Koin looks dependencies up when an instance is requested.
     */
    override fun invoke(module: Module) {
        // One null qualifier is shared by every definition, so each type is found by its class
        // alone. Because BeanDefinition equality compares class, qualifier and scope, a second
        // registration for any class already listed here would clash with the first.
        val qualifier: Qualifier? = null
        // The factory, options and definition variables are reused for each block. Each creator is
        // a function that takes the requesting Scope as receiver and the request's
        // DefinitionParameters as argument, and returns the new instance.
        var factory: Definition<Any> = AppModuleDefinitions.surhaCreator
        // makeOptions combines each flag with the module's own setting using OR, so passing false
        // leaves the module in control. For example, with a module built with createdAtStart true,
        // false || true makes this singleton eager; otherwise it is built on first request.
        var options = module.makeOptions(false, false)
        // The arguments are, in order: the module's root scope, the class callers ask for, the
        // qualifier, the creator, the kind, no secondary types, and the options. With no secondary
        // types, the instance resolves only as SurhaPrefrences itself, never through an interface
        // or supertype it implements.
        var definition = BeanDefinition<Any>(module.rootScope, SurhaPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        // Adds the definition to the module's definition set. If an equal definition is already
        // present and override is off, Koin throws instead of replacing it. The set keeps no
        // order, so the order of the blocks here has no effect on how types resolve.
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.alarmHelperCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, AlarmHelper::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.salatTrackerCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, SalatTrackerDatabase::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.downloadingNamesCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DownloadingNamesPref::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.sqliteHandlerCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, SqliteDatabaseHandler::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.quranTrackerCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, QuranTrackerDatabase::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.dateAdjustmentCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DateAdjustmentPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.unZipCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, UnZipUtil::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.sharedPrefCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, SharedPrefences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.alarmSharedCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, AlarmSharedPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.timeEditCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, TimeEditPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.duasSharedCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DuasSharedPref::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.prayerTimeCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, PrayerTimePrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.fontCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, FontManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.mediaPlayerCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, MediaPlayerManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.dataCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DataManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.quranDbCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, QuranDbManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.juzDataCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, JuzDataManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.duaDbCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DuaDbManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.dbManagerCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DBManager::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.qiblaPrefCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, QiblaPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.locationPrefCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, LocationPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.compasDailCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, CompasDailPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.dateConverterCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DateConverter::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.prayerCalcCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, PryaerTimeCalculator::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        // FirebaseRemoteConfig and FirebaseAnalytics are library classes, registered like the
        // app's own types. Every class that receives them through get() shares the one instance
        // the container holds.
        factory = AppModuleDefinitions.firebaseRemoteCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, FirebaseRemoteConfig::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.firebaseAnalyticsCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, FirebaseAnalytics::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.tinyDbCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, TinyDB::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.quranDbHelperCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, QuranDBHelper::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.quranTrackerPrefCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, QuranTrackerPrefrences::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.billingRepoCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, BillingRepository::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        // BillingViewModel is registered as a plain Single without the view-model flag. Every
        // request therefore receives the same instance, which lives as long as the Koin container.
        factory = AppModuleDefinitions.billingVmCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, BillingViewModel::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.dataRepoCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, DataRepository::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.calanderCreator
        // Called with one argument, makeOptions uses its default createdAtStart of false, so it
        // gives the same options as the two-argument calls used for the singletons.
        options = module.makeOptions(false)
        // Kind.Factory runs the creator on every request and keeps no reference to the result, so
        // each caller gets a fresh CalanderViewModel. The view models registered as Factory
        // further down follow the same four steps plus setIsViewModel.
        definition = BeanDefinition(module.rootScope, CalanderViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        // Marks the definition as a view model, giving the same result as Koin's viewModel
        // declaration: a Factory definition that carries the view-model flag.
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.duaDetailsCreator
        options = module.makeOptions(false, false)
        // DuaDetailsViewModel, like SplashViewModel and NinetyNineNameVModel below, is registered
        // as Single without the view-model flag. One instance is shared by every caller for the
        // life of the container, and any state it holds carries over between screens that request
        // it.
        definition = BeanDefinition(module.rootScope, DuaDetailsViewModel::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.moreFeaturesCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, MoreFeaturesViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.splashCreator
        options = module.makeOptions(false, false)
        definition = BeanDefinition(module.rootScope, SplashViewModel::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.mainCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, MainViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.locationCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, LocationViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.quranCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, QuranViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.wmCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, WmViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.communityCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, CoumunityViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.loginCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, LoginViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.genericCreator
        options = module.makeOptions(false)
        definition = BeanDefinition(module.rootScope, GenericViewModel::class, qualifier, factory, Kind.Factory, emptyList(), options)
        definition.setIsViewModel()
        module.definitions.addDefinition(definition)
        factory = AppModuleDefinitions.ninetyNineCreator
        options = module.makeOptions(false, false)
        // NinetyNineNameVModel is the last registration. It is a Single, so the first request
        // creates it and every later request returns that same instance.
        definition = BeanDefinition(module.rootScope, NinetyNineNameVModel::class, qualifier, factory, Kind.Single, emptyList(), options)
        module.definitions.addDefinition(definition)
    }

    // The definitions above, kept one object each beside this file.
    val surhaCreator: Definition<Any> = SurhaPrefrencesDefinition
    /**
     * A creator assigned from a named object must itself be a value of the Definition function
     * type, taking the Scope as receiver and the parameters as argument. Koin calls it only when
     * an instance is needed, never during invoke.
     */
    val alarmHelperCreator: Definition<Any> = AlarmHelperDefinition
    val salatTrackerCreator: Definition<Any> = SalatTrackerDatabaseFactory
    /**
     * Inside these lambdas, this is the Koin Scope serving the request, not AppModuleDefinitions,
     * and it is the DefinitionParameters passed to get. Both are passed unchanged to the callee,
     * which builds the instance and can resolve its own dependencies from that scope.
     */
    val downloadingNamesCreator: Definition<Any> = { DownloadingNamesPrefDefinition(this, it) }
    val sqliteHandlerCreator: Definition<Any> = { SqliteDatabaseHandlerDefinition(this, it) }
    val quranTrackerCreator: Definition<Any> = { QuranTrackerDatabaseDefinition(this, it) }
    val dateAdjustmentCreator: Definition<Any> = { DateAdjustmentPrefrencesDefinition(this, it) }
    val unZipCreator: Definition<Any> = { UnZipUtilDefinition(this, it) }
    /**
     * Builds SharedPrefences directly. get() resolves the one argument passed from the same scope,
     * using the type Kotlin infers for that parameter. That type must be registered in a loaded
     * module; otherwise the first request for SharedPrefences fails with Koin's no-definition
     * error.
     */
    val sharedPrefCreator: Definition<Any> = { SharedPrefences(get()) }
    val alarmSharedCreator: Definition<Any> = AlarmSharedPrefrencesDefinition
    val timeEditCreator: Definition<Any> = TimeEditPrefrencesDefinition
    val duasSharedCreator: Definition<Any> = DuasSharedPrefDefinition
    val prayerTimeCreator: Definition<Any> = PrayerTimePrefrencesDefinition
    val fontCreator: Definition<Any> = FontManagerDefinition
    val mediaPlayerCreator: Definition<Any> = MediaPlayerManagerDefinition
    val dataCreator: Definition<Any> = DataManagerDefinition
    val quranDbCreator: Definition<Any> = QuranDbManagerDefinition
    val juzDataCreator: Definition<Any> = JuzDataManagerDefinition
    val duaDbCreator: Definition<Any> = DuaDbManagerDefinition
    val dbManagerCreator: Definition<Any> = DBManagerDefinition
    val qiblaPrefCreator: Definition<Any> = QiblaPrefrencesDefinition
    val locationPrefCreator: Definition<Any> = LocationPrefrencesDefinition
    val compasDailCreator: Definition<Any> = CompasDailPrefrencesDefinition
    /**
     * An object's Factory or Definition suffix says nothing about its Kind, which is chosen only
     * in invoke. For example, DateConverterFactory and the Factory-suffixed creators after it up
     * to DataRepositoryFactory all back Single registrations, so each runs at most once per
     * container.
     */
    val dateConverterCreator: Definition<Any> = DateConverterFactory
    val prayerCalcCreator: Definition<Any> = PryaerTimeCalculatorFactory
    val firebaseRemoteCreator: Definition<Any> = FirebaseRemoteConfigFactory
    val firebaseAnalyticsCreator: Definition<Any> = FirebaseAnalyticsFactory
    val tinyDbCreator: Definition<Any> = TinyDBFactory
    val quranDbHelperCreator: Definition<Any> = QuranDBHelperFactory
    val quranTrackerPrefCreator: Definition<Any> = QuranTrackerPrefrencesFactory
    val billingRepoCreator: Definition<Any> = BillingRepositoryFactory
    val billingVmCreator: Definition<Any> = BillingViewModelFactory
    val dataRepoCreator: Definition<Any> = DataRepositoryFactory
    /**
     * CalanderViewModelFactory and MoreFeaturesViewModelFactory back Kind.Factory registrations
     * and so run on every request. DuaDetailsViewModelFactory, between them, backs a Single and
     * runs at most once.
     */
    val calanderCreator: Definition<Any> = CalanderViewModelFactory
    val duaDetailsCreator: Definition<Any> = DuaDetailsViewModelFactory
    val moreFeaturesCreator: Definition<Any> = MoreFeaturesViewModelFactory
    /**
     * SplashViewModel's creator runs at most once per container, because its registration is
     * Single. Parameters supplied with any later request never reach it, since the cached instance
     * is returned without calling this lambda again.
     */
    val splashCreator: Definition<Any> = { SplashViewModelDefinition(this, it) }
    /**
     * This lambda and the six after it back Factory view models. Each runs once per request and
     * receives that request's own parameters, so different callers can create differently
     * configured instances.
     */
    val mainCreator: Definition<Any> = { MainViewModelDefinition(this, it) }
    val locationCreator: Definition<Any> = { LocationViewModelDefinition(this, it) }
    val quranCreator: Definition<Any> = { QuranViewModelDefinition(this, it) }
    val wmCreator: Definition<Any> = { WmViewModelDefinition(this, it) }
    val communityCreator: Definition<Any> = { CoumunityViewModelDefinition(this, it) }
    val loginCreator: Definition<Any> = { LoginViewModelDefinition(this, it) }
    val genericCreator: Definition<Any> = { GenericViewModelDefinition(this, it) }
    /**
     * Registered as Single, this lambda runs only for the first request. Parameters passed to any
     * later get are ignored, because Koin returns the cached NinetyNineNameVModel without calling
     * it again.
     */
    val ninetyNineCreator: Definition<Any> = { NinetyNineNameVModelDefinition(this, it) }
}
