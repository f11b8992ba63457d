// Stand-in: newer Koin's ParametersHolder, which Koin 3.0.1 (the only version with the module API this
// code uses) calls DefinitionParameters.
package org.koin.core.parameter

typealias ParametersHolder = DefinitionParameters
