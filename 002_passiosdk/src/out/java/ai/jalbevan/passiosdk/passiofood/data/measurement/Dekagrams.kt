/*
 * Defines the dekagram unit: coefficient 1e-2 relative to kilograms, symbol "dag".
 */
package ai.jalbevan.passiosdk.passiofood.data.measurement

object Dekagrams : Unit(Converter(1e-2), "dag")
