/*
 * Defines the centigram unit: coefficient 1e-5 relative to kilograms, symbol "cg".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Centigrams : Unit(Converter(1e-5), "cg")
