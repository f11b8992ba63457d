/*
 * Describes, for Gson, the shape of one JSON object whose top-level keys are two-letter codes,
 * each mapping to a nested object with the same small set of keys: a convention name and index, a
 * juristic name and index, a list of integer corrections, and dst and hijri integers. For three of
 * the keys, DE, FR and RU, the nested object instead carries angle-fajr and angle-isha and has no
 * convention_position. Gson reads the outer object, matches each key to the property carrying the
 * same @SerializedName, and builds the declared inner class from the nested object. There is no
 * logic, shared state or required call order, and every property is a nullable var that stays null
 * when its key is absent.
 */
package com.lornetro.qibladirection.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrayerTimeModelPojo {
    @SerializedName("AE")
    @Expose
    var aE: AE? = null

    /**
     * As with each property here, a missing "AF" key or an explicit JSON null leaves aF null. When
     * the object is written back out, Gson's default setting drops null properties rather than
     * writing null.
     */
    @SerializedName("AF")
    @Expose
    var aF: AF? = null

    @SerializedName("AU")
    @Expose
    var aU: AU? = null

    @SerializedName("BD")
    @Expose
    var bD: BD? = null

    @SerializedName("BE")
    @Expose
    var bE: BE? = null

    @SerializedName("BH")
    @Expose
    var bH: BH? = null

    @SerializedName("BN")
    @Expose
    var bN: BN? = null

    /**
     * CA, and each key before DE, holds an object of the common shape. The property type must stay
     * the inner class of the matching layout, because Gson chooses which class to build from the
     * declared field type, not from the key.
     */
    @SerializedName("CA")
    @Expose
    var cA: CA? = null

    /**
     * Unlike most keys, "DE" is read into a class that has the two angle fields and no
     * convention_position, so a convention_position key inside this object is ignored.
     */
    @SerializedName("DE")
    @Expose
    var dE: DE? = null

    @SerializedName("DK")
    @Expose
    var dK: DK? = null

    @SerializedName("DZ")
    @Expose
    var dZ: DZ? = null

    @SerializedName("EG")
    @Expose
    var eG: EG? = null

    @SerializedName("ES")
    @Expose
    var eS: ES? = null

    /**
     * FR is the second of the three keys whose class carries angle-fajr and angle-isha instead of
     * convention_position.
     */
    @SerializedName("FR")
    @Expose
    var fR: FR? = null

    /**
     * Each top-level property is independent: filling gB touches no other key, and a JSON object
     * containing only "GB" yields an instance whose other 35 properties are null.
     */
    @SerializedName("GB")
    @Expose
    var gB: GB? = null

    @SerializedName("ID")
    @Expose
    var iD: ID? = null

    @SerializedName("IN")
    @Expose
    var iN: IN? = null

    @SerializedName("IQ")
    @Expose
    var iQ: IQ? = null

    @SerializedName("IR")
    @Expose
    var iR: IR? = null

    @SerializedName("JO")
    @Expose
    var jO: JO? = null

    @SerializedName("KW")
    @Expose
    var kW: KW? = null

    @SerializedName("LB")
    @Expose
    var lB: LB? = null

    @SerializedName("MA")
    @Expose
    var mA: MA? = null

    /**
     * MS and MY are separate keys with separate classes, even though both classes declare the same
     * fields.
     */
    @SerializedName("MS")
    @Expose
    var mS: MS? = null

    @SerializedName("MY")
    @Expose
    var mY: MY? = null

    @SerializedName("NL")
    @Expose
    var nL: NL? = null

    @SerializedName("NO")
    @Expose
    var nO: NO? = null

    @SerializedName("OM")
    @Expose
    var oM: OM? = null

    @SerializedName("PK")
    @Expose
    var pK: PK? = null

    @SerializedName("QA")
    @Expose
    var qA: QA? = null

    /**
     * RU is the last of the three classes that carry angles; every property from here down uses
     * the common shape.
     */
    @SerializedName("RU")
    @Expose
    var rU: RU? = null

    @SerializedName("SA")
    @Expose
    var sA: SA? = null

    @SerializedName("SE")
    @Expose
    var sE: SE? = null

    @SerializedName("SY")
    @Expose
    var sY: SY? = null

    @SerializedName("TR")
    @Expose
    var tR: TR? = null

    @SerializedName("US")
    @Expose
    var uS: US? = null

    /**
     * The common shape shared by most nested objects: convention and juristic as strings with
     * their integer indexes, convention_position, a corrections list, and dst and hijri integers.
     * Being a Kotlin inner class, each instance is tied to an outer PrayerTimeModelPojo instance.
     */
    inner class AE  {
        /**
         * A JSON number here is accepted and stored as its text, because Gson's string reader
         * takes numbers; an object or array in this slot makes the parse throw.
         */
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        /**
         * Read as a whole number: a value such as 3 or 3.0 fills it, while 3.5, or a number
         * outside the Int range, makes Gson throw a JsonSyntaxException, and the whole parse
         * fails, not just this field.
         */
        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        /**
         * Elements may be null, so a JSON array such as [0, null, -2] becomes a list of three
         * entries with null in the middle. An empty array gives an empty list, while a missing key
         * leaves the property itself null.
         */
        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Same eight keys as AE, filled from the object under "AF". Because the classes are separate
     * types, a value parsed here cannot be assigned to an AE property without copying it field by
     * field.
     */
    inner class AF  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        /**
         * Stays null, not zero, when the key is absent, so code that needs a number must supply
         * its own default.
         */
        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Filled from the object under "AU" with the common eight-key shape; any further keys inside
     * that object are dropped on read and absent on write.
     */
    inner class AU  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        /**
         * Integer like the others; a JSON string such as "1" is still accepted because Gson's
         * integer reader parses quoted numbers, but a non-numeric string throws.
         */
        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null
    }
    inner class BD  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        /**
         * Declared in every nested class except DE, FR and RU, so code that reads it across all
         * keys cannot count on it for those three.
         */
        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null
    }
    /**
     * Common shape for "BE". Every field starts null and is set only by Gson or by callers,
     * because the class declares no constructor parameters and no methods.
     */
    inner class BE  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "BH".
     */
    inner class BH  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        /**
         * Kept as free text alongside juristicIndex; nothing here checks that the two agree, so
         * either may be set without the other.
         */
        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "BN".
     */
    inner class BN  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        /**
         * Gson builds a new list for this field on each parse. The declared element type is Int?,
         * so a fractional entry such as 1.5 makes the parse throw rather than being rounded.
         */
        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "CA", the last key before DE that uses the convention_position layout.
     */
    inner class CA  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    inner class DE  {
        /**
         * Integer only: a JSON value of 18.0 is read as 18, while 18.5 throws.
         */
        @SerializedName("angle-fajr")
        @Expose
        var angleFajr: Int? = null

        /**
         * Unlike the same key in FR and RU, this one is a Double, so 17 and 17.5 are both read,
         * with 17 stored as 17.0.
         */
        @SerializedName("angle-isha")
        @Expose
        var angleIsha: Double? = null

        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Back to the common shape, filled from "DK".
     */
    inner class DK  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null
    }
    /**
     * Common shape for "DZ".
     */
    inner class DZ  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "EG". Like the rest, these are ordinary classes, not data classes, so
     * equals and hashCode compare identity and never field values.
     */
    inner class EG  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "ES". Its toString is the default one inherited from Any, so logging an
     * instance shows no field values.
     */
    inner class ES  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Angle layout for "FR". It matches DE in keys, but its angle-isha is typed as Int.
     */
    inner class FR  {
        @SerializedName("angle-fajr")
        @Expose
        var angleFajr: Int? = null

        /**
         * Int here, so a fractional isha angle in the JSON makes the parse fail, where DE would
         * accept it.
         */
        @SerializedName("angle-isha")
        @Expose
        var angleIsha: Int? = null

        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "GB".
     */
    inner class GB  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "ID", read through the iD property.
     */
    inner class ID  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "IN". Its property is iN, not in; in is a hard Kotlin keyword and could
     * only serve as a name inside backticks.
     */
    inner class IN  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "IQ".
     */
    inner class IQ  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "IR".
     */
    inner class IR  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "JO".
     */
    inner class JO  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "KW".
     */
    inner class KW  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "LB".
     */
    inner class LB  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "MA".
     */
    inner class MA  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        /**
         * Assigning a list from code stores that list reference as is, so later changes to the
         * caller's mutable list are visible through this field.
         */
        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "MS".
     */
    inner class MS  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "MY".
     */
    inner class MY  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "NL".
     */
    inner class NL  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "NO".
     */
    inner class NO  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "OM".
     */
    inner class OM  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "PK".
     */
    inner class PK  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        /**
         * A JSON boolean here makes Gson's integer reader throw, and the whole parse fails.
         */
        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "QA".
     */
    inner class QA  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null
    }
    /**
     * Angle layout for "RU", the same as FR in keys and types; both angle fields are Int here.
     */
    inner class RU  {
        @SerializedName("angle-fajr")
        @Expose
        var angleFajr: Int? = null

        @SerializedName("angle-isha")
        @Expose
        var angleIsha: Int? = null

        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        /**
         * Present in RU just as in the common shape. Only the angle fields and the absence of
         * convention_position set the three angle classes apart.
         */
        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "SA".
     */
    inner class SA  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "SE".
     */
    inner class SE  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "SY".
     */
    inner class SY  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "TR".
     */
    inner class TR  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
    /**
     * Common shape for "US", the last nested class.
     */
    inner class US  {
        @SerializedName("convention")
        @Expose
        var convention: String? = null

        @SerializedName("convention_index")
        @Expose
        var conventionIndex: Int? = null

        @SerializedName("convention_position")
        @Expose
        var conventionPosition: Int? = null

        @SerializedName("corrections")
        @Expose
        var corrections: List<Int?>? = null

        @SerializedName("dst")
        @Expose
        var dst: Int? = null

        @SerializedName("hijri")
        @Expose
        var hijri: Int? = null

        @SerializedName("juristic")
        @Expose
        var juristic: String? = null

        /**
         * Like conventionIndex, an integer taken exactly as written in the JSON; nothing here
         * checks it against juristic or against any range.
         */
        @SerializedName("juristic_index")
        @Expose
        var juristicIndex: Int? = null

    }
}
